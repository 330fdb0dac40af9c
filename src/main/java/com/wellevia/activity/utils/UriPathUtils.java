/*
 * Resolves a Uri to a file path in three tries. A file or scheme-less Uri gives its path directly.
 * A content Uri gives its DATA column when that names a readable file. Otherwise the content is
 * copied into the app cache. Copies are never deleted here, so the caller owns them.
 */
package com.wellevia.activity.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** A readable file path for a picked or captured Uri. */
public class UriPathUtils {

    /** file: its path; content: the media _data path, else a copy in the cache dir; null on failure. */
    public static String getFilePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        // Try-with-resources accepts a null cursor; a failed query is logged and falls through to
        // the copy.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The readability check keeps the method from returning a path the app cannot
                // open.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            Logger.d("getFilePath query: " + e.getMessage());
        }
        // The timestamp keeps repeated picks of the same Uri from overwriting an earlier copy.
        File copy = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            Logger.e("getFilePath copy: " + e.getMessage());
            return null;
        }
    }
}
