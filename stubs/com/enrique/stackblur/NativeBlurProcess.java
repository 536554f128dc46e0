// Stands in for com.enrique.stackblur.NativeBlurProcess (the stack-blur library's threaded native
// blur): a box blur in Java, split over threads in two passes (rows, then columns), in place.
package com.enrique.stackblur;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeBlurProcess {
    /** Thread count: one task per thread in each pass. */
    public static final int EXECUTOR_THREADS = Runtime.getRuntime().availableProcessors();
    /** The shared executor the passes run on (daemon threads, so it never keeps the VM up). */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(EXECUTOR_THREADS, r -> {
        Thread t = new Thread(r, "blur");
        t.setDaemon(true);
        return t;
    });

    /** One task: pass 1 blurs this task's band of rows, pass 2 its band of columns. */
    public static class NativeTask implements Callable<Void> {
        private final Bitmap bitmap;
        private final int radius, threads, index, pass;

        public NativeTask(Bitmap bitmap, int radius, int threads, int index, int pass) {
            this.bitmap = bitmap;
            this.radius = radius;
            this.threads = threads;
            this.index = index;
            this.pass = pass;
        }

        @Override
        public Void call() {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            boolean rows = pass == 1;
            int lines = rows ? h : w, from = lines * index / threads, to = lines * (index + 1) / threads;
            if (to <= from || radius < 1) return null;
            int bw = rows ? w : to - from, bh = rows ? to - from : h;
            int[] px = new int[bw * bh];
            int x0 = rows ? 0 : from, y0 = rows ? from : 0;
            bitmap.getPixels(px, 0, bw, x0, y0, bw, bh);
            int[] out = new int[Math.max(w, h)];
            for (int l = 0; l < to - from; l++) {
                if (rows) blurLine(px, l * bw, 1, w, out);
                else blurLine(px, l, bw, h, out);
            }
            bitmap.setPixels(px, 0, bw, x0, y0, bw, bh);
            return null;
        }

        /** Box blur of n pixels starting at off, step apart; edges repeat the end pixels. */
        private void blurLine(int[] px, int off, int step, int n, int[] out) {
            int r = radius, win = 2 * r + 1, sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int p = px[off + Math.min(Math.max(k, 0), n - 1) * step];
                sa += p >>> 24; sr += (p >> 16) & 255; sg += (p >> 8) & 255; sb += p & 255;
            }
            for (int i = 0; i < n; i++) {
                out[i] = (sa / win) << 24 | (sr / win) << 16 | (sg / win) << 8 | sb / win;
                int in = px[off + Math.min(i + r + 1, n - 1) * step];
                int gone = px[off + Math.max(i - r, 0) * step];
                sa += (in >>> 24) - (gone >>> 24);
                sr += ((in >> 16) & 255) - ((gone >> 16) & 255);
                sg += ((in >> 8) & 255) - ((gone >> 8) & 255);
                sb += (in & 255) - (gone & 255);
            }
            for (int i = 0; i < n; i++) px[off + i * step] = out[i];
        }
    }
}
