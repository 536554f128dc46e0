// Stand-in for the TensorFlow runtime (org.tensorflow, and d.c: its Android inference interface),
// which cannot be had here with the DeepLab model: a plain interpreter of a text graph whose
// "BorderSegment" node labels each pixel 0 (close to the mean colour of the image border) or 15
// (person). Names and members as ChooseOption calls them.
package d.c;

import java.util.HashMap;
import java.util.Map;

/** DataType: c is the runtime's type code, d the bytes per element (-1: not fixed). */
public enum a_2 {
    INT32(3, 4),
    UINT8(4, 1),
    STRING(7, -1);

    /** The data type of each Java element class. */
    public static final Map<Class<?>, a_2> m = new HashMap<>();

    static {
        m.put(Integer.class, INT32);
        m.put(d.c.f.a_2.class, UINT8);
        m.put(String.class, STRING);
    }

    public final int c;
    public final int d;

    a_2(int code, int byteSize) {
        this.c = code;
        this.d = byteSize;
    }
}
