// Stand-in for the TensorFlow runtime (org.tensorflow, and d.c: its Android inference interface),
// which cannot be had here with the DeepLab model: a plain interpreter of a text graph whose
// "BorderSegment" node labels each pixel 0 (close to the mean colour of the image border) or 15
// (person). Names and members as ChooseOption calls them.
package d.c;

import org.tensorflow.Operation;

/** Output: one output of an operation. */
public class c_2 {
    public final Operation a;
    public final int b;

    public c_2(Operation operation, int index) {
        this.a = operation;
        this.b = index;
    }
}
