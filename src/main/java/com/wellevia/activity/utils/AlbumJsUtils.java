/*
 * Static entry points that configure the album library's picker, crop, cover and video-edit
 * actions from web-page parameters and send their results back to JavaScript. The three select
 * methods and selectSingleImage only configure a SelectedAction handed in by the caller and attach
 * one of the OnSelectedCallback classes, which later push results through ActivitySDK.nativeToJs.
 * editVideo, coverVideo and cropImage build and start their own action and answer through the
 * supplied JsCallback. shareMedia reads the pending share from the ShareCommunityHolder singleton,
 * opens crop for shareType 0 or cover selection otherwise, and clears the pending share on
 * success. Every method that starts an action calls AlbumAPI.init with the activity before using
 * AlbumManager.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.biz.ShareCommunityHolder;
import com.wellevia.activity.models.AlbumParams;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCoverCallback;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.action.CoverAction;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.action.VideoEditAction;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.wellevia.jsbridge.JsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state: every method is static, and each call creates its own callback objects, so
 * requests from the page share no data inside this class.
 */
public class AlbumJsUtils {

    /**
     * Configures the picker for images and videos together, taking limits, compression and crop
     * ratios from albumParams, and attaches a MixedAlbumCallback that later reports each item; it
     * does not start the picker itself.
     */
    public static void selectMedia(Activity activity, SelectedAction selectedAction, AlbumParams albumParams, JsCallback jsCallback, String callbackId){
        selectedAction.setMediaType(MediaType.ALL);
        selectedAction.setMaxSelectImageCount(albumParams.maxImageCount);

        // A zero or negative count sends a -501 cancel message to JavaScript and returns before
        // the limits and the selection callback are set.
        if (albumParams.maxImageCount <= 0) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumAction = JsActionResult.cancelAlbumStartUploading(callbackId, albumParams.sourceType, albumParams.uploadType,  -501, "maxImageCount: illegal params.");
            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(cancelAlbumAction));
            return;
        }

        selectedAction.setUseCompress(albumParams.useCompress);

        selectedAction.setVideoLimitDuration(albumParams.videoLimitDuration);
        // Megabytes become bytes, for example 20 gives 20 * 1024 * 1024 = 20971520.
        selectedAction.setVideoLimitSize(albumParams.videoLimitSizeMb * 1024 * 1024);
        // Kilobytes become bytes, and the 1024L factor makes the product a long; for example 500
        // gives 512000.
        selectedAction.setImageLimitSize(albumParams.imageLimitSizeKb * 1024L);
        // Keys map as 1 to 1:1, 2 to 4:3, 3 to 3:4 and 4 to free crop, and any other key is
        // skipped, so ["1", "4", "9"] yields [RATIO_1_1, RATIO_0_0].
        if (albumParams.cropRatios != null && albumParams.cropRatios.size() > 0) {
            List<CropRatio> ratios = new ArrayList<>();
            for (String ratioKey : albumParams.cropRatios) {
                if (TextUtils.equals("1", ratioKey)) {
                    //1:1
                    ratios.add(CropRatio.RATIO_1_1);
                } else if (TextUtils.equals("2", ratioKey)) {
                    //4:3
                    ratios.add(CropRatio.RATIO_4_3);
                } else if (TextUtils.equals("3", ratioKey)) {
                    //3:4
                    ratios.add(CropRatio.RATIO_3_4);
                } else if (TextUtils.equals("4", ratioKey)) {
                    //自由裁切
                    ratios.add(CropRatio.RATIO_0_0);
                }
            }
            // Cropping is switched on only when at least one key was recognised, so a list made
            // only of unknown keys leaves the crop settings untouched.
            if (ratios.size() > 0) {
                selectedAction.setUseCrop(true);
                selectedAction.setCropRatio(ratios.toArray(new CropRatio[ratios.size()]));
            }
        }
        // The callback keeps callbackId and albumParams so that every later message to JavaScript
        // carries the same request id, source type and upload mode.
        selectedAction.setOnSelectedCallback(new MixedAlbumCallback(callbackId, albumParams, activity));
    }

    /**
     * Configures a one-image picker with compression off and only the 1:1 ratio, answering through
     * ImageAlbumCallback; no count check is needed because the count is fixed at 1.
     */
    public static void selectSingleImage(Activity activity, SelectedAction selectedAction, AlbumParams albumParams, JsCallback jsCallback, String callbackId){
        selectedAction.setMediaType(MediaType.IMAGE);
        selectedAction.setMaxSelectImageCount(1);
        selectedAction.setUseCompress(false);
        selectedAction.setImageLimitSize(albumParams.imageLimitSizeKb * 1024L);
        selectedAction.setCropRatio(new CropRatio[]{CropRatio.RATIO_1_1});
        selectedAction.setOnSelectedCallback(new ImageAlbumCallback(callbackId, albumParams, activity));
    }

    /**
     * Follows the selectMedia steps for images only, without the video limits, and answers through
     * AlbumPickerCallback.
     */
    public static void selectImage(Activity activity, SelectedAction selectedAction, AlbumParams albumParams, JsCallback jsCallback, String callbackId) {
        Logger.d("albumSelectImg start.");
        selectedAction.setMediaType(MediaType.IMAGE);
        // An invalid count sends the -501 cancel and returns before any count, limit or callback
        // is set on the action.
        if (albumParams.maxImageCount <= 0) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumAction = JsActionResult.cancelAlbumStartUploading(callbackId, albumParams.sourceType, albumParams.uploadType,  -501, "maxImageCount: illegal params.");
            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(cancelAlbumAction));
            return;
        }

        selectedAction.setMaxSelectImageCount(albumParams.maxImageCount);
        selectedAction.setUseCompress(albumParams.useCompress);
        selectedAction.setImageLimitSize(albumParams.imageLimitSizeKb * 1024L);
        // Uses the same key mapping as selectMedia: unknown keys are dropped, and crop is enabled
        // only if at least one key matched.
        if (albumParams.cropRatios != null && albumParams.cropRatios.size() > 0) {
            List<CropRatio> ratios = new ArrayList<>();
            for (String ratioKey : albumParams.cropRatios) {
                if (TextUtils.equals("1", ratioKey)) {
                    //1:1
                    ratios.add(CropRatio.RATIO_1_1);
                } else if (TextUtils.equals("2", ratioKey)) {
                    //4:3
                    ratios.add(CropRatio.RATIO_4_3);
                } else if (TextUtils.equals("3", ratioKey)) {
                    //3:4
                    ratios.add(CropRatio.RATIO_3_4);
                } else if (TextUtils.equals("4", ratioKey)) {
                    //自由裁切
                    ratios.add(CropRatio.RATIO_0_0);
                }
            }
            if (ratios.size() > 0) {
                selectedAction.setUseCrop(true);
                selectedAction.setCropRatio(ratios.toArray(new CropRatio[ratios.size()]));
            }
        }
        selectedAction.setOnSelectedCallback(new AlbumPickerCallback(callbackId, albumParams, activity));
    }

    /**
     * Configures a video-only picker that answers through SingleAlbumCallback; uploadType 3 is
     * refused before anything is set, so SingleAlbumCallback never receives that mode through this
     * path.
     */
    public static void selectVideo(Activity activity, SelectedAction selectedAction, AlbumParams albumParams, JsCallback jsCallback, String callbackId) {
        if (albumParams.uploadType == 3) {
            //不支持视频的 base64 上传类型
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumAction = JsActionResult.cancelAlbumStartUploading(callbackId, albumParams.sourceType, albumParams.uploadType, -501, "mediaType : not support base64 uploadType");
            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(cancelAlbumAction));
            return;
        }

        selectedAction.setMediaType(MediaType.VIDEO);
        selectedAction.setVideoLimitDuration(albumParams.videoLimitDuration);
        selectedAction.setVideoLimitSize(albumParams.videoLimitSizeMb * 1024 * 1024);
        selectedAction.setOnSelectedCallback(new SingleAlbumCallback(callbackId, albumParams, activity));
    }

    /**
     * Opens the album library's video editor on the file at mediaPickInfo.filePath and answers the
     * page through jsCallback with the edited file path and, when there is one, its cover image.
     */
    public static void editVideo(Activity activity, MediaPickInfo mediaPickInfo, JsCallback jsCallback){
        Logger.d("doVideoEdit start.");
        // callbackType 2 selects a base64 reply in coverVideo and cropImage; this method refuses
        // it with -2 before initialising the album library.
        if (mediaPickInfo.callbackType == 2) {
            JsUploadUtils.callbackFail(-2, "baseInfo.callbackType is illegal.", jsCallback);
            return;
        }
        AlbumAPI.getInstance().init(activity);
        VideoEditAction videoEditAction = AlbumManager.doVideoEdit();
        // The editor is switched to landscape only when the activity is in landscape right now;
        // portrait and undefined orientations keep the default.
        int mCurrentOrientation = activity.getResources().getConfiguration().orientation; //获取屏幕方向
        if (Configuration.ORIENTATION_LANDSCAPE == mCurrentOrientation) {
            videoEditAction.useScreenOrientationLandscape();
        }
        // The path from the page goes through stripProtocol before it reaches the library, and
        // result paths go through addProtocol on the way back.
        videoEditAction.setVideoPath(JsUploadUtils.stripProtocol(mediaPickInfo.filePath));
        videoEditAction.setUseCompress(true);
        // 10 * 1024 * 1024 = 10485760 bytes.
        videoEditAction.setImageLimitSize(10 * 1024 * 1024);
        videoEditAction.setOnCropCallback(new OnCropCallback() {
            @Override
            public void onFail(int i, String s) {
                Logger.d("doVideoEdit onFail. i = " + i + ", s = " + s);
                JsUploadUtils.callbackFail(i, s, jsCallback);
            }

            @Override
            public void onSuccess(MediaInfo mediaInfo) {
                Logger.d("doVideoEdit onSuccess. mediaInfo = " + mediaInfo);
                // The reply has the shape {code: 0, message, result: {filePath, coverImg}}, and
                // coverImg is added only when the library produced a non-empty cover path.
                JSONObject resultCallback = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    resultCallback.put("code", 0);
                    resultCallback.put("message", "成功");
                    jsonObject.put("filePath", JsUploadUtils.addProtocol(mediaInfo.path));
                    if (!TextUtils.isEmpty(mediaInfo.coverPath)) {
                        jsonObject.put("coverImg", JsUploadUtils.addProtocol(mediaInfo.coverPath));
                    }
                    resultCallback.put("result", jsonObject);
                } catch (Exception e) {
                    Logger.e("onUploadNativeFile catch :" + e.getMessage());
                }
                // A null jsCallback means no reply is sent.
                if (jsCallback != null) {
                    jsCallback.callback(resultCallback.toString());
                }
            }
        });
        videoEditAction.start(activity);
    }

    /**
     * 视频封面
     */
    public static void coverVideo(Activity activity, MediaPickInfo mediaPickInfo, JsCallback jsCallback) {
        // Lets the user pick or crop a cover frame for the video at mediaPickInfo.filePath, with
        // free, 3:4, 4:3 and 1:1 ratios, and answers jsCallback with either the cover file path or
        // its base64 text.
        Logger.d("doCover start.");
        // The library receives a MediaInfo built here that holds only the stripped path and the
        // video media type.
        final MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.path = JsUploadUtils.stripProtocol(mediaPickInfo.filePath);
        mediaInfo.mediaType = MediaType.VIDEO.mediaType;
        AlbumAPI.getInstance().init(activity);
        CoverAction coverAction = AlbumManager.doCover().setMediaInfo(mediaInfo)
                .setUseCompress(false)
                .setCropRatio(new CropRatio[]{CropRatio.RATIO_0_0, CropRatio.RATIO_3_4, CropRatio.RATIO_4_3, CropRatio.RATIO_1_1})
                .setOnCoverCallback(new OnCoverCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        Logger.d("doCrop onFail. code = " + code + ", msg = " + msg);
                        JsUploadUtils.callbackFail(code, msg, jsCallback);
                    }

                    @Override
                    public void onSuccess(MediaInfo info) {
                        // A null result is reported to the page as -502 instead of being passed
                        // on.
                        if (info == null) {
                            JsUploadUtils.callbackFail(-502, "info is null.", jsCallback);
                            return;
                        }
                        Logger.d("doCover onSuccess. mediaInfo = " + mediaInfo);
                        // A cropped cover takes priority over the raw cover frame: when cropPath
                        // is empty, coverPath is returned.
                        String showPath = TextUtils.isEmpty(info.cropPath) ? info.coverPath : info.cropPath;
                        // callbackType 2 reads the chosen image as base64; the reply is built
                        // inside runOnUiThread, so jsCallback is invoked on the UI thread
                        // whichever thread delivers the base64 text.
                        if (mediaPickInfo.callbackType == 2) {
                            JsUploadUtils.readFileAsBase64(showPath, new JsUploadUtils.ResultCallback() {
                                @Override
                                public void onResult(String base64) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONObject resultCallback = new JSONObject();
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                resultCallback.put("code", 0);
                                                resultCallback.put("message", "成功");
                                                jsonObject.put("base64", base64);
                                                resultCallback.put("result", jsonObject);
                                            } catch (Exception e) {
                                                Logger.e("onUploadNativeFile catch :" + e.getMessage());
                                            }
                                            if (jsCallback != null) {
                                                jsCallback.callback(resultCallback.toString());
                                            }
                                        }
                                    });
                                }
                            });

                        } else {
                            // Any other callbackType returns the chosen path, with addProtocol
                            // applied, under result.filePath.
                            JSONObject resultCallback = new JSONObject();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                resultCallback.put("code", 0);
                                resultCallback.put("message", "成功");
                                jsonObject.put("filePath", JsUploadUtils.addProtocol(showPath));
                                resultCallback.put("result", jsonObject);
                            } catch (Exception e) {
                                Logger.e("onUploadNativeFile catch :" + e.getMessage());
                            }
                            if (jsCallback != null) {
                                jsCallback.callback(resultCallback.toString());
                            }
                        }

                    }
                });

        // The landscape flag is applied after the callback is attached and before start(activity).
        int mCurrentOrientation = activity.getResources().getConfiguration().orientation; //获取屏幕方向
        if (Configuration.ORIENTATION_LANDSCAPE == mCurrentOrientation) {
            coverAction.useScreenOrientationLandscape();
        }
        coverAction.start(activity);
    }

    /**
     * Opens the crop screen on the image at mediaPickInfo.filePath and answers jsCallback with the
     * cropped image's path or its base64 text, using the same two reply modes as coverVideo.
     */
    public static void cropImage(Activity activity, MediaPickInfo mediaPickInfo, JsCallback jsCallback){
        Logger.d("doCrop start.");
        AlbumAPI.getInstance().init(activity);
        CropAction cropAction = AlbumManager.doCrop();
        int mCurrentOrientation = activity.getResources().getConfiguration().orientation; //获取屏幕方向
        if (Configuration.ORIENTATION_LANDSCAPE == mCurrentOrientation) {
            cropAction.useScreenOrientationLandscape();
        }
        cropAction.setCropPath(JsUploadUtils.stripProtocol(mediaPickInfo.filePath));
        // cutTypes uses the same keys as albumParams.cropRatios, but here the array is passed even
        // when no key matched, so a list of only unknown keys sets an empty ratio array.
        if (mediaPickInfo.cutTypes != null && mediaPickInfo.cutTypes.size() > 0) {
            List<CropRatio> ratios = new ArrayList<>();
            for (String ratioKey : (List<String>) mediaPickInfo.cutTypes) {
                if (TextUtils.equals("1", ratioKey)) {
                    //1:1
                    ratios.add(CropRatio.RATIO_1_1);
                } else if (TextUtils.equals("2", ratioKey)) {
                    //4:3
                    ratios.add(CropRatio.RATIO_4_3);
                } else if (TextUtils.equals("3", ratioKey)) {
                    //3:4
                    ratios.add(CropRatio.RATIO_3_4);
                } else if (TextUtils.equals("4", ratioKey)) {
                    //自由裁切
                    ratios.add(CropRatio.RATIO_0_0);
                }
            }
            cropAction.setCropRatio(ratios.toArray(new CropRatio[ratios.size()]));
        }
        cropAction.setUseCompress(false);
        cropAction.setOnCropCallback(new OnCropCallback() {
            @Override
            public void onFail(int i, String s) {
                Logger.d("doCrop onFail. i = " + i + ", s = " + s);
                JsUploadUtils.callbackFail(i, s, jsCallback);
            }

            @Override
            public void onSuccess(MediaInfo mediaInfo) {
                Logger.d("doCrop onSuccess. mediaInfo = " + mediaInfo);
                // callbackType 2 replies, on the UI thread, with the base64 text of
                // mediaInfo.getShowPath(); any other value replies with that path under
                // result.filePath.
                if (mediaPickInfo.callbackType == 2) {
                    JsUploadUtils.readFileAsBase64(mediaInfo.getShowPath(), new JsUploadUtils.ResultCallback() {
                        @Override
                        public void onResult(String base64) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject resultCallback = new JSONObject();
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        resultCallback.put("code", 0);
                                        resultCallback.put("message", "成功");
                                        jsonObject.put("base64", base64);
                                        resultCallback.put("result", jsonObject);
                                    } catch (Exception e) {
                                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                                    }
                                    if (jsCallback != null) {
                                        jsCallback.callback(resultCallback.toString());
                                    }
                                }
                            });
                        }
                    });

                } else {
                    JSONObject resultCallback = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        resultCallback.put("code", 0);
                        resultCallback.put("message", "成功");
                        jsonObject.put("filePath", JsUploadUtils.addProtocol(mediaInfo.getShowPath()));
                        resultCallback.put("result", jsonObject);
                    } catch (Exception e) {
                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                    }
                    if (jsCallback != null) {
                        jsCallback.callback(resultCallback.toString());
                    }
                }
            }
        });

        cropAction.start(activity);
    }

    /**
     * Starts editing of a pending community share held by ShareCommunityHolder: shareType 0 opens
     * the image crop screen, and any other value opens video cover selection. Results go to the
     * page through nativeToJs. Failures close the web delegate when there is one and report
     * through notifyFail, while success clears the pending share.
     */
    public static void shareMedia(Activity activity, BaseInfo baseInfo, WebActivityDelegate delegate) {
        // Without pending share info the method does nothing: it neither closes the delegate nor
        // sends a failure notice.
        if (ShareCommunityHolder.getInstance().getShareInfo() == null) {
            return;
        }
        String filePath = ShareCommunityHolder.getInstance().getShareInfo().getFilePath();
        Logger.d("sharePageComplete. filePath = " + filePath);
        // Raw bytes, when present and non-empty, are written to a file whose path replaces the
        // given filePath; if writing gives a missing or empty file, the original filePath is kept.
        if (ShareCommunityHolder.getInstance().getShareInfo().getFileBytes() != null && ShareCommunityHolder.getInstance().getShareInfo().getFileBytes().length > 0) {
            File imageFile = ImageUtils2.writeImageFile(activity, ShareCommunityHolder.getInstance().getShareInfo().getFileBytes());
            if (imageFile != null && imageFile.length() > 0) {
                filePath = imageFile.getAbsolutePath();
                Logger.d("sharePageComplete. tempFile filePath = " + filePath);
            }
        }

        int shareType = ShareCommunityHolder.getInstance().getShareInfo().getShareType();
        Logger.d("sharePageComplete. filePath show = " + filePath + ", shareType = " + shareType);
        // An empty path, coming from neither filePath nor a usable byte array, closes the delegate
        // and reports -502.
        if (!TextUtils.isEmpty(filePath)) {
            if (shareType == 0) {
                //跳转裁切界面
                AlbumAPI.getInstance().init(activity);
                CropAction cropAction = AlbumManager.doCrop();
                int mCurrentOrientation = activity.getResources().getConfiguration().orientation; //获取屏幕方向
                if (Configuration.ORIENTATION_LANDSCAPE == mCurrentOrientation) {
                    cropAction.useScreenOrientationLandscape();
                }
                // Unlike the video branch, this branch passes the image path to the crop action
                // without stripProtocol.
                cropAction.setCropPath(filePath).setCropRatio(new CropRatio[]{CropRatio.RATIO_0_0, CropRatio.RATIO_3_4, CropRatio.RATIO_4_3, CropRatio.RATIO_1_1})
                        .setUseCompress(false)
                        .setOnCropCallback(new OnCropCallback() {
                            @Override
                            public void onFail(int i, String s) {
                                Logger.d("sharePageComplete onFail. code = " + i + ", msg = " + s);
                                if (delegate != null) {
                                    delegate.close();
                                }
                                ShareCommunityHolder.getInstance().notifyFail(i, s);
                            }

                            @Override
                            public void onSuccess(MediaInfo mediaInfo) {
                                Logger.d("sharePageComplete onSuccess. mediaInfo = " + mediaInfo);
                                // A success that has no result, or has an empty show path, is
                                // handled as a failure with -502 and closes the delegate the same
                                // way onFail does.
                                if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getShowPath())) {
                                    Logger.d("sharePageComplete onSuccess. mediaInfo or getShowPath is null.");
                                    if (delegate != null) {
                                        delegate.close();
                                    }
                                    ShareCommunityHolder.getInstance().notifyFail(-502, "mediaInfo or getShowPath is null.");
                                    return;
                                }

                                Logger.d("sharePageComplete onSuccess. mediaInfo.getShowPath() = " + mediaInfo.getShowPath());
                                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createImgCropResult(JsUploadUtils.addProtocol(mediaInfo.getShowPath()), mediaInfo.width, mediaInfo.height)));
                                // The pending share is cleared only here, on success; the failure
                                // paths leave it in place and call notifyFail instead.
                                ShareCommunityHolder.getInstance().setPendingShare(null, null);
                            }
                        });
                cropAction.start(activity);
            } else {
                // The video is described to the cover action by its stripped path and the video
                // media type, as in coverVideo.
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.path = JsUploadUtils.stripProtocol(filePath);
                mediaInfo.mediaType = MediaType.VIDEO.mediaType;
                AlbumAPI.getInstance().init(activity);
                // The orientation is read before the action is built and applied just before
                // start.
                final int mCurrentOrientation = activity.getResources().getConfiguration().orientation; //获取屏幕方向

                CoverAction coverAction = AlbumManager.doCover().setMediaInfo(mediaInfo)
                        .setUseCompress(false)
                        .setCropRatio(new CropRatio[]{CropRatio.RATIO_0_0, CropRatio.RATIO_3_4, CropRatio.RATIO_4_3, CropRatio.RATIO_1_1})
                        .setOnCoverCallback(new OnCoverCallback() {
                            @Override
                            public void onFail(int code, String msg) {
                                Logger.d("doCover onFail. code = " + code + ", msg = " + msg);
                                if (delegate != null) {
                                    delegate.close();
                                }
                                ShareCommunityHolder.getInstance().notifyFail(code, msg);
                            }

                            @Override
                            public void onSuccess(MediaInfo info) {
                                if (info == null) {
                                    if (delegate != null) {
                                        delegate.close();
                                    }
                                    ShareCommunityHolder.getInstance().notifyFail(-502, "info is null.");
                                    return;
                                }
                                Logger.d("doCover onSuccess. mediaInfo = " + GsonUtils.toJson(info));
                                String showPath = TextUtils.isEmpty(info.cropPath) ? info.coverPath : info.cropPath;
                                // The result carries the video path, its width and height, its
                                // duration cast to int, and the cropped cover if there is one or
                                // else the raw cover; both paths pass through addProtocol.
                                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createVideoCropResult(JsUploadUtils.addProtocol(info.path), info.width, info.height, (int) info.duration, JsUploadUtils.addProtocol(showPath))));
                                ShareCommunityHolder.getInstance().setPendingShare(null, null);
                            }
                        });
                Logger.d("sharePageComplete video onSuccess. baseInfo = " + baseInfo);
                if (Configuration.ORIENTATION_LANDSCAPE == mCurrentOrientation) {
                    coverAction.useScreenOrientationLandscape();
                }
                coverAction.start(activity);
            }

            // The listener is told that the clipping page opened right after start(activity) is
            // called, before the user finishes editing; this is skipped when no listener is set or
            // it does not implement that interface.
            if (ShareCommunityHolder.getInstance().getListener() != null
                    && ShareCommunityHolder.getInstance().getListener() instanceof ActivitySDK.IOnOpenShareCommunityListener) {
                ((ActivitySDK.IOnOpenShareCommunityListener) ShareCommunityHolder
                        .getInstance().getListener())
                        .onOpenClippingPageSuccess();
            }

        } else {
            // The failure path for an empty input closes the delegate first and then notifies the
            // holder, in the same order as the editor failure paths.
            if (delegate != null) {
                delegate.close();
            }
            ShareCommunityHolder.getInstance().notifyFail(-502, "input filePath or byteArray is empty.");
        }
    }
}
