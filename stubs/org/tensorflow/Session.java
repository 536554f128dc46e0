// Stand-in for the TensorFlow runtime (org.tensorflow) and its Android inference interface
// (org.tensorflow.contrib.android), which cannot be had here with the DeepLab model: a plain
// interpreter of a text graph whose "BorderSegment" node labels each pixel 0 (close to the mean
// colour of the image border) or 15 (person). Names and members as ChooseOption calls them.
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

    /** Run: the fetched tensors (outputs) and the run's metadata. */
    public static class Run {
        public List<Tensor<?>> outputs = new ArrayList<>();
        public byte[] metadata;
    }

    /** Runner: feeds (inputs with the tensors inputTensors), fetches (outputs) and run options. */
    public class Runner {
        public final List<Output> inputs = new ArrayList<>();
        public final List<Tensor<?>> inputTensors = new ArrayList<>();
        public final List<Output> outputs = new ArrayList<>();
        public byte[] runOptions;

        /** The operation of that name; a name the graph lacks fails. */
        public Operation operationByName(String name) {
            Operation operation = graph.operation(name);
            if (operation == null) {
                throw new IllegalArgumentException("No Operation named [" + name + "] in the Graph");
            }
            return operation;
        }

        /** Runs the graph for the fetches; with metadata, the run's metadata tells how long it took. */
        public Run runHelper(boolean wantMetadata) {
            long start = System.nanoTime();
            Run run = new Run();
            for (Output output : outputs) {
                Tensor<?> value = evaluate(output.operation);
                run.outputs.add(inputTensors.contains(value) ? copy(value) : value);
            }
            if (wantMetadata) {
                // Plain text here, not the serialized RunMetadata protobuf that TensorFlow
                // returns.
                run.metadata = ("step_stats all_end_rel_micros: " + (System.nanoTime() - start) / 1000).getBytes();
            }
            return run;
        }

        private Tensor<?> evaluate(Operation operation) {
            if (operation.type.equals("Placeholder")) {
                for (int i = 0; i < inputs.size(); i++) {
                    if (inputs.get(i).operation == operation) {
                        return inputTensors.get(i);
                    }
                }
                throw new IllegalArgumentException("You must feed a value for placeholder tensor '" + operation.name + "'");
            }
            // Only Placeholder and BorderSegment run in this stub; any other op type fails, though
            // TensorFlow registers many.
            if (operation.type.equals("BorderSegment")) {
                return segment(evaluate(operationByName(operation.inputs[0])));
            }
            throw new IllegalArgumentException("Op type not registered '" + operation.type + "' in binary");
        }
    }

    private static Tensor<?> copy(Tensor<?> tensor) {
        byte[] bytes = Tensor.buffer(tensor.nativeHandle).array();
        Tensor<?> copy = new Tensor<>(tensor.dtype);
        copy.shapeCopy = tensor.shapeCopy.clone();
        Tensor.buffer(copy.nativeHandle = Tensor.allocate(tensor.dtype.value, copy.shapeCopy, bytes.length)).put(bytes);
        return copy;
    }

    /** Labels each pixel of a uint8 [1, h, w, 3] image: 0 near the border's mean colour, 15 elsewhere. */
    private static Tensor<Integer> segment(Tensor<?> image) {
        if (image.dtype != DataType.UINT8 || image.shapeCopy.length != 4 || image.shapeCopy[3] != 3) {
            throw new IllegalArgumentException("BorderSegment expects a uint8 [1, h, w, 3] tensor");
        }
        int h = (int) image.shapeCopy[1], w = (int) image.shapeCopy[2];
        ByteBuffer rgb = Tensor.buffer(image.nativeHandle);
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
        Tensor<Integer> labels = new Tensor<>(DataType.INT32);
        labels.shapeCopy = new long[]{1, h, w};
        labels.nativeHandle = Tensor.allocate(DataType.INT32.value, labels.shapeCopy, 4L * h * w);
        IntBuffer out = Tensor.buffer(labels.nativeHandle).order(ByteOrder.nativeOrder()).asIntBuffer();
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
