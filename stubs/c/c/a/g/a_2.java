// Stands in for the colour-picker library's "colour chosen" listener, called by ok with the
// picker's selected colour. Empty unless overridden.
package c.c.a.g;

import android.content.DialogInterface;

public interface a_2 {
    default void a(DialogInterface dialog, int selectedColor) {
    }
}
