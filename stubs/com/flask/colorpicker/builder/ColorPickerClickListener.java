// Stands in for the colour-picker library's "colour chosen" listener, called by ok with the
// picker's selected colour. Empty unless overridden.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    /**
     * This default does nothing, while the library's method is abstract and must be implemented.
     */
    default void onClick(DialogInterface dialog, int selectedColor) {
    }
}
