// Stands in for the colour-picker library's colour-changed listener: onColorChanged(color) on every
// change.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
