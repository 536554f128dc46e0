// Stands in for the colour-picker library's alpha slider: from transparent to opaque colour;
// its position is the colour's alpha.
package c.c.a.i;

import android.content.Context;
import android.graphics.Color;

public class b_2 extends a_2 {
    public b_2(Context context) {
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
        c.setAlphaValue(v);
    }
}
