/*
 * Edits an image by touch: the template is copied into a mask bitmap, and onDraw stacks the
 * original, the mask and the stroke in progress under one zoom and pan. onTouch picks its
 * behaviour from static flags in Eraser1: eraser or repair strokes committed to the mask on
 * release, pinch zoom with panning, or auto erase, which clears mask pixels near the tapped
 * colour. Construction, each committed stroke and each auto erase queue a Base64 PNG snapshot of
 * the mask.
 */
package app.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.norberel.bgremover.Eraser1;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class EraserView extends View implements View.OnTouchListener {
    /**
     * Static, so all EraserView instances share it; each entry is a Base64 PNG of the mask, or
     * null when encoding failed.
     */
    public static ArrayList<String> undoStates = new ArrayList();
    public static ArrayList<String> redoStates = new ArrayList();
    public Paint bitmapPaint;
    public Paint cursorFillPaint;
    public Paint cursorOutlinePaint;
    /**
     * Source that createMaskBitmap copies; it starts as the template and becomes the colour-range
     * result after an auto erase, while originalBitmap keeps the template.
     */
    public Bitmap currentBitmap;
    public Paint cursorStrokePaint;
    public float dotRadius;
    public Paint eraserPaint;
    public Rect clipBounds;

    /**
     * Inclusive window per channel, tapped value plus or minus threshold and not clamped: red 10
     * with threshold 20 gives -10..30.
     */
    public int redMax, redMin, greenMin, greenMax, blueMin, blueMax;
    public int bitmapHeight, bitmapWidth;
    public int[] pixels;
    /**
     * Editable copy that strokes and auto erase change; getBitmap and every undo snapshot read
     * from it.
     */
    public Bitmap maskBitmap;
    public Paint maskPaint;
    /**
     * Read by onTouch, which reapplies it through setMode on every event; 0 erases, 1 paints the
     * original back, 2 only hides the original underneath.
     */
    public int mode;
    public Bitmap originalBitmap;
    public Paint pathPaint;
    public Path strokePath;
    public int threshold;
    public int strokeWidth;
    /**
     * Stroke width at zoom 1; updateStrokeWidth derives strokeWidth from it so the brush keeps the
     * same size on screen.
     */
    public int baseStrokeWidth;
    /**
     * Blur radius at zoom 1 for soft erase edges; setMode(0) and setSmoothness divide it by
     * zoomScale.
     */
    public int smoothness;
    /**
     * pointerX,pointerY is the drawn cursor and touchX,touchY the raw touch point; pointerY sits
     * cursorOffset pixels above touchY so the finger does not hide the brush.
     */
    public int pointerX = 100, pointerY = 100, touchY = 200, touchX = 100, cursorOffset = 100, baseOffset = 100;
    public Canvas maskCanvas;
    public int lastX, lastY;
    public ScaleGestureDetector scaleDetector;
    public float zoomScale = 1.0f;
    /**
     * Pan is in bitmap units because onDraw translates after scaling.
     */
    public float panX, panY, prevTouchX, prevTouchY;
    public int scaledHeight;

    public int scaledWidth;

    public EraserView(Context context, Bitmap template) {
        super(context);
        this.eraserPaint = new Paint();
        this.pathPaint = new Paint();
        this.strokePath = new Path();
        this.dotRadius = 5.0f;
        this.mode = 0;
        this.threshold = 20;
        this.maskPaint = new Paint();
        this.bitmapPaint = new Paint();
        this.strokeWidth = 30;
        this.baseStrokeWidth = 30;
        this.smoothness = 15;

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setOnTouchListener(this);

        // Set bitmap
        this.originalBitmap = template;
        this.currentBitmap  = template;
        this.maskCanvas = new Canvas();
        // BlurMaskFilter on eraserPaint is not supported under hardware acceleration on many
        // Android versions, so the view renders in software.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.initEraserPaint();
        this.createMaskBitmap();

        this.pathPaint.setStyle(Paint.Style.STROKE);
        this.pathPaint.setStrokeJoin(Paint.Join.ROUND);
        this.pathPaint.setStrokeCap(Paint.Cap.ROUND);
        this.pathPaint.setXfermode(null);
        this.pathPaint.setAntiAlias(true);

        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener());
        new UndoSaveTask().execute();

        cursorFillPaint = new Paint();
        cursorFillPaint.setAntiAlias(true);
        cursorFillPaint.setColor(Color.RED);
        cursorFillPaint.setStrokeWidth(5);
        cursorFillPaint.setStyle(Paint.Style.FILL);
        cursorFillPaint.setStrokeJoin(Paint.Join.ROUND);
        cursorFillPaint.setStrokeCap(Paint.Cap.ROUND);


        cursorStrokePaint = new Paint();
        cursorStrokePaint.setColor(Color.BLUE);
        cursorStrokePaint.setAntiAlias(true);
        cursorStrokePaint.setStrokeWidth(5);
        cursorStrokePaint.setStyle(Paint.Style.STROKE);
        cursorStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        cursorStrokePaint.setStrokeCap(Paint.Cap.ROUND);

        cursorOutlinePaint = new Paint();
        cursorOutlinePaint.setColor(Color.RED);
        cursorOutlinePaint.setAntiAlias(true);
        cursorOutlinePaint.setStrokeWidth(2);
        cursorOutlinePaint.setStyle(Paint.Style.STROKE);
        cursorOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
        cursorOutlinePaint.setStrokeCap(Paint.Cap.ROUND);
        invalidate();

    }
    /**
     * Inverse of UndoSaveTask's encoding; invalid Base64 or bytes that are not an image give null.
     */
    public static Bitmap base64ToBitmap(String base64Image) {
        try {
            byte[] encodeByte = Base64.decode(base64Image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            return null;
        }
    }
    public void updateCursorOffset() {
        // Calculate cursor position based on zoom scale
        cursorOffset = (int) (baseOffset / zoomScale);
        // Dividing keeps the pointer a fixed screen distance above the finger: baseOffset 100 at
        // zoom 2 gives 50, and zoom 3 truncates to 33.
        pointerY = touchY - cursorOffset;
        invalidate();
    }
    /**
     * false hides the option panels during a touch; true shows those the active Eraser1 mode uses,
     * and with no mode set nothing changes.
     */
    public void updateToolButtons(boolean isEnabled) {
        if (isEnabled) {
            if (Eraser1.autoEraseMode) {
                Eraser1.thresholdLayout.setVisibility(View.VISIBLE);
                Eraser1.brush_offset_layout.setVisibility(View.VISIBLE);
            } else if (Eraser1.eraserMode) {
                Eraser1.thresholdLayout.setVisibility(View.INVISIBLE);
                Eraser1.brush_offset_layout.setVisibility(View.VISIBLE);
                Eraser1.smoothnessLayout.setVisibility(View.VISIBLE);
                return;
            } else if (Eraser1.repairMode) {
                Eraser1.thresholdLayout.setVisibility(View.INVISIBLE);
                Eraser1.brush_offset_layout.setVisibility(View.VISIBLE);
            } else {
                return;
            }
        } else {
            Eraser1.thresholdLayout.setVisibility(View.INVISIBLE);
            Eraser1.brush_offset_layout.setVisibility(View.INVISIBLE);
        }

        Eraser1.smoothnessLayout.setVisibility(View.INVISIBLE);
    }
    public void updateCursorColors(boolean isBrushMode, boolean colorMode) {
        if (isBrushMode) {
            // Brush mode: blue stroke, red fill, transparent outline
            cursorStrokePaint.setColor(Color.BLUE);
            cursorFillPaint.setColor(Color.RED);
            cursorOutlinePaint.setColor(Color.TRANSPARENT); // Hide outline in brush mode
        } else {
            // Paint mode: transparent stroke, red fill, red outline
            cursorStrokePaint.setColor(Color.TRANSPARENT);
            cursorFillPaint.setColor(colorMode ? Color.RED : Color.TRANSPARENT);
            cursorOutlinePaint.setColor(colorMode ? Color.RED : Color.TRANSPARENT);
        }

        invalidate(); // Trigger redraw
    }

    public void createMaskBitmap() {
        // A new bitmap is made on every call, so the previous mask and any strokes on it are
        // dropped in favour of a copy of currentBitmap.
        this.maskBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.maskCanvas.setBitmap(this.maskBitmap);

        // Set the original image
        this.maskCanvas.drawBitmap(currentBitmap, 0, 0, this.eraserPaint);

        this.invalidate();
    }

    public void initEraserPaint() {
        // Recreating the paint drops any xfermode, mask filter or shader, so setMode must run
        // again before the next stroke.
        this.eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.eraserPaint.setAlpha(0);
        // setColor also sets alpha, so the setAlpha(0) above ends as 255 and the template copy in
        // createMaskBitmap is drawn fully opaque.
        this.eraserPaint.setColor(Color.WHITE);
        this.eraserPaint.setStrokeWidth((float) this.strokeWidth);
        this.eraserPaint.setStyle(Paint.Style.STROKE);
        this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        this.eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        this.eraserPaint.setAntiAlias(true);
    }

    /**
     * Copies the pixels through an int array, so later mask edits do not reach the returned
     * bitmap.
     */
    public Bitmap getBitmap() {
        this.bitmapWidth = this.maskBitmap.getWidth();
        this.bitmapHeight = this.maskBitmap.getHeight();
        this.pixels = new int[(this.bitmapWidth * this.bitmapHeight)];
        this.maskBitmap.getPixels(this.pixels, 0, this.bitmapWidth, 0, 0, this.bitmapWidth, this.bitmapHeight);
        return Bitmap.createBitmap(this.pixels, this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Returns a new bitmap, input untouched; a pixel is replaced only when all three channels fall
     * in range, alpha unchecked.
     */
    public Bitmap eraseColorRange(Bitmap bitmap, int redMin, int redMax, int greenMin, int greenMax, int blueMin, int blueMax, int replaceColor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[(width * height)];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = (y * width) + x;
                if (Color.red(pixels[index]) >= redMin && Color.red(pixels[index]) <= redMax && Color.green(pixels[index]) >= greenMin && Color.green(pixels[index]) <= greenMax && Color.blue(pixels[index]) >= blueMin && Color.blue(pixels[index]) <= blueMax) {
                    pixels[index] = replaceColor;
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    // Updates the stroke width based on zoom scale
    public void updateStrokeWidth() {
        // Scale the dot radius and stroke width inversely based on the zoom scale
        dotRadius = 10.0f / zoomScale;  // Keeps the dot size consistent on screen
        // With baseStrokeWidth 30 at zoom 2 this gives 15 bitmap pixels, which the scaled canvas
        // shows as 30 on screen.
        strokeWidth = (int) (baseStrokeWidth / zoomScale);  // Adjusts eraser stroke width
        eraserPaint.setStrokeWidth(strokeWidth);
        invalidate();  // Redraw the view to reflect changes
    }

    @Override
    public void onDraw(Canvas canvas) {
        scaledWidth = this.maskBitmap.getScaledWidth(canvas);
        scaledHeight = this.maskBitmap.getScaledHeight(canvas);
        // Scale pivots on the mask's centre; the translate after it is multiplied by zoomScale on
        // screen.
        canvas.scale(zoomScale, zoomScale, scaledWidth / 2, scaledHeight / 2);
        canvas.translate(panX, panY);

        // The original shows with bitmapPaint's alpha from setMode, 0 in erase mode and 100 in
        // repair mode, beneath the mask.
        canvas.drawBitmap(this.originalBitmap, 0.0f, 0.0f, this.bitmapPaint);
        canvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, this.maskPaint);
        // Taken after the transform, so these are the visible bounds in bitmap coordinates;
        // onTouch maps touches with their left and top.
        clipBounds = canvas.getClipBounds();
        // The stroke in progress is drawn here with eraserPaint as a preview; onTouch commits it
        // to the mask with the same paint on release.
        canvas.drawPath(this.strokePath, this.eraserPaint);

        // With strokeWidth 30 each crosshair arm runs from 2 to 15 pixels off the pointer, inside
        // a ring of radius 15.
        if (Eraser1.autoEraseMode) {
            cursorStrokePaint.setColor(Color.TRANSPARENT);

            // Draw the red horizontal left
            canvas.drawLine(pointerX - strokeWidth / 2, pointerY, pointerX - 2, pointerY, cursorOutlinePaint);

            // Draw the red horizontal right
            canvas.drawLine(pointerX + 2, pointerY, pointerX + strokeWidth / 2, pointerY, cursorOutlinePaint);

            // Draw the red vertical top
            canvas.drawLine(pointerX, pointerY - strokeWidth / 2, pointerX, pointerY - 2, cursorOutlinePaint);

            // Draw the red vertical  bottom
            canvas.drawLine(pointerX, pointerY + 2, pointerX, pointerY + strokeWidth / 2, cursorOutlinePaint);
            canvas.drawCircle(pointerX, pointerY, strokeWidth / 2, cursorOutlinePaint);
        }


        // Draw the red dot acting as the touch point center
        canvas.drawCircle(touchX, touchY, dotRadius, cursorFillPaint);
       canvas.drawCircle(pointerX, pointerY, strokeWidth / 2, cursorStrokePaint);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
    public int viewWidth;
    public int viewHeight;
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int motionEventAction;
        // Reapplied each event; this is what restores eraserPaint's settings after initEraserPaint
        // replaces it.
        setMode(mode);
        // Before the first onDraw there are no bounds to map a touch with, so the event is not
        // consumed.
        if (clipBounds == null) {
            return false;
        }

        // Touch position in bitmap coordinates, cursor drawn above it by the offset
        touchX = (int) ((event.getX() / zoomScale) + clipBounds.left);
        // For example, zoom 2 with clip left 50 maps an event x of 100 to touchX 100.
        touchY = (int) ((event.getY() / zoomScale) + clipBounds.top);
        pointerX = touchX;
        pointerY = touchY - cursorOffset;
        updateStrokeWidth();
        updateCursorOffset();
        if (Eraser1.eraserMode || Eraser1.repairMode) {
            // Update stroke width before drawing
            eraserPaint.setStrokeWidth(strokeWidth);
            cursorStrokePaint.setColor(Color.BLUE);
            cursorFillPaint.setColor(Color.RED);
            cursorOutlinePaint.setColor(Color.TRANSPARENT);
            motionEventAction = event.getAction();

            if (motionEventAction == MotionEvent.ACTION_DOWN) {
                updateToolButtons(false);

                strokePath.reset();
                strokePath.moveTo(pointerX, pointerY);
                lastX = pointerX;
                lastY = pointerY;
                maskCanvas.drawPath(strokePath, pathPaint);
            } else if (motionEventAction == MotionEvent.ACTION_MOVE) {
                float dx = Math.abs(pointerX - lastX);
                float dy = Math.abs(pointerY - lastY);
                // Moves under 4 pixels on both axes are skipped; each kept move curves to the
                // midpoint, so last (10,10) and pointer (20,10) end a curve at (15,10).
                if (dx >= 4 || dy >= 4) {
                    strokePath.quadTo(lastX, lastY, (pointerX + lastX) / 2, (pointerY + lastY) / 2);
                    lastX = pointerX;
                    lastY = pointerY;
                    // In modes 0 and 1 pathPaint has alpha 0, so this draw leaves the mask's
                    // pixels unchanged; the stroke reaches the mask only at release.
                    maskCanvas.drawPath(strokePath, pathPaint);
                }
            } else if (motionEventAction == MotionEvent.ACTION_UP) {
                updateToolButtons(true);

                // Release commits the path with eraserPaint, clearing in mode 0 or painting the
                // original back in mode 1; the snapshot starts after this draw, so it includes the
                // stroke.
                strokePath.lineTo(pointerX, pointerY);
                maskCanvas.drawPath(strokePath, eraserPaint);
                initEraserPaint();
                strokePath.reset();
                new UndoSaveTask().execute();
            } else {
                return false;
            }
            invalidate();

        } else if (!Eraser1.autoEraseMode && Eraser1.zoomMode) {
            scaleDetector.onTouchEvent(event);
            motionEventAction = event.getAction() & MotionEvent.ACTION_MASK;
            if (motionEventAction != MotionEvent.ACTION_DOWN) {
                if (motionEventAction == MotionEvent.ACTION_UP) {
                    prevTouchX = 0.0f;
                    prevTouchY = 0.0f;
                    invalidate();

                } else if (motionEventAction == MotionEvent.ACTION_MOVE) {

                    final float x = event.getX() / zoomScale;
                    final float y = event.getY() / zoomScale;
                    if (!scaleDetector.isInProgress()) {
                        //panning
                        final float deltaX = x - prevTouchX;
                        final float deltaY = y - prevTouchY;
                        panX += deltaX;
                        panY += deltaY;

                        // Clamps use half the mask size below and parts of the view size above: a
                        // 1000-pixel mask and 1080-pixel view keep panX within -500..540.
                        if (panX <= -scaledWidth * 0.5) {
                            panX = (float) (-scaledWidth * 0.5);

                        }
                        if (panY <= -scaledHeight * 0.5) {
                            panY = (float) (-scaledHeight * 0.5);
                        }

                        if (panX >= viewWidth * 0.5) {
                            panX = (float) (viewWidth * 0.5);
                        }
                        if (zoomScale > 2.2) {
                            if (panY >= viewHeight * 0.35) {
                                panY = (float) (viewHeight * 0.35);
                            }
                        }
                        else {
                            if (panY >= viewHeight * 0.55) {
                                panY = (float) (viewHeight * 0.55);
                            }
                        }

                        invalidate();
                    }
                    prevTouchX = x;
                    prevTouchY = y;

                }


            } else {


                final float x = event.getX() / zoomScale;
                final float y = event.getY() / zoomScale;

                // Remember where we started (for dragging)
                prevTouchX = x;
                prevTouchY = y;
            }
        } else if (Eraser1.autoEraseMode) {
            // Auto erase shows a crosshair instead of the ring, tracks the cursor while the finger
            // moves, and erases once on release.
            cursorStrokePaint.setColor(Color.TRANSPARENT);
            cursorFillPaint.setColor(Color.RED);
            cursorOutlinePaint.setColor(Color.RED);

            // Check touch events and apply Auto Erase logic
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                updateToolButtons(false);
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                try {

                    // Out-of-range coordinates throw and are swallowed, so a touch outside the
                    // bitmap erases nothing.
                    int pixel = maskBitmap.getPixel(pointerX, pointerY);
                    int r = Color.red(pixel);
                    int g = Color.green(pixel);
                    int b = Color.blue(pixel);
                    System.out.println("### r g b " + r + " " + g + " " + b);

                    // For a pixel (200,100,50) and threshold 20 the window is red 180..220, green
                    // 80..120 and blue 30..70.
                    redMin = r - threshold;
                    redMax = r + threshold;
                    greenMin = g - threshold;
                    greenMax = g + threshold;
                    blueMin = b - threshold;
                    blueMax = b + threshold;


                    // A pixel with red, green and blue all 0, such as one already cleared to
                    // transparent, starts no erase.
                    if (r != 0 || g != 0 || b != 0) {
                        currentBitmap = eraseColorRange(maskBitmap, redMin, redMax, greenMin, greenMax, blueMin, blueMax, Color.TRANSPARENT);
                        // The xfermode is removed before createMaskBitmap because it copies
                        // through eraserPaint, and the CLEAR mode from setMode(0) would blank the
                        // copy.
                        this.eraserPaint.setXfermode(null);
                        createMaskBitmap();
                        this.maskPaint.setAlpha(255);
                        this.maskCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, this.maskPaint);
                        new UndoSaveTask().execute();
                        invalidate();
                    }

                } catch (Exception e) {

                }
                updateToolButtons(true);
            }
        }
        invalidate();
        return true;
    }


    /**
     * Mode 0 hides the original and makes eraserPaint clear with a blurred edge; mode 1 shows the
     * original at alpha 100 and paints it back through a BitmapShader; mode 2 only hides it and
     * skips the redraw.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                this.bitmapPaint.setAlpha(0);

                this.eraserPaint.setColor(Color.WHITE);
                this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // Blur radius shrinks with zoom to stay the same on screen: smoothness 15 at zoom
                // 1.5 gives 10.
                float blurRadius = this.smoothness / zoomScale;
                eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                this.pathPaint.setAlpha(0);
                pathPaint.setColor(Color.TRANSPARENT);
                break;

            case 1:
                this.bitmapPaint.setAlpha(100);
                this.eraserPaint.setXfermode(null);
                this.eraserPaint.setMaskFilter(null);
                this.pathPaint.setAlpha(0);

                this.eraserPaint.setColor(Color.WHITE);
                // With its origin at the mask's 0,0, the shader puts back each original pixel
                // exactly where the stroke passes.
                BitmapShader shader = new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                this.eraserPaint.setShader(shader);
                break;

            case 2:
                this.bitmapPaint.setAlpha(0);
                return;

            default:
                return;
        }
        invalidate();
    }

    /**
     * The value becomes the zoom-1 base and updateStrokeWidth divides it by zoomScale, so width 40
     * at zoom 2 leaves strokeWidth 20 despite the assignment above.
     */
    public void setPaintStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        baseStrokeWidth  = strokeWidth;
        updateStrokeWidth();
        this.eraserPaint.setStrokeWidth((float) this.strokeWidth);
        invalidate();
    }

    /**
     * Applies the blur to the current eraserPaint at once; BlurMaskFilter needs a radius above 0,
     * so smoothness must be positive.
     */
    public void setSmoothness(int smoothness) {
        this.smoothness = smoothness;
        float blurRadius = this.smoothness / zoomScale;
        eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }

    public void sethresoldSize(int thresoldSize) {
        this.threshold = thresoldSize;
        invalidate();
    }

    /**
     * Factors multiply into zoomScale, so 3.0 then a 1.5 pinch gives 4.5, clamped to 4.0; stroke
     * width and cursor offset follow on the next event.
     */
    public class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomScale *= detector.getScaleFactor();
            // Limit the zoom scale
            zoomScale = Math.max(0.4f, Math.min(zoomScale, 4.0f)); // Limit zoom between 0.4x and 4x
            invalidate();
            return true;
        }
    }
    public class UndoSaveTask extends AsyncTask<Void, Void, Void> {
        // The mask is copied on the main thread when the task is made, so later drawing does not
        // reach the snapshot.
        public Bitmap tempbmp = getBitmap();

        @Override
        public Void doInBackground(Void... params) {
            // Snapshots are encoded and appended off the main thread; a failed encode appends null.
            String base64Image = null;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless and keeps alpha, so erased transparency survives; the quality
                // value is ignored for PNG.
                tempbmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                base64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
            }
            undoStates.add(base64Image);

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            System.out.println("%%%%%% AutoErase_undo.size " + undoStates.size());
        }
    }

}
