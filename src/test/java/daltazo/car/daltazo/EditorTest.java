/*
 * Drives the photo editor under Robolectric, with every test starting from a 100 x 60 red photo
 * and the first frame picked. The tests check where the photo sits for each frame and how one and
 * two fingers move it, and how a second photo stacks with the first. They also check the text
 * button's capture and the save path with its confirm and permission steps. State passes between
 * screens through static AppHelp fields, which the tests set and read directly.
 */
package daltazo.car.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private RoyalEditorPage editor;

    /** Opened as the app does: a red photo from home, then the first frame of the grid. */
    @Before
    public void pickPhotoAndFrame() {
        // The photo goes in through this static field before any screen opens.
        AppHelp.orignalbitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        AppHelp.orignalbitmap.eraseColor(Color.RED);
        BookFramePage frames = Screens.open(BookFramePage.class);
        GridView grid = frames.findViewById(R.id.frames_grid);
        // Tapping cell 0 picks frame 0, and the editor opens as the next activity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        editor = Screens.next(frames, RoyalEditorPage.class);
    }

    private PhotoSorterView.Img photo(int index) {
        // Index 0 of the view's list. After a second photo is added it holds the new one, and the
        // first photo moves to index 1.
        return RoyalEditorPage.photo_sorter_view.mImages.get(index);
    }

    @Test
    public void photoSitsAtTheFrameAnchorAndFollowsOneAndTwoFingers() {
        ImageView frame = editor.findViewById(R.id.editor_img_frame);
        assertSame(AppHelp.selected_frame_bitmap, ((BitmapDrawable) frame.getDrawable()).getBitmap());
        PhotoSorterView.Img img = photo(0);
        // Frame 0 places the photo's centre at width / 1.5 and height / 2.5. For example, a 480 x
        // 800 screen gives (320, 320).
        float x = editor.screen_width / 1.5f, y = editor.screen_height / 2.5f, scale = img.getScaleFactor();
        assertEquals(x, img.getCenterX(), 0.01f);
        assertEquals(y, img.getCenterY(), 0.01f);

        PhotoSorterView view = RoyalEditorPage.photo_sorter_view;
        Screens.touch(view, MotionEvent.ACTION_DOWN, x, y);
        // A one-finger drag of (-30, +20) is expected to shift the centre by exactly that amount.
        Screens.touch(view, MotionEvent.ACTION_MOVE, x - 30, y + 20);
        Screens.touch(view, MotionEvent.ACTION_UP, x - 30, y + 20);
        assertEquals(x - 30, img.getCenterX(), 0.01f);
        assertEquals(y + 20, img.getCenterY(), 0.01f);

        x -= 30;
        y += 20;
        Screens.touch(view, MotionEvent.ACTION_DOWN, x, y);
        // The pointer index 1 is shifted into the action bits, so this event means a second finger
        // landed. The first move after it only sets a new start, which is why the move that
        // follows repeats the same positions.
        Screens.touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 10, y);
        Screens.touch(view, MotionEvent.ACTION_MOVE, x, y, x + 10, y);
        // The second finger goes from 10 px right of the first to 20 px below it. The span doubles
        // from 10 to 20, giving scale x 2, and the angle goes from atan2(0, 10) = 0 to atan2(20,
        // 0) = pi / 2.
        Screens.touch(view, MotionEvent.ACTION_MOVE, x, y, x, y + 20);
        assertEquals(scale * 2, img.getScaleFactor(), 0.001f);
        assertEquals(Math.PI / 2, img.getAngle(), 0.001f);
        assertEquals(x, img.getCenterX(), 0.01f);
    }

    @Test
    public void touchesOutsideThePhotoMoveNothing() {
        PhotoSorterView.Img img = photo(0);
        float x = img.getCenterX(), y = img.getCenterY();
        // (1, 1) lies in the corner, away from the photo's centre, so the press selects nothing
        // and the move is ignored.
        Screens.touch(RoyalEditorPage.photo_sorter_view, MotionEvent.ACTION_DOWN, 1, 1);
        Screens.touch(RoyalEditorPage.photo_sorter_view, MotionEvent.ACTION_MOVE, 40, 40);
        assertEquals(x, img.getCenterX(), 0.01f);
        assertEquals(y, img.getCenterY(), 0.01f);
    }

    @Test
    public void framesDialogSwapsTheFrameAndMovesThePhoto() {
        editor.findViewById(R.id.editor_rel_frames).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.dialog_frames_grid);
        assertEquals(AppHelp.total_frames, grid.getAdapter().getCount());
        // Picks frame 3.
        grid.performItemClick(grid.getChildAt(3), 3, 3);

        assertEquals(3, AppHelp.selected_frame_position);
        ImageView frame = editor.findViewById(R.id.editor_img_frame);
        assertSame(AppHelp.selected_frame_bitmap, ((BitmapDrawable) frame.getDrawable()).getBitmap());
        assertEquals(1, RoyalEditorPage.photo_sorter_view.mImages.size());
        // Frame 3 anchors the photo at width / 1.3 and height / 2.0, a different place from frame
        // 0's anchor, and the list still holds only the one photo.
        assertEquals(editor.screen_width / 1.3f, photo(0).getCenterX(), 0.01f);
        assertEquals(editor.screen_height / 2.0f, photo(0).getCenterY(), 0.01f);
        assertFalse(dialog.isShowing());

        editor.findViewById(R.id.editor_rel_frames).performClick();
        // Cancel closes the dialog and keeps frame 3 selected.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_frames_btn_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, AppHelp.selected_frame_position);
    }

    @Test
    public void addedPhotoJoinsTheViewBeneathAndATouchTakesTheTopmost() throws Exception {
        PhotoSorterView.Img first = photo(0);
        editor.findViewById(R.id.editor_img_add_2).performClick();
        // Answers the picker with a 50 x 50 green picture.
        Screens.pick(editor, Screens.picture(50, 50, Color.GREEN));

        assertEquals(2, RoyalEditorPage.photo_sorter_view.mImages.size());
        assertSame(AppHelp.second_bitmap, photo(0).getImage());
        assertEquals(Color.GREEN, AppHelp.second_bitmap.getPixel(1, 1));
        assertSame(first, photo(1));
        float x = first.getCenterX(), y = first.getCenterY();
        // Both photos share this centre, so the hit test chooses between them. The one at index 1
        // moves and the new one at index 0 stays.
        Screens.touch(RoyalEditorPage.photo_sorter_view, MotionEvent.ACTION_DOWN, x, y);
        Screens.touch(RoyalEditorPage.photo_sorter_view, MotionEvent.ACTION_MOVE, x + 15, y);
        assertEquals(x + 15, first.getCenterX(), 0.01f);
        assertNotSame(first, photo(0));
        assertEquals(x, photo(0).getCenterX(), 0.01f);

        editor.findViewById(R.id.editor_img_add_2).performClick();
        // An empty file gives no bitmap, so no third photo is added.
        Screens.pick(editor, File.createTempFile("empty", ".jpg"));
        assertEquals(2, RoyalEditorPage.photo_sorter_view.mImages.size());
    }

    @Test
    public void textButtonCapturesTheLayoutAndOpensTheTextScreenOverIt() {
        editor.findViewById(R.id.editor_rel_text).performClick();
        // The capture is taken from editor_img_last at its full width.
        assertEquals(editor.findViewById(R.id.editor_img_last).getWidth(), AppHelp.done_image.getWidth());
        BookTextPage text = Screens.next(editor, BookTextPage.class);
        ImageView shown = text.findViewById(R.id.edittext_img_frame1);
        assertSame(AppHelp.done_image, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesTheFramedPhotoAsJpegAndOpensTheFinalScreen() {
        editor.findViewById(R.id.editor_rel_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        // Saving waits for the storage permission, so it only proceeds once the permission is
        // granted.
        Screens.grant(editor);

        File[] saved = Screens.saved();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Photo_.+\\.jpg"));
        assertEquals(saved[0].getPath(), AppHelp.saved_image_path);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(editor.findViewById(R.id.editor_img_last).getWidth(), jpeg.getWidth());
        // The saved JPEG has the layout's width, so view coordinates index it directly. JPEG is
        // lossy, which is why the colour check uses ranges instead of an exact Color.RED.
        int photo = jpeg.getPixel((int) photo(0).getCenterX(), (int) photo(0).getCenterY());
        assertTrue(Color.red(photo) > 200 && Color.green(photo) < 60);
        assertEquals("Image Saved successfully to SD Card...", ShadowToast.getTextOfLatestToast());
        Screens.next(editor, BookFinalPage.class);
    }

    @Test
    public void noOrADeniedPermissionSavesNothing() {
        editor.findViewById(R.id.editor_rel_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Answering No never reaches the permission request.
        assertEquals(null, shadowOf(editor).getLastRequestedPermission());

        editor.findViewById(R.id.editor_rel_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        Screens.answerPermission(editor, PackageManager.PERMISSION_DENIED);
        assertEquals(0, Screens.saved().length);
        // Even though the answer was a denial, the request itself is recorded as a started
        // activity with the platform's permission-request action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).getNextStartedActivity().getAction());
    }
}
