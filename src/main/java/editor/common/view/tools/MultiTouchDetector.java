package editor.common.view.tools;

import android.view.MotionEvent;
import android.view.View;

import professional.man.photosuit.editor.Vector2D;

/**
 * Two-finger pan and pinch detector. One finger is left to the caller; the gesture starts when a
 * second finger lands and moves while two are down.
 */
public class MultiTouchDetector {

    public static class Listener {
        public boolean onGestureStart(View view, MultiTouchDetector detector) {
            return true;
        }

        public boolean onGestureMove(View view, MultiTouchDetector detector) {
            return false;
        }
    }

    public Listener listener;
    public boolean inGesture;
    public float focusX;
    public float focusY;
    public float previousSpan;
    public float scale = 1f;
    public Vector2D center = new Vector2D();

    public MultiTouchDetector(Listener listener) {
        this.listener = listener;
    }

    /** Focus point between the first two fingers. */
    public float getX() {
        return focusX;
    }

    public float getY() {
        return focusY;
    }

    /** Ratio of the finger span to its value at the previous move. */
    public float getScale() {
        return scale;
    }

    /** The vector from the first finger to the second. */
    public Vector2D getCenter() {
        return center;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    read(event);
                    previousSpan = center.length();
                    scale = 1f;
                    inGesture = listener.onGestureStart(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inGesture && event.getPointerCount() >= 2) {
                    read(event);
                    float span = center.length();
                    scale = previousSpan > 0 ? span / previousSpan : 1f;
                    previousSpan = span;
                    listener.onGestureMove(view, this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inGesture = false;
                break;
            default:
                break;
        }
        return inGesture;
    }

    public final void read(MotionEvent event) {
        focusX = (event.getX(0) + event.getX(1)) / 2f;
        focusY = (event.getY(0) + event.getY(1)) / 2f;
        center.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }
}
