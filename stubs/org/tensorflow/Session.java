// Stand-in for the TensorFlow runtime (org.tensorflow, and d.c: its Android inference interface),
// which cannot be had here with the DeepLab model: a plain interpreter of a text graph whose
// "BorderSegment" node labels each pixel 0 (close to the mean colour of the image border) or 15
// (person). Names and members as ChooseOption calls them.
package org.tensorflow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/** Session: runs the graph's nodes for the outputs a runner fetches. */
public class Session {
    /** How close (RGB distance) a pixel must be to the border's mean colour to count as background. */
    static final int BACKGROUND_DISTANCE = 48;
    static final int PERSON = 15;

    public final Graph graph;

    public Session(Graph graph) {
        this.graph = graph;
    }

    /** Run: the fetched tensors (a) and the run's metadata (b). */
    public static class a_2 {
        public List<Tensor<?>> a = new ArrayList<>();
        public byte[] b;
    }

    /** Runner: feeds (a with the tensors b), fetches (c_4) and run options (e). */
    public class b_2 {
        public final List<d.c.c_2> a = new ArrayList<>();
        public final List<Tensor<?>> b = new ArrayList<>();
        public final List<d.c.c_2> c_4 = new ArrayList<>();
        public byte[] e;

        /** The operation of that name; a name the graph lacks fails. */
        public Operation a(String name) {
            Operation operation = graph.operation(name);
            if (operation == null) {
                throw new IllegalArgumentException("No Operation named [" + name + "] in the Graph");
            }
            return operation;
        }

        /** Runs the graph for the fetches; with metadata, b of the run tells how long it took. */
        public a_2 b(boolean wantMetadata) {
            long start = System.nanoTime();
            a_2 run = new a_2();
            for (d.c.c_2 output : c_4) {
                Tensor<?> value = evaluate(output.a);
                run.a.add(b.contains(value) ? copy(value) : value);
            }
            if (wantMetadata) {
                run.b = ("step_stats all_end_rel_micros: " + (System.nanoTime() - start) / 1000).getBytes();
            }
            return run;
        }

        private Tensor<?> evaluate(Operation operation) {
            if (operation.type.equals("Placeholder")) {
                for (int i = 0; i < a.size(); i++) {
                    if (a.get(i).a == operation) {
                        return b.get(i);
                    }
                }
                throw new IllegalArgumentException("You must feed a value for placeholder tensor '" + operation.name + "'");
            }
            if (operation.type.equals("BorderSegment")) {
                return segment(evaluate(a(operation.inputs[0])));
            }
            throw new IllegalArgumentException("Op type not registered '" + operation.type + "' in binary");
        }
    }

    private static Tensor<?> copy(Tensor<?> tensor) {
        byte[] bytes = Tensor.buffer(tensor.c).array();
        Tensor<?> copy = new Tensor<>(tensor.d_4);
        copy.e = tensor.e.clone();
        Tensor.buffer(copy.c = Tensor.allocate(tensor.d_4.c, copy.e, bytes.length)).put(bytes);
        return copy;
    }

    /** Labels each pixel of a uint8 [1, h, w, 3] image: 0 near the border's mean colour, 15 elsewhere. */
    private static Tensor<Integer> segment(Tensor<?> image) {
        if (image.d_4 != d.c.a_2.UINT8 || image.e.length != 4 || image.e[3] != 3) {
            throw new IllegalArgumentException("BorderSegment expects a uint8 [1, h, w, 3] tensor");
        }
        int h = (int) image.e[1], w = (int) image.e[2];
        ByteBuffer rgb = Tensor.buffer(image.c);
        long[] sum = new long[3];
        int count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (y == 0 || y == h - 1 || x == 0 || x == w - 1) {
                    for (int k = 0; k < 3; k++) {
                        sum[k] += rgb.get((y * w + x) * 3 + k) & 0xff;
                    }
                    count++;
                }
            }
        }
        Tensor<Integer> labels = new Tensor<>(d.c.a_2.INT32);
        labels.e = new long[]{1, h, w};
        labels.c = Tensor.allocate(d.c.a_2.INT32.c, labels.e, 4L * h * w);
        IntBuffer out = Tensor.buffer(labels.c).order(ByteOrder.nativeOrder()).asIntBuffer();
        for (int p = 0; p < h * w; p++) {
            long distance = 0;
            for (int k = 0; k < 3; k++) {
                long d = (rgb.get(p * 3 + k) & 0xff) - sum[k] / Math.max(count, 1);
                distance += d * d;
            }
            out.put(distance <= BACKGROUND_DISTANCE * BACKGROUND_DISTANCE ? 0 : PERSON);
        }
        return labels;
    }
}
