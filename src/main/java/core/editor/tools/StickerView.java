package core.editor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.norberel.bgremover.BgStickerActivity;

/**
 * A sticker drawn through its matrix over the whole picture. A touch that starts on the sticker
 * makes it the activity's stickerView, in edit mode; then one finger drags it and two fingers pinch
 * it. Touches that start elsewhere pass on to the views below. In edit mode a frame is drawn round
 * it.
 */
public class StickerView extends View {

    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    /**
     * A new sticker starts in edit mode; StickerClickListener turns off the one before.
     */
    public boolean inEdit = true;
    public Paint framePaint = new Paint();
    public float lastX, lastY, lastSpan;

    public StickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        // The frame is 2 dp wide, for example 6 px at density 3.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        // Invalidating makes the frame appear or vanish at once.
        invalidate();
    }

    /** The sticker's bounds on the view. */
    public RectF bounds() {
        // bitmap must be set before bounds, drawing or touch. The matrix only translates and
        // scales, so the mapped rect is the exact outline.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            canvas.drawRect(bounds(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the down event means the view gets nothing more of this
                // gesture, so it goes to the views below.
                if (!bounds().contains(event.getX(), event.getY())) {
                    return false;
                }
                // the touched sticker becomes the activity's stickerView, the one in edit mode
                BgStickerActivity activity = (BgStickerActivity) getContext();
                activity.stickerView.setInEdit(false);
                activity.stickerView = this;
                setInEdit(true);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The span at the second finger's down is the pinch reference. Without it, the
                // first move divides by a stale or zero span.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // Fingers going from 20 px apart to 40 px apart give a scale of 2 about their
                    // midpoint.
                    float scale = span / lastSpan;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpan = span;
                } else {
                    // Each move uses the distance from the last event, so the drag follows the
                    // finger without adding up errors.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                // This is updated after a pinch as well, so the reference always comes from
                // pointer 0.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays becomes the drag's reference
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public float span(MotionEvent event) {
        // Only pointers 0 and 1 count, so a third finger is ignored.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }
}
