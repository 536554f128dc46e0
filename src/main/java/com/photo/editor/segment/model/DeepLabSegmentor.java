package com.photo.editor.segment.model;

/**
 * The DeepLab segmentation model: its frozen graph's asset name and, once loaded, its inference
 * interface.
 */
public class DeepLabSegmentor implements Segmentor {
    public static String modelPath;

    public volatile d.c.e.a.a_2 inferenceInterface;
}
