// Stands in for the colour-picker library's colour-changed listener: a(color) on every change.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void a(int color);
}
