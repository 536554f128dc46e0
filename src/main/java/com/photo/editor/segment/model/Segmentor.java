package com.photo.editor.segment.model;

/**
 * A model that labels the pixels of an image (the subject apart from the background).
 */
public interface Segmentor {
}
