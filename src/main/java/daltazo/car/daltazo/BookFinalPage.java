/*
 * Shows the finished picture from AppHelp.final_image under a banner ad and offers three buttons:
 * share the file at AppHelp.saved_image_path, open the saved-work gallery, or return home. Going
 * home passes through an interstitial ad when one has loaded, and the ad's close callback then
 * does the navigation; otherwise navigation happens at once. Before starting the next screen it
 * finishes the other screens through their static activity references, so pressing back afterwards
 * does not return to them.
 */
package daltazo.car.daltazo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import mehdi.sakout.fancybuttons.FancyButton;

public class BookFinalPage extends Activity {

    AdRequest banner_adRequest;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;

    /**
     * Static reference to the current instance, assigned in setview.
     */
    public static Activity share_image_activity;
    ImageView img_final;
    Animation anim;
    FancyButton rel_share_moreoption,rel_folder,rel_home;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.book_final);
        share_image_activity = this;
        // One press animation shared by all three buttons.
        anim  = AnimationUtils.loadAnimation(this, R.anim.pressss);
        LoadAd();
        IntilizeViews();
        setListener();
    }

    private void IntilizeViews() {
        img_final = findViewById(R.id.share_image);
        // With no stored final image the view keeps whatever the layout gives it.
        if(AppHelp.final_image!=null){
            img_final.setImageBitmap(AppHelp.final_image);
        }
        rel_share_moreoption = findViewById(R.id.share);
        rel_folder= findViewById(R.id.folder_folder);
        rel_home = findViewById(R.id.home);
    }

    private void setListener() {
        rel_share_moreoption.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                v.startAnimation(anim);
                ShareMoreProcess();
            }
        });

        rel_folder.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                v.startAnimation(anim);
                MyWorkScreen();
            }
        });

        rel_home.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                v.startAnimation(anim);
                BackPressedAd();
            }
        });
    }

    protected void ShareMoreProcess() {
        // Wraps the saved file in a content URI from the app's FileProvider authority so the
        // chosen app can read it; saved_image_path must be set, since trim() is called on it.
        Uri photoURI = FileProvider.getUriForFile(this,
                "daltazo.car.daltazo.provider", new File(AppHelp.saved_image_path.trim()));
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    protected void MyWorkScreen() {
        // Finishes any still-open gallery, frame, editor and text screens, including an earlier
        // gallery, so the new gallery replaces them instead of stacking on top.
        if(BookFolderPage.my_work_activity!=null){
            BookFolderPage.my_work_activity.finish();
        }
        if(BookFramePage.frames_activity!=null){
            BookFramePage.frames_activity.finish();
        }
        if(RoyalEditorPage.editor_activity!=null){
            RoyalEditorPage.editor_activity.finish();
        }
        if(BookTextPage.edit_text_activity!=null){
            BookTextPage.edit_text_activity.finish();
        }
        Intent i = new Intent(this,BookFolderPage.class);
        startActivity(i);
        finish();
    }

    protected void HomeScreen() {
        // Same clean-up as MyWorkScreen, but the home screen is finished too, so the new
        // MainActivity becomes the only remaining screen, sliding in from the left.
        if(MainActivity.home_activity!=null){
            MainActivity.home_activity.finish();
        }
        if(BookFolderPage.my_work_activity!=null){
            BookFolderPage.my_work_activity.finish();
        }
        if(BookFramePage.frames_activity!=null){
            BookFramePage.frames_activity.finish();
        }
        if(RoyalEditorPage.editor_activity!=null){
            RoyalEditorPage.editor_activity.finish();
        }
        if(BookTextPage.edit_text_activity!=null){
            BookTextPage.edit_text_activity.finish();
        }
        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    private void LoadAd() {
        ////////////// Banner Ads ////////////////
        admob_banner_view = findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        //////////interstitial ads //////////////////
        admob_interstitial = new InterstitialAd(this);
        // The interstitial is requested once per screen; because HomeScreen runs from onAdClosed,
        // showing the ad delays navigation until the user dismisses it.
        admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        admob_interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                HomeScreen();
            }
        });
        admob_interstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, then BackPressedAd shows the ad or goes home.
        super.onBackPressed();
        BackPressedAd();
    }

    private void BackPressedAd() {
        // A missing or not yet loaded ad falls straight through to HomeScreen, so leaving never
        // waits on an ad that failed to load.
        if(admob_interstitial!=null){
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            }else{
                HomeScreen();
            }
        }else{
            HomeScreen();
        }
    }
}
