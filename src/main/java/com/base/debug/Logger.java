package com.base.debug;

import android.util.Log;

/**
 * Formatted log lines under one tag: log() at the token's level, debug() at debug level.
 */
public class Logger {
    public static final String TAG = "BgRemover";

    public enum LogToken {
        LOG_W(Log.WARN);

        public final int priority;

        LogToken(int priority) { this.priority = priority; }
    }

    public static void log(String format, LogToken token, Object... args) {
        // String.format throws when the format does not match the args. The text is built even
        // when the level is not logged.
        Log.println(token.priority, TAG, String.format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
