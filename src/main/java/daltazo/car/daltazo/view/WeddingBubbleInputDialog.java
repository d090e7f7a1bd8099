/*
 * Builds its layout in code, with no title bar and a text field above a Done button.
 * setBubbleTextView fills the field and remembers the bubble, and Done passes that bubble and the
 * typed text to the callback set through setCompleteCallBack. Both setters need to run before Done
 * is pressed, since the click handler uses the two fields as they stand.
 */
package daltazo.car.daltazo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for the text of one bubble: a text field filled with the bubble's text and a Done button
 * that hands the typed text to the callback.
 */
public class WeddingBubbleInputDialog extends Dialog {

    private EditText et_bubble_input;
    private WeedBubbleTextView bubbleTextView;
    private CompleteCallBack mCompleteCallBack;

    public WeddingBubbleInputDialog(Context context) {
        super(context);
        // Android requires window features to be requested before content is set, so this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        et_bubble_input = new EditText(context);
        et_bubble_input.setHint("Type your text");
        layout.addView(et_bubble_input);
        Button tv_action_done = new Button(context);
        tv_action_done.setText("Done");
        tv_action_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCompleteCallBack.onComplete(bubbleTextView, et_bubble_input.getText().toString());
                // The dialog closes only after the callback returns.
                dismiss();
            }
        });
        layout.addView(tv_action_done);
        setContentView(layout);
    }

    public void setBubbleTextView(WeedBubbleTextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        et_bubble_input.setText(bubbleTextView.mText);
        // Puts the cursor after the prefilled text: for "Hello" it lands after the o, ready to
        // type on.
        et_bubble_input.setSelection(et_bubble_input.length());
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.mCompleteCallBack = completeCallBack;
    }

    public interface CompleteCallBack {
        /**
         * The bubble arrives typed as a plain View, so a receiver that needs the bubble's own
         * methods casts it back.
         */
        void onComplete(View bubbleTextView, String text);
    }
}
