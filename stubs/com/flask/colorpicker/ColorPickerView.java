// Stand-in for QuadFlask's ColorPickerView: a row of `density` hue swatches; a tap selects one.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private int selectedColor;

    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        selectedColor = initialColor;
        setOrientation(HORIZONTAL);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        // Builds a row of `density` full-brightness hue swatches picked by tap, unlike the
        // library, which draws a colour wheel.
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    for (int j = 0; j < getChildCount(); j++) getChildAt(j).setAlpha(0.4f);
                    v.setAlpha(1f);
                }
            });
            addView(swatch, new LayoutParams(0, size, 1f));
        }
    }

    public int getSelectedColor() { return selectedColor; }
}
