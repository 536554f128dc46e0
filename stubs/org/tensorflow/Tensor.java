// Stand-in for the TensorFlow runtime (org.tensorflow, and d.c: its Android inference interface),
// which cannot be had here with the DeepLab model: a plain interpreter of a text graph whose
// "BorderSegment" node labels each pixel 0 (close to the mean colour of the image border) or 15
// (person). Names and members as ChooseOption calls them.
package org.tensorflow;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Tensor: c is the handle of its memory (0 once closed), d_4 its data type, e its shape. */
public class Tensor<T> {
    private static final Map<Long, byte[]> memory = new ConcurrentHashMap<>();
    private static final AtomicLong lastHandle = new AtomicLong();

    public long c;
    public final d.c.a_2 d_4;
    public long[] e;

    public Tensor(d.c.a_2 dataType) {
        this.d_4 = dataType;
    }

    /** Allocates sizeInBytes of tensor memory and returns its handle. */
    public static long allocate(int dataType, long[] shape, long sizeInBytes) {
        long handle = lastHandle.incrementAndGet();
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
        if (c != 0) {
            memory.remove(c);
            c = 0;
        }
    }
}
