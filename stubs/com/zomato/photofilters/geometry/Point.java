// Stands in for the photo-filter library's curve point: x (input) and y (output), 0..255.
package com.zomato.photofilters.geometry;

public class Point {
    public final float a, b;

    public Point(float x, float y) {
        a = x;
        b = y;
    }
}
