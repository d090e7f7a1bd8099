/*
 * Checks the saved-images screen against real files in the DaltaZo folder of mounted external
 * storage. Each file gets a chosen modification time, which fixes the grid's order. Tapping a cell
 * opens a zoom dialog, and the dialog's delete, share and home buttons are driven from there.
 * Storage is mounted before each test, and one test removes it to reach the error toast.
 */
package daltazo.car.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    private File dir;

    @Before
    public void mountStorage() {
        // The screen checks the storage state when it opens; removing storage instead shows the
        // "No SDCARD" toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "DaltaZo");
        dir.mkdirs();
    }

    /**
     * Moves a 40 x 30 blue picture to the given name and sets its modification time. The time, not
     * the name, then decides where the file sits in the grid.
     */
    private File save(String name, long modified) throws Exception {
        File file = new File(dir, name);
        Screens.picture(40, 30, Color.BLUE).renameTo(file);
        file.setLastModified(modified);
        return file;
    }

    private Dialog zoom(BookFolderPage folder, int position) {
        GridView grid = folder.findViewById(R.id.gridviewimage);
        // The position is also passed as the id, matching the adapter's getItemId.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void savedImagesShowNewestFirstAndATapZoomsIn() throws Exception {
        // The times are given out of name order, so c (3,000,000 ms) is newest, then b, then a.
        save("Photo_a.jpg", 1_000_000);
        save("Photo_c.jpg", 3_000_000);
        save("Photo_b.jpg", 2_000_000);
        BookFolderPage folder = Screens.open(BookFolderPage.class);
        GridView grid = folder.findViewById(R.id.gridviewimage);
        assertEquals(3, grid.getAdapter().getCount());
        // Newest first gives c, b, a, where sorting by name would give a, b, c. Each cell's
        // content description is its file name.
        assertEquals("Photo_c.jpg", grid.getChildAt(0).getContentDescription());
        assertEquals("Photo_b.jpg", grid.getChildAt(1).getContentDescription());
        assertNotNull(((ImageView) grid.getChildAt(2)).getDrawable());
        assertEquals(View.GONE, folder.findViewById(R.id.ll_nofav).getVisibility());

        Dialog dialog = zoom(folder, 0);
        ImageView big = dialog.findViewById(R.id.imageView1);
        // The zoomed image has the file's full 40 px width.
        assertEquals(40, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void noSavedImagesShowTheEmptyStateAndNoStorageSaysSo() {
        BookFolderPage folder = Screens.open(BookFolderPage.class);
        assertEquals(View.VISIBLE, folder.findViewById(R.id.ll_nofav).getVisibility());
        assertEquals(0, ((GridView) folder.findViewById(R.id.gridviewimage)).getAdapter().getCount());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Screens.open(BookFolderPage.class);
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndReloads() throws Exception {
        File kept = save("Photo_a.jpg", 1_000_000);
        // This file is the newest, so it sits at position 0 and is the one the zoom shows.
        File gone = save("Photo_b.jpg", 2_000_000);
        BookFolderPage folder = Screens.open(BookFolderPage.class);

        zoom(folder, 0).findViewById(R.id.delete).performClick();
        // btnooo dismisses the question and leaves the file in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnooo).performClick();
        assertTrue(gone.exists());

        zoom(folder, 0).findViewById(R.id.delete).performClick();
        // btyesss deletes the file, then the page finishes and opens itself again, so the reloaded
        // grid counts one image.
        ShadowDialog.getLatestDialog().findViewById(R.id.btyesss).performClick();
        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertTrue(folder.isFinishing());
        BookFolderPage reloaded = Screens.next(folder, BookFolderPage.class);
        assertEquals(1, ((GridView) reloaded.findViewById(R.id.gridviewimage)).getAdapter().getCount());
    }

    @Test
    public void zoomSharesThroughTheFileProviderAndHomeLeaves() throws Exception {
        save("Photo_a.jpg", 1_000_000);
        BookFolderPage folder = Screens.open(BookFolderPage.class);
        Dialog dialog = zoom(folder, 0);
        Screens.forgetSharedRoots();
        dialog.findViewById(R.id.share).performClick();
        // The started chooser carries the send intent under EXTRA_INTENT.
        Intent send = shadowOf(folder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("daltazo.car.daltazo.provider", uri.getAuthority());

        // Home closes the dialog and finishes the folder screen.
        dialog.findViewById(R.id.home).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(folder.isFinishing());
    }
}
