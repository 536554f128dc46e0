/*
 * Starts when a second finger goes down. The event is copied as the reference and the state is
 * saved. If isRotateReady returns false, the gesture becomes active at once; while it returns
 * true, idle moves keep re-checking. Active moves with enough pressure update the activity's
 * rotationAngle and move the reference forward. A pointer going up or a cancel resets everything,
 * including rotateReady.
 */
package app.cropper;

import android.content.Context;
import android.view.MotionEvent;

import com.norberel.bgremover.BgStickerActivity;

/**
 * Two-finger rotation that subtracts the change in angle of the pointer span vector, in degrees,
 * from rotationAngle.
 */
public class StickerRotateGesture extends MultiTouchBase {

    public final Listener listener;
    /**
     * While true, idle moves re-check readiness instead of activating. reset() clears it.
     */
    public boolean rotateReady;


    public interface Listener {}

    public static class NoopListener implements Listener {}

    public StickerRotateGesture(Context context, Listener listener) {
        super(context);

        this.listener = listener;
    }

    @Override
    public void handleIdleTouch(int event, MotionEvent ev) {
        switch (event) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                reset();
                downEvent = MotionEvent.obtain(ev);
                saveEventState(ev);
                // A false result here activates the gesture on this same event.
                rotateReady = isRotateReady(ev);
                if (rotateReady) {
                    break;
                }
                listener.getClass();
                active = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!rotateReady) {
                    break;
                }
                rotateReady = isRotateReady(ev);
                if (rotateReady) {
                    break;
                }
                listener.getClass();
                active = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void handleActiveTouch(int event, MotionEvent ev) {
        switch (event) {
            case MotionEvent.ACTION_CANCEL:
                if (!rotateReady) {
                    ((NoopListener) listener).getClass();
                }
                reset();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // State is saved before reset() so the final event is still measured.
                saveEventState(ev);
                if (!rotateReady) {
                    ((NoopListener) listener).getClass();
                }
                reset();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            default:
                break;
            case MotionEvent.ACTION_MOVE:
                saveEventState(ev);
                // A vector change from (100,0), at 0°, to (0,100), at 90°, lowers rotationAngle by
                // 90. Low-pressure moves keep the old reference, so their rotation is counted
                // later.
                if ((this.currentPressure / this.downPressure) > 0.67f) {
                    ((BgStickerActivity.RotateListener) listener).activity.rotationAngle -= (float) ((Math.atan2(this.currentY, this.currentX) - Math.atan2(this.previousY, this.previousX)) * 180.0d / Math.PI);
                    // The current event becomes the reference for the next angle change.
                    this.downEvent.recycle();
                    this.downEvent = MotionEvent.obtain(ev);
                    break;
                }
                break;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing rotateReady means the next second-finger press re-checks readiness from
        // scratch.
        rotateReady = false;
    }
}
