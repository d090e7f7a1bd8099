/*
 * Feeds a list of frame pages into an adapter view, showing each page's thumbnail bitmap in a row
 * inflated from the frames row layout. The constructor keeps the caller's list and a layout
 * inflater. getCount and getItem read that list directly. getView binds the item at a position
 * into a recycled row whose child views are cached in a holder stored as the view's tag.
 */
package daltazo.car.daltazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import daltazo.car.daltazo.R;
import daltazo.car.daltazo.classes.WeddingFramesPage;

public class WeddingAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list itself, not a copy, so later changes to
     * that list show up in getCount and getItem.
     */
    private ArrayList<WeddingFramesPage> array_thumb = new ArrayList<>();

    public WeddingAdapter(Context ctx, int viewResourceId, ArrayList<WeddingFramesPage> arrayThumb) {
        try {
            array_thumb = arrayThumb;
            mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return array_thumb.size();
    }

    public WeddingFramesPage getItem(int index) {
        return array_thumb.get(index);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts whenever items are inserted or
        // removed before it.
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        BackgroundsViewHolder background_holder;

        // A null convertView means no recycled row is available, so one is inflated and its
        // children are cached in a holder; later reuse then skips the findViewById lookups.
        if (convertView == null) {
            background_holder = new BackgroundsViewHolder();
            convertView = mInflater.inflate(R.layout.select_frames_row, null);
            background_holder.rel_main_layout = convertView.findViewById(R.id.frames_row_main_layout);
            background_holder.img_background_thumb = convertView.findViewById(R.id.frames_row_image);
            convertView.setTag(background_holder);
        } else {
            background_holder = (BackgroundsViewHolder) convertView.getTag();
        }
        WeddingFramesPage thumb_data = getItem(position);
        Bitmap img_thumb = thumb_data.thumb;
        // A null thumb, the default in a fresh page, clears the image view.
        background_holder.img_background_thumb.setImageBitmap(img_thumb);
        return convertView;
    }

    public class BackgroundsViewHolder {
        RelativeLayout rel_main_layout;
        ImageView img_background_thumb;
    }
}
