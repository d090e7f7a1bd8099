/*
 * Exercises BookTextPage, where text bubbles are laid over the capture the editor leaves in
 * AppHelp.done_image. Each test opens the page over a fresh 200 by 200 green bitmap and adds
 * bubbles with the add_text button. It then moves the bubbles with synthetic touches from Screens,
 * starting at the picture's centre. What is only drawn is read back from the bubbles' private
 * fields through Screens.field. The tests cover typing, dragging and deleting a bubble, handing
 * editing between bubbles, the size, font, shadow and colour controls, the prompts shown with no
 * bubble, and saving the texted picture.
 */
package daltazo.car.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import daltazo.car.daltazo.view.WeddingBubbleInputDialog;
import daltazo.car.daltazo.view.WeedBubbleTextView;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    private BookTextPage text;
    private RelativeLayout picture;
    /**
     * These hold the centre of the picture layout in its own coordinates; a new bubble is expected
     * to be centred here, so taps at (x, y) land on it.
     */
    private float x, y;

    /** Opened over the capture that the editor leaves. */
    @Before
    public void openOverTheCapture() {
        AppHelp.done_image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        AppHelp.done_image.eraseColor(Color.GREEN);
        text = Screens.open(BookTextPage.class);
        picture = text.findViewById(R.id.edittext_image_layout);
        x = picture.getWidth() / 2f;
        y = picture.getHeight() / 2f;
    }

    private WeedBubbleTextView addBubble() {
        text.findViewById(R.id.add_text).performClick();
        // Idling runs whatever the click posted to the main thread, so the layout's last child is
        // the bubble just added.
        shadowOf(Looper.getMainLooper()).idle();
        return (WeedBubbleTextView) picture.getChildAt(picture.getChildCount() - 1);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        Screens.touch(picture, MotionEvent.ACTION_DOWN, fromX, fromY);
        Screens.touch(picture, MotionEvent.ACTION_MOVE, toX, toY);
        Screens.touch(picture, MotionEvent.ACTION_UP, toX, toY);
    }

    private static boolean inEdit(WeedBubbleTextView bubble) throws Exception {
        return (Boolean) Screens.field(bubble, "isInEdit");
    }

    @Test
    public void aBubbleIsTypedIntoDraggedAndDeleted() throws Exception {
        WeedBubbleTextView bubble = addBubble();
        Screens.tap(picture, x, y);
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof WeddingBubbleInputDialog);
        // The dialog's content holds a LinearLayout whose first child is the text field and whose
        // second child confirms it; the test depends on that order.
        LinearLayout form = (LinearLayout) ((ViewGroup) input.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Hello");
        form.getChildAt(1).performClick();
        assertFalse(input.isShowing());
        assertEquals("Hello", Screens.field(bubble, "mText"));

        // The bounds are copied so the pre-drag values survive the move. The drag shifts the
        // bubble by (-30, +40), so the tap at (right - 30, top + 40) hits its top-right corner
        // where it now lies, and that tap must remove the bubble.
        RectF bounds = new RectF((RectF) Screens.field(bubble, "mBubbleRect"));
        drag(x, y, x - 30, y + 40);
        assertEquals(x - 30, (Float) Screens.field(bubble, "mCenterX"), 0.01f);
        assertEquals(y + 40, (Float) Screens.field(bubble, "mCenterY"), 0.01f);

        Screens.tap(picture, bounds.right - 30, bounds.top + 40);
        assertEquals(-1, picture.indexOfChild(bubble));
    }

    @Test
    public void aSecondBubbleTakesOverEditingAndATapHandsItBack() throws Exception {
        WeedBubbleTextView first = addBubble();
        // The first bubble is moved 100 px up so the second, added at the centre, does not cover
        // it.
        drag(x, y, x, y - 100);
        WeedBubbleTextView second = addBubble();
        assertFalse(inEdit(first));
        assertTrue(inEdit(second));

        // A tap on a bubble that is out of edit only hands editing back to it and opens no input
        // dialog.
        Screens.tap(picture, x, y - 100);
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));
        assertFalse(ShadowDialog.getLatestDialog() instanceof WeddingBubbleInputDialog);
    }

    @Test
    public void sizeFontShadowAndColourChangeTheBubbleInEdit() throws Exception {
        Paint paint = (Paint) Screens.field(addBubble(), "mTextPaint");
        text.findViewById(R.id.edit_textsize).performClick();
        assertEquals(View.VISIBLE, text.findViewById(R.id.edittext_inner_rel_size).getVisibility());
        SeekBar size = text.findViewById(R.id.font_size_seek_size);
        // Progress 45 sets a 45 px text size, but progress 10 must leave it at 45.
        size.setProgress(45);
        assertEquals(45, paint.getTextSize(), 0);
        size.setProgress(10);
        assertEquals(45, paint.getTextSize(), 0);

        ListView fonts = text.findViewById(R.id.font_style_list);
        assertEquals(AppHelp.total_font, fonts.getAdapter().getCount());
        View first = fonts.getAdapter().getView(0, null, fonts);
        assertEquals("Default", ((TextView) first.findViewById(R.id.typeface_row_txt_name)).getText().toString());
        // A null view is enough: performItemClick still hands position 1 to the list's listener,
        // which must switch the paint to a typeface other than the default.
        fonts.performItemClick(null, 1, 1);
        assertNotEquals(Typeface.DEFAULT, paint.getTypeface());
        fonts.performItemClick(null, 0, 0);
        assertEquals(Typeface.DEFAULT, paint.getTypeface());

        ((SeekBar) text.findViewById(R.id.font_shadow_seekRadius)).setProgress(5);
        ((SeekBar) text.findViewById(R.id.font_shadow_seekX)).setProgress(3);
        ((SeekBar) text.findViewById(R.id.font_shadow_seekY)).setProgress(4);
        assertEquals(5, paint.getShadowLayerRadius(), 0);
        assertEquals(3, paint.getShadowLayerDx(), 0);
        assertEquals(4, paint.getShadowLayerDy(), 0);

        text.findViewById(R.id.edit_textcolor).performClick();
        // In the colour picker stub the dialog view is a row of hue swatches; swatch 0 has hue 0,
        // which HSVToColor makes pure red, so after Ok the paint must be Color.RED.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(0).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, paint.getColor());
    }

    /**
     * Toasts are counted before and after, so exactly one new toast must appear, and an older
     * toast with the same text can't pass the check.
     */
    private void assertAsks(String message, Runnable control) {
        int shown = ShadowToast.shownToastCount();
        control.run();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private void assertSeekAsks(int id) {
        SeekBar seek = text.findViewById(id);
        // This calls onStopTrackingTouch directly, since setProgress alone never fires it.
        assertAsks("Please add text first...", () -> shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek));
    }

    @Test
    public void withNoBubbleEachControlAsksForTextFirst() {
        assertSeekAsks(R.id.font_size_seek_size);
        assertSeekAsks(R.id.font_shadow_seekRadius);
        assertSeekAsks(R.id.font_shadow_seekX);
        assertSeekAsks(R.id.font_shadow_seekY);
        ListView fonts = text.findViewById(R.id.font_style_list);
        assertAsks("Please add text first...", () -> fonts.performItemClick(null, 2, 2));
        assertAsks("Please First click Edit Button ", () -> text.findViewById(R.id.edit_textcolor).performClick());
    }

    @Test
    public void backOrSaveAsksThenWritesTheTextedImageAndOpensTheFinalScreen() throws Exception {
        WeedBubbleTextView bubble = addBubble();
        text.findViewById(R.id.saveee).performClick();
        // No in the save dialog must keep the page open and write no file.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(text.isFinishing());
        assertEquals(0, Screens.saved().length);

        text.findViewById(R.id.saveee).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertFalse(inEdit(bubble));
        // The file is only expected after the storage permission is granted.
        Screens.grant(text);

        File[] saved = Screens.saved();
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(picture.getWidth(), jpeg.getWidth());
        RectF bounds = (RectF) Screens.field(bubble, "mBubbleRect");
        int mark = jpeg.getPixel((int) bounds.right - 2, (int) bounds.top + 2);
        assertTrue(Color.red(mark) < 150);
        assertEquals("Image Saved successfully to SD Card...", ShadowToast.getTextOfLatestToast());
        Screens.next(text, BookFinalPage.class);

        text.onBackPressed();
        // Back asks again; No here must finish the page, and the file count must stay at one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_no).performClick();
        assertTrue(text.isFinishing());
        assertEquals(1, Screens.saved().length);
    }
}
