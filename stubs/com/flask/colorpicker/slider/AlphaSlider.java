// Stands in for the colour-picker library's alpha slider: from transparent to opaque colour;
// its position is the colour's alpha.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;

public class AlphaSlider extends AbsCustomSlider {
    public AlphaSlider(Context context) {
        super(context);
    }

    @Override
    protected float valueOf(int color) {
        return Color.alpha(color) / 255f;
    }

    @Override
    protected int colorAt(float v) {
        return (color & 0xffffff) | Math.round(v * 255) << 24;
    }

    @Override
    protected void apply(float v) {
        colorPicker.setAlphaValue(v);
    }
}
