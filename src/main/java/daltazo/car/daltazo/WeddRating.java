package daltazo.car.daltazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: the store page, the date-time part of saved file names and
 * the message toast.
 */
public class WeddRating {

    public static void RateApp(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelp.rate_url + activity.getPackageName()));
        activity.startActivity(i);
    }

    /**
     * Date and time to the second, e.g. "20261216_164105", so it can sit in a file name.
     */
    public static String GetCurrentDateTime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static void showSuperToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
