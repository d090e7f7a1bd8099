/*
 * Shows a grid of frame thumbnails decoded from drawables named AppHelp.frame_prefix plus 1 to
 * AppHelp.total_frames, and publishes the list through AppHelp.array_frames. Tapping a frame
 * stores its position and bitmap in AppHelp, then opens RoyalEditorPage. When an interstitial has
 * loaded, it is shown first, and its close callback opens the editor instead.
 */
package daltazo.car.daltazo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import daltazo.car.daltazo.adapter.WeddingFsAdapter;
import daltazo.car.daltazo.classes.WeddingFramesPage;

public class BookFramePage extends Activity {

    AdRequest banner_adRequest;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    /**
     * BookFinalPage finishes this instance through this static reference when it navigates away.
     */
    public static Activity frames_activity;
    Typeface font_type;
    ArrayList<WeddingFramesPage> array_frames = new ArrayList<WeddingFramesPage>();
    WeddingFramesPage frames_data;
    GridView frames_grid;
    WeddingFsAdapter frames_adapter = null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.book_frame_page);
        frames_activity = this;
        font_type = Typeface.createFromAsset(getAssets(), AppHelp.app_font_path);
        TextView txt_header = findViewById(R.id.fhgdbn);
        txt_header.setTypeface(font_type);
        LoadAd();
        frames_grid = findViewById(R.id.frames_grid);
        FillFrames();
        frames_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppHelp.selected_frame_position = position;
                // Grid positions are zero-based but drawable names start at 1, so position 0 loads
                // "aa1".
                String  bg_thumb_name = AppHelp.frame_prefix+(position+1);
                int bg_thumb_res_id = getResources().getIdentifier(bg_thumb_name, "drawable", getPackageName());
                AppHelp.selected_frame_bitmap = BitmapFactory.decodeResource(getResources(), bg_thumb_res_id);
                LoadClickAd();
            }
        });
    }

    protected void LoadClickAd() {
        // With no loaded ad the editor opens immediately; with one, EditorScreen runs from
        // onAdClosed instead.
        if(admob_interstitial!=null){
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            }else{
                EditorScreen();
            }
        }else{
            EditorScreen();
        }
    }

    protected void EditorScreen() {
        Intent i = new Intent(this,RoyalEditorPage.class);
        // This screen is not finished, so backing out of the editor returns to the frame grid.
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    protected void FillFrames() {
        // Cleared first so that calling this again does not add a second set of frames.
        array_frames.clear();
        for (int i=1;i<=AppHelp.total_frames;i++) {
            frames_data = new WeddingFramesPage();
            String bg_thumb_name = AppHelp.frame_prefix+(i);
            int bg_thumb_res_id = getResources().getIdentifier(bg_thumb_name, "drawable", getPackageName());
            frames_data.thumb = BitmapFactory.decodeResource(getResources(), bg_thumb_res_id);
            array_frames.add(frames_data);
        }
        // AppHelp receives this same list object, not a copy, so later changes to array_frames
        // here are visible there too.
        AppHelp.array_frames = array_frames;
        frames_adapter = new WeddingFsAdapter(BookFramePage.this, R.layout.select_frames_row, array_frames);
        frames_grid.setAdapter(frames_adapter);
    }

    private void LoadAd() {
        ////////////// Banner Ads ////////////////
        admob_banner_view = findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        //////////interstitial ads //////////////////
        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                EditorScreen();
            }
        });
        admob_interstitial.loadAd(new AdRequest.Builder().build());
    }
    @Override
    public void onBackPressed() {
        // super finishes the activity; BackScreen then sets the slide-out transition.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
