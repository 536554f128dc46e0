package c.d.b.d;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * File paths of content URIs.
 */
public class a_2 {
    /** The `_data` column (the file path) of the first row the query finds, or null. */
    public static String o(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
