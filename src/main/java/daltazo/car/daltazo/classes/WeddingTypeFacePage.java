/*
 * Pairs a typeface with the display name the font list shows.
 */
package daltazo.car.daltazo.classes;

import android.graphics.Typeface;

public class WeddingTypeFacePage {
    public Typeface typeface = null;
    public String font_name = "";
}
