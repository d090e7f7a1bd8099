/*
 * Checks the launch screen. The launcher entry must be RoyalSplashPage. With the stubbed
 * interstitial never loaded, the splash must finish and open MainActivity once its timeout passes.
 * It must start nothing if it is left before then.
 */
package daltazo.car.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeAfterItsTimeoutWhenNoAdShows() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(RoyalSplashPage.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        RoyalSplashPage splash = Screens.open(RoyalSplashPage.class);

        // Idling 4900 ms and then 200 more brackets the timeout: the splash must still be open at
        // 4.9 s and finishing by 5.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        Screens.next(splash, MainActivity.class);
    }

    @Test
    public void leavingTheSplashBeforeItsTimeoutOpensNothing() {
        ActivityController<RoyalSplashPage> splash = Robolectric.buildActivity(RoyalSplashPage.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Nine seconds is well past that timeout, so a start still queued after destroy would be
        // caught here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
