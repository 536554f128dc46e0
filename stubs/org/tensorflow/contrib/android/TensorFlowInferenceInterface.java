// Stand-in for the TensorFlow runtime (org.tensorflow) and its Android inference interface
// (org.tensorflow.contrib.android), which cannot be had here with the DeepLab model: a plain
// interpreter of a text graph whose "BorderSegment" node labels each pixel 0 (close to the mean
// colour of the image border) or 15 (person). Names and members as ChooseOption calls them.
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.tensorflow.Graph;
import org.tensorflow.Session;
import org.tensorflow.Tensor;

/**
 * TensorFlowInferenceInterface: loads the graph from an asset (no asset, no interface), keeps the
 * session and its runner, the feeds (names and tensors), the fetches (names and tensors) and the
 * run stats.
 */
public class TensorFlowInferenceInterface {
    public final Graph graph = new Graph();
    public final Session sess = new Session(graph);
    public Session.Runner runner = sess.new Runner();
    public final List<String> feedNames = new ArrayList<>();
    public final List<Tensor<?>> feedTensors = new ArrayList<>();
    public final List<String> fetchNames = new ArrayList<>();
    public List<Tensor<?>> fetchTensors = new ArrayList<>();
    public RunStats runStats;

    public TensorFlowInferenceInterface(AssetManager assets, String model) {
        // Opens only an asset; TensorFlow's version also accepts an asset URI prefix and falls
        // back to a plain file.
        try (InputStream in = assets.open(model)) {
            graph.importGraphDef(in);
        } catch (IOException e) {
            throw new RuntimeException("Failed to load model from '" + model + "'", e);
        }
        Log.i("TensorFlowInferenceInterface", "Successfully loaded model from '" + model + "'");
    }

    /** Closes and forgets the feeds. */
    public void closeFeeds() {
        for (Tensor<?> tensor : feedTensors) {
            tensor.close();
        }
        feedTensors.clear();
        feedNames.clear();
    }

    /** Closes and forgets the fetches. */
    public void closeFetches() {
        for (Tensor<?> tensor : fetchTensors) {
            tensor.close();
        }
        fetchTensors.clear();
        fetchNames.clear();
    }

    /** TensorId: a node name and output index parsed from "name:index". */
    public static class TensorId {
        public String name;
        public int outputIndex;

        public static TensorId parse(String name) {
            TensorId id = new TensorId();
            int colon = name.lastIndexOf(':');
            id.name = name;
            if (colon >= 0) {
                try {
                    id.outputIndex = Integer.parseInt(name.substring(colon + 1));
                    id.name = name.substring(0, colon);
                } catch (NumberFormatException ignored) {
                }
            }
            return id;
        }
    }
}
