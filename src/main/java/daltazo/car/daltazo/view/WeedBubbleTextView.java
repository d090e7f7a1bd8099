package daltazo.car.daltazo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import daltazo.car.daltazo.AppHelp;

/**
 * A text bubble: its image with one line of text on it, drawn at its own place inside a view
 * that covers the whole picture. Touches outside the bubble are left to the views beneath; one
 * finger drags it. In edit it shows a border and a delete mark at its top right corner.
 */
public class WeedBubbleTextView extends StickerView {

    private static final float PADDING = 24;
    private static final float DELETE_RADIUS = 24;

    String mText = "";
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mEditPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mShadowRadius, mShadowX, mShadowY;
    private float mCenterX = -1, mCenterY = -1;
    private RectF mBubbleRect = new RectF();
    private float mLastX, mLastY;
    private boolean mMoved;
    private OperationListener operationListener;

    /**
     * bubbleId is the caller's number for the bubble; bubbles are told apart by reference, so it is
     * not kept.
     */
    public WeedBubbleTextView(Context context, int textColor, long bubbleId) {
        super(context);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(40);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mEditPaint.setStrokeWidth(3);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    /**
     * fontPath is an asset path; the font list's "Default" entry, which has no file, gives the
     * system font.
     */
    public void setTextTypeface(String fontPath) {
        if (fontPath.equals(AppHelp.font_folder + "Default")) {
            mTextPaint.setTypeface(Typeface.DEFAULT);
        } else {
            mTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        }
        invalidate();
    }

    public void setFontSize(int size) {
        mTextPaint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setShadowRadius(int radius) {
        mShadowRadius = radius;
        updateShadow();
    }

    public void setShadowX(int x) {
        mShadowX = x;
        updateShadow();
    }

    public void setShadowY(int y) {
        mShadowY = y;
        updateShadow();
    }

    private void updateShadow() {
        mTextPaint.setShadowLayer(mShadowRadius, mShadowX, mShadowY, Color.BLACK);
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new bubble starts in the middle of the picture.
        if (mCenterX < 0) {
            mCenterX = w / 2f;
            mCenterY = h / 2f;
        }
    }

    /**
     * The bubble's place: around its text, at least the size of its image.
     */
    private void measureBubble() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        Drawable bubble = getDrawable();
        float halfWidth = mTextPaint.measureText(mText) / 2 + PADDING;
        float halfHeight = (fm.descent - fm.ascent) / 2 + PADDING;
        if (bubble != null) {
            halfWidth = Math.max(halfWidth, bubble.getIntrinsicWidth() / 2f);
            halfHeight = Math.max(halfHeight, bubble.getIntrinsicHeight() / 2f);
        }
        mBubbleRect.set(mCenterX - halfWidth, mCenterY - halfHeight, mCenterX + halfWidth, mCenterY + halfHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureBubble();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        Drawable bubble = getDrawable();
        if (bubble != null) {
            bubble.setBounds((int) mBubbleRect.left, (int) mBubbleRect.top, (int) mBubbleRect.right, (int) mBubbleRect.bottom);
            bubble.draw(canvas);
        }
        canvas.drawText(mText, mCenterX, mCenterY - (fm.ascent + fm.descent) / 2, mTextPaint);
        if (isInEdit) {
            mEditPaint.setColor(Color.DKGRAY);
            mEditPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(mBubbleRect, mEditPaint);
            mEditPaint.setColor(Color.RED);
            mEditPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mBubbleRect.right, mBubbleRect.top, DELETE_RADIUS, mEditPaint);
            mEditPaint.setColor(Color.WHITE);
            float d = DELETE_RADIUS / 2;
            canvas.drawLine(mBubbleRect.right - d, mBubbleRect.top - d, mBubbleRect.right + d, mBubbleRect.top + d, mEditPaint);
            canvas.drawLine(mBubbleRect.right - d, mBubbleRect.top + d, mBubbleRect.right + d, mBubbleRect.top - d, mEditPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                measureBubble();
                if (isInEdit && Math.hypot(x - mBubbleRect.right, y - mBubbleRect.top) <= DELETE_RADIUS) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (!mBubbleRect.contains(x, y)) {
                    return false;
                }
                operationListener.onTop(this);
                mLastX = x;
                mLastY = y;
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.hypot(x - mLastX, y - mLastY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                mMoved = true;
                mCenterX += x - mLastX;
                mCenterY += y - mLastY;
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap without a drag types into the bubble in edit, or puts another one in edit.
                if (!mMoved) {
                    if (isInEdit) {
                        operationListener.onClick(this);
                    } else {
                        operationListener.onEdit(this);
                    }
                }
                return true;
        }
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(WeedBubbleTextView bubbleTextView);

        void onClick(WeedBubbleTextView bubbleTextView);

        void onTop(WeedBubbleTextView bubbleTextView);
    }
}
