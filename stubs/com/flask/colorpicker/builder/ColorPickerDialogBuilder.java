package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Stand-in for the colour picker library's dialog builder (not served), under the member names
 * the app calls: h sets the first colour, d the number of swatches, m the selection listener and
 * c builds the dialog.
 */
public class ColorPickerDialogBuilder {
    public AlertDialog.Builder builder;
    public ColorPickerView pickerView;

    public ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerView = new ColorPickerView(context);
        builder.setView(pickerView);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder h(int initialColor) {
        pickerView.selectedColor = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    public ColorPickerDialogBuilder d(int density) {
        pickerView.setDensity(density);
        return this;
    }

    public ColorPickerDialogBuilder m(OnColorSelectedListener listener) {
        pickerView.listener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> {
            Integer[] all = new Integer[pickerView.colors.length];
            for (int i = 0; i < all.length; i++) {
                all[i] = pickerView.colors[i];
            }
            listener.onClick(dialog, pickerView.selectedColor, all);
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog c() {
        return builder.create();
    }
}
