// Stands in for the photo-filter library's colour-overlay filter: adds depth times each colour
// fraction (0..1) to the red, green and blue channels.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubFilter extends SubFilter {
    private final float[] add;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        add = new float[]{depth * red, depth * green, depth * blue};
    }

    @Override
    protected void processPixel(int[] rgb, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) rgb[i] += Math.round(add[i]);
    }
}
