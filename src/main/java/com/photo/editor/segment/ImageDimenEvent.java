package com.photo.editor.segment;

import android.net.Uri;

/**
 * Posted on the event bus with the size of the image being segmented.
 */
public class ImageDimenEvent {
    /**
     * All fields are final, so one event can be shared by every subscriber.
     */
    public final Uri uri;
    public final int width;
    public final int height;

    public ImageDimenEvent(Uri uri, int width, int height) {
        this.uri = uri;
        this.width = width;
        this.height = height;
    }
}
