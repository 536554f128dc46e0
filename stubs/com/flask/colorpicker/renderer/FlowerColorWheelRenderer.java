// Stands in for the colour-picker library's flower wheel renderer: rings of dots, hue by angle,
// saturation by distance from the centre (dots grow outwards), at the picker's lightness and alpha.
package com.flask.colorpicker.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class FlowerColorWheelRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = new float[3];

    public void draw(Canvas canvas, float cx, float cy, float radius, int density, float value, float alpha) {
        int rings = Math.max(density, 2);
        float step = radius / (rings - 1);
        hsv[2] = value;
        for (int ring = 0; ring < rings; ring++) {
            float r = ring * step, sat = r / radius;
            int dots = Math.max(1, Math.round((float) (2 * Math.PI * r / step)));
            for (int k = 0; k < dots; k++) {
                double angle = 2 * Math.PI * k / dots;
                hsv[0] = (float) Math.toDegrees(angle);
                hsv[1] = sat;
                paint.setColor(Color.HSVToColor(Math.round(alpha * 255), hsv));
                canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)),
                        step / 2 * (0.4f + 0.5f * sat), paint);
            }
        }
    }
}
