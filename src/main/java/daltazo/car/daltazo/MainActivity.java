/*
 * Sets up the home screen: two banner ads and one interstitial ad are loaded, write access to
 * external storage is requested, a save folder is created, and three buttons are wired up. The
 * gallery button opens the crop library's picker. onActivityResult decodes the cropped file into a
 * bitmap that fits a square as wide as the display, stores it in AppHelp.orignalbitmap, and then
 * opens BookFramePage, either directly or from the interstitial's close callback. The rate and
 * folder buttons hand off to WeddRating and BookFolderPage, and onCreate stores the running
 * instance in the static home_activity.
 */
package daltazo.car.daltazo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class MainActivity extends Activity {

    public static final String TAG = "Tag";

    FancyButton gallary_btn, folder_btn, rate_btn;
    Display display;
    Animation objAnimation;

    /**
     * Display width in pixels, read in onCreate. getResizedBitmap uses it both as the sampling
     * divisor and as the side of its square target, so it must be set before any crop result is
     * handled.
     */
    private int width;

    String save_location;

    InterstitialAd admob_interstitial;

    AdView admob_banner_view;
    AdRequest banner_adRequest;

    AdView admob_banner_view1;
    AdRequest banner_adRequest1;

    /**
     * Points at the most recent instance from onCreate onward, so code outside this activity can
     * reach it without a reference being passed in.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity home_activity;
    AnimationDrawable anim;

    @Override
    protected void onResume() {
        super.onResume();

        // The null check lets resume and pause run when no animation drawable has been assigned,
        // and the isRunning checks avoid starting or stopping it twice.
        if (anim != null && !anim.isRunning())
            anim.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (anim != null && anim.isRunning())
            anim.stop();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wedd_home_page);
        home_activity = this;

        // Must follow setContentView, because LoadAd looks up both banner views by id in the
        // inflated layout.
        LoadAd();

        display = getWindowManager().getDefaultDisplay();
        // Only the width is kept, because the resize target is a square of this side.
        width = display.getWidth();

        // The permission check runs asynchronously, so onCreate carries on at once and the folder
        // below is created without waiting for the user's answer; both listener callbacks do
        // nothing.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.pressss);

        // The folder sits directly under the external storage root; mkdirs also creates any
        // missing parents and runs only when the path is absent.
        save_location = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "2131492895";
        File dir = new File(save_location);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        gallary_btn = findViewById(R.id.gallery);

        rate_btn = findViewById(R.id.rate);
        folder_btn = findViewById(R.id.folder);

        gallary_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every button plays the same press animation on the tapped view before doing its
                // action.
                v.startAnimation(objAnimation);
                // Opens the crop screen with guidelines drawn; the outcome comes back to
                // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(MainActivity.this);
            }
        });

        rate_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                WeddRating.RateApp(MainActivity.this);

            }
        });

        folder_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);

                Intent i = new Intent(MainActivity.this,BookFolderPage.class);
                startActivity(i);
            }
        });
    }

    // Implements PermissionListener Interface
    @SuppressLint("InlinedApi")
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and a cancelled crop (neither OK nor the error code)
        // shows nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The URI's path is used as a plain file path, since getResizedBitmap opens it
                // with FileInputStream.
                Uri resultUri = result.getUri();

                // This is set before either path below opens BookFramePage. It is null when
                // decoding fails, and BookFramePage then does not open.
                AppHelp.orignalbitmap = getResizedBitmap(resultUri.getPath());

                // When the interstitial is shown, BookFramePage opens from onAdClosed instead.
                // Either way the page opens once per decoded crop result.
                if (AppHelp.orignalbitmap == null) {
                    WeddRating.showSuperToast(this, "Image could not be loaded...");
                } else if (admob_interstitial.isLoaded()) {
                    admob_interstitial.show();
                } else {
                    Intent i = new Intent(MainActivity.this,BookFramePage.class);
                    startActivity(i);
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                WeddRating.showSuperToast(this, "Image could not be loaded...");
            }
        }
    }


    // Admob Ad Loading
    private void LoadAd() {

        admob_banner_view = findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();

        admob_banner_view1 = findViewById(R.id.banner_ad1);
        banner_adRequest1 = new AdRequest.Builder().build();

        admob_banner_view.loadAd(banner_adRequest);
        admob_banner_view1.loadAd(banner_adRequest1);

        // One interstitial per activity instance, loaded once in LoadAd; onActivityResult checks
        // isLoaded to decide whether to show it or open the next page directly.
        admob_interstitial = new InterstitialAd(this);

        admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));

        admob_interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Intent i = new Intent(MainActivity.this,BookFramePage.class);
                startActivity(i);
            }
        });

        admob_interstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {

        // Back ends this screen outright.
        finish();
    }

    /**
     * Decodes the file in two passes and returns null if anything throws, which onActivityResult
     * reports as a load failure.
     */
    private Bitmap getResizedBitmap(String imgPath) {

        Bitmap OriginalImage;

        Bitmap resizedBitmap = null;

        try {
            InputStream stream1 = new FileInputStream(imgPath);
            BitmapFactory.Options bmOptions1 = new BitmapFactory.Options();
            // The first pass reads only the image's dimensions into outWidth/outHeight, without
            // allocating pixels.
            bmOptions1.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream1, null, bmOptions1);
            stream1.close();

            int imageWidth1 = bmOptions1.outWidth;
            int imageHeight1 = bmOptions1.outHeight;

            InputStream stream = new FileInputStream(imgPath);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // Integer division gives a coarse sample step, e.g. a 4000x3000 image with width 1080
            // gives max(3, 2) = 3; the decoder rounds this down to a power of two, so the image
            // decodes at 2000x1500. An image narrower than width gives 0, which decodes at full
            // size.
            bmOptions.inSampleSize = Math.max(imageWidth1 / width, imageHeight1 / width);

            OriginalImage = BitmapFactory.decodeStream(stream, null, bmOptions);
            stream.close();

            // =================================== Resize Bitmap
            Matrix m = new Matrix();

            RectF inRect = new RectF(0, 0, OriginalImage.getWidth(), OriginalImage.getHeight());
            RectF outRect = new RectF(0, 0, width, width);
            // CENTER fits the decoded image inside a width-by-width square and keeps its aspect
            // ratio: 2000x1500 into 1080 gives scale min(0.54, 0.72) = 0.54, so 1080x810; a
            // 500x400 image gets 2.16 and is enlarged to 1080x864.
            m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);

            float[] values = new float[9];
            // values[0] and values[4] are the x and y scale entries of the matrix; with CENTER
            // both hold the same value.
            m.getValues(values);

            resizedBitmap = Bitmap.createScaledBitmap(OriginalImage, (int) (OriginalImage.getWidth() * values[0]),
                    (int) (OriginalImage.getHeight() * values[4]), true);
            // ===================================

        } catch (Exception e) {
        }

        return resizedBitmap;
    }

}
