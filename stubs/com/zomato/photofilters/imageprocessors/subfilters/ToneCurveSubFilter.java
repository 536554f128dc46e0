// Stands in for the photo-filter library's tone-curve filter: a smooth monotone curve through the
// given points maps every channel (rgb points), then red, green, blue by their own points (null: none).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ToneCurveSubFilter extends SubFilter {
    private final int[][] curves = new int[4][];

    public ToneCurveSubFilter(Point[] rgb, Point[] red, Point[] green, Point[] blue) {
        Point[][] points = {rgb, red, green, blue};
        for (int i = 0; i < 4; i++) if (points[i] != null && points[i].length > 0) curves[i] = table(points[i]);
    }

    @Override
    protected void processPixel(int[] rgb, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) {
            if (curves[0] != null) rgb[i] = curves[0][rgb[i]];
            if (curves[i + 1] != null) rgb[i] = curves[i + 1][rgb[i]];
        }
    }

    /** 256 outputs of the monotone cubic (Fritsch-Carlson) through the points, sorted by x. */
    private static int[] table(Point[] given) {
        Point[] p = given.clone();
        java.util.Arrays.sort(p, (u, v) -> Float.compare(u.X, v.X));
        int n = p.length;
        float[] d = new float[Math.max(n - 1, 0)], m = new float[n];
        for (int i = 0; i < n - 1; i++) d[i] = (p[i + 1].Y - p[i].Y) / Math.max(p[i + 1].X - p[i].X, 1e-6f);
        for (int i = 0; i < n; i++) {
            if (i == 0) m[i] = n > 1 ? d[0] : 0;
            else if (i == n - 1) m[i] = d[n - 2];
            else m[i] = d[i - 1] * d[i] <= 0 ? 0 : (d[i - 1] + d[i]) / 2;
        }
        for (int i = 0; i < n - 1; i++) {
            if (d[i] == 0) { m[i] = 0; m[i + 1] = 0; continue; }
            float s = (m[i] * m[i] + m[i + 1] * m[i + 1]) / (d[i] * d[i]);
            if (s > 9) { float t = 3 / (float) Math.sqrt(s); m[i] = t * m[i]; m[i + 1] = t * m[i + 1]; }
        }
        // This table comes from a monotone cubic through the points, whereas the photo-filter
        // library builds its curves as Bezier splines, so the same points can give slightly
        // different tones in this stub.
        int[] out = new int[256];
        for (int v = 0, k = 0; v < 256; v++) {
            float y;
            if (v <= p[0].X) y = p[0].Y;
            else if (v >= p[n - 1].X) y = p[n - 1].Y;
            else {
                while (v > p[k + 1].X) k++;
                float hx = p[k + 1].X - p[k].X, t = (v - p[k].X) / hx, t2 = t * t, t3 = t2 * t;
                y = (2 * t3 - 3 * t2 + 1) * p[k].Y + (t3 - 2 * t2 + t) * hx * m[k]
                        + (-2 * t3 + 3 * t2) * p[k + 1].Y + (t3 - t2) * hx * m[k + 1];
            }
            out[v] = Math.max(0, Math.min(255, Math.round(y)));
        }
        return out;
    }
}
