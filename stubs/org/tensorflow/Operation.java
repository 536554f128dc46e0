// Stand-in for the TensorFlow runtime (org.tensorflow) and its Android inference interface
// (org.tensorflow.contrib.android), which cannot be had here with the DeepLab model: a plain
// interpreter of a text graph whose "BorderSegment" node labels each pixel 0 (close to the mean
// colour of the image border) or 15 (person). Names and members as ChooseOption calls them.
package org.tensorflow;

/** A node of the graph: its name, op type and the names of its inputs. */
public class Operation {
    public final Graph graph;
    public final String name;
    public final String type;
    public final String[] inputs;

    Operation(Graph graph, String name, String type, String[] inputs) {
        this.graph = graph;
        this.name = name;
        this.type = type;
        this.inputs = inputs;
    }
}
