/*
 * Turns an image Uri into a local file path by one of three routes. A Uri matching the file-image
 * pattern gives its own path directly. A documents-provider content Uri is copied into a new temp
 * file made by createImageFile. Any other Uri is resolved by querying its DATA column. The copy
 * and query routes return null when no file or row is available, so callers must handle a missing
 * path.
 */
package com.brimemex.fatigue.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brimemex.fatigue.certify.channel.CertifyValidator;
import com.brimemex.fatigue.util.io.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFileUtil {

    public static String getPathFromUri(Context context, Uri uri) {
        String resultPath = null;
        // A Uri matching the file pattern is returned without touching the content resolver.
        if (isImageUri(uri)) {
            resultPath = uri.getPath();
        } else if (isDocumentsUri(uri)) {
            resultPath = copyUriToTempFile(context, uri);
        } else {
            resultPath = getDataColumnPath(context, uri);
        }
        return resultPath;
    }

    private static boolean isImageUri(Uri uri) {
        // Any non-empty result from extractGroup is taken as a match.
        String photoPath = CertifyValidator.extractGroup(
                "file:.*\\.[jpg|png|jpeg|gif]", uri.toString(), true);
        return !TextUtils.isEmpty(photoPath);
    }

    private static String getDataColumnPath(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        String path = null;
        String[] proj = { MediaStore.Images.ImageColumns.DATA };
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) return null;
        int columnIndex = -1;
        // Checks that the cursor really exposes the DATA column before reading it; a provider
        // without it leaves columnIndex at -1, and the method returns null.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (MediaStore.Images.ImageColumns.DATA.equals(cursor.getColumnName(i))) {
                columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                break;
            }
        }
        if (columnIndex != -1) {
            try {
                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                // Only the first row is read, so an empty cursor leaves path null.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex);
                }
                cursor.close();
            } catch (Exception e) {
                FatigueLog.logError(
                        "FatiguePlatform", "[getPhotoPath] exception=" + e.getMessage());
                return null;
            }
        }
        return path;
    }

    private static boolean isDocumentsUri(Uri uri) {
        // A Uri with no host is not treated as a documents Uri.
        return uri.getHost() != null && uri.getHost().endsWith(".documents")
                && uri.toString().startsWith("content:");
    }

    /**
     * Copies the Uri's bytes into a fresh temp image file and returns that file's absolute path,
     * or null if no file could be created.
     */
    private static String copyUriToTempFile(Context context, Uri uri) {
        String destinPath = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            File destinationFile = createImageFile(context);
            if (null == destinationFile) {
                return null;
            }
            destinPath = destinationFile.getAbsolutePath();
            // openInputStream can throw for an unreadable Uri; the IOException is printed, and any
            // streams opened so far are closed in finally.
            input = context.getContentResolver().openInputStream(uri);
            output = new FileOutputStream(destinationFile);
            StreamUtils.copy(input, output);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != output) {
                    output.close();
                }
                if (null != input) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return destinPath;
    }

    public static File createImageFile(Context context) {
        // The second-resolution timestamp only makes the name readable; createTempFile adds its
        // own unique part between prefix and suffix, so two calls in the same second still get
        // distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storeDir;
        // Uses the app-specific external Pictures directory when external storage is mounted,
        // otherwise the internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storeDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            storeDir = context.getFilesDir();
        }
        FatigueLog.logDebug("FatiguePlatform",
                "storageDir = " + (storeDir != null ? storeDir.getAbsolutePath() : "null"));
        File image = null;
        try {
            // getExternalFilesDir can return null; then the shared public Pictures directory is
            // used instead, without creating it.
            if (null == storeDir) {
                storeDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
            } else {
                if (!storeDir.exists()) {
                    storeDir.mkdirs();
                }
            }
            // An IOException leaves image null, which copyUriToTempFile treats as failure.
            image = File.createTempFile(imageFileName, ".jpg", storeDir);
        }catch (IOException e) {
            e.printStackTrace();
        }
        FatigueLog.logDebug("FatiguePlatform", "createTempImage imageFile = " + image);
        return image;
    }
}
