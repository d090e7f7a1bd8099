/*
 * Lays out bitmaps as movable, scalable and rotatable layers on a custom View. mImages is kept in
 * z-order: onDraw paints it from first to last, and TouchController calls back through the
 * MultiTouchObjectCanvas methods to hit-test from the top, read a layer's transform, apply a new
 * one, and move a touched layer to the end of the list. setPinchWidget adds images and uses
 * RoyalEditorPage.chkGallery to choose a slot: the slot decides which stored start point places
 * the layer and which AppHelp field records it. Slot 1 can reuse the layer whose bitmap is
 * AppHelp.previous_first_bitmap. Each Img keeps a centre, scale, angle and an axis-aligned box
 * that serves for both drawing and hit tests.
 */
package daltazo.car.daltazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import daltazo.car.daltazo.TouchController.MultiTouchObjectCanvas;
import daltazo.car.daltazo.TouchController.PointInfo;
import daltazo.car.daltazo.TouchController.PositionAndScale;

public class PhotoSorterView extends View implements MultiTouchObjectCanvas<PhotoSorterView.Img> {

    /**
     * Bit flags tested with & against mUIMode. The default sets only the rotate bit, so scaling
     * stays uniform.
     */
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    /**
     * Index in mImages of the slot-1 layer found for replacement; it is meaningful only when
     * replace_image is non-null.
     */
    int image_position;
    Context mContext;
    private Img replace_image;

    /**
     * List order is z-order: the last element is drawn last and is checked first in hit tests.
     */
    public ArrayList<Img> mImages = new ArrayList<PhotoSorterView.Img>();
    private int mUIMode = UI_MODE_ROTATE;

    public TouchController<Img> mMultiTouchController;
    private PointInfo currTouchPoint;

    private Paint mLinePaintSingleTouch = new Paint();
    private Paint mLinePaintMultiTouchCoords = new Paint();
    private Paint mLinePaintMultiTouchCenter = new Paint();
    private Paint mLinePaintCrossHairs = new Paint();

    /**
     * Layout size as last passed to setPinchWidget; Img placement uses its own display metrics
     * instead.
     */
    int mDisplayWidth;
    int mDisplayHeight;

    /**
     * Every constructor funnels into the three-argument one, so init runs exactly once per view.
     */
    public PhotoSorterView(Context ctx) {
        this(ctx, null);
        mContext = ctx;
    }

