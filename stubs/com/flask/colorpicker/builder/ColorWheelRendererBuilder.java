// Stands in for the colour-picker library's renderer factory: getRenderer(wheel type) gives the
// renderer that draws the picker's colour wheel.
package com.flask.colorpicker.builder;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.renderer.FlowerColorWheelRenderer;

public class ColorWheelRendererBuilder {
    /**
     * The type is ignored and every call gives a new flower renderer, while the library picks the
     * renderer by type.
     */
    public static FlowerColorWheelRenderer getRenderer(ColorPickerView.WHEEL_TYPE type) {
        return new FlowerColorWheelRenderer();
    }
}
