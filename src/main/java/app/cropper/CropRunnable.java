/*
 * Cuts the traced outline out of the activity's image and shows the result, or rejects the trace.
 * The outline is filled on a screen-sized bitmap, and the image is then drawn over it with SRC_IN,
 * so only pixels inside the outline remain. A blank result, or too few points, shows a toast and
 * resets the crop UI. Otherwise the result is trimmed to its non-transparent bounding box, shown
 * in cropImageView, and handed to CropSaveRunnable after a delay. All input and output passes
 * through fields of CropActivity and the static EraserView2.points list.
 */
package app.cropper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.norberel.bgremover.CropActivity;

import app.util.LogText;

public class CropRunnable implements Runnable {

    public final CropActivity activity;

    public CropRunnable(CropActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        System.out.println("boolean_valuetrue");
        System.out.println("ImageCrop=-=-=-=-=-");
        // The bitmap is sized to the screen but uses the image's config. Touch points and the
        // image are both placed from (0,0), so path coordinates map directly onto image pixels.
        activity.drawnBitmap = Bitmap.createBitmap(activity.screenWidth, activity.screenHeight, activity.imageBitmap.getConfig());
        Canvas canvas = new Canvas(activity.drawnBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();

        // The path starts at the first traced point.
        for (int i = 0; i < EraserView2.points.size(); ++i) {
            // The first point gets a moveTo followed by a zero-length lineTo. An empty list gives
            // an empty path, which draws nothing and so yields a blank result below.
            if (i == 0) path.moveTo(EraserView2.points.get(i).x, EraserView2.points.get(i).y);
            path.lineTo(EraserView2.points.get(i).x, EraserView2.points.get(i).y);
        }
        System.out.println(LogText.message("points").append(EraserView2.points.size()).toString());
        // A new Paint fills by default, so this paints the outline's interior opaque, with the
        // open end implicitly closed for filling.
        canvas.drawPath(path, paint);
        // SRC_IN keeps image pixels only where the filled path already has alpha; everything
        // outside the outline stays fully transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(activity.imageBitmap, 0.0F, 0.0F, paint);

        // A freshly created bitmap has all pixels zero, so sameAs is true only when nothing at all
        // was kept inside the outline.
        activity.tempBitmap = Bitmap.createBitmap(activity.drawnBitmap.getWidth(), activity.drawnBitmap.getHeight(), activity.drawnBitmap.getConfig());
        if (activity.drawnBitmap.sameAs(activity.tempBitmap)) {
            activity.pending = true;
            System.out.println("eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
        } else {
            activity.pending = false;
        }
        // A result that is not blank has at least one non-zero pixel, so each scan below finds a
        // real edge.
        if (activity.drawnBitmap != null && activity.pointCount > 12 && !activity.pending) {
            int imageHeight = activity.drawnBitmap.getHeight();
            int imageWidth = activity.drawnBitmap.getWidth();

            // bounds of the non-transparent area
            int left = -1;
            // Scans columns left to right and stops at the first column holding any non-zero
            // pixel. A fully transparent pixel reads as 0.
            for (int x = 0; x < imageWidth && left == -1; x++) {
                for (int y = 0; y < imageHeight; y++) {
                    if (activity.drawnBitmap.getPixel(x, y) != 0) {
                        left = x;
                        break;
                    }
                }
            }
            // Zero doubles as "not found". If content reaches only column 0, the loop runs down to
            // x = 0 and still ends at 0.
            int right = 0;
            for (int x = imageWidth - 1; x >= 0 && right == 0; x--) {
                for (int y = 0; y < imageHeight; y++) {
                    if (activity.drawnBitmap.getPixel(x, y) != 0) {
                        right = x;
                        break;
                    }
                }
            }
            int top = -1;
            for (int y = 0; y < imageHeight && top == -1; y++) {
                for (int x = 0; x < imageWidth; x++) {
                    if (activity.drawnBitmap.getPixel(x, y) != 0) {
                        top = y;
                        break;
                    }
                }
            }
            int bottom = 0;
            for (int y = imageHeight - 1; y >= 0 && bottom == 0; y--) {
                for (int x = 0; x < imageWidth; x++) {
                    if (activity.drawnBitmap.getPixel(x, y) != 0) {
                        bottom = y;
                        break;
                    }
                }
            }
            // Bounds are inclusive. For example, content in columns 40..59 and rows 10..29 gives a
            // 20 by 20 crop starting at (40,10).
            Bitmap croppedBitmap = Bitmap.createBitmap(activity.drawnBitmap, left, top, right - left + 1, bottom - top + 1);
            activity.cropImageView.setImageBitmap(croppedBitmap);
            System.out.println(LogText.message("rrrrrrres  ").append(activity.drawnBitmap).append(" ppp ").append(activity.pointCount).toString());
            // save and show the cropped image after a short delay
            new Handler().postDelayed(new CropSaveRunnable(activity), 500);
        } else {
            // On a rejected trace, the UI returns to its pre-crop state: the ad layout is hidden,
            // the crop view is reset, and the shake animation is stopped.
            Toast.makeText(activity, "Please crop it properly", Toast.LENGTH_SHORT).show();
            activity.adLayout.setVisibility(View.INVISIBLE);
            activity.buttonsLayout.setVisibility(View.VISIBLE);
            activity.resetCropView();
            activity.shakeAnimation.reset();
            activity.shakeAnimation.cancel();
        }

        // The buttons are shown again in both branches.
        activity.buttonsLayout.setVisibility(View.VISIBLE);
    }
}
