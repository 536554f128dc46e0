// Stands in for the colour-picker library's dialog builder: a (the AlertDialog builder, its view
// the layout b), c (the picker view in b), d and e (lightness and alpha sliders the caller adds to
// b), g (initial colours).
package com.flask.colorpicker.builder;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

public class ColorPickerDialogBuilder {
    public AlertDialog.Builder a;
    public LinearLayout b;
    public ColorPickerView c;
    public LightnessSlider d;
    public AlphaSlider e;
    public Integer[] g = new Integer[5];

    public ColorPickerDialogBuilder(Context context) {
        a = new AlertDialog.Builder(context);
        Context themed = a.getContext();
        b = new LinearLayout(themed);
        b.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * themed.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, 0);
        c = new ColorPickerView(themed);
        b.addView(c, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        a.setView(b);
    }

    /** A dimension resource in pixels. */
    public static int a(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** The start colour: the entry at c(colors), white when empty. */
    public int b(Integer[] colors) {
        Integer color = colors[c(colors)];
        return color != null ? color : Color.WHITE;
    }

    /** The start index: the last entry set, else 0. */
    public int c(Integer[] colors) {
        for (int i = colors.length - 1; i > 0; i--) if (colors[i] != null) return i;
        return 0;
    }
}
