/*
 * A small working stand-in for the rectangle image-cropper library (com.theartofdev.edmodo.cropper),
 * which is not served here. Written from the app's callers, it has only the members they use:
 * the layout constructor, setImageBitmap, setAspectRatio(x, y), setFixedAspectRatio,
 * rotateImage(degrees) and getCroppedImage. The image is fitted inside the view; a finger
 * moves the crop window (drag inside) or resizes it (drag near an edge or corner).
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private Bitmap bitmap;
    private int ratioX = 1, ratioY = 1;
    private boolean fixedAspectRatio;
    // The crop window, in bitmap coordinates.
    private final RectF window = new RectF();
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean holdLeft, holdTop, holdRight, holdBottom, moving;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xffffffff);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    /** Sets the aspect ratio (x : y) that a fixed window keeps. */
    public void setAspectRatio(int x, int y) {
        // This does not turn the fixed ratio on, and it accepts ratios of zero or less, which
        // resetWindow and resize then ignore. The library's call fixes the ratio and throws on
        // such values.
        ratioX = x;
        ratioY = y;
        if (fixedAspectRatio) {
            resetWindow();
        }
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        if (fixed) {
            resetWindow();
        }
    }

    /** Turns the image by the given degrees (clockwise); the window starts over on the turned image. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        resetWindow();
    }

    /** The pixels of the image under the crop window, as a new bitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.min(Math.round(window.left), bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(Math.round(window.top), bitmap.getHeight() - 1));
        int width = Math.max(1, Math.min(Math.round(window.right), bitmap.getWidth()) - left);
        int height = Math.max(1, Math.min(Math.round(window.bottom), bitmap.getHeight()) - top);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    // The whole image, or with a fixed ratio the largest window of that ratio, centred.
    private void resetWindow() {
        if (bitmap != null) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            if (fixedAspectRatio && ratioX > 0 && ratioY > 0) {
                float ratio = ratioX / (float) ratioY;
                if (w / h > ratio) {
                    w = h * ratio;
                } else {
                    h = w / ratio;
                }
            }
            float left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
            window.set(left, top, left + w, top + h);
        }
        invalidate();
    }

    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    // Where the image is drawn: fitted inside the view, centred.
    private RectF imageRect() {
        float s = scale(), w = bitmap.getWidth() * s, h = bitmap.getHeight() * s;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    private RectF windowRect() {
        RectF image = imageRect();
        float s = scale();
        return new RectF(image.left + window.left * s, image.top + window.top * s,
                image.left + window.right * s, image.top + window.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF image = imageRect();
        RectF win = windowRect();
        canvas.drawBitmap(bitmap, null, image, imagePaint);
        canvas.drawRect(image.left, image.top, image.right, win.top, dimPaint);
        canvas.drawRect(image.left, win.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, win.top, win.left, win.bottom, dimPaint);
        canvas.drawRect(win.right, win.top, image.right, win.bottom, dimPaint);
        canvas.drawRect(win, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF win = windowRect();
                float slop = 24 * getResources().getDisplayMetrics().density;
                boolean alongX = y > win.top - slop && y < win.bottom + slop;
                boolean alongY = x > win.left - slop && x < win.right + slop;
                holdLeft = alongX && Math.abs(x - win.left) < slop && Math.abs(x - win.left) <= Math.abs(x - win.right);
                holdRight = alongX && !holdLeft && Math.abs(x - win.right) < slop;
                holdTop = alongY && Math.abs(y - win.top) < slop && Math.abs(y - win.top) <= Math.abs(y - win.bottom);
                holdBottom = alongY && !holdTop && Math.abs(y - win.bottom) < slop;
                moving = !(holdLeft || holdRight || holdTop || holdBottom) && win.contains(x, y);
                lastX = x;
                lastY = y;
                return moving || holdLeft || holdRight || holdTop || holdBottom;
            case MotionEvent.ACTION_MOVE:
                float s = scale();
                float dx = (x - lastX) / s, dy = (y - lastY) / s;
                lastX = x;
                lastY = y;
                if (moving) {
                    float left = Math.max(0, Math.min(window.left + dx, bitmap.getWidth() - window.width()));
                    float top = Math.max(0, Math.min(window.top + dy, bitmap.getHeight() - window.height()));
                    window.offsetTo(left, top);
                } else if (holdLeft || holdRight || holdTop || holdBottom) {
                    resize(dx, dy, 30 * getResources().getDisplayMetrics().density / s);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moving = holdLeft = holdRight = holdTop = holdBottom = false;
                return true;
        }
        return false;
    }

    // Moves the held edges by (dx, dy) in bitmap coordinates; the opposite edges stay put and an
    // axis with no held edge keeps its centre. The window stays inside the image and at least
    // minSize on a side (as far as the image allows), and at the ratio when it is fixed.
    private void resize(float dx, float dy, float minSize) {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float cx = window.centerX(), cy = window.centerY();
        float w = window.width() + (holdLeft ? -dx : holdRight ? dx : 0);
        float h = window.height() + (holdTop ? -dy : holdBottom ? dy : 0);
        float roomX = holdLeft ? window.right : holdRight ? bw - window.left : 2 * Math.min(cx, bw - cx);
        float roomY = holdTop ? window.bottom : holdBottom ? bh - window.top : 2 * Math.min(cy, bh - cy);
        if (fixedAspectRatio && ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / (float) ratioY;
            boolean horizontal = holdLeft || holdRight, vertical = holdTop || holdBottom;
            if (horizontal && vertical) {
                w = (w + h * ratio) / 2;
            } else if (vertical) {
                w = h * ratio;
            }
            float maxW = Math.min(roomX, roomY * ratio);
            w = Math.max(Math.min(w, maxW), Math.min(Math.max(minSize, minSize * ratio), maxW));
            h = w / ratio;
        } else {
            w = Math.max(Math.min(w, roomX), Math.min(minSize, roomX));
            h = Math.max(Math.min(h, roomY), Math.min(minSize, roomY));
        }
        float left = holdLeft ? window.right - w : holdRight ? window.left : cx - w / 2;
        float top = holdTop ? window.bottom - h : holdBottom ? window.top : cy - h / 2;
        window.set(left, top, left + w, top + h);
    }
}