    public PhotoSorterView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
        mContext = ctx;
    }

    public PhotoSorterView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        mContext = ctx;
        init();
    }

    private void init() {
        mMultiTouchController = new TouchController<Img>(this, mContext);
        currTouchPoint = new PointInfo();

        mLinePaintSingleTouch.setColor(Color.GREEN);
        mLinePaintSingleTouch.setStrokeWidth(5);
        mLinePaintSingleTouch.setStyle(Paint.Style.STROKE);
        mLinePaintSingleTouch.setAntiAlias(true);
        mLinePaintMultiTouchCoords.setColor(Color.RED);
        mLinePaintMultiTouchCoords.setStrokeWidth(5);
        mLinePaintMultiTouchCoords.setStyle(Paint.Style.STROKE);
        mLinePaintMultiTouchCoords.setAntiAlias(true);
        mLinePaintMultiTouchCenter.setColor(Color.YELLOW);
        mLinePaintMultiTouchCenter.setStrokeWidth(5);
        mLinePaintMultiTouchCenter.setStyle(Paint.Style.STROKE);
        mLinePaintMultiTouchCenter.setAntiAlias(true);
        mLinePaintCrossHairs.setColor(Color.BLUE);
        mLinePaintCrossHairs.setStrokeWidth(5);
        mLinePaintCrossHairs.setStyle(Paint.Style.STROKE);
        mLinePaintCrossHairs.setAntiAlias(true);
    }

    /**
     * Start centres for slot 1 and slot 2. Img.load reads them whenever it places a layer, so
     * setPinchWidget stores them before calling load.
     */
    float img_x_1_position, img_y_1_position;
    float img_x_2_position, img_y_2_position;

    public void setPinchWidget(final Bitmap bitmap,
                               int layout_width, int layout_height, float img_x_position,
                               float img_y_position) {

        mDisplayWidth = layout_width;
        mDisplayHeight = layout_height;

        // Inserting at the last index puts the new layer just below the current top one: with 3
        // layers i is 2, so the new layer takes index 2 and the old top moves to 3. With an empty
        // list i is clamped to 0.
        int i = mImages.size() - 1;

        if (i < 0) {
            i = 0;
        }

        Img pinchWidget = new Img(bitmap);

        if (RoyalEditorPage.chkGallery == 1) {
            img_x_1_position = img_x_position;
            img_y_1_position = img_y_position;

            AppHelp.first_image = pinchWidget;

            // Bitmaps are compared by reference, and the first match wins.
            if (AppHelp.previous_first_bitmap != null) {
                Bitmap previous_image = AppHelp.previous_first_bitmap;
                int n = mImages.size();

                for (int j = 0; j < n; j++) {
                    if (mImages.get(j).getImage() == previous_image) {
                        replace_image = mImages.get(j);
                        image_position = j;
                        break;
                    } else {
                        replace_image = null;
                    }
                }
            }

            if (replace_image == null) {
                mImages.add(i, pinchWidget);

                mImages.get(i).load(bitmap);
            } else {
                // The existing Img stays at its index and load swaps in the new bitmap. Because
                // firstLoad is already false, it keeps its scale and angle and is placed at the
                // slot-1 start point.
                mImages.set(image_position, replace_image);

                mImages.get(image_position).load(bitmap);
            }
            // Returning here keeps the slot-1 path away from the generic insert below.
            return;

        } else if (RoyalEditorPage.chkGallery == 2) {
            img_x_2_position = img_x_position;
            img_y_2_position = img_y_position;

            AppHelp.second_image = pinchWidget;
        }

        // Reached for any chkGallery other than 1; for 2 the start point and AppHelp.second_image
        // were recorded above.
        mImages.add(i, pinchWidget);

        mImages.get(i).load(bitmap);

    }

    public void removeDrawable(Img pinchWidget) {

        int n = mImages.size();

        // walk backwards so removals don't shift the indices still to be visited
        for (int j = n - 1; j >= 0; j--) {
            // Img does not override equals, so this matches the same object. unload drops the
            // bitmap reference before the entry is removed.
            if (mImages.get(j).equals(pinchWidget)) {
                mImages.get(j).unload();
                mImages.remove(j);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact spec the given size is used; with wrap_content the suggested minimum is
        // used.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = mImages.size();

        for (int j = 0; j < i; j++) {
            mImages.get(j).draw(canvas);
        }
        // Requesting invalidation from inside onDraw schedules another draw, so the view keeps
        // redrawing continuously.
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mMultiTouchController.onTouchEvent(ev);
    }

    /**
     * The scan runs from the end of the list, so where layers overlap the one drawn on top is
     * picked. The test uses the unrotated box, not the rotated image.
     */
    public Img getDraggableObjectAtPoint(PointInfo touchPoint) {
        float x = touchPoint.getX(), y = touchPoint.getY();

        int n = mImages.size();

        for (int j = n - 1; j >= 0; j--) {
            final Img im = mImages.get(j);

            if (im.containsPoint(x, y)) {
                return im;
            }
        }
        return null;
    }

    public void getPositionAndScale(final Img img, PositionAndScale objPosAndScaleOut) {
        // The same scale fills the uniform slot (the average of two equal values) and both axis
        // slots. The flags come from mUIMode: by default uniform scaling and rotation are enabled
        // and per-axis scaling is not.
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                (img.getScaleFactor() + img.getScaleFactor()) / 2,
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                img.getScaleFactor(), img.getScaleFactor(),
                (mUIMode & UI_MODE_ROTATE) != 0,
                img.getAngle()
        );
    }

    /**
     * Img.setPos always returns true, so invalidate always runs here.
     */
    public boolean setPositionAndScale(final Img img, final PositionAndScale newImgPosAndScale,
                                       PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        boolean ok = img.setPos(newImgPosAndScale, mUIMode,
                UI_MODE_ANISOTROPIC_SCALE, touchPoint.isMultiTouch());

        if (ok) {
            invalidate();
        }

        return ok;
    }

    public void selectObject(Img img, PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);

        if (img != null) {
            // Removing and re-adding moves the layer to the end of the list, which makes it the
            // top layer. A null img means nothing was hit, and the view is still invalidated.
            mImages.remove(img);
            mImages.add(img);
        }
        invalidate();
    }

    public void selectObjectOnFront(Img img, PointInfo touchPoint, boolean isDoubleTap) {

        currTouchPoint.set(touchPoint);

        if (img != null) {
            mImages.remove(img);
            mImages.add(img);
        }
        invalidate();

        final int i = mImages.size() - 1;

        // Records the top layer after the move: img when it was non-null, otherwise whatever was
        // already on top.
        selectedImg = mImages.get(i);
    }

    public Img selectedImg;

    /**
     * Non-static inner class, so it can call the view's getResources and read the slot start
     * points.
     */
    class Img implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Pixel margin kept from the screen edges when a layer is placed at random on its first
         * load.
         */
        private static final float SCREEN_MARGIN = 100;
        private int mDisplayWidth;
        private int mDisplayHeight;
        private float mCenterX = 0.0f;
        private float mCenterY = 0.0f;
        private float mScaleFactor = 1.0f;
        private float mAngle = 0.0f;
        String resId;

        private Bitmap mImage;

        /**
         * Box edges derived in setPos from the centre, the bitmap size and the scale;
         * containsPoint and draw both read them.
         */
        private float mMinX;
        private float mMinY;
        private float mMaxX;
        private float mMaxY;

        private int width;
        private int height;

        /**
         * True until the first load. It decides between random placement and keeping the earlier
         * scale and angle.
         */
        private boolean firstLoad;

        Img(Bitmap bm) {
            resId = bm.toString();
            firstLoad = true;

            getMetrics();
        }

        void unload() {
            mImage = null;
        }

        private void getMetrics() {
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();

            // Orders the metric sides by orientation: a 1080x1920 screen gives 1080 wide and 1920
            // high in portrait, and 1920 by 1080 in landscape.
            mDisplayWidth =
                    (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                            ? Math.max(metrics.widthPixels, metrics.heightPixels) :
                            Math.min(metrics.widthPixels, metrics.heightPixels);

            mDisplayHeight =
                    (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                            ? Math.min(metrics.widthPixels, metrics.heightPixels) :
                            Math.max(metrics.widthPixels, metrics.heightPixels);
        }

        public boolean setPos(PositionAndScale newImgPosAndScale, final int MODE,
                              final int uiModeAnisotropic, boolean isMultitouch) {
            float currScaleX, currScaleY;

            float xOff = newImgPosAndScale.getXOff();
            float yOff = newImgPosAndScale.getYOff();

            // During a multi-touch gesture the centre is held where it is, so a pinch scales and
            // rotates the layer in place without dragging it.
            if (isMultitouch) {
                xOff = mCenterX;
                yOff = mCenterY;
            }

            currScaleX = (MODE & uiModeAnisotropic) != 0 ? newImgPosAndScale.getScaleX()
                    : newImgPosAndScale.getScale();
            currScaleY = (MODE & uiModeAnisotropic) != 0 ? newImgPosAndScale.getScaleY()
                    : newImgPosAndScale.getScale();

            return setPos(xOff, yOff, currScaleX, currScaleY, newImgPosAndScale.getAngle());
        }

        private boolean setPos(float centerX, float centerY, float scaleX,
                               float scaleY, float angle) {

            // Half the bitmap size is taken in integer arithmetic before scaling. For example, 801
            // px wide at scale 0.5 gives 400 * 0.5 = 200, so the box spans the centre ±200.
            float ws = (mImage.getWidth() / 2) * scaleX;
            float hs = (mImage.getHeight() / 2) * scaleY;
            float newMinX = centerX - ws;
            float newMinY = centerY - hs;
            float newMaxX = centerX + ws;
            float newMaxY = centerY + hs;

            mCenterX = centerX;
            mCenterY = centerY;

            // Only the x scale is stored; mScaleFactor feeds getPositionAndScale.
            mScaleFactor = scaleX;
            mAngle = angle;
            mMinX = newMinX;
            mMinY = newMinY;
            mMaxX = newMaxX;
            mMaxY = newMaxY;

            return true;
        }

        boolean containsPoint(float scrnX, float scrnY) {
            // The bounds are inclusive on all four edges.
            return (scrnX >= mMinX && scrnX <= mMaxX && scrnY >= mMinY && scrnY <= mMaxY);
        }

        /**
         * Reads the twelve values in the same order writeObject writes them. The bitmap, resId and
         * firstLoad are not stored, so a read Img has a null mImage.
         */
        @SuppressWarnings("unused")
        private void readObject(ObjectInputStream stream) throws IOException,
                ClassNotFoundException {

            width = stream.readInt();
            height = stream.readInt();
            mDisplayWidth = stream.readInt();
            mDisplayHeight = stream.readInt();
            mCenterX = stream.readFloat();
            mCenterY = stream.readFloat();
            mScaleFactor = stream.readFloat();
            mAngle = stream.readFloat();
            mMinX = stream.readFloat();
            mMinY = stream.readFloat();
            mMaxX = stream.readFloat();
            mMaxY = stream.readFloat();
        }

        @SuppressWarnings("unused")
        private void writeObject(ObjectOutputStream stream) throws IOException {

            stream.writeInt(width);
            stream.writeInt(height);
            stream.writeInt(mDisplayWidth);
            stream.writeInt(mDisplayHeight);
            stream.writeFloat(mCenterX);
            stream.writeFloat(mCenterY);
            stream.writeFloat(mScaleFactor);
            stream.writeFloat(mAngle);
            stream.writeFloat(mMinX);
            stream.writeFloat(mMinY);
            stream.writeFloat(mMaxX);
            stream.writeFloat(mMaxY);
        }

        void draw(Canvas canvas) {

            Paint itemPaint = new Paint();
            itemPaint.setAntiAlias(true);
            itemPaint.setFilterBitmap(true);

            final float cx = (mMaxX + mMinX) / 2;
            final float cy = (mMaxY + mMinY) / 2;

            canvas.save();
            canvas.translate(cx, cy);

            // Rotates around the box centre. The angle is kept in radians and converted here: π/2
            // becomes 90 degrees.
            canvas.rotate(mAngle * 180.0f / (float) Math.PI);
            canvas.translate(-cx, -cy);

            if (mImage != null) {

                Rect rect = new Rect(0, 0, mImage.getWidth(), mImage.getHeight());
                // The whole bitmap is stretched into the box, with edges truncated to whole
                // pixels.
                Rect rect2 = new Rect((int) (mMinX), (int) (mMinY),
                        (int) (mMaxX), (int) (mMaxY));

                canvas.drawBitmap(mImage, rect, rect2, null);
                canvas.restore();
            }
        }

        void load(Bitmap bit) {

            // Metrics are refreshed on every load, so a change of orientation since construction
            // is picked up.
            getMetrics();

            setImage(bit);
            width = bit.getWidth();
            height = bit.getHeight();

            float scale, centerX, centerY, angle = 0.0f;

            if (firstLoad) {
                float margin = SCREEN_MARGIN;

                // Scale is (larger display side / larger bitmap side) * random * 0.3 + 0.2. For
                // example, display 1920, bitmap 1000 and random 0.5 give 1.92 * 0.5 * 0.3 + 0.2 =
                // 0.488, so the scale ranges from 0.2 up to 0.2 plus 0.3 times that ratio.
                centerX = margin + ((float) (Math.random() * (mDisplayWidth - 2 * margin)));
                centerY = margin + ((float) (Math.random() * (mDisplayHeight - 2 * margin)));
                scale = (float) ((float) Math.max(mDisplayWidth, mDisplayHeight) / Math.max(width, height)
                        * Math.random() * 0.3 + 0.2);

                firstLoad = false;
            } else {

                // On a reload the previous scale and angle carry over.
                centerX = mCenterX;
                centerY = mCenterY;

                scale = mScaleFactor;
                angle = mAngle;

                if (mMaxX < SCREEN_MARGIN) {
                    centerX = SCREEN_MARGIN;
                } else if (mMinX > mDisplayWidth - SCREEN_MARGIN) {
                    centerX = mDisplayWidth - SCREEN_MARGIN;
                }

                if (mMaxY < SCREEN_MARGIN) {
                    centerY = SCREEN_MARGIN;
                } else if (mMinY > mDisplayHeight - SCREEN_MARGIN) {
                    centerY = mDisplayHeight - SCREEN_MARGIN;
                }
            }

            // The centre passed to setPos is the stored start point of the current slot: slot 1
            // uses img_x_1_position and img_y_1_position, and any other value uses the slot-2
            // pair.
            if (RoyalEditorPage.chkGallery == 1) {
                setPos(img_x_1_position, img_y_1_position, scale, scale, angle);
            } else {
                setPos(img_x_2_position, img_y_2_position, scale, scale, angle);
            }
        }

        public float getCenterX() {
            return mCenterX;
        }

        public float getCenterY() {
            return mCenterY;
        }

        public float getScaleFactor() {
            return mScaleFactor;
        }

        public float getAngle() {
            return mAngle;
        }

        public Bitmap getImage() {
            return mImage;
        }

        public void setImage(Bitmap mImage) {
            this.mImage = mImage;
        }

        /**
         * Pixel size of the last loaded bitmap, before any scaling.
         */
        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

    }
}
