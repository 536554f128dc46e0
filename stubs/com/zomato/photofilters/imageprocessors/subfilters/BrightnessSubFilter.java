// Stands in for the photo-filter library's brightness filter: adds the value to red, green, blue.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter extends SubFilter {
    private final int value;

    public BrightnessSubFilter(int value) {
        this.value = value;
    }

    @Override
    protected void processPixel(int[] rgb, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) rgb[i] += value;
    }
}
