// Stand-in for the TensorFlow runtime (org.tensorflow) and its Android inference interface
// (org.tensorflow.contrib.android), which cannot be had here with the DeepLab model: a plain
// interpreter of a text graph whose "BorderSegment" node labels each pixel 0 (close to the mean
// colour of the image border) or 15 (person). Names and members as ChooseOption calls them.
package org.tensorflow.types;

/** UInt8: the element type of uint8 tensors. */
public final class UInt8 {
    private UInt8() {}
}
