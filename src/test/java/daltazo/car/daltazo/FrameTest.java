/*
 * Checks the frame chooser. BookFramePage must list AppHelp.total_frames frames, each thumbnail
 * with its own top-left colour. A tap on one must store its position and bitmap in AppHelp and
 * start RoyalEditorPage. Back must finish the page with the slide_in_left animation.
 */
package daltazo.car.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @Test
    public void tenFramesShowAndATapStoresOneAndOpensTheEditor() {
        BookFramePage frames = Screens.open(BookFramePage.class);
        GridView grid = frames.findViewById(R.id.frames_grid);
        assertEquals(AppHelp.total_frames, grid.getAdapter().getCount());
        // A set keeps one entry per colour, so its size reaches total_frames only when no two
        // thumbnails share their top-left pixel.
        Set<Integer> borders = new HashSet<>();
        for (int i = 0; i < AppHelp.total_frames; i++) {
            borders.add(AppHelp.array_frames.get(i).thumb.getPixel(0, 0));
        }
        assertEquals(AppHelp.total_frames, borders.size());

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, AppHelp.selected_frame_position);
        assertEquals(AppHelp.array_frames.get(2).thumb.getPixel(0, 0), AppHelp.selected_frame_bitmap.getPixel(0, 0));
        assertEquals(RoyalEditorPage.class.getName(), shadowOf(frames).getNextStartedActivity().getComponent().getClassName());

        frames.onBackPressed();
        assertTrue(frames.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(frames).getPendingTransitionEnterAnimationResourceId());
    }
}
