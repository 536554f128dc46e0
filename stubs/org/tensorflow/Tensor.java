// Stand-in for the TensorFlow runtime (org.tensorflow) and its Android inference interface
// (org.tensorflow.contrib.android), which cannot be had here with the DeepLab model: a plain
// interpreter of a text graph whose "BorderSegment" node labels each pixel 0 (close to the mean
// colour of the image border) or 15 (person). Names and members as ChooseOption calls them.
package org.tensorflow;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tensor: nativeHandle is the handle of its memory (0 once closed), dtype its data type, shapeCopy
 * its shape.
 */
public class Tensor<T> {
    private static final Map<Long, byte[]> memory = new ConcurrentHashMap<>();
    private static final AtomicLong lastHandle = new AtomicLong();

    public long nativeHandle;
    public final DataType dtype;
    public long[] shapeCopy;

    public Tensor(DataType dataType) {
        this.dtype = dataType;
    }

    /** Allocates sizeInBytes of tensor memory and returns its handle. */
    public static long allocate(int dataType, long[] shape, long sizeInBytes) {
        long handle = lastHandle.incrementAndGet();
        // The memory is a Java byte array, not native memory, so sizes must fit an int.
        memory.put(handle, new byte[(int) sizeInBytes]);
        return handle;
    }

    /** A new buffer over the memory of a handle, from its start. */
    public static ByteBuffer buffer(long handle) {
        byte[] bytes = memory.get(handle);
        if (bytes == null) {
            throw new IllegalStateException("Tensor has been closed");
        }
        return ByteBuffer.wrap(bytes);
    }

    public void close() {
        if (nativeHandle != 0) {
            memory.remove(nativeHandle);
            nativeHandle = 0;
        }
    }
}
