package com.base;

import android.content.Context;

/**
 * The application context, bound once where the program starts, for code that has no context of
 * its own (the segmentation step).
 */
public class GlobalContext {
    public static Context context;

    public static synchronized void bindContext(Context ctx) {
        // Only the application context is kept, so this static field never holds an activity.
        context = ctx.getApplicationContext();
    }
}
