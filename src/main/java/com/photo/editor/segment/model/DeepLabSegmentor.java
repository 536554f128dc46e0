package com.photo.editor.segment.model;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

/**
 * The DeepLab segmentation model: its frozen graph's asset name and, once loaded, its inference
 * interface.
 */
public class DeepLabSegmentor implements Segmentor {
    public static String modelPath;

    /**
     * Volatile, so a model loaded on one thread is seen by others without locking.
     */
    public volatile TensorFlowInferenceInterface inferenceInterface;
}
