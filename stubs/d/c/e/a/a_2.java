// Stand-in for the TensorFlow runtime (org.tensorflow, and d.c: its Android inference interface),
// which cannot be had here with the DeepLab model: a plain interpreter of a text graph whose
// "BorderSegment" node labels each pixel 0 (close to the mean colour of the image border) or 15
// (person). Names and members as ChooseOption calls them.
package d.c.e.a;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.tensorflow.Graph;
import org.tensorflow.Session;
import org.tensorflow.Tensor;
import org.tensorflow.contrib.android.RunStats;

/**
 * TensorFlowInferenceInterface: loads the graph from an asset (no asset, no interface), keeps the
 * session (b) and its runner (c_4), the feeds (names d, tensors e), the fetches (names f, tensors g)
 * and the run stats (h).
 */
public class a_2 {
    public final Graph graph = new Graph();
    public final Session b = new Session(graph);
    public Session.b_2 c_4 = b.new b_2();
    public final List<String> d = new ArrayList<>();
    public final List<Tensor<?>> e = new ArrayList<>();
    public final List<String> f = new ArrayList<>();
    public List<Tensor<?>> g = new ArrayList<>();
    public RunStats h;

    public a_2(AssetManager assets, String model) {
        try (InputStream in = assets.open(model)) {
            graph.importGraphDef(in);
        } catch (IOException e) {
            throw new RuntimeException("Failed to load model from '" + model + "'", e);
        }
        Log.i("TensorFlowInferenceInterface", "Successfully loaded model from '" + model + "'");
    }

    /** Closes and forgets the feeds. */
    public void a() {
        for (Tensor<?> tensor : e) {
            tensor.close();
        }
        e.clear();
        d.clear();
    }

    /** Closes and forgets the fetches. */
    public void b() {
        for (Tensor<?> tensor : g) {
            tensor.close();
        }
        g.clear();
        f.clear();
    }

    /** TensorId: a node name (a) and output index (b) parsed from "name:index". */
    public static class a_3 {
        public String a;
        public int b;

        public static a_3 a(String name) {
            a_3 id = new a_3();
            int colon = name.lastIndexOf(':');
            id.a = name;
            if (colon >= 0) {
                try {
                    id.b = Integer.parseInt(name.substring(colon + 1));
                    id.a = name.substring(0, colon);
                } catch (NumberFormatException ignored) {
                }
            }
            return id;
        }
    }
}
