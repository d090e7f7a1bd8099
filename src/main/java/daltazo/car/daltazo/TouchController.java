package daltazo.car.daltazo;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Turns touch events into moves of one object of a MultiTouchObjectCanvas. A finger down on an
 * object selects it; one finger then drags it, and two fingers scale it by the change of their
 * distance and turn it by the change of their angle. Lifting the last finger releases it.
 */
public class TouchController<T> {

    private MultiTouchObjectCanvas<T> objectCanvas;
    private PointInfo mCurrPt = new PointInfo();
    private PositionAndScale mStartPosAndScale = new PositionAndScale();
    private PositionAndScale mCurrPosAndScale = new PositionAndScale();
    private PointInfo mStartPt = new PointInfo();
    private T selectedObject = null;
    // Set when a finger comes or goes: the next move then starts over from where things stand.
    private boolean anchorNeeded;

    public TouchController(MultiTouchObjectCanvas<T> objectCanvas, Context context) {
        this.objectCanvas = objectCanvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        mCurrPt.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selectedObject = objectCanvas.getDraggableObjectAtPoint(mCurrPt);
                if (selectedObject != null) {
                    objectCanvas.selectObject(selectedObject, mCurrPt);
                    anchor();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                anchorNeeded = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedObject == null) {
                    break;
                }
                if (anchorNeeded) {
                    anchor();
                } else {
                    moveObject();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selectedObject != null) {
                    selectedObject = null;
                    objectCanvas.selectObject(null, mCurrPt);
                }
                break;
        }
        return true;
    }

    private void anchor() {
        anchorNeeded = false;
        mStartPt.set(mCurrPt);
        objectCanvas.getPositionAndScale(selectedObject, mStartPosAndScale);
    }

    private void moveObject() {
        PositionAndScale start = mStartPosAndScale;
        float stretch = 1, turn = 0;
        if (mCurrPt.isMultiTouch() && mStartPt.isMultiTouch() && mStartPt.span > 0) {
            stretch = mCurrPt.span / mStartPt.span;
            turn = mCurrPt.angle - mStartPt.angle;
        }
        float scale = start.updateScale ? start.scale * stretch : start.scale;
        float scaleXY = start.updateScaleXY ? stretch : 1;
        float angle = start.updateAngle ? start.angle + turn : start.angle;
        mCurrPosAndScale.set(start.xOff + mCurrPt.getX() - mStartPt.getX(),
                start.yOff + mCurrPt.getY() - mStartPt.getY(),
                start.updateScale, scale, start.updateScaleXY,
                start.scaleX * scaleXY, start.scaleY * scaleXY, start.updateAngle, angle);
        objectCanvas.setPositionAndScale(selectedObject, mCurrPosAndScale, mCurrPt);
    }

    /**
     * What the controller needs from the view that holds the objects.
     */
    public interface MultiTouchObjectCanvas<T> {

        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        void selectObject(T obj, PointInfo touchPoint);
    }

    /**
     * The fingers of one event: their midpoint, and with two or more the distance and angle
     * (radians) between the first two.
     */
    public static class PointInfo {
        private float x, y, span, angle;
        private boolean multiTouch;

        void set(MotionEvent event) {
            multiTouch = event.getPointerCount() > 1;
            x = event.getX(0);
            y = event.getY(0);
            if (multiTouch) {
                float dx = event.getX(1) - x, dy = event.getY(1) - y;
                span = (float) Math.hypot(dx, dy);
                angle = (float) Math.atan2(dy, dx);
                x += dx / 2;
                y += dy / 2;
            }
        }

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            span = other.span;
            angle = other.angle;
            multiTouch = other.multiTouch;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public boolean isMultiTouch() {
            return multiTouch;
        }
    }

    /**
     * An object's centre, scale and angle (radians), with which of them a move may change.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale,
                        boolean updateScaleXY, float scaleX, float scaleY,
                        boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }
}
