// Stand-in for the TensorFlow runtime (org.tensorflow) and its Android inference interface
// (org.tensorflow.contrib.android), which cannot be had here with the DeepLab model: a plain
// interpreter of a text graph whose "BorderSegment" node labels each pixel 0 (close to the mean
// colour of the image border) or 15 (person). Names and members as ChooseOption calls them.
package org.tensorflow;

import java.util.HashMap;
import java.util.Map;

import org.tensorflow.types.UInt8;

/** DataType: value is the runtime's type code, byteSize the bytes per element (-1: not fixed). */
public enum DataType {
    /**
     * The real enum also has FLOAT, DOUBLE, INT64 and BOOL.
     */
    INT32(3, 4),
    UINT8(4, 1),
    STRING(7, -1);

    /** The data type of each Java element class. */
    public static final Map<Class<?>, DataType> typeCodes = new HashMap<>();

    static {
        typeCodes.put(Integer.class, INT32);
        typeCodes.put(UInt8.class, UINT8);
        typeCodes.put(String.class, STRING);
    }

    public final int value;
    public final int byteSize;

    DataType(int code, int byteSize) {
        this.value = code;
        this.byteSize = byteSize;
    }
}
