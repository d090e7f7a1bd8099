// Stand-in for QuadFlask's ColorPickerDialogBuilder: an AlertDialog around a ColorPickerView.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    private final Context context;
    private String title, positiveText, negativeText;
    private int initialColor, density = 10;
    private ColorPickerClickListener positive;
    private DialogInterface.OnClickListener negative;

    private ColorPickerDialogBuilder(Context context) { this.context = context; }

    public static ColorPickerDialogBuilder with(Context context) { return new ColorPickerDialogBuilder(context); }

    public ColorPickerDialogBuilder setTitle(String t) { title = t; return this; }
    public ColorPickerDialogBuilder initialColor(int c) { initialColor = c; return this; }
    /**
     * The wheel type is ignored in this stub, unlike QuadFlask's builder, which picks the wheel's
     * renderer from it.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) { return this; }
    public ColorPickerDialogBuilder density(int d) { density = d; return this; }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener l) {
        positiveText = text; positive = l; return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener l) {
        negativeText = text; negative = l; return this;
    }

    public AlertDialog build() {
        final ColorPickerView view = new ColorPickerView(context, initialColor, density);
        return new AlertDialog.Builder(context).setTitle(title).setView(view)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int c = view.getSelectedColor();
                        positive.onClick(dialog, c, new Integer[]{c});
                    }
                })
                .setNegativeButton(negativeText, negative)
                .create();
    }
}
