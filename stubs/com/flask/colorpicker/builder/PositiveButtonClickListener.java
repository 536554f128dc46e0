// Stands in for the colour-picker library's ok-button handler: hands the picker view's selected
// colour to the "colour chosen" listener.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public class PositiveButtonClickListener implements DialogInterface.OnClickListener {
    private final ColorPickerDialogBuilder builder;
    private final ColorPickerClickListener listener;

    public PositiveButtonClickListener(ColorPickerDialogBuilder builder, ColorPickerClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog, builder.colorPickerView.getSelectedColor());
    }
}
