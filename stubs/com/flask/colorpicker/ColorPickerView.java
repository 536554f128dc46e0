// Stands in for the colour-picker library's picker view: a colour wheel drawn by the renderer;
// touching it picks hue (angle) and saturation (distance), the lightness and alpha sliders set the
// rest. The chosen colour goes to the listeners in colorChangedListeners and to
// initialColors[colorSelection].
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.renderer.FlowerColorWheelRenderer;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;

public class ColorPickerView extends View {
    /** Wheel types the renderer factory knows. */
    public enum WHEEL_TYPE { FLOWER }

    public ArrayList<OnColorChangedListener> colorChangedListeners = new ArrayList<>();
    public Integer[] initialColors;
    public int colorSelection;
    private FlowerColorWheelRenderer renderer;
    private int density = 10;
    private final float[] hsv = {0, 0, 1};
    private float alpha = 1;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setRenderer(FlowerColorWheelRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        slider.colorPicker = this;
        slider.setColor(getSelectedColor());
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        slider.colorPicker = this;
        slider.setColor(getSelectedColor());
    }

    /** Makes color the selected colour; updateSliders moves the sliders to it too. */
    public void setInitialColor(int color, boolean updateSliders) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color) / 255f;
        if (updateSliders) updateSliders();
        invalidate();
    }

    public int getSelectedColor() {
        return Color.HSVToColor(Math.round(alpha * 255), hsv);
    }

    /** From the lightness slider, 0..1. */
    public void setLightness(float value) {
        hsv[2] = value;
        changed();
    }

    /** From the alpha slider, 0..1. */
    public void setAlphaValue(float value) {
        alpha = value;
        changed();
    }

    private void changed() {
        int color = getSelectedColor();
        if (initialColors != null && colorSelection >= 0 && colorSelection < initialColors.length)
            initialColors[colorSelection] = color;
        updateSliders();
        invalidate();
        for (OnColorChangedListener listener : colorChangedListeners) listener.onColorChanged(color);
    }

    private void updateSliders() {
        if (lightnessSlider != null) lightnessSlider.setColor(getSelectedColor());
        if (alphaSlider != null) alphaSlider.setColor(getSelectedColor());
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - 12 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                ? Math.round(280 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthSpec);
        int size = Math.min(w, getResources().getDisplayMetrics().heightPixels / 2); // leaves room for the sliders
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) size = Math.min(size, MeasureSpec.getSize(heightSpec));
        setMeasuredDimension(w, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, rad = radius();
        if (rad <= 0 || renderer == null) return;
        renderer.draw(canvas, cx, cy, rad, density, hsv[2], alpha);
        double angle = Math.toRadians(hsv[0]);
        marker.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + (float) (hsv[1] * rad * Math.cos(angle)), cy + (float) (hsv[1] * rad * Math.sin(angle)),
                marker.getStrokeWidth() * 3, marker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f, rad = radius();
        if (rad <= 0) return false;
        // The touch point sets hue and saturation directly, from its angle around the centre and
        // its distance divided by the wheel radius, with saturation capped at 1 beyond the rim, on
        // every touch event. The library instead picks the nearest dot its renderer drew.
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / rad);
        changed();
        return true;
    }
}
