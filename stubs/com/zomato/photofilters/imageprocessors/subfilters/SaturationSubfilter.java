// Stands in for the photo-filter library's saturation filter: scales each channel's distance from
// the pixel's luminance by the level (0 grey, 1 unchanged, above 1 more vivid).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter extends SubFilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    protected void processPixel(int[] rgb, int x, int y, int w, int h) {
        float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        for (int i = 0; i < 3; i++) rgb[i] = Math.round(grey + (rgb[i] - grey) * level);
    }
}
