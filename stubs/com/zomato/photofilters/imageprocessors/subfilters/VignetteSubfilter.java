// Stands in for the photo-filter library's vignette filter: darkens the picture towards its
// corners, by up to alpha/255 there. The context was for the real filter's vignette art; unused.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter extends SubFilter {
    private final float strength;

    public VignetteSubfilter(Context context, int alpha) {
        strength = alpha / 255f;
    }

    @Override
    protected void processPixel(int[] rgb, int x, int y, int w, int h) {
        float dx = (x + 0.5f) / w * 2 - 1, dy = (y + 0.5f) / h * 2 - 1;
        float keep = 1 - strength * Math.min(1, (dx * dx + dy * dy) / 2);
        for (int i = 0; i < 3; i++) rgb[i] = Math.round(rgb[i] * keep);
    }
}
