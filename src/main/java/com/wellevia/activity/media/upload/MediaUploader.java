/*
 * Wraps the COS upload manager so callers get plain success and failure callbacks for single
 * images, plain files, videos with covers and image batches. Every image or video upload goes
 * through image() or video(), which turn the manager's callbacks into one internal ResultCallback
 * carrying url, cover, extend JSON and an exception. The public methods then either pass that
 * result straight on or first store it on a MediasInfo through setResult. Upload names come from
 * name(), a millisecond timestamp plus a one-based index. isVideo() chooses the video path from
 * the MIME type guessed from the file name.
 */
package com.wellevia.activity.media.upload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.CosUploadDownloadManager;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;

import org.json.JSONObject;

import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Uploads picked media through the COS manager and hands back the URLs. */
public class MediaUploader {
    /**
     * Business type strings passed to CosUploadBean; the avatar upload uses TYPE_AVATAR and the
     * other image paths use TYPE_IMAGE.
     */
    static final String TYPE_IMAGE = "albumPicture";
    static final String TYPE_AVATAR = "headPicture";

    public interface UploadCallback {
        void onSuccess(String url);

        void onFail(int errorCode, String errorMsg);
    }

    public interface DualUploadCallback {
        void onSuccess(String url, String coverUrl);

        void onFail(int errorCode, String errorMsg);
    }

    public interface UploadResultCallback {
        void onSuccess();

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * Every upload result is reduced to this shape: on failure url, cover and json are empty and e
     * is set; on success e is null.
     */
    private interface ResultCallback {
        void onResult(String url, String cover, String json, MediaUploadException e);
    }

    public static void upload(Activity activity, String path, UploadCallback callback) {
        uploadImage(activity, 0, TYPE_IMAGE, path, callback);
    }

    public static void upload(Activity activity, int index, String path, UploadCallback callback) {
        uploadImage(activity, index, TYPE_IMAGE, path, callback);
    }

    public static void upload(Activity activity, String path, DualUploadCallback callback) {
        uploadWithCover(activity, path, callback);
    }

    /**
     * Callers get only the url; the image result's cover and extend JSON are dropped.
     */
    public static void uploadImage(Context context, int index, String businessType, String path, final UploadCallback callback) {
        image(context, index, businessType, path, (url, cover, json, e) -> {
            if (e == null) {
                callback.onSuccess(url);
            } else {
                callback.onFail(e.getCode(), e.getMessage());
            }
        });
    }

