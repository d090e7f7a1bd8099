/*
 * Feeds a list of frame pages into an adapter view, drawing each page's thumbnail as the
 * background of the image view in a recycled frames row. The constructor keeps the context, the
 * caller's list and a layout inflater. getView reuses rows through a holder stored in the view
 * tag. It wraps each bitmap in a BitmapDrawable built with the kept context's resources. As a
 * background, the bitmap is stretched to the view's bounds rather than following the ImageView
 * scale type.
 */
package daltazo.car.daltazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import daltazo.car.daltazo.R;
import daltazo.car.daltazo.classes.WeddingFramesPage;

public class WeddingFsAdapter extends BaseAdapter {
    /**
     * Kept so getView can reach the resources needed to wrap each bitmap.
     */
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<WeddingFramesPage> array_thumb = new ArrayList<>();

    public WeddingFsAdapter(Context ctx, int viewResourceId, ArrayList<WeddingFramesPage> arrayThumb) {
        try {
            context = ctx;
            array_thumb = arrayThumb;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        BackgroundsViewHolder background_holder;

        // Without a recycled row, one is inflated and its children are cached in a holder tag, so
        // reused rows skip findViewById.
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
        // Passing the resources lets the drawable size the bitmap for the screen density.
        Drawable drawable = new BitmapDrawable(context.getResources(), img_thumb);
        background_holder.img_background_thumb.setBackgroundDrawable(drawable);
        return convertView;
    }

    public class BackgroundsViewHolder {
        RelativeLayout rel_main_layout;
        ImageView img_background_thumb;
    }
}
