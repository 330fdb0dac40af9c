/*
 * Carries out the album's file work on Bitmaps: reading EXIF orientation, cropping about the
 * centre, repeated JPEG compression, first-frame extraction and file description. Each result is a
 * new JPEG in the app's cache/album directory, or "" for "nothing made", which callers treat as
 * "keep the input". runInBackground and runOnMain are the only threading: the actions do their
 * work off the main thread and post callbacks back with them.
 */
package com.wellevia.album.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.album.CropRatio;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The album's image work: centred crop to a ratio, JPEG compression to a size, video frames; files go to cache/album. */
final class MediaEditor {
    /**
     * The Handler is bound to the main looper, so posts from any thread run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MediaEditor() {
    }

    static void runInBackground(Runnable r) {
        // Every call starts a new thread, with no pool and no limit on how many run at once.
        new Thread(r, "album").start();
    }

    static void runOnMain(Runnable r) {
        MAIN.post(r);
    }

    static float aspect(CropRatio ratio) {
        // For example, 3:4 gives 0.75. RATIO_0_0 and null give 0, which crop treats as a free
        // crop.
        return ratio == null || ratio.y == 0 ? 0f : ratio.x / (float) ratio.y;
    }

    /** The crop to width/height = aspect, or "" when aspect <= 0 (free) or the image can't be read. */
    static String crop(Context context, String path, float aspect) throws IOException {
        Bitmap src = aspect <= 0 ? null : BitmapFactory.decodeFile(path);
        if (src == null) {
            return "";
        }
        // The image is turned upright before measuring, so the ratio applies to the picture as the
        // user sees it.
        src = upright(path, src);
        int w = src.getWidth();
        int h = src.getHeight();
        // For a 4000x3000 image with aspect 0.75, 1.33 > 0.75, so w becomes 2250 and h stays 3000.
        // The cut then starts at x = 875, y = 0.
        if (w / (float) h > aspect) {
            w = Math.round(h * aspect);
        } else {
            h = Math.round(w / aspect);
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        return save(context, out, "crop", 95);
    }

    /** A JPEG copy within limit bytes, or "" when the file is already within it (or unreadable). */
    static String compress(Context context, String path, long limit) throws IOException {
        // A limit of 0 or less, or a file already within it, gives ""; a missing file has length 0
        // and also gives "".
        if (limit <= 0 || new File(path).length() <= limit) {
            return "";
        }
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            return "";
        }
        bmp = upright(path, bmp);
        int quality = 90;
        String out = save(context, bmp, "compress", quality);
        // Quality steps 90, 75, 60, 45, 30, then the size halves at quality 30 until the width is
        // 64 or less. The returned file can therefore still exceed the limit.
        while (new File(out).length() > limit && (quality > 30 || bmp.getWidth() > 64)) {
            // Each failed attempt is deleted, so only the file returned stays in the cache.
            new File(out).delete();
            if (quality > 30) {
                quality -= 15;
            } else {
                // The width cannot reach 0 because the loop requires it above 64; the height is
                // kept at 1 or more for very wide images.
                bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, Math.max(1, bmp.getHeight() / 2), true);
            }
            out = save(context, bmp, "compress", quality);
        }
        return out;
    }

    /** The first frame of a video as a JPEG, or "". */
    static String frame(Context context, String videoPath) throws IOException {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            // Time 0 is in microseconds, which is the start of the video.
            Bitmap bmp = mmr.getFrameAtTime(0);
            return bmp == null ? "" : save(context, bmp, "cover", 90);
        } catch (RuntimeException e) {
            return "";
        } finally {
            // release runs on every path, including the early return of "".
            mmr.release();
        }
    }

    /** A MediaInfo of a file with its size, dimensions and (videos) duration. */
    static MediaInfo describe(String path, boolean video) {
        MediaInfo info = new MediaInfo();
        info.path = path;
        // File.length is 0 for a missing file, so an unreadable path gives a size of 0 rather than
        // an error.
        info.fileSize = new File(path).length();
        info.mediaType = video ? MediaType.VIDEO.mediaType : MediaType.IMAGE.mediaType;
        if (video) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                info.width = parse(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                info.height = parse(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                info.duration = parse(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (RuntimeException ignored) {
                // unreadable video: sizes stay 0
            } finally {
                try {
                    mmr.release();
                } catch (IOException ignored) {
                    // released
                }
            }
        } else {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Only the header is read; on failure outWidth and outHeight are -1, which max turns
            // into 0.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            info.width = Math.max(o.outWidth, 0);
            info.height = Math.max(o.outHeight, 0);
            info.isGif = "image/gif".equals(o.outMimeType);
        }
        return info;
    }

    /** The bitmap turned as the file's EXIF orientation tag says, or itself when there is none. */
    private static Bitmap upright(String path, Bitmap bmp) {
        int orientation;
        try {
            // A file with no orientation tag reads as NORMAL and falls to default, so the same
            // bitmap is returned without a copy.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bmp;
        }
        Matrix m = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                m.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                m.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                m.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                m.setRotate(90);
                m.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                m.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                m.setRotate(-90);
                m.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                m.setRotate(270);
                break;
            default:
                return bmp;
        }
        // The matrix is applied with filtering to make a new bitmap; after a 90 or 270 turn, the
        // width and height swap.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String save(Context context, Bitmap bmp, String prefix, int quality) throws IOException {
        File dir = new File(context.getCacheDir(), "album");
        dir.mkdirs();
        // The nanoTime suffix gives each call its own file, so saves with the same prefix do not
        // overwrite each other.
        File out = new File(dir, prefix + "_" + System.nanoTime() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        }
        return out.getAbsolutePath();
    }
}