    public static void uploadFile(Context context, String businessType, String path, final UploadCallback callback) {
        // Goes through the manager's uploadFile rather than uploadImage, and its callback carries
        // no extend JSON, so no size is reported.
        CosUploadBean bean = new CosUploadBean.Builder().setUuid(name(0)).setBusinessType(businessType).setFilePath(path).build();
        CosUploadDownloadManager.getInstance().uploadFile(context, "", bean.startUploadTime(), new ICosUploadCallback() {
            @Override
            public void onSuccess(String uuid, String url) {
                callback.onSuccess(url);
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /** A video gets its cover URL too; an image answers an empty cover. */
    public static void uploadWithCover(Context context, String path, final DualUploadCallback callback) {
        ResultCallback result = (url, cover, json, e) -> {
            if (e == null) {
                callback.onSuccess(url, cover);
            } else {
                callback.onFail(e.getCode(), e.getMessage());
            }
        };
        // Decided by isVideo from the file name alone; anything not recognised as video is
        // uploaded as an image and answers an empty cover.
        if (isVideo(path)) {
            video(context, path, result);
        } else {
            image(context, 0, TYPE_IMAGE, path, result);
        }
    }

    public static void uploadAvatar(Activity activity, final MediasInfo info, final UploadResultCallback callback) {
        // Uploads the show path with the avatar business type; finish stores the result on info
        // before the callback runs, so the callback can read info.getMediaResult().
        image(activity, 0, TYPE_AVATAR, info.getShowPath(), (url, cover, json, e) -> finish(info, url, cover, json, e, callback));
    }

    public static void uploadVideo(Activity activity, final MediasInfo info, final UploadResultCallback callback) {
        // Videos are uploaded from info.getPath(), not from the show path used for images.
        video(activity, info.getPath(), (url, cover, json, e) -> finish(info, url, cover, json, e, callback));
    }

    /** Uploads every image; the callback fires once all have answered, failing if any failed. */
    public static void uploadImages(Activity activity, final List<MediasInfo> infos, final UploadResultCallback callback) {
        // Counts the answers still outstanding; each answer decrements once, so only the last one
        // to arrive runs the summary below.
        final AtomicInteger left = new AtomicInteger(infos.size());
        for (int i = 0; i < infos.size(); i++) {
            final MediasInfo info = infos.get(i);
            // The loop index feeds name(), so files in one batch get distinct suffixes even within
            // the same millisecond.
            image(activity, i, TYPE_IMAGE, info.getShowPath(), (url, cover, json, e) -> {
                // The result is stored before the decrement, so when the count reaches zero every
                // info in the list already holds its MediaResult.
                setResult(info, url, cover, json, e);
                if (left.decrementAndGet() == 0) {
                    MediaUploadException failed = null;
                    // Scans in list order, not answer order, and keeps the first failure; with
                    // items 0 and 2 failing, item 0's code and message are reported.
                    for (MediasInfo m : infos) {
                        if (failed == null && !m.getMediaResult().isSuccess()) {
                            failed = m.getMediaResult().getException();
                        }
                    }
                    if (failed == null) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(failed.getCode(), failed.getMessage());
                    }
                }
            });
        }
    }

    private static void finish(MediasInfo info, String url, String cover, String json, MediaUploadException e,
                               UploadResultCallback callback) {
        setResult(info, url, cover, json, e);
        if (e == null) {
            callback.onSuccess();
        } else {
            callback.onFail(e.getCode(), e.getMessage());
        }
    }

    /**
     * Reads width and height from the extend JSON; any parse failure leaves both at 0, and optInt
     * also gives 0 for a missing key.
     */
    private static void setResult(MediasInfo info, String url, String cover, String json, MediaUploadException e) {
        int width = 0;
        int height = 0;
        try {
            JSONObject o = new JSONObject(json);
            width = o.optInt("width");
            height = o.optInt("height");
        } catch (Exception ignored) {
            // no size given
        }
        info.setMediaResult(new MediasInfo.MediaResult(url, cover, width, height, e));
    }

    private static void image(Context context, int index, String businessType, String path, final ResultCallback cb) {
        // An empty or null path answers at once, on the calling thread, with code -501 and never
        // reaches the manager.
        if (TextUtils.isEmpty(path)) {
            cb.onResult("", "", "", new MediaUploadException(-501, "path is empty.", null));
            return;
        }
        CosUploadBean bean = new CosUploadBean.Builder().setUuid(name(index)).setBusinessType(businessType).setFilePath(path).build();
        CosUploadDownloadManager.getInstance().uploadImage(context, "", bean.startUploadTime(), new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String uuid, String url, String extendJson) {
                // Images have no cover, so the cover slot is always empty here.
                cb.onResult(url, "", extendJson, null);
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                Logger.e("MediaUploader uploadImage onFail code = " + code + ", msg = " + msg);
                cb.onResult("", "", "", new MediaUploadException(code, msg, null));
            }
        });
    }

    private static void video(Context context, String path, final ResultCallback cb) {
        // Video uploads go straight to the manager by path, with no empty-path check and no uuid
        // built here; the manager's callback supplies both the cover and the video url.
        CosUploadDownloadManager.getInstance().uploadVideoFromPath(context, path, new ICosUploadVideoParamCallback() {
            @Override
            public void onSuccess(String uuid, String coverUrl, String url, String extendJson) {
                cb.onResult(url, coverUrl, extendJson, null);
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                Logger.e("MediaUploader uploadVideo onFail code = " + code + ", msg = " + msg);
                cb.onResult("", "", "", new MediaUploadException(code, msg, null));
            }
        });
    }

    /**
     * At time 5000 ms with index 2, the name is 5000_3.
     */
    private static String name(int index) {
        return System.currentTimeMillis() + "_" + (index + 1);
    }

    /**
     * Guesses the MIME type from the name's extension; a null guess, as for an unknown extension,
     * counts as not video.
     */
    static boolean isVideo(String path) {
        String mime = URLConnection.guessContentTypeFromName(path);
        return mime != null && mime.startsWith("video");
    }
}
