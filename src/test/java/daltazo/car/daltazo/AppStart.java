/*
 * Launches the app's launcher activity under Robolectric and draws its window into a PNG. It then
 * advances the main looper's clock so the splash's delayed work runs, and opens and draws
 * whichever activity the splash started. The console line reports whether the splash closed
 * itself.
 */
package daltazo.car.daltazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: the launcher activity, then the screen it opens after
 * the splash. Run with `mvn -q test -Dtest=AppStart`; the screens are saved as PNGs under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reports external storage as mounted, so any screen that checks the storage state finds
        // it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        snapshot(splash, "target/start-1-splash.png");
        // Runs the tasks posted for the next six seconds. If the splash schedules its next screen
        // later than that, getNextStartedActivity returns null and open fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Activity next = open(shadowOf(splash).getNextStartedActivity());
        snapshot(next, "target/start-2-" + next.getClass().getSimpleName() + ".png");
        System.out.println("Splash finished: " + splash.isFinishing() + "; showing " + next.getClass().getName());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Resolves the activity class from the intent's component, so the intent must be explicit.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, which gives its views a size
        // before they are drawn.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void snapshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view. A width or height of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist there.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
