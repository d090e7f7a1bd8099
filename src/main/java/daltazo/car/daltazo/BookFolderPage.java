/*
 * Lists the images in the app-named folder on external storage, newest first, in a grid, and opens
 * a full-screen dialog for a tapped image with share, delete and home actions. onCreate builds
 * parallel FilePath and FileName arrays from the sorted listing, and the adapter and dialogs index
 * them by grid position. Deleting removes the file and restarts the activity with its own intent
 * so the listing is rebuilt. Leaving passes through an interstitial ad whose close callback
 * finishes the activity. Exceptions in setup, decoding and dialogs are caught locally with no
 * further handling.
 */
package daltazo.car.daltazo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import mehdi.sakout.fancybuttons.FancyButton;

@SuppressLint("NewApi")
public class BookFolderPage extends AppCompatActivity {

    AdRequest banner_adRequest;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;

    private File[] listFile;
    private String[] FilePath,FileName;
    File destination;
    GridView gvimage;
    /**
     * Static so the static SetTEXTNOFAV can reach it; holds the view from the most recent
     * onCreate.
     */
    static LinearLayout txt_nofav;
    PreeAdapter preeAdapter;
    /**
     * BookFinalPage finishes this instance through this reference before opening a fresh gallery
     * or going home.
     */
    public static Activity my_work_activity;
    Animation objAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.book_folder);
            objAnimation  = AnimationUtils.loadAnimation(this, R.anim.pressss);
            LoadAd();
            my_work_activity = this;
            txt_nofav = findViewById(R.id.ll_nofav);

            // When storage is not mounted, destination stays null, so the isDirectory call below
            // throws and the catch ends setup there.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this,
                        "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
            } else {
                // The folder path is the external storage root plus the app name; mkdirs creates
                // it on first use and leaves an existing folder as it is.
                destination = new File(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/"+ getResources().getString(R.string.app_name));
                destination.mkdirs();
            }
            if (destination.isDirectory()) {
                listFile = destination.listFiles();
                // Sorts by descending modification time using explicit comparisons rather than
                // subtracting longs; a file modified at 200 gets -1 against one at 100 and so
                // comes first.
                Arrays.sort(listFile, new Comparator<File>() {

                    public int compare(File o1, File o2) {
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }
                });
                // Filled in the same order as the sorted listFile, so grid position i always
                // refers to FilePath[i] and FileName[i].
                FilePath = new String[listFile.length];
                FileName = new String[listFile.length];
                for (int i = 0; i < listFile.length; i++) {
                    FilePath[i] = listFile[i].getAbsolutePath();
                    FileName[i] = listFile[i].getName();
                }
            }

            // An empty folder reveals the placeholder view, and the grid still gets an adapter
            // over the zero-length arrays.
            if(listFile.length == 0){
                SetTEXTNOFAV();
            }
            gvimage = findViewById(R.id.gridviewimage);
            preeAdapter = new PreeAdapter(BookFolderPage.this, FilePath,FileName);
            gvimage.setAdapter(preeAdapter);
            gvimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    zoomImage(position);
                }
            });

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Decodes a scaled-down preview in two passes: the first reads only the dimensions, and the
     * second decodes with a power-of-two sample size. The scale doubles while both halved
     * dimensions stay at least 390. For 1600x1200, scale becomes 2 (800 and 600 both pass), then
     * stops because 1200/2/2 = 300; the result is about 800x600. The method returns null if
     * reading fails.
     */
    public Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int IMAGE_MAX_SIZE = 390;
            int scale = 1;
            while (o.outWidth / scale / 2 >= IMAGE_MAX_SIZE && o.outHeight / scale / 2 >= IMAGE_MAX_SIZE)
                scale *= 2;
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (IOException e) {
            e.toString();
        }
        return b;
    }

    /**
     * position indexes FilePath, so it must come from the grid built by the latest onCreate; the
     * dialog loads its own separate banner ad.
     */
    private void zoomImage(final int position) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setContentView(R.layout.wedding_zoom);
            ImageView imageview = dialog
                    .findViewById(R.id.imageView1);
            Bitmap bmp = decodeFile(new File(FilePath[position]));
            AdView admob_banner_view = dialog.findViewById(R.id.banner_ad2) ;
            AdRequest banner_adRequest = new AdRequest.Builder().build();
            admob_banner_view.loadAd(banner_adRequest);
            imageview.setImageBitmap(bmp);

            FancyButton share = dialog.findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        v.startAnimation(objAnimation);
                        // The file is shared through a content URI from the app's FileProvider,
                        // declared as JPEG.
                        Uri photoURI = FileProvider.getUriForFile(BookFolderPage.this,
                                "daltazo.car.daltazo.provider", new File(FilePath[position]));

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("image/jpeg");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        startActivity(Intent.createChooser(sharingIntent, "Share image using"));
                    }catch (Exception e){
                        e.toString();
                    }
                }
            });
            FancyButton delete = dialog.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    showAlertDialog(position);
                }
            });
            FancyButton home = dialog.findViewById(R.id.home);
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(objAnimation);
                    // The dialog is dismissed first, so it is not left over the screen while the
                    // ad shows or the activity finishes.
                    dialog.dismiss();
                    BackPressedAd();
                }
            });
            dialog.show();
            // Applied after show so the dialog window fills the screen instead of wrapping its
            // content.
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Asks for confirmation before deleting the image at the given grid position; only the yes
     * button touches the file.
     */
    private void showAlertDialog(final int position) {
        try{
            final Dialog dialog = new Dialog(BookFolderPage.this);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // It must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_dailog);
            TextView txt_message = dialog.findViewById(R.id.txtmsg);
            txt_message.setText("Do you want to delete image?");

            Button btn_yes = dialog.findViewById(R.id.btyesss);
            btn_yes.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    v.startAnimation(objAnimation);
                    dialog.dismiss();
                    File file = new File(FilePath[position]);
                    file.delete();

                    preeAdapter.notifyDataSetChanged();
                    gvimage.setAdapter(preeAdapter);

                    // FilePath and FileName are only filled in onCreate, so relaunching the
                    // activity with its own intent is what rebuilds the grid without the deleted
                    // file.
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
            });
            Button btn_no = dialog.findViewById(R.id.btnooo);
            btn_no.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    v.startAnimation(objAnimation);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e){
            e.toString();
        }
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
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the interstitial finishes the gallery, so the ad appears between the
                // gallery and the previous screen.
                BackScreen();
            }
        });
        admob_interstitial.loadAd(new AdRequest.Builder().build());
    }

    private void BackPressedAd() {
        // A missing or not yet loaded ad falls straight through to finishing the activity.
        if(admob_interstitial!=null){
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            }else{
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    protected void BackScreen() {
        finish();
    }

    /**
     * Works on whichever view the latest onCreate stored, so it needs that onCreate to have run
     * first.
     */
    public static void SetTEXTNOFAV() {
        txt_nofav.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // BackPressedAd runs before super, which then finishes this activity.
        BackPressedAd();
        super.onBackPressed();
    }
}
