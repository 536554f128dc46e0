// Stand-in for the TensorFlow runtime (org.tensorflow) and its Android inference interface
// (org.tensorflow.contrib.android), which cannot be had here with the DeepLab model: a plain
// interpreter of a text graph whose "BorderSegment" node labels each pixel 0 (close to the mean
// colour of the image border) or 15 (person). Names and members as ChooseOption calls them.
package org.tensorflow;

/** Output: one output of an operation. */
public class Output {
    public final Operation operation;
    public final int index;

    public Output(Operation operation, int index) {
        this.operation = operation;
        this.index = index;
    }
}
