// Stands in for the photo-filter library's sub-filter type, here a base class: process(bitmap)
// runs the filter over every pixel, in place on a mutable bitmap (else on a mutable copy),
// keeping each alpha.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * The library's SubFilter is an interface, also with getTag and setTag.
 */
public abstract class SubFilter {
    public Bitmap process(Bitmap bitmap) {
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = px[y * w + x];
                int[] c = {(p >> 16) & 255, (p >> 8) & 255, p & 255};
                processPixel(c, x, y, w, h);
                px[y * w + x] = (p & 0xff000000) | clamp(c[0]) << 16 | clamp(c[1]) << 8 | clamp(c[2]);
            }
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Changes one pixel's red, green, blue (0..255, clamped afterwards) at x, y of a w x h picture. */
    protected abstract void processPixel(int[] rgb, int x, int y, int w, int h);

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
