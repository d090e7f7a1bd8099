/*
 * Drives the home screen. The gallery button starts the crop flow, which Screens.pick answers with
 * a test picture, and the bitmap left in AppHelp.orignalbitmap is checked for size and colour.
 * Rate must start a view intent for AppHelp.rate_url plus the package name, and folder must open
 * BookFolderPage. JUnit builds a new instance per test, so each test gets a fresh activity and
 * reads the display width again.
 */
package daltazo.car.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity home = Screens.open(MainActivity.class);
    private int width = home.getWindowManager().getDefaultDisplay().getWidth();

    @Test
    public void galleryPhotoIsShrunkIntoTheWidthSquareAndOpensTheFrames() throws Exception {
        home.findViewById(R.id.gallery).performClick();
        Screens.pick(home, Screens.picture(width * 4, width * 2, Color.RED));

        // A 4w by 2w picture is expected to be scaled by a quarter to w by w/2, so its longer side
        // fits the width and the 2:1 shape stays.
        assertEquals(width, AppHelp.orignalbitmap.getWidth());
        assertEquals(width / 2, AppHelp.orignalbitmap.getHeight());
        assertEquals(Color.RED, AppHelp.orignalbitmap.getPixel(1, 1));
        Screens.next(home, BookFramePage.class);
    }

    @Test
    public void smallPhotoIsEnlargedAndAnUnreadableOneGivesNoBitmap() throws Exception {
        home.findViewById(R.id.gallery).performClick();
        Screens.pick(home, Screens.picture(width / 4, width / 2, Color.BLUE));
        // Here the w/4 by w/2 picture is expected to be doubled, to w/2 by w, so its longer side
        // again matches the width.
        assertEquals(width / 2, AppHelp.orignalbitmap.getWidth());
        assertEquals(width, AppHelp.orignalbitmap.getHeight());

        File text = File.createTempFile("notes", ".txt");
        try (FileWriter out = new FileWriter(text)) {
            out.write("not an image");
        }
        home.findViewById(R.id.gallery).performClick();
        Screens.pick(home, text);
        assertNull(AppHelp.orignalbitmap);
    }

    @Test
    public void rateOpensTheStorePage() {
        home.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(AppHelp.rate_url + "daltazo.car.daltazo"), store.getData());
    }

    @Test
    public void folderOpensMyWork() {
        home.findViewById(R.id.folder).performClick();
        Screens.next(home, BookFolderPage.class);
    }
}
