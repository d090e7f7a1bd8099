/*
 * Holds one frame's thumbnail bitmap for the frame adapters to show.
 */
package daltazo.car.daltazo.classes;

import android.graphics.Bitmap;

public class WeddingFramesPage {
    public Bitmap thumb = null;
}
