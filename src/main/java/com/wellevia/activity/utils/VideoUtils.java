/*
 * Reads a video's size and length on a worker thread, finds file extensions, and copies a local or
 * downloaded video into the shared Movies collection. getVideoInfo hands its work to
 * ThreadHelper.execute, returns at once and delivers the answer through runOnMainThread.
 * saveVideoToAlbum blocks and returns a boolean, and removes the gallery entry it created when the
 * copy fails.
 */
package com.wellevia.activity.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.wellevia.activity.thread.ThreadHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class VideoUtils {

    /**
     * A plain holder filled by getVideoInfo; a missing metadata key leaves its field at 0.
     */
    public static class VideoInfo {
        public int width;
        public int height;
        /** seconds */
        public int duration;

        @Override
        public String toString() {
            return "VideoInfo{" + width + "x" + height + ", " + duration + "s}";
        }
    }

    public interface VideoInfoCallback {
        void onVideoInfo(VideoInfo videoInfo);
    }

    /** Reads size and length off the main thread; answers on the main thread (null on failure). */
    public static void getVideoInfo(Context context, final String path, final VideoInfoCallback callback) {
        ThreadHelper.execute(() -> {
            VideoInfo info = null;
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                // When the source cannot be opened, info stays null and the callback receives
                // null.
                mmr.setDataSource(path);
                info = new VideoInfo();
                info.width = IntParser.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                info.height = IntParser.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // Milliseconds are truncated to whole seconds, e.g. 90500 gives 90.
                info.duration = IntParser.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            } catch (Exception e) {
                Logger.e("getVideoInfo " + path + ": " + e.getMessage());
            } finally {
                try {
                    // Released in finally so the retriever is freed whether or not reading worked.
                    mmr.release();
                } catch (Exception ignored) {
                }
            }
            final VideoInfo result = info;
            // callback must not be null; it is called on the main thread without a check.
            ThreadHelper.runOnMainThread(() -> callback.onVideoInfo(result));
        });
    }

    /** "mp4" for a/b.mp4; empty when there is none. */
    public static String getFileExtension(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so a.b/c gives empty, as does the
        // trailing dot in a/b.
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    /** Copies a local file or http(s) video into the gallery (Movies). Blocking: call off the main thread. */
    public static boolean saveVideoToAlbum(Context context, String pathOrUrl) {
        ContentValues values = new ContentValues();
        String ext = getFileExtension(pathOrUrl.replaceAll("[?#].*$", ""));
        // Without an extension the file is named and typed as mp4; the timestamp keeps names
        // distinct.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "video_" + System.currentTimeMillis() + "." + (ext.isEmpty() ? "mp4" : ext));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/" + (ext.isEmpty() ? "mp4" : ext));
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        Uri uri = null;
        try {
            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (InputStream in = UrlParamUtils.isHttpUrl(pathOrUrl) ? new URL(pathOrUrl).openStream() : new FileInputStream(pathOrUrl);
                 OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // The whole video is read into memory before writing, so memory use grows with
                // file size.
                out.write(StreamUtils.readBytes(in));
            }
            return true;
        } catch (Exception e) {
            Logger.e("saveVideoToAlbum " + pathOrUrl + ": " + e.getMessage());
            if (uri != null) {
                // Deleting the inserted row leaves no empty gallery entry after a failed copy.
                context.getContentResolver().delete(uri, null, null);
            }
            return false;
        }
    }
}
