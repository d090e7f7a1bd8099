package daltazo.car.daltazo.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * A movable image laid over the picture. Only the one in edit shows its edit marks.
 */
public class StickerView extends ImageView {

    protected boolean isInEdit;

    public StickerView(Context context) {
        super(context);
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }
}
