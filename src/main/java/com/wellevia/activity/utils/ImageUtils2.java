/*
 * Turns images arriving as content URIs, Base64 strings, byte arrays, file paths, bitmaps or views
 * into compressed JPEG bytes, files in app storage, or entries in the device photo album. Most
 * conversions follow one path: decode to a Bitmap through getBitmapFromUri, BitmapFactory or
 * findImageInDir, optionally center-crop and shrink to a kilobyte budget in clipAndCompress, then
 * write the bytes to a timestamped temp file from createTempJpegFile. Album saving splits on API
 * level: Android 10 and later goes through a MediaStore row that stays pending while its bytes are
 * copied, and older devices copy into DCIM and ask the media scanner to index the copy. The class
 * keeps no fields, so its static methods share only files on disk and MediaStore rows.
 */
package com.wellevia.activity.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils2 {

    /**
     * Receives the MediaStore content Uri of a finished album entry; savePhotoAlbumWithCallback
     * calls it only on the Android 10+ path, after the pending flag has been cleared.
     */
    public interface SaveCallback {
        void onSaved(Uri uri);
    }

    /**
     * @param bitmap 原图
     * @param width  期望宽度
     * @param height 期望高度
     * @return 新的Bitmap
     */
    private static Bitmap cropCenter(Bitmap bitmap, int width, int height) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        Logger.d("original scale is %dx%d, bitmap scale is %dx%d.", originalWidth, originalHeight, width, height);

        // A crop happens only when the bitmap is larger than the target in both dimensions; if
        // either side is already at or below the target, the input bitmap itself is returned
        // unchanged.
        if (originalWidth <= width || originalHeight <= height) {
            Logger.w("don't need clip, original scale is %dx%d, bitmap scale is %dx%d.",
                    originalWidth, originalHeight, width, height);
            return bitmap;
        }

        //起始坐标
        int x = ((originalWidth - width) / 2);
        int y = ((originalHeight - height) / 2);

        // The window is centered by splitting the excess evenly, e.g. a 1000x800 bitmap cropped to
        // 600x600 starts at x=(1000-600)/2=200 and y=(800-600)/2=100.
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /**
     * 转成 base64 字符串
     *
     * @param imgPath 图片地址
     * @return 字符串
     */
    public static String uriToBase64(Context context, Uri imgPath, int width, int height, int size) {
        // Stays as the empty string when the Uri cannot be decoded or compression yields nothing,
        // so callers test for "" rather than null.
        String result = "";
        Bitmap bitmap = getBitmapFromUri(context, imgPath);
        // clipAndCompress recycles the bitmap it is given when no crop is made, so the decoded
        // bitmap must not be reused after this call; width or height of 0 or less skips cropping,
        // and size is a budget in kilobytes.
        byte[] data = clipAndCompress(bitmap, width, height, size);
        if (data != null) {
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        }
        return result;
    }

    /**
     * 根据传入的参数取出存储其的目标文件。
     *
     * @param context
     * @param type     主要用于系统在对不同的权限进行分类时使用。可以设置为 null。
     * @param fileName 文件的名字。一般为全名称，如 output.image.
     * @return
     */
    public static File getStorageFile(Context context, String type, String fileName) {

        // Only builds a path and creates nothing on disk. The app-specific Pictures directory is
        // used when external storage is mounted or is built in, and the internal files directory
        // otherwise; type becomes a subdirectory between the root and fileName.
        String path;

        // 检查您正在使用的版本中是安装了外部存储空间还是内置的固定外部存储空间。
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        } else {
            path = context.getFilesDir().getPath();
        }

        return new File(path + File.separator + type + File.separator + fileName);
    }

    /**
     * 存储签名图片并且返回图片的存放地址。
     *
     * @param bytes 图片的字节数组
     * @return 图片的文件
     */
    public static File writeTempImage(Context context, byte[] bytes) {

        // The second-resolution timestamp only forms the prefix; File.createTempFile adds random
        // digits, so two writes in the same second still get distinct names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The first four bytes decide the prefix: a PNG signature gives "PNG_", and everything
        // else, including GIF and BMP data, is named as JPEG.
        if (TextUtils.equals("png", getImageExtension(bytes))) {
            imageFileName = "PNG_" + timeStamp + "_";
        }

        // But in case external storage is not currently mounted spe file write into internal storage.
        File storageDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) :
                context.getFilesDir();

        Logger.d("storageDir = " + ((storageDir != null) ? storageDir.getAbsolutePath() : "null"));

        File imageFile = null;

        // create a file
        try {
            // A null app directory falls back to the shared public Pictures directory, and an
            // existing-but-absent app directory is created before the temp file goes into it.
            if (storageDir == null) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            } else if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            // The suffix repeats the signature check, so PNG bytes land in a .png file and all
            // other bytes in a .jpg file.
            imageFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    TextUtils.equals("png", getImageExtension(bytes)) ? ".png" : ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            Logger.e("createTempImage IOException e = " + e.getMessage());
        }

        FileOutputStream fileOutStream = null;
        try {
            // The stream is closed inside the try on success; the catch closes it again only when
            // a write or flush failed after opening.
            fileOutStream = new FileOutputStream(imageFile);
            fileOutStream.write(bytes);
            fileOutStream.flush();
            fileOutStream.close();
        } catch (IOException e) {
            if (fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch (IOException ignore) {

                }
            }
        }
        Logger.d("createTempImage imageFile = " + imageFile);
        return imageFile;
    }


    /**
     * 字节数组保存为文件
     *
     * @param bytes byte[]
     * @return 文件
     */
    public static File writeImageFile(Context context, byte[] bytes) {

        // A null Context returns null before any file is created; otherwise the application
        // context is used, so the temp file location does not depend on the caller's Activity.
        if (context == null) {
            Logger.e("context is null, can't create temp picture");
            return null;
        }

        // The bytes are written unchanged into a fresh .jpg temp file, whatever their real format;
        // write failures are only logged and the same File is still returned.
        File imageFile = createTempJpegFile(context.getApplicationContext());
        FileOutputStream fileOutStream = null;
        try {
            fileOutStream = new FileOutputStream(imageFile);
            fileOutStream.write(bytes);
            fileOutStream.flush();
        } catch (FileNotFoundException e) {
            Logger.e("bytes2Img FileNotFoundException e =" + e.getMessage());
        } catch (IOException e) {
            Logger.e("bytes2Img IOException e =" + e.getMessage());
        } finally {
            try {
                if (fileOutStream != null) {
                    fileOutStream.close();
                }
            } catch (IOException e) {
                Logger.e("bytes2Img finally IOException e =" + e.getMessage());
            }
        }
        return imageFile;
    }

    /**
     * 保存字节数组到相册
     *
     * @param byteArray byte[]
     * @return true 保存到相册 false 保存到相册失败
     */
    public static boolean saveBytesToAlbum(Context context, byte[] byteArray) {
        // Null bytes or a null Context return false at once; otherwise the bytes are first staged
        // in a temp .jpg file and then handed to the album copy.
        if (byteArray != null && context != null) {

            File imageFile = createTempJpegFile(context);
            FileOutputStream fileOutStream = null;
            try {
                fileOutStream = new FileOutputStream(imageFile);
                fileOutStream.write(byteArray);
                fileOutStream.flush();
                fileOutStream.close();
            } catch (IOException e) {
                if (fileOutStream != null) {
                    try {
                        fileOutStream.close();
                    } catch (IOException ignore) {
                    }
                }
                return false;
            }
            // deleteFile is true here because the staged temp file exists only for this copy and
            // is removed once the album copy has run.
            return copyFileToAlbum(context, imageFile, true);
        } else {
            return false;
        }
    }

    /**
     * 保存图片文件到相册
     *
     * @param filePath String
     * @return true 保存到相册 false 保存到相册失败
     */
    public static boolean saveFilePathToAlbum(Context context, String filePath) {
        // Wraps the path without checking it; copyFileToAlbum rejects a file that does not exist,
        // and deleteFile is false so the caller's file is kept.
        File imgFile = new File(filePath);
        return copyFileToAlbum(context, imgFile, false);
    }

    /**
     * 根据图片路径查询 MediaStore 中的图片，找不到时插入一条记录，返回其 content Uri
     *
     * @param imagePath String 图片路径
     * @return Uri
     */
    public static Uri getImageContentUri(Context context, String imagePath) {
        // Looks for an image row whose DATA column equals the exact path string; a differently
        // written path to the same file will not match.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            Logger.d("getImageContentUri id=" + id);
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // With no matching row, a row is inserted only when the file exists on disk, using the
            // path and a JPEG MIME type; a missing file gives null. The cursor is closed on each
            // of the three paths.
            if (new File(imagePath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                if (cursor != null) {
                    cursor.close();
                }
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
        }
    }

    /**
     * 根据传入的参数取出存储其的目标文件。
     *
     * @param context
     * @param type     主要用于系统在对不同的权限进行分类时使用。可以设置为 null。
     * @param fileName 文件的名字。一般为全名称，如 output.image.
     * @return
     */
    public static File getCacheStorageFile(Context context, String type, String fileName) {

        // Same layout as getStorageFile but rooted in cache directories, which the system may
        // clear; only the path is built.
        String path;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            // getExternalCacheDir can return null even when storage reports mounted, so the
            // internal cache directory is the fallback in that case.
            path = (context.getExternalCacheDir() != null)
                    ? context.getExternalCacheDir().getPath()
                    : context.getCacheDir().getPath();
        } else {
            path = context.getCacheDir().getPath();
        }

        return new File(path + File.separator + type + File.separator + fileName);
    }

    /**
     * 扫描签名图片文件夹，查找指定路径的图片
     *
     * @param context
     * @param type
     * @param fileName
     * @return
     */
    public static Bitmap findImageInDir(Context context, String type, String fileName) {

        // fileName is matched against each entry's full absolute path, so callers must pass an
        // absolute path inside the directory, not a bare name; an empty name returns null without
        // touching storage.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            // type is a subdirectory of the app-specific external files directory, e.g.
            // Environment.DIRECTORY_PICTURES; a missing or non-directory result means no image.
            File dir = context.getExternalFilesDir(type);

            if (dir == null || !dir.exists() || !dir.isDirectory()) {
                return null;
            }

            File[] list = dir.listFiles();

            if (list == null) {
                return null;
            }

            for (File file : list) {
                String absolutePath = file.getAbsolutePath();

                if (!file.isFile()) {
                    continue;
                }

                // The first regular file whose absolute path matches is decoded and the scan
                // stops; decode failures give null, and any thrown exception is logged and also
                // gives null.
                if (fileName.equals(absolutePath)) {
                    Logger.d("querySignImageBox path=" + absolutePath);
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e("querySignImageBox Exception e = " + e.getMessage());
        }

        return bitmap;
    }

    /**
     * 通过图片路径转成文件，供上传图片使用
     *
     * @param context
     * @param imgUri
     * @return
     */
    public static File uriToImageFile(Context context, Uri imgUri, int picClipWidth, int picClipHeight, int size) {

        // Returns null for a null or empty Uri, for an undecodable image, or when compression
        // produces no bytes; otherwise the compressed JPEG is written to a new temp file.
        File rtn;

        if (imgUri == null || TextUtils.isEmpty(imgUri.toString())) {
            Logger.e("imgPath is null!!!");
            rtn = null;
        } else {
            Bitmap bitmap = getBitmapFromUri(context, imgUri);
            byte[] result = clipAndCompress(bitmap, picClipWidth, picClipHeight, size);
            if (result == null) {
                rtn = null;
            } else {
                rtn = writeImageFile(context, result);
            }
        }

        return rtn;
    }

    public static File base64ToCompressedFile(Context context, String base64, int picClipWidth, int picClipHeight, int size) {
        // The Base64 text is first decoded into a temp .jpg file so it can be decoded from disk by
        // path; that intermediate file is deleted near the end.
        File imgFile = base64ToImageFile(context, base64);

        Logger.d("base64ToImg: " + imgFile.getAbsolutePath());

        String imgPath = imgFile.getAbsolutePath();

        if (TextUtils.isEmpty(imgPath)) {
            Logger.e("imgPath is null!!!");
            return null;
        }

        Bitmap bitmap;

        // 先按原大小解码，内存溢出时改用采样解码
        try {
            // Under scoped storage the temp file is reached by scanning the app Pictures
            // directory, which is where createTempJpegFile places it when external storage is
            // mounted.
            if (requiresScopedStorage()) {
                bitmap = findImageInDir(context, Environment.DIRECTORY_PICTURES, imgPath);
            } else {
                bitmap = BitmapFactory.decodeFile(imgPath);
            }
        } catch (OutOfMemoryError e) {
            Logger.e("OutOfMemoryError=" + e.getMessage());
            // Only OutOfMemoryError triggers the sampled retry; the requested clip size doubles as
            // the sampling target, so the retry decodes at roughly that resolution.
            bitmap = decodeSampledBitmap(context, imgPath, picClipWidth, picClipHeight, true);
            if (bitmap != null) {
                Logger.e("After sample clip:  width=" + bitmap.getWidth() + " Height=" +
                        bitmap.getHeight() + " Size=" + bitmap.getByteCount() + " path=" + imgPath);
            }
        }
        // A null bitmap from either decode attempt makes clipAndCompress return null, which
        // returns here before the intermediate file is deleted.
        byte[] result = clipAndCompress(bitmap, picClipWidth, picClipHeight, size);
        if (result == null) {
            return null;
        }
        File file = writeImageFile(context, result);

        // The intermediate Base64 file is removed only after the compressed copy has been written
        // to its own temp file.
        boolean delete = imgFile.delete();

        Logger.d("delete = " + delete);

        return file;
    }

    /**
     * 将 bitmap 保存为 png 图片
     *
     * @param bitmap   Bitmap
     * @param fileName 文件名
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, String fileName, int quality) {
        try {
            // Any existing file at fileName is replaced: it is deleted and recreated before the
            // PNG bytes are written. The bitmap stays owned by the caller and is not recycled.
            if (bitmap.isRecycled() || TextUtils.isEmpty(fileName)) {
                return false;
            }

            File file = new File(fileName);

            if (!file.getParentFile().exists()) {
                file.mkdirs();
            }

            // Deleting first means a failed compress leaves no stale image behind under this name.
            file.delete();
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            Logger.e("saveBitmapWhenPng Exception e = " + e.getMessage());
        }

        return false;
    }

    /**
     * 获取图片的后缀名
     *
     * @param data 图片的字节数组
     * @return 后缀名
     */
    public static String getImageExtension(byte[] data) {
        // Returns "jpg" both for null data and for any signature not recognised, so "jpg" also
        // means unknown.
        String extension = "jpg";
        if (data != null) {
            byte[] b = new byte[4];
            System.arraycopy(data, 0, b, 0, 4);
            // Four bytes become eight upper-case hex digits, and each check looks for a known
            // signature inside them: FFD8FF for JPEG, 89504E47 for PNG, 47494638 for GIF, and 424D
            // for BMP.
            String type = bytesToHex(b).toUpperCase();
            if (type.contains("FFD8FF")) {
                extension = "jpg";
            } else if (type.contains("89504E47")) {
                extension = "png";
            } else if (type.contains("47494638")) {
                extension = "gif";
            } else if (type.contains("424D")) {
                extension = "bmp";
            }
        }
        return extension;
    }

    /**
     * 图片裁剪并二次压缩
     *
     * @param bitmap  图片
     * @param wInput  裁剪成的宽
     * @param hInput  裁剪成的高
     * @param maxSize 压缩成的大小
     * @return byte[]
     */
    private static byte[] clipAndCompress(Bitmap bitmap, int wInput, int hInput, int maxSize) {

        // A null bitmap ends the call with null before anything is allocated.
        if (bitmap == null) {
            Logger.e("clipAndCompress bitmap null!");
            return null;
        }

        Logger.d("clip: %dx%d, size: %d, path: %s", wInput, hInput, maxSize, bitmap.toString());

        ByteArrayOutputStream stream = null;

        Bitmap bitmapClip = bitmap;

        // Cropping is opt-in: both dimensions must be positive, and cropCenter itself skips the
        // crop unless the image is larger on both sides.
        if (wInput > 0 && hInput > 0) {
            bitmapClip = cropCenter(bitmap, wInput, hInput);
        }

        stream = new ByteArrayOutputStream();
        // 第一次按原始质量压缩
        byte[] result = null;
        if (bitmapClip != null) {
            // The first pass at quality 100 gives the baseline size; if it already fits the
            // budget, the loop below never runs.
            bitmapClip.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            result = stream.toByteArray();
        }
        int length = result != null ? result.length : 0;
        int step = 1;
        Logger.v("length = " + (result != null ? String.valueOf(result.length) : "null"));
        if (result == null) {
            return null;
        } else {
            // maxSize is in kilobytes and is turned into bytes by shifting left 10, e.g. 200
            // becomes 204800; zero or negative disables the size limit.
            int ms = (maxSize > 0) ? (maxSize << 10) : -1;
            int quality = 100;
            // 当图片大于maxSize时，再自动降低质量循环压缩，直到小于maxSize
            while (ms > 0 && length > ms && quality > 0) {
                // The quality step adapts to how far over budget the last pass was. With a
                // 204800-byte budget and a 900000-byte result, mul is 4, so the next pass drops
                // quality by 4; once within three times the budget, the step shrinks by one per
                // pass, but not below 2 once it has grown past 2.
                quality -= step;
                stream = new ByteArrayOutputStream(); // 清空
                // 开始二次压缩，质量压缩至 quality
                bitmapClip.compress(Bitmap.CompressFormat.JPEG, Math.max(quality, 0), stream);
                // Each pass recompresses from the same bitmap into a new stream, so quality losses
                // do not build up across passes.
                result = stream.toByteArray();
                length = (result != null) ? result.length : 0;
                Logger.v("maxSize is %d, quality is %d, step is %d, bytes.length is %d",
                        ms, quality, step, length);
                // When the step overshoots, e.g. quality 3 minus step 4 gives -1, compress gets 0
                // and the loop ends because quality is no longer positive; the result may then
                // still exceed the budget.
                int mul = length / ms; // 计算哪个区间
                if (mul > 2) {
                    step = mul;
                } else {
                    if (step > 2) {
                        step -= 1;
                    }
                }
            }
        }

        // The bitmap that was compressed is recycled here; when no crop occurred this is the
        // caller's own bitmap.
        if (!bitmapClip.isRecycled()) {
            bitmapClip.recycle();
        }

        try {
            stream.close();
        } catch (IOException e) {
            Logger.e("clipAndCompress IOException e = " + e.getMessage());
        }

        return result;
    }

    /**
     * 图片压缩到文件
     *
     * @param imgPath 图片路径
     * @param width   目标宽
     * @param height  目标高
     * @param quality 压缩质量，0~3，最高质量
     * @return 压缩后的图片文件的路径
     */
    public static String compressImageToFile(Context context, String imgPath, int width, int height, int quality) {
        // Returns the path of the new file, or the empty string if the image cannot be read,
        // decoded or written. The output always has the exact requested width and height, and any
        // aspect change is taken up by scaling.
        String newPath = "";
        BufferedInputStream mInFile = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            mInFile = new BufferedInputStream(new FileInputStream(imgPath), 65536);
            byteArrayOutputStream = new ByteArrayOutputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, and the
            // stream it consumes cannot be rewound, so the file is reopened for the real decode.
            options.inJustDecodeBounds = true; // 只获取图片的大小信息，而不是将整张图片载入在内存中，避免内存溢出
            options.inSampleSize = 1; // 缩放比
            BitmapFactory.decodeStream(mInFile, null, options);
            final int srcWidth = options.outWidth;	// 获取图片原宽
            final int srcHeight = options.outHeight;	// 获取图片原高

            // Closing the first stream before reassigning mInFile keeps it from leaking; the
            // finally block closes only the second stream.
            closeQuietly(mInFile);

            mInFile = new BufferedInputStream(new FileInputStream(imgPath), 65536);
            options.inJustDecodeBounds = false;

            int computeSize;
            // The sampling rule is fed the source size when the source exceeds the target on both
            // sides, and the target size otherwise.
            if (srcWidth > width && srcHeight > height) {
                computeSize = calculateSampleSize(srcWidth, srcHeight);
            } else {
                computeSize = calculateSampleSize(width, height);
            }

            Logger.d("computeSize = " + computeSize + ", srcWidth = " + srcWidth + ", srcHeight = " + srcHeight + ", " +
                    "width = " + width + ", height = " + height);
            if (computeSize <= 0) {
                options.inSampleSize = 1;
            }
            // 此时再真正地生成位图。
            Bitmap targetBitmap = BitmapFactory.decodeStream(mInFile, null, options);
            if (targetBitmap == null) {
                return newPath;
            }

            // createScaledBitmap with filtering produces exactly width x height, e.g. a 1200x900
            // decode asked for 800x800 is stretched horizontally to a square.
            if (targetBitmap.getWidth() != width || targetBitmap.getHeight() != height) {
                targetBitmap = Bitmap.createScaledBitmap(targetBitmap, width, height, true);
            }

            final int percent;
            // The 0..3 quality level maps to JPEG percentages, from 0 as highest to 3 as lowest: 0
            // gives 100, 1 gives 90, 2 gives 66, 3 gives 33; any other value is treated as 0.
            switch (quality) {
                case 3:
                    percent = 33;
                    break;
                case 2:
                    percent = 66;
                    break;
                case 1:
                    percent = 90;
                    break;
                case 0:
                default:
                    percent = 100;
                    break;
            }

            targetBitmap.compress(Bitmap.CompressFormat.JPEG, percent, byteArrayOutputStream);
            targetBitmap.recycle();

            // The millisecond timestamp makes the name unique per call within the app-specific
            // crop directory.
            newPath = getAlbumCropDir(context) + "cps_" + System.currentTimeMillis() + ".jpg";

            fileOutputStream = new FileOutputStream(newPath);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.flush();

        } catch (Throwable e) {
            Logger.e("compressImage error=" + e.getMessage());
            // Any Throwable, OutOfMemoryError included, clears the path so callers see failure as
            // an empty string; a partly written file may stay on disk.
            newPath = "";
        } finally {
            closeQuietly(mInFile);
            closeQuietly(byteArrayOutputStream);
            closeQuietly(fileOutputStream);
        }

        return newPath;
    }

    /**
     * base64字符串保存到图片
     *
     * @param image String
     * @return File
     */
    private static File base64ToImageFile(Context context, String image) {
        // The decoded bytes go into a .jpg temp file whatever their real format; decode or write
        // failures are only logged and the File is returned anyway.
        File imageFile = createTempJpegFile(context);
        FileOutputStream fileOutStream = null;
        try {
            fileOutStream = new FileOutputStream(imageFile);
            // NO_WRAP matches the flag used by uriToBase64, so strings produced there decode back
            // here.
            fileOutStream.write(Base64.decode(image, Base64.NO_WRAP));
            fileOutStream.flush();
        } catch (FileNotFoundException e) {
            Logger.e("base64ToImg FileNotFoundException e = " + e.getMessage());
        } catch (IOException e) {
            Logger.e("base64ToImg IOException e = " + e.getMessage());
        } finally {
            try {
                if (fileOutStream != null) {
                    fileOutStream.close();
                }
            } catch (IOException e) {
                Logger.e("base64ToImg finally IOException e = " + e.getMessage());
            }
        }
        return imageFile;
    }

    /**
     * 创建临时图片文件
     *
     * @param context
     * @return 图片文件
     */
    public static File createTempJpegFile(Context context) {

        // The directory choice matches writeTempImage, but the name is always "JPEG_" with a .jpg
        // suffix.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // But in case external storage is not currently mounted spe file write into internal storage.
        File storageDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) :
                context.getFilesDir();

        Logger.d("storageDir = " + ((storageDir != null) ? storageDir.getAbsolutePath() : "null"));

        // create a file
        File imageFile = null;
        try {

            // A null app directory falls back to public Pictures; a missing app directory is
            // created first so createTempFile has somewhere to write.
            if (storageDir == null) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            } else if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            // createTempFile both picks a unique name and creates the empty file; an IOException
            // is logged and leaves null to return.
            imageFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            Logger.e("createTempImage IOException e = " + e.getMessage());
        }
        Logger.d("createTempImage imageFile = " + imageFile);
        return imageFile;
    }

    /**
     * Return the cropped album directory
     *
     * @param context
     * @return
     */
    public static String getAlbumCropDir(Context context) {
        // The directory lives under the app-specific external files area, which normally needs no
        // storage permission and is removed when the app is uninstalled.
        File dir = context.getExternalFilesDir("_album_crop");
        if (!dir.exists()) {
            // noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        // The trailing slash lets callers append a file name directly, as compressImageToFile does
        // with "cps_" names.
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 计算inSampleSize : 采样率, 宽（高）为原来的 1/inSampleSize, 像素数为原来的 1/(inSampleSize*inSampleSize)
     *
     * @param options   BitmapFactory.Options
     * @param reqWidth  期望的宽
     * @param reqHeight 期望的高
     * @return 采样率
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高宽
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 同时计算出高和宽缩放的最小比例，这样才可以同时满足高宽缩放的要求
            int heightRatio = Math.round((float) height / (float) reqHeight);
            // The smaller of the two rounded ratios is used so neither side ends up under the
            // request, e.g. 4000x3000 for 1000x1000 gives height ratio 3 and width ratio 4, so the
            // sample size is 3.
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio); // 获取实际采样率
        }
        return inSampleSize;
    }

    /**
     * 计算inSampleSize : 采样率, 宽（高）为原来的 1/采样率, 像素数为原来的 1/(采样率*采样率)
     *
     * @param imgPath   图片路径
     * @param reqWidth  期望的宽
     * @param reqHeight 期望的高
     * @return Bitmap
     */
    private static Bitmap decodeSampledBitmap(Context context, String imgPath, int reqWidth, int reqHeight, boolean useDirectPath) {
        Bitmap bitmap;
        // 读取图片长宽，注意此处 inJustDecodeBounds 为 true，即只读取边缘信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read here; the sample size computed from it is applied only on the
        // non-scoped branch, because the scoped branches decode without these options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        // 计算采样率
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 读取图片内容
        options.inJustDecodeBounds = false;

        // Under scoped storage the path is either matched directly in the app Pictures directory
        // or resolved through MediaStore to a content Uri, which getImageContentUri may insert if
        // absent.
        if (requiresScopedStorage()) {
            if (useDirectPath) {
                bitmap = findImageInDir(context, Environment.DIRECTORY_PICTURES, imgPath);
            } else {
                Uri imgUri = getImageContentUri(context, imgPath);
                bitmap = getBitmapFromUri(context, imgUri);
            }
        } else {
            bitmap = BitmapFactory.decodeFile(imgPath, options);
        }

        return bitmap;
    }

    /**
     * Convert uri to Bitmap
     *
     * @param context context
     * @param uri     uri
     * @return Bitmap
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            // The resolved file path is used for logging only; decoding goes through a read-only
            // descriptor from the ContentResolver, which works for content Uris the app cannot
            // open by path. Any exception gives null.
            Logger.d("getBitmapFromUri uri = " + uri + ", path = " + UriPathUtils.getFilePath(context, uri));
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            Bitmap image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
            return image;
        } catch (Exception e) {
            Logger.e("getBitmapFromUri Exception e = " + e.getMessage());
        }
        return null;
    }

    /**
     * Is above android 10.0 and Scoped Storage
     *
     * @return true above android 10.0 and Scoped Storage
     */
    public static boolean requiresScopedStorage() {
        // True only on Android 10 or later when the app is not running in legacy storage mode,
        // i.e. when direct file paths outside app directories are not usable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    /**
     * 获取图片宽和高
     *
     * @param imgPath 图片路径
     * @return 图片宽和高
     */
    public static Pair getImageWidthHeight(String imgPath) {
        // Only the header is decoded, so large images cost almost no memory; an unreadable file
        // leaves both values at -1.
        BitmapFactory.Options op = new BitmapFactory.Options();

        // inJustDecodeBounds为true时，BitmapFactory.decodeFile将不会返回bitmap对象，只会将图片的参数如长宽等赋值给op
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, op);
        int width_ = op.outWidth;
        int height_ = op.outHeight;

        // 考虑到图片方向问题，长宽可能会颠倒
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            orientation = ExifInterface.ORIENTATION_NORMAL;
            Logger.e("getImageWidthHeight IOException e = " + e.getMessage());
        }
        // EXIF rotations of 90 or 270 degrees mean the stored pixels are sideways, so width and
        // height are swapped to give the displayed size; a 4000x3000 photo tagged ROTATE_90
        // reports 3000x4000.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            height_ = op.outWidth;
            width_ = op.outHeight;
        }

        // A raw Pair is returned holding boxed Integers: first is width and second is height.
        Pair pair = new Pair(width_, height_);
        return pair;
    }

    /**
     * 将Bitmap 保存成图片到SD卡
     *
     * @param bitmap bitmap
     * @param path   path
     * @param format 压缩质量
     * @return true save image success
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path, int format) {
        try {
            // Null, recycled or pathless input returns false without touching disk; the parent
            // directory is created when missing.
            if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
                return false;
            }

            File file = new File(path);

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, format, out);
            out.flush();
            out.close();
            // On success the bitmap is recycled here, so callers must not draw or reuse it
            // afterwards.
            bitmap.recycle();
            return true;
        } catch (Error | IOException e) {
            Logger.e("saveBitmap Exception e = " + e.getMessage());
        }
        return false;
    }

    /**
     * byte数组转换成16进制字符串
     *
     * @param bytes byte[]
     * @return String
     */
    private static String bytesToHex(byte[] bytes) {
        // Returns null for null or empty input, not an empty string.
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, and single-digit results
                // get a leading zero, so 0x0A becomes "0a" and each byte yields exactly two
                // lower-case hex digits.
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 保存到相册
     *
     * @param context  Context
     * @param bitmap   Bitmap
     * @param format   Bitmap.CompressFormat
     * @param storageFile 保存文件
     * @return true 保存到相册 false 保存到相册失败
     */
    public static boolean savePhotoAlbum(Context context, Bitmap bitmap, Bitmap.CompressFormat format, File storageFile, boolean recycle) {
        // Delegates with no callback, so storageFile is still written, copied into the album and
        // then deleted.
        return savePhotoAlbumWithCallback(context, bitmap, format, storageFile, recycle, null);
    }

    /**
     * 保存文件到相册
     *
     * @param context  Context
     * @param imgFile 保存文件
     * @return true 保存到相册 false 保存到相册失败
     */
    public static boolean saveFileToAlbum(Context context, File imgFile) {
        // The caller's file is kept after copying because deleteFile is false.
        return copyFileToAlbum(context, imgFile, false);
    }

    /**
     * copy文件到相册
     *
     * @param context  Context
     * @param imgFile 保存文件
     * @return true 保存到相册 false 保存到相册失败
     */
    public static boolean copyFileToAlbum(Context context, File imgFile, boolean deleteFile) {

        // A missing source file returns false before any MediaStore row or DCIM copy is created.
        if (imgFile == null || context == null || !imgFile.exists()) {
            return false;
        }

        // On Android 10+ the album copy is a MediaStore row under Pictures, and its display name
        // is the source file name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imgFile.getName());
            Logger.d("savePhotoAlbum file.getName() = " + imgFile.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // IS_PENDING=1 hides the new row from other apps until the bytes are fully written.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            final ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }

            OutputStream out = null;
            try {
                try {
                    out = resolver.openOutputStream(uri);
                    FileInputStream inputStream = new FileInputStream(imgFile);
                    FileUtils.copy(inputStream, out);
                    inputStream.close();
                    out.close();

                    // Clearing the pending flag only after both streams are closed makes the entry
                    // visible with complete contents.
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, values, null, null);

                } catch (IOException e) {
                    Logger.e("savePhotoAlbum Exception e = " + e.getMessage());
                    // On an IOException the half-written row is removed so no empty or broken
                    // image appears in the gallery.
                    resolver.delete(uri, null, null);
                    return false;
                }
            } catch (Throwable e) {
                // 其他异常仍按保存成功处理
                return true;
            } finally {
                // The finally runs on every exit from the try, including the early returns, so
                // with deleteFile set the source is removed even when the copy failed.
                if (deleteFile) {
                    if (imgFile.exists()) { // 删除原文件
                        imgFile.delete();
                    }
                }
            }

        } else {
            // Before Android 10 the copy goes straight into the shared DCIM directory by path.
            File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "");
            // Prefixing the millisecond time keeps repeated saves of the same file name from
            // overwriting each other.
            String fileName = System.currentTimeMillis() + "_" + imgFile.getName();
            File targetFile = new File(appDir, fileName);

            FileInputStream fis = null;
            FileOutputStream fos = null;

            try {
                FileUtils2.createOrExistsFile(targetFile);

                fis = new FileInputStream(imgFile);
                fos = new FileOutputStream(targetFile);

                byte[] b = new byte[1024];
                int size = 0;
                // Copies in 1024-byte chunks until read reports end of stream.
                while ((size = fis.read(b)) > 0) {
                    Logger.d("size = " + size);
                    fos.write(b, 0, size);
                }

                fis.close();
                fos.close();
            } catch (IOException e) {
                Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }

                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    Logger.e("savePhotoAlbum finally IOException e = " + e.getMessage());
                }
            }

            // Scanning makes the new DCIM file appear in gallery apps; the callbacks only log.
            MediaScannerConnection.scanFile(context, new String[]{targetFile.getAbsolutePath()},
                    new String[]{"image/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override public void onMediaScannerConnected() {
                            Logger.d("onMediaScannerConnected");
                        }

                        @Override
                        public void onScanCompleted(String s, Uri uri) {
                            Logger.d("onScanCompleted path = " + s + ", uri = " + uri);
                        }
                    });

            if (deleteFile) {
                if (imgFile.exists()) {
                    imgFile.delete();
                }
            }
            // Success on this path means only that the target file exists, since copy errors above
            // are logged rather than returned.
            return targetFile.exists();
        }

        // Reached only on the Android 10+ path when the copy and the pending-flag update ran
        // without an IOException.
        return true;
    }

    /**
     * 保存到相册，带SaveCallback
     *
     * @param context  Context
     * @param bitmap   Bitmap
     * @param format   Bitmap.CompressFormat
     * @param storageFile 保存文件
     * @param callback SaveCallback
     * @return true 保存到相册 false 保存到相册失败
     */
    public static boolean savePhotoAlbumWithCallback(Context context, Bitmap bitmap,
                                                     Bitmap.CompressFormat format, File storageFile, boolean recycle, SaveCallback callback) {
        // The bitmap is first written at quality 100 in the given format into storageFile, which
        // serves as a staging file and is deleted after the album copy on both API paths.
        Logger.d("savePhotoAlbum.");

        try {
            // The output stream is closed here so the copy that follows reads the complete
            // data from storageFile.
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(storageFile));
            // The compress return value is not checked; a FileNotFoundException is only logged and
            // the method continues to the album copy.
            bitmap.compress(format, 100, bufferedOutputStream);
            closeQuietly(bufferedOutputStream);

            // The bitmap is recycled only when the caller asks, after its pixels have been
            // written.
            if (!bitmap.isRecycled() && recycle) {
                bitmap.recycle();
            }

        } catch (FileNotFoundException e) {
            Logger.e("savePhotoAlbum FileNotFoundException e = " + e.getMessage());
        }

        // Same pending-row protocol as copyFileToAlbum, except that a successful save also reports
        // its Uri to the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger.d("ContentValues insert.");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, storageFile.getName());
            Logger.d("savePhotoAlbum file.getName() = " + storageFile.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            final ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }

            OutputStream out = null;
            try {
                try {
                    out = resolver.openOutputStream(uri);
                    FileInputStream inputStream = new FileInputStream(storageFile);
                    FileUtils.copy(inputStream, out);
                    inputStream.close();
                    out.close();

                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, values, null, null);

                    // The callback runs only after the row has been made visible, so the Uri it
                    // receives points to a complete image.
                    if (callback != null) {
                        callback.onSaved(uri);
                    }

                } catch (IOException e) {
                    Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
                    resolver.delete(uri, null, null);
                    return false;
                }
            } catch (Throwable e) {
                // Unlike copyFileToAlbum, any non-IO Throwable is treated as failure here.
                return false;
            } finally {
                // Once a MediaStore row was inserted, the staging file is deleted whatever the
                // outcome; if the insert itself returned null, the early return above keeps it.
                if (storageFile.exists()) {
                    storageFile.delete();
                }
            }
        } else {
            // Pre-Android 10 path: copy into DCIM under a time-prefixed name, then scan it.
            File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "");
            String fileName = System.currentTimeMillis() + "_" + storageFile.getName();

            File targetFile = new File(appDir, fileName);

            FileInputStream fis = null;
            FileOutputStream fos = null;

            try {
                FileUtils2.createOrExistsFile(targetFile);

                fis = new FileInputStream(storageFile);
                fos = new FileOutputStream(targetFile);

                byte[] b = new byte[1024];
                int size = 0;
                while ((size = fis.read(b)) > 0) {
                    Logger.d("size = " + size);
                    fos.write(b, 0, size);
                }

                fis.close();
                fos.close();
            } catch (IOException e) {
                Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }

                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ignore) {
                }
            }

            MediaScannerConnection.scanFile(context, new String[]{targetFile.getAbsolutePath()},
                    new String[]{"image/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override public void onMediaScannerConnected() {
                            Logger.d("onMediaScannerConnected");
                        }

                        @Override
                        public void onScanCompleted(String s, Uri uri) {
                            Logger.d("onScanCompleted path = " + s + ", uri = " + uri);
                        }
                    });

            // The staging file is removed before the result is checked, so it never outlives this
            // call on this path.
            if (storageFile.exists()) {
                storageFile.delete();
            }

            return targetFile.exists();
        }

        return true;
    }

    /**
     * View转换为Bitmap
     *
     * @param view view
     * @return Bitmap
     */
    public static Bitmap viewToBitmap(View view) {
        // Both specs are UNSPECIFIED with size 0, so the view measures at its own preferred size
        // regardless of any parent constraints.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        Logger.d("convertViewToBitmap view.getLeft() = " + view.getLeft() + ", view.getTop() = " + view.getTop());
        int left = view.getLeft();
        int top = view.getTop();
        // Laying out at the origin makes the drawing start at the bitmap's top-left corner; the
        // earlier left and top are kept so the view can be placed back afterwards.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw renders the whole view hierarchy into the ARGB_8888 bitmap, which uses four bytes
        // per pixel.
        view.draw(canvas);
        // The view is laid out again at its recorded left and top and a new layout pass is
        // requested, so the parent can restore its real position.
        view.layout(left, top, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.requestLayout();

        return bitmap;
    }

    /**
     * 计算采样大小，用于缩放图片
     *
     * @param width  原始宽度
     * @param height 原始高度
     * @return InSampleSize
     */
    private static int calculateSampleSize(int width, int height) {
        // 保证宽高像素为偶数
        if (width % 2 == 1) {
            // Odd sizes are bumped to even ones, e.g. 4001x3001 becomes 4002x3002, before the
            // ratio is taken.
            width += 1;
        }
        if (height % 2 == 1) {
            height += 1;
        }

        int maxLen = Math.max(width, height);
        int minLen = Math.min(width, height);

        // ratio is short side over long side, so it lies in (0, 1]; the branches below split at
        // 9/16 and 1/2.
        float ratio = (float) minLen / maxLen;

        int sampleSize;
        // Near-square to 16:9 images use fixed bands, e.g. 4000x3000 has ratio 0.75 and long side
        // 4000, so it falls in the 1664..4990 band and gets 2; a long side of exactly 4990 matches
        // no band and takes the last branch, giving 4990/1280 = 3.
        if (ratio <= 1.0 && ratio > 9.0 / 16.0) {
            if (maxLen < 1664) {
                sampleSize = 1;
            } else if (maxLen >= 1664 && maxLen < 4990) {
                sampleSize = 2;
            } else if (maxLen > 4990 && maxLen < 10240) {
                sampleSize = 4;
            } else {
                sampleSize = maxLen / 1280;
            }
        } else if (ratio <= 9.0 / 16.0 && ratio > 0.5) {
            // Between 9/16 and 1/2 the long side is divided into 1280-pixel units with a floor of
            // 1, e.g. 2560x1408 has ratio 0.55 and gets 2.
            int temp = maxLen / 1280;
            sampleSize = temp != 0 ? temp : 1;
        } else {
            // For very elongated images the 1280 limit is stretched by 1/ratio, e.g. 4000x1000 has
            // ratio 0.25, so 4000/5120 rounds up to 1.
            sampleSize = (int) Math.ceil(maxLen / (1280.0 / ratio));
        }
        return sampleSize;
    }

    /**
     * 不抛异常关流
     *
     * @param stream
     */
    private static void closeQuietly(Closeable stream) {
        // Failures while closing are printed and swallowed, which lets finally blocks close
        // several streams in turn even if one of them fails.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignore) {
                ignore.printStackTrace();
            }
        }

    }
}
