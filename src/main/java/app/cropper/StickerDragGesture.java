/*
 * Turns a one-finger drag into movement of the sticker's focus point. A down event resets state
 * and keeps a copy of the event as the reference. The first move switches to active handling. On
 * later moves, saveEventState measures how far the pointer centroid moved from the reference. If
 * pressure stays high enough, that delta is added to the activity's focusX/focusY, clamped to the
 * visible area, and the current event becomes the new reference. Up or cancel resets the state.
 * The listener must be a BgStickerActivity.MoveListener for moves to apply.
 */
package app.cropper;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.norberel.bgremover.BgStickerActivity;

public class StickerDragGesture extends TouchHandler {

    /**
     * Shared zero delta used when pointer counts differ, so it must not be modified.
     */
    public static final PointF ZERO = new PointF();
    public final Listener listener;
    public PointF currentCenter;
    public PointF previousCenter;
    public PointF totalDelta = new PointF();
    public PointF delta = new PointF();

    public interface Listener {}

    public static class NoopListener implements Listener {
    }

    public StickerDragGesture(Context context, Listener listener) {
        super(context);

        this.listener = listener;
    }

    @Override
    public void handleIdleTouch(int event, MotionEvent ev) {
        switch(event) {
            case MotionEvent.ACTION_DOWN:
                reset();
                // This copy is the reference for delta. It is recycled and replaced each time a
                // move is applied.
                downEvent = MotionEvent.obtain(ev);
                saveEventState(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                listener.getClass();
                // Entering the active state applies no movement for this event.
                active = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void handleActiveTouch(int event, MotionEvent ev) {
        switch(event) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                saveEventState(ev);
                // Movement is applied only while the current pressure exceeds 67% of the pressure
                // at the reference event. Otherwise the reference is kept, so the next delta still
                // covers the skipped motion.
                if (currentPressure / downPressure > 0.67f) {
                    BgStickerActivity activity = ((BgStickerActivity.MoveListener) listener).activity;
                    float x = activity.focusX + this.delta.x;
                    activity.focusX = x;
                    float y = activity.focusY + this.delta.y;
                    activity.focusY = y;
                    // keep the sticker inside the visible area, on each axis
                    if (x <= 0.0f) {
                        // Each axis is clamped on its own. The bottom limit leaves 200 px; for
                        // example, a screenHeight of 1920 caps focusY at 1720.
                        activity.focusX = 0.0f;
                    } else if (x > activity.screenWidth) {
                        activity.focusX = activity.screenWidth;
                    }
                    if (y <= 0.0f) {
                        activity.focusY = 0.0f;
                    } else if (y > activity.screenHeight - 200) {
                        activity.focusY = activity.screenHeight - 200;
                    }
                    // Replacing the reference makes each applied delta an incremental step.
                    this.downEvent.recycle();
                    this.downEvent = MotionEvent.obtain(ev);
                } return;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((NoopListener) listener).getClass();
                // reset() returns the gesture to idle handling.
                reset();
                break;
            default:
                break;
        }
    }

    @Override
    public void saveEventState(MotionEvent ev) {
        super.saveEventState(ev);
        MotionEvent moveEvent = this.downEvent;
        this.currentCenter = centroid(ev);
        this.previousCenter = centroid(moveEvent);
        PointF pointF;
        // With the same pointer count, a centroid of (100,200) against a reference of (90,195)
        // gives a delta of (10,5). A count change yields zero, so adding or lifting a finger
        // causes no jump.
        if (moveEvent.getPointerCount() == ev.getPointerCount()) {
            pointF = new PointF(this.currentCenter.x - this.previousCenter.x, this.currentCenter.y - this.previousCenter .y);
        } else {
            pointF = ZERO;
        } this.delta = pointF;
        this.totalDelta.x += this.delta.x;
        this.totalDelta.y += this.delta.y;
    }

    /**
     * Averages all pointer positions: fingers at (0,0) and (100,50) give (50,25). A MotionEvent
     * always has at least one pointer.
     */
    public final PointF centroid(MotionEvent ev) {
        int actionCount = ev.getPointerCount();
        float sumX = 0.0f;
        float sumY = 0.0f;
        for (int i = 0; i < actionCount; i++) {
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        return new PointF(sumX / ((float) actionCount), sumY / ((float) actionCount));
    }
}
