// Stands in for the photo-filter library's contrast filter: scales each channel's distance from
// mid grey (128) by the factor.
package c.h.a.b.b;

public class c_2 extends c.h.a.b.a_2 {
    private final float contrast;

    public c_2(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void b(int[] rgb, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) rgb[i] = Math.round((rgb[i] - 128) * contrast + 128);
    }
}
