package com.photo.editor.segment.model;

/**
 * Gives the one segmentor the app shares, so its model is loaded only once.
 */
public class SegmentorFactory {
    private static Segmentor segmentor;

    /**
     * Synchronized, so two threads can never each build a segmentor.
     */
    public static synchronized Segmentor getSegmentor() {
        if (segmentor == null) {
            segmentor = new DeepLabSegmentor();
        }
        return segmentor;
    }
}
