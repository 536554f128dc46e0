// Stands in for the photo-filter library's brightness filter: adds the value to red, green, blue.
package c.h.a.b.b;

public class a_2 extends c.h.a.b.a_2 {
    private final int value;

    public a_2(int value) {
        this.value = value;
    }

    @Override
    protected void b(int[] rgb, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) rgb[i] += value;
    }
}
