/*
 * Chooses a source file and decodes it once. It then re-encodes into memory, first lowering JPEG
 * quality and then halving the bitmap until the bytes fit. Only the final bytes are written, to a
 * fresh cache file.
 */
package compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.album.bean.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses a picked image (or a video's cover) to a JPEG of at most targetSize bytes in the
 * cache dir, and sets the media's compressPath to it. A file already small enough is left as it is.
 */
public class MediaCompressor {
    private static final String TAG = "MediaCompressor";

    public static void compress(Context context, MediaInfo media, long targetSize) {
        // A video is compressed from its crop image when it has one, otherwise from its cover; the
        // video file itself is never decoded.
        String source = !media.isVideo() ? media.getShowPath()
                : TextUtils.isEmpty(media.cropPath) ? media.coverPath : media.cropPath;
        if (TextUtils.isEmpty(source) || new File(source).length() <= targetSize) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        if (bitmap == null) {
            Log.e(TAG, "can't decode " + source);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            // The size check runs first. A bitmap under 2 pixels on either side ends the loop even
            // while still too big, so the written file can exceed targetSize.
            if (bytes.size() <= targetSize || bitmap.getWidth() < 2 || bitmap.getHeight() < 2) {
                break;
            }
            // Quality steps through 90, 70, 50 and 30. At 30 only the size halves, so a 400 px
            // side goes 200, 100, 50, 25, 12, 6, 3, 1 before the loop gives up.
            if (quality > 30) {
                quality -= 20;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            }
        }
        // nanoTime keeps file names distinct across calls.
        File out = new File(context.getCacheDir(), "compress/" + System.nanoTime() + ".jpg");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bytes.writeTo(stream);
            media.compressPath = out.getPath();
        } catch (IOException e) {
            Log.e(TAG, "can't write " + out, e);
        }
    }
}
