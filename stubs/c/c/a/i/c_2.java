// Stands in for the colour-picker library's lightness slider: from black to the full colour;
// its position is the colour's HSV value.
package c.c.a.i;

import android.content.Context;
import android.graphics.Color;

public class c_2 extends a_2 {
    public c_2(Context context) {
        super(context);
    }

    @Override
    protected float valueOf(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    @Override
    protected int colorAt(float v) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = v;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void apply(float v) {
        c.setLightness(v);
    }
}
