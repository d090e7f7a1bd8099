// Stand-in for QuadFlask's ColorPickerClickListener: gets the chosen colour on Ok.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
