// Stands in for the photo-filter library's curve point: x (input) and y (output), 0..255.
package c.h.a.a;

public class a_2 {
    public final float a, b;

    public a_2(float x, float y) {
        a = x;
        b = y;
    }
}
