/*
 * Lists font choices in an adapter view, each row showing a font's name drawn in that font. The
 * constructor stores the caller's font list, loads a typeface from the app font asset path and
 * gets a layout inflater. getView recycles rows through a holder kept in the view tag. A row whose
 * trimmed name is "Default" is shown with the system default typeface instead of its own.
 */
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

public class WeddingTFeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<WeddingTypeFacePage> array_fonts = new ArrayList<>();
    /**
     * Loaded from the asset in the constructor, but each getView call overwrites it with the bound
     * row's typeface, so after binding it holds the last bound row's font.
     */
    private Typeface font_type;

    public WeddingTFeAdapter(Context ctx, int viewResourceId, ArrayList<WeddingTypeFacePage> arrayFonts) {
        try {
            array_fonts = arrayFonts;
            // If loading the asset throws, the exception is only printed and the next line is
            // skipped, leaving mInflater null.
            font_type = Typeface.createFromAsset(ctx.getAssets(), AppHelp.app_font_path);
            mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return array_fonts.size();
    }

    public WeddingTypeFacePage getItem(int index) {
        return array_fonts.get(index);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View getView(final int position, View convertView, ViewGroup parent) {
        TypeFaceViewHolder typeface_holder;

        if (convertView == null) {
            typeface_holder = new TypeFaceViewHolder();
            convertView = mInflater.inflate(R.layout.wedd_row_layout, null);
            typeface_holder.rel_main_layout = convertView.findViewById(R.id.typeface_row_main_layout);
            typeface_holder.txt_name = convertView.findViewById(R.id.typeface_row_txt_name);
            convertView.setTag(typeface_holder);
        } else {
            typeface_holder = (TypeFaceViewHolder) convertView.getTag();
        }

        WeddingTypeFacePage font_data = getItem(position);

        // Trimming first means a name such as " Default " still takes the default branch.
        final String font_name = font_data.font_name.trim();
        font_type = font_data.typeface;

        if (!Objects.equals(font_name, "Default")) {
            typeface_holder.txt_name.setText(font_name);
            typeface_holder.txt_name.setTypeface(font_type);
        } else {
            typeface_holder.txt_name.setText("Default");
            typeface_holder.txt_name.setTypeface(Typeface.DEFAULT);
        }

        return convertView;
    }

    public class TypeFaceViewHolder {
        RelativeLayout rel_main_layout;
        TextView txt_name;
    }
}
