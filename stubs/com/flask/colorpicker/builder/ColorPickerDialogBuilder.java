// Stands in for the colour-picker library's dialog builder: builder (the AlertDialog builder, its
// view the layout pickerContainer), colorPickerView (the picker view in pickerContainer),
// lightnessSlider and alphaSlider (the sliders the caller adds to pickerContainer), initialColor
// (initial colours).
package com.flask.colorpicker.builder;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

public class ColorPickerDialogBuilder {
    public AlertDialog.Builder builder;
    public LinearLayout pickerContainer;
    public ColorPickerView colorPickerView;
    public LightnessSlider lightnessSlider;
    public AlphaSlider alphaSlider;
    public Integer[] initialColor = new Integer[5];

    public ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        Context themed = builder.getContext();
        pickerContainer = new LinearLayout(themed);
        pickerContainer.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * themed.getResources().getDisplayMetrics().density);
        pickerContainer.setPadding(pad, pad, pad, 0);
        colorPickerView = new ColorPickerView(themed);
        pickerContainer.addView(colorPickerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        builder.setView(pickerContainer);
    }

    /** A dimension resource in pixels. */
    public static int getDimensionAsPx(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** The start colour: the entry at getStartOffset(colors), white when empty. */
    public int getStartColor(Integer[] colors) {
        Integer color = colors[getStartOffset(colors)];
        return color != null ? color : Color.WHITE;
    }

    /** The start index: the last entry set, else 0. */
    public int getStartOffset(Integer[] colors) {
        for (int i = colors.length - 1; i > 0; i--) if (colors[i] != null) return i;
        return 0;
    }
}
