// Stands in for the colour-picker library's slider base: a bar with a gradient and a handle;
// dragging sets a value 0..1 that the subclass hands to the picker view colorPicker.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

public abstract class AbsCustomSlider extends View {
    public ColorPickerView colorPicker;
    protected float value = 1;
    protected int color = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbsCustomSlider(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
        value = valueOf(color);
        invalidate();
    }

    /** The slider position a colour stands at. */
    protected abstract float valueOf(int color);

    /** The bar's colour at position v, for the current colour. */
    protected abstract int colorAt(float v);

    /** Hands the new position to the picker view. */
    protected abstract void apply(float v);

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 3;
        if (w <= 2 * r) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(r, 0, w - r, 0, colorAt(0), colorAt(1), Shader.TileMode.CLAMP));
        canvas.drawRect(r, h / 2 - r / 2, w - r, h / 2 + r / 2, paint);
        paint.setShader(null);
        paint.setColor(colorAt(value));
        float x = r + value * (w - 2 * r);
        canvas.drawCircle(x, h / 2, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, h / 2, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = getHeight() / 3f, span = getWidth() - 2 * r;
        if (span <= 0) return false;
        value = Math.max(0, Math.min(1, (event.getX() - r) / span));
        invalidate();
        if (colorPicker != null) apply(value);
        return true;
    }
}
