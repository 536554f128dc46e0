// Stand-in for the TensorFlow runtime (org.tensorflow) and its Android inference interface
// (org.tensorflow.contrib.android), which cannot be had here with the DeepLab model: a plain
// interpreter of a text graph whose "BorderSegment" node labels each pixel 0 (close to the mean
// colour of the image border) or 15 (person). Names and members as ChooseOption calls them.
package org.tensorflow.contrib.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** RunStats: collects the metadata of the runs made with the run options fullTraceRunOptions. */
public class RunStats {
    private static final AtomicLong lastHandle = new AtomicLong();
    private static final Map<Long, List<byte[]>> runs = new ConcurrentHashMap<>();

    /** Run options asking for a full trace (RunOptions with trace_level FULL_TRACE). */
    public static final byte[] fullTraceRunOptions = {0x08, 0x03};

    public final long nativeHandle = lastHandle.incrementAndGet();

    public RunStats() {
        runs.put(nativeHandle, new ArrayList<byte[]>());
    }

    /** Adds one run's metadata to the stats of that handle. */
    public static void add(long handle, byte[] runMetadata) {
        // Only stores it; TensorFlow's RunStats parses it and offers summary() and close().
        runs.get(handle).add(runMetadata);
    }
}
