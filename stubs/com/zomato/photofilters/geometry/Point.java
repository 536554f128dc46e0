// Stands in for the photo-filter library's curve point: X (input) and Y (output), 0..255.
package com.zomato.photofilters.geometry;

public class Point {
    public final float X, Y;

    public Point(float x, float y) {
        X = x;
        Y = y;
    }
}
