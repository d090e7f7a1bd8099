/*
 * Feeds a grid from two parallel arrays, file paths and display names, so index i of each must
 * describe the same image, and the count comes from the path array alone. Each cell is an
 * ImageView that is reused when the grid hands one back, and every bind decodes its file again
 * through the owning page.
 */
package daltazo.car.daltazo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

/**
 * One grid cell per saved image, in the order of the arrays, showing its thumbnail as decoded by
 * BookFolderPage.decodeFile.
 */
public class PreeAdapter extends BaseAdapter {

    private BookFolderPage context;
    private String[] filepath;
    /**
     * Indexed by the same position as filepath in getView, so it must be at least as long.
     */
    private String[] filename;

    public PreeAdapter(BookFolderPage context, String[] filepath, String[] filename) {
        this.context = context;
        this.filepath = filepath;
        this.filename = filename;
    }

    public int getCount() {
        return filepath.length;
    }

    public String getItem(int position) {
        return filepath[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 120 dp in pixels: at density 2.0 a cell is 240 px tall, as wide as its column, with
            // the image cropped to fill it.
            int size = (int) (120 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Runs on every bind, including recycled cells, so scrolling back to a cell reads its file
        // again.
        imageView.setImageBitmap(context.decodeFile(new File(filepath[position])));
        imageView.setContentDescription(filename[position]);
        return imageView;
    }
}
