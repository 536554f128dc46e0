package com.norberel.bgremover;

/**
 * Called by ShareImage.onBackPressed after finish(). The code gives it nothing to do beyond that
 * finish(), so this is the plainest class the call needs: handle() does nothing.
 */
public class BackPressHandler {
    /**
     * This runs after finish(), so anything added here runs while the activity is finishing.
     */
    public static void handle() {}
}
