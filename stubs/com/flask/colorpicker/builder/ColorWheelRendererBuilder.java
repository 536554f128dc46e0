// Stands in for the colour-picker library's renderer factory: j(wheel type) gives the renderer
// that draws the picker's colour wheel.
package com.flask.colorpicker.builder;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.renderer.FlowerColorWheelRenderer;

public class ColorWheelRendererBuilder {
    public static FlowerColorWheelRenderer j(ColorPickerView.WHEEL_TYPE type) {
        return new FlowerColorWheelRenderer();
    }
}
