/*
 * Shows an image and records an outline the user traces by touch. In-bounds touch points go into
 * the static points list, which CropRunnable later fills. The trace closes, and the start point is
 * appended again, when a touch comes within 3 px of the start after at least 10 points. It also
 * closes when the finger lifts after more than 12 points. onDraw paints the bitmap and a dashed
 * curve through the points, then sets done. That lets the next touch render a magnifier: the
 * crop_it view is drawn into maskBitmap, and a ratio-sized square around the finger is copied into
 * previewImageView.
 */
package app.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norberel.bgremover.R;

import app.util.LogText;

import java.util.ArrayList;
import java.util.List;

public class EraserView2 extends View implements View.OnTouchListener {

    public Canvas maskCanvas;
    public boolean isDrawing = true;
    public Paint paint;
    public ImageView previewImageView; public boolean hasPoints = false;
    /**
     * Static, so one list is shared by every instance and read by CropRunnable. The constructor
     * replaces it, which discards any earlier trace.
     */
    public static List<Point> points;
    public float scale = 1.0f; public float touchX;  public RelativeLayout relativeLayout;
    public float touchY;
    public Bitmap bitmap;
    public Point startPoint = null;
    public Point lastPoint = null;

    public int scr_height;
    public int scr_width;

    public int img_width;
    public int img_height;

    public Matrix matrix = new Matrix();
    /**
     * onDraw sets this and each drawing touch clears it, so the magnifier is rebuilt at most once
     * per redraw.
     */
    public boolean done = false;

    /**
     * Side length of the magnifier square in bitmap pixels; rat is half of it, used to centre the
     * square on the finger. Both are chosen in the constructor from the screen width.
     */
    public int ratio = 300;
    public int rat = 150;
    public Bitmap newBitmap;

    @Override
    @SuppressLint({"LongLogTag"})
    public boolean onTouch(View v, MotionEvent event) {

        // The raw point, truncated to int, feeds the trace. touchX/touchY are capped at the image
        // size and serve only the magnifier.
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        previewImageView.setVisibility(View.VISIBLE);

        touchX = event.getX();
        touchY = event.getY();
        if (touchX >= img_width) {
            touchX = img_width;
        }
        if (touchY>= img_height) {
            touchY = img_height;
        }

        if (isDrawing) {
            if (hasPoints) {
                // Coming back near the start closes the outline: the start point is appended
                // instead of the touch, and drawing stops, so later touches are ignored.
                if (isNearStart(startPoint, point)) {
                    points.add(startPoint);
                    isDrawing = false;
                } else if (point.x >= 0 && point.y >= 0 && point.x <= img_width && point.y <= img_height) {
                    points.add(point);
                }
            } else if (point.x >= 0 && point.y >= 0 && point.x <= img_width && point.y  <= img_height) {
                // The first touch is stored only if it lies inside the image, yet it becomes
                // startPoint regardless.
                points.add(point);
            }
            if (!hasPoints) {
                startPoint = point;
                hasPoints = true;

            }

            Log.e("Hi  ==>", LogText.message("Size: ").append(point.x).append(" ").append(point.y).toString());
            if (done) {

                float x = touchX;
                if (x > 0.0f ) {
                    float y = touchY;
                    if (y >= 0.0f) {
                        if (x <= ((float) img_width) && y <= ((float) img_height)) {

                            // This centres the square on the finger. For example, with ratio 300
                            // and rat 150, a touch at (400,500) copies from (250,350).
                            touchX = x - ((float) rat);
                            touchY = y - ((float) rat);
                            if (touchX <= 0.0f ) {
                                touchX = 0.0f;
                            }

                            if (touchY <= 0.0f) {
                                touchY = 0.0f;
                            }

                            // Keeps the ratio-sized crop inside the mask; with ratio 300 and
                            // img_width 1000, touchX is capped at 700. A side smaller than ratio
                            // is cropped whole from 0.
                            if (touchX + ((float) ratio)  >= ((float) img_width)) {
                                touchX = Math.max(0, img_width - ratio);
                            }
                            if (touchY + ((float) ratio)  >= ((float) img_height)) {
                                touchY = Math.max(0, img_height - ratio);
                            }

                            // The crop_it view is redrawn into maskBitmap, so the magnifier shows
                            // its current on-screen content.
                            getRootView().findViewById(R.id.crop_it).draw(maskCanvas);

                            newBitmap = Bitmap.createBitmap(maskBitmap, (int) touchX, (int) touchY, Math.min(ratio, img_width), Math.min(ratio, img_height), matrix, true);
                            previewImageView.setImageBitmap(newBitmap);

                            // When the square's origin lies within ratio of the top-left corner,
                            // the preview container drops toward the bottom. For example, a height
                            // of 1920, rat 150 and density 3 give a top margin of 1920 - 130 - 450
                            // = 1340. Otherwise it sits at the top-left.
                            if (touchX >= 0.0f && touchX <= ((float) ratio) && touchY <= ((float) ratio)) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                                params.leftMargin = 1;
                                params.topMargin = (int) (scr_height - 130 - rat * getResources().getDisplayMetrics().density);
                                relativeLayout.setLayoutParams(params);
                            } else {
                                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                                relativeParams.leftMargin = 1;
                                relativeParams.topMargin = 1;
                                relativeLayout.setLayoutParams(relativeParams);
                            }


                        } else {
                            previewImageView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        previewImageView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    previewImageView.setVisibility(View.INVISIBLE);
                }
            }
            // Cleared after each drawing touch, so the magnifier waits for the next onDraw.
            done = false;
        } else {
            previewImageView.setVisibility(View.INVISIBLE);
        }
        // Invalidating leads to onDraw, which sets done again.
        invalidate();


        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("Action up*******~~~~~~~>>>>", "called");
            lastPoint = point;
            // If the lift point is near the start, the close already happened earlier in this same
            // call. This branch handles only lifts away from the start.
            if (isDrawing && points.size() > 12 && !isNearStart(startPoint, lastPoint)) {
                isDrawing = false;
                points.add(startPoint);
            }
            previewImageView.setVisibility(View.INVISIBLE);
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL) {

            // A cancel replaces the displayed image with a fresh snapshot of crop_it, which has no
            // alpha.
            getRootView().findViewById(R.id.crop_it).draw(maskCanvas);
            bitmap = maskBitmap;
        }

        return true;
    }

