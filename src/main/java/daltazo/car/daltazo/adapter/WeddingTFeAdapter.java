package daltazo.car.daltazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

import daltazo.car.daltazo.AppHelp;
import daltazo.car.daltazo.R;
import daltazo.car.daltazo.classes.WeddingTypeFacePage;

/**
 * Lists font names, each drawn in its own typeface, in wedd_row_layout rows.
 */
public class WeddingTFeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<WeddingTypeFacePage> array_thumb = new ArrayList<>();
    private Typeface font_type;

    public WeddingTFeAdapter(Context ctx, int viewResourceId, ArrayList<WeddingTypeFacePage> arrayThumb) {
        try {
            array_thumb = arrayThumb;
            // Only a starting value: getView overwrites font_type with the item's typeface before
            // any row uses it.
            font_type = Typeface.createFromAsset(ctx.getAssets(), AppHelp.app_font_path);
            mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return array_thumb.size();
    }

    public WeddingTypeFacePage getItem(int index) {
        return array_thumb.get(index);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View getView(final int position, View convertView, ViewGroup parent) {
        TypeFaceViewHolder background_holder;

        if (convertView == null) {
            background_holder = new TypeFaceViewHolder();
            convertView = mInflater.inflate(R.layout.wedd_row_layout, null);
            background_holder.rel_main_layout = convertView.findViewById(R.id.typeface_row_main_layout);
            background_holder.txt_name = convertView.findViewById(R.id.typeface_row_txt_name);
            convertView.setTag(background_holder);
        } else {
            background_holder = (TypeFaceViewHolder) convertView.getTag();
        }

        WeddingTypeFacePage thumb_data = getItem(position);

        // Trimmed so a name padded with spaces still matches "Default". font_name must not be
        // null; WeddingTypeFacePage starts it as "".
        final String font_name = thumb_data.font_name.trim();
        // Shared field, so after each bind it holds the typeface of the last row shown.
        font_type = thumb_data.typeface;

        // The match is case-sensitive. The "Default" entry ignores its own typeface and shows the
        // system default.
        if (!Objects.equals(font_name, "Default")) {
            background_holder.txt_name.setText(font_name);
            background_holder.txt_name.setTypeface(font_type);
        } else {
            background_holder.txt_name.setText("Default");
            background_holder.txt_name.setTypeface(Typeface.DEFAULT);
        }

        return convertView;
    }

    public class TypeFaceViewHolder {
        RelativeLayout rel_main_layout;
        TextView txt_name;
    }
}
