/*
 * Base for touch handlers that send each event, by masked action, to handleIdleTouch or
 * handleActiveTouch depending on the active flag, which reset clears. saveEventState keeps a copy
 * of the latest event and the pressures of it and the down event; reset recycles the stored
 * copies.
 */
package app.cropper;

import android.content.Context;
import android.view.MotionEvent;

public abstract class TouchHandler {
    public final Context context;
    public MotionEvent downEvent;
    public MotionEvent currentEvent;
    public float downPressure;
    public float currentPressure;
    public boolean active;

    public TouchHandler(Context context) {
        this.context = context;
    }

    public boolean handleEvent(MotionEvent motionEvent) {
        // Masking strips the pointer index bits, so second-finger down and up arrive as their base
        // action codes.
        int actionMasked = motionEvent.getAction() & MotionEvent.ACTION_MASK;

        if (!active)
            handleIdleTouch(actionMasked, motionEvent);
        else
            handleActiveTouch(actionMasked, motionEvent);
        // Every event is reported as consumed, whichever handler ran.
        return true;
    }

    public void reset() {
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }

        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }

        active = false;
    }

    public abstract void handleIdleTouch(int action, MotionEvent motionEvent);

    public abstract void handleActiveTouch(int action, MotionEvent motionEvent);

    public void saveEventState(MotionEvent motionEvent) {
        MotionEvent downEvent = this.downEvent;
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        // obtain makes a copy the caller owns, so it must be recycled, which happens here on the
        // next call and in reset.
        currentEvent = MotionEvent.obtain(motionEvent);
        motionEvent.getEventTime();
        // downEvent must already be set when this runs, since it is dereferenced here.
        downEvent.getEventTime();
        currentPressure = motionEvent.getPressure(motionEvent.getActionIndex());
        downPressure = downEvent.getPressure(downEvent.getActionIndex());
    }
}
