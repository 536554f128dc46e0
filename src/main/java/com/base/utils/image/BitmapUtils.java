package com.base.utils.image;

import android.graphics.Bitmap;

/**
 * Bitmap cut and scale helpers; each gives a new bitmap, or null when there is none to work on.
 */
public class BitmapUtils {
    /** The w x h part of the bitmap whose top-left corner is at (x, y). */
    public static Bitmap crop(Bitmap bitmap, int x, int y, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        // Bitmap.createBitmap throws when w or h is 0 or less, or when the rectangle leaves the
        // bitmap.
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /** The bitmap scaled to w x h times ratio, rounded to whole pixels. */
    public static Bitmap scale(Bitmap bitmap, float ratio, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        // For example, w 400, h 300 and ratio 0.5 give 200 x 150, filtered. A side that rounds to
        // 0 throws.
        return Bitmap.createScaledBitmap(bitmap, Math.round(w * ratio), Math.round(h * ratio), true);
    }
}
