package app.cropper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A TouchHandler for two fingers. It keeps the vector from the first finger to the second at the
 * current event (currentX, currentY) and at the reference event, downEvent (previousX, previousY).
 */
public abstract class MultiTouchBase extends TouchHandler {
    public final float edgeSlop;
    public float currentX, currentY;
    public float previousX, previousY;

    public MultiTouchBase(Context context) {
        super(context);
        // The slop is in pixels, already scaled for the screen density.
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    public void saveEventState(MotionEvent motionEvent) {
        super.saveEventState(motionEvent);
        // Both this event and downEvent need a second pointer. Each vector runs from pointer 0 to
        // pointer 1; fingers at (100, 200) and (220, 200) give (120, 0).
        previousX = downEvent.getX(1) - downEvent.getX(0);
        previousY = downEvent.getY(1) - downEvent.getY(0);
        currentX = motionEvent.getX(1) - motionEvent.getX(0);
        currentY = motionEvent.getY(1) - motionEvent.getY(0);
    }

    /**
     * True while either finger is within the edge slop of the screen's sides, which holds the
     * gesture back: such touches are often a grip on the device rather than a twist.
     */
    public boolean isRotateReady(MotionEvent event) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Only the first two pointers are checked, in raw screen coordinates rather than view
        // coordinates.
        for (int i = 0; i < 2; i++) {
            float x = event.getRawX(i);
            float y = event.getRawY(i);
            // With edgeSlop 24 on a 1080-wide screen, any x below 24 or above 1056 counts as the
            // edge.
            if (x < edgeSlop || y < edgeSlop || x > metrics.widthPixels - edgeSlop
                    || y > metrics.heightPixels - edgeSlop) {
                // One finger at an edge is enough to hold the gesture back.
                return true;
            }
        }
        return false;
    }
}
