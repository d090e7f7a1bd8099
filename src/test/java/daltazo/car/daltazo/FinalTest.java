/*
 * Stacks home, the frame grid and the result screen in one Robolectric run, as they stand after a
 * save. Each test then presses one button on the result screen and checks which screens finish and
 * which one starts. Share is checked through the chooser intent and the content URI inside it.
 */
package daltazo.car.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FinalTest {

    private MainActivity home;
    private BookFramePage frames;
    private BookFinalPage result;

    /** Opened as after a save, with home and the frame grid beneath. */
    @Before
    public void openAfterASave() {
        home = Screens.open(MainActivity.class);
        frames = Screens.open(BookFramePage.class);
        result = Screens.open(BookFinalPage.class);
    }

    @Test
    public void shareSendsTheSavedImageThroughTheFileProvider() throws Exception {
        // The saved file is put under the DaltaZo folder of external storage, where the share
        // tests expect the provider to reach it.
        File dir = new File(Environment.getExternalStorageDirectory(), "DaltaZo");
        dir.mkdirs();
        File saved = new File(dir, "Photo_1.jpg");
        saved.createNewFile();
        // The share button reads the path of the last saved image from this static field.
        AppHelp.saved_image_path = saved.getPath();
        Screens.forgetSharedRoots();
        result.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI under the app's provider authority rather than as a
        // file path, with the file name kept at the end.
        assertEquals("content", uri.getScheme());
        assertEquals("daltazo.car.daltazo.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Photo_1.jpg"));
    }

    @Test
    public void folderOpensMyWorkClosingTheEditingScreens() {
        result.findViewById(R.id.folder_folder).performClick();
        // My Work closes the frame grid and the result screen but leaves home open beneath.
        assertTrue(frames.isFinishing());
        assertTrue(result.isFinishing());
        assertFalse(home.isFinishing());
        Screens.next(result, BookFolderPage.class);
    }

    @Test
    public void homeAndBackOpenAFreshHomeClosingAllOthers() {
        result.findViewById(R.id.home).performClick();
        assertTrue(home.isFinishing());
        assertTrue(frames.isFinishing());
        assertTrue(result.isFinishing());
        Screens.next(result, MainActivity.class);

        // A fresh result screen is opened so that Back can be checked apart from the home button.
        BookFinalPage again = Screens.open(BookFinalPage.class);
        again.onBackPressed();
        Screens.next(again, MainActivity.class);
    }
}
