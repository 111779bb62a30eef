/*
 * Resolves a Uri to a readable local file path in three steps. A file-scheme Uri returns its own
 * path. A content query is tried for a readable path in the data column. Otherwise the stream is
 * copied into the cache directory under its display name. The cursor is closed before any copying
 * starts. A copy overwrites any earlier cache file of the same name.
 */
package com.seltenex.version;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path of a picked document: a file Uri gives its path; a content Uri gives the file the
 * provider names in its data column, or else a copy of the content in the cache folder.
 */
public class UriPathResolver {

    public static String getPath(Context context, Uri uri) throws IOException {
        // The scheme check ignores case, so "FILE" matches as well.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // The path is used only if the column exists, is non-empty and names a file
                    // that can be read. A stale or unreadable path falls through to copying.
                    if (data >= 0 && !TextUtils.isEmpty(cursor.getString(data)) && new File(cursor.getString(data)).canRead()) {
                        return cursor.getString(data);
                    }
                    int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (display >= 0) {
                        name = cursor.getString(display);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        // Only the final name component is kept; for example, "a/b/report.pdf" becomes
        // "report.pdf".
        File copy = new File(context.getCacheDir(), new File(name).getName());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(copy);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed even when reading or writing throws.
            in.close();
            out.close();
        }
        return copy.getPath();
    }
}
