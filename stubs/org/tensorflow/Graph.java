// Stand-in for the TensorFlow runtime (org.tensorflow) and its Android inference interface
// (org.tensorflow.contrib.android), which cannot be had here with the DeepLab model: a plain
// interpreter of a text graph whose "BorderSegment" node labels each pixel 0 (close to the mean
// colour of the image border) or 15 (person). Names and members as ChooseOption calls them.
package org.tensorflow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The graph: nodes read from text, one a line as "name op input...", '#' starting a comment. */
public class Graph {
    private final Map<String, Operation> operations = new HashMap<>();

    /**
     * Reads text lines, unlike TensorFlow, whose importGraphDef takes a serialized GraphDef
     * protobuf as bytes.
     */
    public void importGraphDef(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+");
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            if (parts.length < 2) {
                throw new IllegalArgumentException("Invalid GraphDef: node '" + parts[0] + "' has no op");
            }
            operations.put(parts[0], new Operation(this, parts[0], parts[1], Arrays.copyOfRange(parts, 2, parts.length)));
        }
    }

    /** The node of that name, or null. */
    public Operation operation(String name) {
        return operations.get(name);
    }
}