    public final boolean isNearStart(Point p1, Point p2) {
        // Each axis must differ by less than 3, i.e. by -2..2; (100,100) against (102,98) counts
        // as near. Requiring 10 points keeps the first few touches from closing the trace.
        return p2.x - 3 < p1.x && p1.x < p2.x + 3 && p2.y - 3 < p1.y && p1.y < p2.y + 3 && points.size() >= 10;
    }

    public boolean getBooleanValue() { return false; }

    @Override
    public void onDraw(Canvas canvas) {

        // Points are drawn in the same scaled space as the bitmap.
        canvas.scale(scale , scale);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);

        boolean first = true;
        Path path = new Path();

        // Even indices drive the path. Each one is a quad control point, with the next odd point
        // as the end. With 5 points: moveTo p0, quad through p2 to p3, then lineTo p4, so p1 is
        // skipped.
        for (int i = 0; i < points.size(); i+=2) {
            Point point = points.get(i);
            if (first) {
                first = false;
                path.moveTo(point.x, point.y);
            } else if (i < points.size() - 1) {
                Point next = points.get(i + 1);
                path.quadTo(point.x, point.y, next.x, next.y);
            } else {
                // This only runs when the count is odd.
                lastPoint = points.get(i);
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, paint);
        done = true;
    }


    public Bitmap maskBitmap;

    public EraserView2(Context context,Bitmap bm, ImageView preview, RelativeLayout relativeLayout) {
        super(context);

        bitmap = bm;
        previewImageView = preview;
        this.relativeLayout = relativeLayout;
        previewImageView.setImageBitmap(bitmap);

        previewImageView.setVisibility(INVISIBLE);

        Canvas canvas = new Canvas();

        img_width = bitmap.getWidth();
        img_height = bitmap.getHeight();

        System.out.println(LogText.message("img_width").append(img_width).append("img_height").append(img_height).toString());

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        scr_width = displayMetrics.widthPixels;
        scr_height = displayMetrics.heightPixels;

        // Screen width picks the magnifier size: below 500 gives 100, below 800 gives 200, below
        // 1100 gives 300, and anything else gives 400. A width of 1080 therefore gives 300 and rat
        // 150.
        if (scr_width < 500) {
            ratio = 100;
            rat = 50;
        } else if (scr_width < 800) {
            ratio = 200;
            rat = 100;
        } else {
            if (scr_width < 1100) {
                ratio = 300;
                rat = 150;
            } else {
                ratio = 400;
                rat = 200;
            }
        }

        setFocusable(true);
        setFocusableInTouchMode(true);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{5.0f, 10.0f}, 3.0f));
        paint.setStrokeWidth(5.0f);
        paint.setColor(Color.WHITE);
        // Layer type 1 is the software layer, which a shadow layer on non-text drawing needs.
        setLayerType(1, paint);
        paint.setShadowLayer(5.5f, 6.0f, 6.0f, Integer.MIN_VALUE);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight());

        setOnTouchListener(this);
        points = new ArrayList<>();
        this.hasPoints = false;
        ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());

        // This is the same size as the image but in RGB_565, which has no alpha. It is the target
        // of the crop_it snapshots.
        maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        maskCanvas = new Canvas(maskBitmap);
    }


    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() { }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale is clamped to 0.1..5.
            scale *= detector.getScaleFactor();
            scale = Math.max(0.1f, Math.min(scale, 5.0f));
            invalidate();
            return true;
        }
    }

}
