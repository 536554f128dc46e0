// Stands in for the photo-filter library's contrast filter: scales each channel's distance from
// mid grey (128) by the factor.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter extends SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void processPixel(int[] rgb, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) rgb[i] = Math.round((rgb[i] - 128) * contrast + 128);
    }
}
