package app.util;

/**
 * Builds the log and path texts of the crop screen.
 */
public class LogText {

    public static StringBuilder message(String text) {
        return new StringBuilder().append(text);
    }

    public static String concat(StringBuilder builder, String first, String second) {
        // This appends to the builder passed in and so changes it. The builder is never cleared.
        return builder.append(first).append(second).toString();
    }
}
