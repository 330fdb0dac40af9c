/*
 * Native side of a JavaScript bridge for a hosted web page. Each overridden method takes a request
 * from the page, checks that the hosting activity is still usable, and does the native work:
 * pickers, camera, uploads, downloads, permissions, sharing, players and captures. It answers
 * through the page's JsCallback or through ActivitySDK.nativeToJs. The image flows keep state
 * across calls: startUpload or validateUpload stores the request and its callback,
 * showChooseDialog starts the camera or the gallery, and onActivityResult routes the result by
 * request code either to base64 decoding or to a compressed multipart upload. Heavy work runs on a
 * background thread, and replies are posted back with runOnUi, which drops them once release has
 * cleared the container.
 */
package com.wellevia.activity.js;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.audio.AudioRecord4Web;
import com.wellevia.activity.cache.WebViewProxyCacheManager;
import com.wellevia.activity.emoji.EmojiDataManager;
import com.wellevia.activity.manager.ActivityActIdUtil;
import com.wellevia.activity.manager.ActivityStringRes;
import com.wellevia.activity.manager.DebugLogUploader;
import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.activity.manager.PermissionRequester;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.upload.MediaUploadException;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.models.ActIdInfo;
import com.wellevia.activity.models.ActShareParams;
import com.wellevia.activity.models.AjaxJsonParams;
import com.wellevia.activity.models.AlbumParams;
import com.wellevia.activity.models.AudioFileInfo;
import com.wellevia.activity.models.AudioMessageInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CaptureParams;
import com.wellevia.activity.models.ChatPageLayoutParams;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DebugLogInfo;
import com.wellevia.activity.models.HttpHeaderProvider;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.LiveCommand;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.OpenFileParams;
import com.wellevia.activity.models.PermissionParams;
import com.wellevia.activity.models.PermissionQueryParams;
import com.wellevia.activity.models.RotateParams;
import com.wellevia.activity.models.UploadFileParams;
import com.wellevia.activity.models.UploadImageInfo;
import com.wellevia.activity.models.VideoConfig;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.ZipListInfo;
import com.wellevia.activity.moment.core.MomentSession;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.net.FairyHttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.panel.view.panel.EmotionDialogFragment;
import com.wellevia.activity.panel.view.panel.EmotionPanelController;
import com.wellevia.activity.panel.view.panel.emotion.EmotionData;
import com.wellevia.activity.panel.view.panel.interfaces.EmotionPanelInterface;
import com.wellevia.activity.panel.view.panel.interfaces.EmotionPanelInterfaceImpl;
import com.wellevia.activity.thread.SingleThreadRunner;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.AlbumJsUtils;
import com.wellevia.activity.utils.CustomerServiceHelper;
import com.wellevia.activity.utils.DebugSdkHelper;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.ImageUtils2;
import com.wellevia.activity.utils.JsUploadUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ParamUtil;
import com.wellevia.activity.utils.HashUtil;
import com.wellevia.activity.utils.ResourceUtils2;
import com.wellevia.activity.utils.ShareUtil;
import com.wellevia.activity.utils.UriPathUtils;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.activity.utils.WebViewUtils;
import com.wellevia.activity.video.live.ActivityLiveManager;
import com.wellevia.activity.video.vod.VodPlayerController;
import com.wellevia.activity.widget.ActivityResultHelper;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.jsbridge.JsCallback;
import com.wellevia.permission.newapi.PermissionUtil;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivityJsImpl extends BaseJsBridge {
    /**
     * Host delegate that supplies the current activity, fragment, browser, web view and config. It
     * is set in the constructor and nulled by release, so every use sits behind a null check or
     * isActivityValid.
     */
    WebActivityDelegate container;
    /**
     * Image location shared by the camera and gallery flows. It is set to the capture target
     * before the camera starts and replaced by the returned data URI in onActivityResult. Both
     * result paths read the image from this URI, not from the resolved file path.
     */
    private Uri cameraUri;
    /**
     * Callback of the upload started by validateUpload. uploadFile reads it, and onUploadResult
     * clears it after the reply has been queued.
     */
    private JsCallback uploadCallback;

    /**
     * Static, so all instances share it. Only the pre-API 24 camera path writes it; elsewhere it
     * serves as a fallback path and as the temp file that deleteTempFiles removes.
     */
    private static String cameraPhotoPath;
    /**
     * Size, quality, url, field name and signing options of the current image request. startUpload
     * or validateUpload writes it; it is read during compression and upload and cleared by
     * onUploadResult.
     */
    private UploadImageInfo pendingUploadInfo;
    /**
     * Receives the base64 reply of the chooseImage flow; decodeImageAsync discards the result when
     * this is null.
     */
    private JsCallback pickerCallback;

    ActivityJsImpl(WebActivityDelegate container) {
        this.container = container;
        Logger.d("ActivityJsImpl this = " + this + ", mContainer = " + this.container);
    }

    /**
     * Forwards to the delegate; it does nothing after release has cleared it.
     */
    @Override
    public void close() {
        Logger.d("close this = " + this + ", mContainer = " + this.container);
        if (this.container != null) {
            this.container.close();
        }
    }

    /**
     * Only closes the VOD player bound to this container. baseInfo is not read and the callback is
     * never invoked.
     */
    @Override
    public void playVodVideo(BaseInfo baseInfo, JsCallback callback) {
        if (container != null) {
            VodPlayerController.getInstance().closePlayer(container);
        }
    }

    /**
     * CustomerServiceHelper.submitEvaluate owns the reply. Nothing at all is sent once the
     * activity has finished.
     */
    @Override
    public void handleBridgeInfo(BaseInfo baseInfo, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        CustomerServiceHelper.submitEvaluate(baseInfo, callback);
    }

    /**
     * Same guard as handleBridgeInfo, delegating to CustomerServiceHelper.downloadResource, which
     * owns the reply.
     */
    @Override
    public void handleBridgeInfoAlt(BaseInfo baseInfo, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        CustomerServiceHelper.downloadResource(baseInfo, callback);
    }

    /**
     * Only switches the live player background to black, then answers with an empty JSON object
     * when a callback is given.
     */
    @Override
    public void openEmotionPanel(JsCallback callback) {
        ActivityLiveManager.getInstance().setPlayerBackgroundBlack();

        if (callback != null) {
            callback.invoke("{}");
        }
    }

    /**
     * Shows the emoji keyboard fragment over the current activity. Each chosen text goes back to
     * the page as {code:0, message, result:{text}}. The listener fires once per selection, so a
     * single request can produce several replies.
     */
    @Override
    public void showEmotionDialog(final JsCallback callback) {
        if(!isActivityValid()){
            return;
        }
        // The fragment starts from the emoji items already held in memory. Data checked by
        // checkoutLocalEmojiData below reaches it later through panelInterface.
        final EmotionDialogFragment fragment = EmotionDialogFragment.newInstance(EmojiDataManager.getInstance().getEmojiItems());
        final EmotionPanelInterface panelInterface = new EmotionPanelInterfaceImpl(fragment);
        // Passes whether the container currently adapts to a display cutout into the fragment
        // before it is shown.
        fragment.setVisible(container.isCurrentCutOutAdapt());
        fragment.show(container.getCurrentActivity().getFragmentManager(), "emotion-keyboard");
        fragment.setVisibilityListener(new EmotionPanelController.VisibilityListener() {
            @Override
            public void onTextSelected(String content) {
                Logger.d("EmotionDemoActivity content=" + content);
                JSONObject json = new JSONObject();
                JSONObject result = new JSONObject();
                try {
                    json.put("code", 0);
                    json.put("message", "成功");
                    result.put("text", content);
                    json.put("result", result);
                } catch (Exception e) {
                    Logger.e("onUploadNativeFile catch :" + e.getMessage());
                }
                // Invoked even when building the JSON threw, in which case the page receives only
                // the fields put before the exception.
                callback.invoke(json.toString());

            }
        });

        // Emoji data is checked after the dialog is shown. Both outcomes are posted with runOnUi,
        // so the panel is updated only on the UI thread, and not at all if the activity has
        // finished meanwhile.
        EmojiDataManager.getInstance().checkoutLocalEmojiData(new EmojiDataManager.EmojiCallback() {
            @Override
            public void onEmojiReady(final EmotionData zipItemInfo) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onSuccess zipItemInfo = " + zipItemInfo);
                        panelInterface.onEmojiReady(zipItemInfo);
                    }
                });
            }

            @Override
            public void onEmojiFailed(final EmotionData zipItemInfo, final String msg) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onFail zipItemInfo = " + zipItemInfo + ", msg = " + msg);
                        panelInterface.onEmojiFailed(zipItemInfo, msg);
                    }
                });
            }
        });
    }
    /**
     * Only hands the callback to DebugSdkHelper.reflectDebugSdk.
     */
    @Override
    public void clearCache(JsCallback callback) {
        DebugSdkHelper.reflectDebugSdk(callback);
    }

    /**
     * No reply is sent. The delegate removes its close area only while the activity is usable.
     */
    @Override
    public void removeCloseArea(JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        container.removeCloseArea();
    }

    /// Activity resultCallback
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Central result handler for camera, gallery and file-chooser intents. It is reached
        // either through the hosting fragment or through the ActivityResultHelper callbacks
        // registered by takePicture, chooseCamera and chooseAlbum.
        Logger.v("onActivityResult resultCode = " + resultCode + ", requestCode = " + requestCode + ", data = " + (data != null ? data.getDataString() : "null"));
        String path = "";
        // A data URI in the intent, as gallery picks return, replaces cameraUri so the later
        // decode reads the picked item. Camera captures written to EXTRA_OUTPUT may return no data
        // and then keep the URI set before launch.
        if (data != null && !TextUtils.isEmpty(data.getDataString()) && container != null) {
            path = UriPathUtils.getFilePath(container.getCurrentActivity(), Uri.parse(data.getDataString()));
            cameraUri = Uri.parse(data.getDataString());
        }
        Logger.d("onActivityResult imgPath = " + path);
        Logger.d("onActivityResult uri = " + cameraUri);

        // Under scoped storage the path can still be empty, so it is resolved once more from
        // cameraUri, which for a capture is the MediaStore or FileProvider URI created before
        // launch.
        if (TextUtils.isEmpty(path) && ImageUtils2.requiresScopedStorage() && cameraUri != null) {
            if (container != null) {
                path = UriPathUtils.getFilePath(container.getCurrentActivity(), cameraUri);
                Logger.d("onActivityResult AndroidQ imgPath = " + path);
            }
        }
        String tmpPath = path;
        // 10000: image picked for the page, 10001: image picked for upload
        if (requestCode == 10000) {
            // The result code only decides success. A cancelled pick still reaches
            // decodeImageAsync, so the page receives the -5 message instead of waiting forever.
            decodeImageAsync(tmpPath, resultCode == Activity.RESULT_OK);
        } else if (requestCode == 10001) {
            uploadCompressedImage(tmpPath, resultCode == Activity.RESULT_OK);
        } else if (container != null && container.getBrower() != null) { /// from webview (file chooser, 10002)
            // Any other request code belongs to the browser's file chooser. Both browser hooks
            // receive every such result, cancelled ones included, in this order.
            container.getBrower().onActivityResult(requestCode, resultCode, data);
            container.getBrower().onActivityResultInternal(resultCode, data);
        }
    }

    /**
     * Drops the delegate, so later bridge calls see isActivityValid false and return. Background
     * work already queued checks the same guard before it touches the activity.
     */
    @Override
    public void release() {
        Logger.d("release this = " + this + ", mContainer = " + container);
        container = null;
    }

    /**
     * Finishes the upload pick (request 10001). It compresses the image at cameraUri on the
     * background thread using the stored width, height and quality. It then uploads the file on
     * the UI thread, or reports -7 when compression yields no file. A cancelled result replies -5
     * through onUploadResult, which also clears the pending request.
     */
    private void uploadCompressedImage(final String path, boolean isResultOk) {
        Logger.v("uploadImg begin uploadImg path = " + cameraPhotoPath);
        if (!isResultOk) {
            onUploadResult(ErrorMessages.getInstance().getErrorMessage(-5), null);
            return;//没有选择图片
        }
        // The resolved path only feeds the log lines below; the compression itself reads
        // cameraUri.
        String imgPath = !TextUtils.isEmpty(path) ? path : cameraPhotoPath;
        Logger.v("path = " + imgPath);
        final String finalImgPath = imgPath;
        runInThread(new Runnable() {
            @Override
            public void run() {
                Logger.v("uploadImg begin compress path = " + finalImgPath);
                // Each option stays -1 when there is no pending request or its text is not a
                // number; see parseIntSafe.
                int width = -1, height = -1, quality = -1;
                if (pendingUploadInfo != null) {
                    width = parseIntSafe(pendingUploadInfo.getWidth());
                }
                if (pendingUploadInfo != null) {
                    height = parseIntSafe(pendingUploadInfo.getHeight());
                }
                if (pendingUploadInfo != null) {
                    quality = parseIntSafe(pendingUploadInfo.getQuality());
                }
                // Checked again on the background thread because the activity may have finished
                // since the pick. Returning here sends no reply.
                if (!isActivityValid()) {
                    Logger.e("activity dialog is null, can't create temp picture");
                    return;
                }
                // Returns null when the URI cannot be read or compressed, which leads to the -7
                // branch below.
                final File file = ImageUtils2.uriToImageFile(container.getCurrentActivity(), cameraUri, width, height, quality);
                if (file != null) {
                    Logger.d("uploadImg compressImgPath: " + file.getAbsolutePath());
                } else {
                    Logger.d("uploadImg compressImgPath: null");
                }
                Logger.v("uploadImg end compress path = " + finalImgPath);

                // The upload start and the failure reply run on the UI thread. If the activity is
                // gone by then, runOnUi drops the whole step.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            uploadFile(file);
                        } else {
                            if (uploadCallback != null) {
                                callbackOnUi(uploadCallback, ErrorMessages.getInstance().getErrorMessage(-7));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Expects {data:{url}} in the raw request JSON and opens that url in a new SDK web view. An
     * empty url is ignored, and no reply is ever sent.
     */
    @Override
    public void openInnerWebView(BaseInfo baseInfo, JsCallback callback) {
        Logger.d("innerOpenWebView ActivityJsImpl this = " + this);
        if (!isActivityValid()) {
            return;
        }
        if (baseInfo != null && baseInfo.getJsonObject() != null) {
            String url = baseInfo.getJsonObject().optJSONObject("data").optString("url");
            Logger.d("innerOpenWebView url = " + url);
            if (!TextUtils.isEmpty(url)) {
                ActivitySDK.getInstance().showWebViewWithUrl(container.getCurrentActivity(), url);
            }
        }
    }

    /**
     * Releases this container's live player, then replies success with an empty result. Nothing is
     * sent once the activity has finished.
     */
    @Override
    public void startLiveVideo(JsCallback callback) {
        if (isActivityValid()) {
            ActivityLiveManager.getInstance().releasePlayer(container);
            JSONObject json = new JSONObject();
            try {
                JSONObject result = new JSONObject();

                json.put("code", 0);
                json.put("message", "success");
                json.put("result", result);

                callback.invoke(json.toString());
            } catch (JSONException e) {

            }
        }
    }

    /**
     * CustomerServiceHelper.recallMessage owns the reply; an unusable activity ends the call
     * silently.
     */
    @Override
    public void handleBridgeData(BaseInfo baseInfo, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        CustomerServiceHelper.recallMessage(baseInfo, callback);
    }

    /**
     * Starts the base64 image flow. Unlike uploadImage, it does not validate info before the
     * chooser opens, and the context argument is unused.
     */
    @Override
    public void chooseImage(Context context, UploadImageInfo info, JsCallback call) {
        Logger.d("imgPicker mContainer = " + container);
        startUpload(info, call);
    }

    /**
     * CustomerServiceHelper.stopAudioPlayback owns the reply; an unusable activity sends nothing.
     */
    @Override
    public void stopAudio(JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        CustomerServiceHelper.stopAudioPlayback(container, callback);
    }

    /**
     * Delegates to CustomerServiceHelper.getKeyboardHeight with the container; the helper owns the
     * reply.
     */
    @Override
    public void handleWebActionAlt(JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        CustomerServiceHelper.getKeyboardHeight(container, callback);
    }

    /**
     * Delegates to CustomerServiceHelper.initCustomerService; nothing is sent once the activity
     * has finished.
     */
    @Override
    public void handleWebActionThird(JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        CustomerServiceHelper.initCustomerService(callback);
    }

    /**
     * Delegates to CustomerServiceHelper.getLeftPicWidth with the container; the helper owns the
     * reply.
     */
    @Override
    public void handleWebAction(JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        CustomerServiceHelper.getLeftPicWidth(container, callback);
    }


    /**
     * Asks the user to choose between camera and files. ChooseImageDialogListener then requests
     * the matching permission and starts the intent with requestCode, so the result returns to
     * onActivityResult. Dismissing the dialog without a choice replies with the -5 message.
     */
    private void showChooseDialog(final int requestCode, final JsCallback callback) {
        if (!isActivityValid()) {
            Logger.e("activityDialog is null!!!");
            return;
        }
        // Item order matters: ChooseImageDialogListener treats index 0 as the camera and every
        // other index as files.
        final String[] items = new String[2];
        items[0] = getResString("wp_act_tip_open_type_camera");
        items[1] = getResString("wp_act_tip_open_files");

        // Built on the current activity, so this must run on the UI thread, as AlertDialog.show
        // requires.
        AlertDialog activityDialog = new AlertDialog.Builder(container.getCurrentActivity())
                .setTitle(getResString("wp_act_img_select"))
                .setItems(items, new ChooseImageDialogListener(this, requestCode, callback))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Logger.d("chooseImg onCancel");
                        if (callback != null) {
                            callback.invoke(ErrorMessages.getInstance().getErrorMessage(-5));
                        }
                    }
                }).create();
        activityDialog.show();
    }

    /**
     * Posts to the activity's UI thread only while the activity is usable. Otherwise the runnable
     * is silently dropped, so replies routed through here vanish after release or finish.
     */
    void runOnUi(Runnable runnable) {
        if (isActivityValid()) {
            container.getCurrentActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Alternative camera launch, used when takePicture cannot build a FileProvider URI. After
     * write-storage permission it inserts a MediaStore row as the capture target and starts the
     * camera. A refusal replies with the -6 message directly from the permission callback.
     */
    void chooseCamera(final int requestCode, final JsCallback callback) {
        PermissionRequester.getInstance().requestWriteStorage(
                container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List grantedPermission, List deniedPermissions, List shouldShowRationale) {
                        if (grantedPermission != null && grantedPermission.size() > 0) {
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // The target must exist before launch: the camera writes into
                            // EXTRA_OUTPUT, and onActivityResult later reads the image back
                            // through cameraUri.
                            cameraUri = createMediaStoreUri(container.getCurrentActivity().getApplicationContext());
                            Logger.d("chooseCamera mCameraPhotoPath uri= " + cameraUri.toString());
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            // Grants the camera app write access to the URI created here.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Logger.w("[requestWpStorage] " + intent);
                            // A hosting fragment receives the result itself. Without one,
                            // ActivityResultHelper delivers it to the anonymous callback, which
                            // forwards the request code, result code and intent in that order.
                            if (container.getCurrentFragment() != null) {
                                try {
                                    // Launch failures are only logged and leave the page without a
                                    // reply.
                                    container.getCurrentFragment().startActivityForResult(intent, requestCode);
                                } catch (Exception e) {
                                    Logger.d("chooseCamera exception = " + e.getMessage());
                                }
                            } else {
                                ActivityResultHelper.getInstance().startActivityForResult(container.getCurrentActivity(), intent, requestCode, new ActivityResultHelper.ActivityResultCallback() {
                                    @Override
                                    public void onActivityResult(int resultCode, int resultCode1, Intent data) {
                                        ActivityJsImpl.this.onActivityResult(resultCode, resultCode1, data);
                                    }
                                });
                            }
                        } else {
                            Logger.e("requestWpStorage onPermissionResult reject");
                            callback.invoke(ErrorMessages.getInstance().getErrorMessage(-6));
                        }
                    }
                }
        );
    }

    /**
     * Returns true once the script is queued for the UI thread, not when it has run. Returns false
     * when there is no activity, browser or web view.
     */
    @Override
    public boolean evaluateJs(final String script) {
        if (!isActivityValid()) {
            return false;
        }
        if (container.getBrower() != null && container.getBrower().getWebView() != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    WebViewUtils.executeWebViewAction(container, script);
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Saves the image at data.url to the photo album. After write-storage permission it downloads
     * the bitmap on a helper thread, writes it to a file named after the url, and replies code 0
     * on the UI thread. Refusal, download failure or save failure replies -7. A missing baseInfo,
     * missing JSON or empty url ends with no reply.
     */
    @Override
    public void savePhoto(final BaseInfo baseInfo, final JsCallback callback) {
        Logger.d("savePhoto start.");
        if (!isActivityValid()) {
            Logger.d("isActivityValid savePhoto fail.");
            return;
        }
        PermissionRequester.getInstance().requestWriteStorage(container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List grantedPermission, List deniedPermissions, List shouldShowRationale) {
                // Checked again because the permission dialog can outlive the activity.
                if (!isActivityValid() || baseInfo == null) {
                    return;
                }
                if (grantedPermission == null || grantedPermission.isEmpty()) {
                    JsUploadUtils.callbackFail(-7, "savePhoto refused.", callback);
                } else {
                    if (baseInfo.getJsonObject() != null) {
                        final String url = baseInfo.getJsonObject().optJSONObject("data").optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            Logger.d("savePhoto url = " + url);
                            ThreadHelper.runOnThread(new Runnable() {
                                @Override
                                public void run() {
                                    FairyHttpEngine.downloadImage(url, new ResultCallback<Bitmap>() {
                                        @Override
                                        public void onResult(final Bitmap bitmap) {
                                            if (bitmap != null) {
                                                // Example: a url ending in /img/cat.PNG?v=2 drops
                                                // everything from the last '?' and keeps the last
                                                // segment, cat.PNG. It is compressed as PNG because
                                                // the lowercase name ends in .png, and is stored as
                                                // <millis>cat.PNG. A name such as photo.webp is
                                                // compressed as JPEG and stored as
                                                // JPEG_<millis>.jpg.
                                                String photoName = url;
                                                if (photoName.contains("?")) {
                                                    photoName = photoName.substring(0, photoName.lastIndexOf("?"));
                                                }
                                                photoName = photoName.substring(photoName.lastIndexOf("/") + 1);
                                                Bitmap.CompressFormat png = Bitmap.CompressFormat.JPEG;
                                                if (!TextUtils.isEmpty(photoName) && photoName.toLowerCase().endsWith(".png")) {
                                                    png = Bitmap.CompressFormat.PNG;
                                                }
                                                String fileName;
                                                // The millisecond prefix keeps repeated saves of the
                                                // same url from landing in the same file.
                                                if (!TextUtils.isEmpty(photoName) && (photoName.toLowerCase().endsWith(".png") || photoName.toLowerCase().endsWith(".jpg"))) {
                                                    fileName = System.currentTimeMillis() + photoName;
                                                } else {
                                                    fileName = "JPEG_" + System.currentTimeMillis() + ".jpg";
                                                }
                                                File downloadFile = ImageUtils2.getStorageFile(container.getCurrentActivity(), "savePhoto", fileName);

                                                FileUtils2.createOrExistsFile(downloadFile);

                                                // Only a successful save reaches the code 0 reply
                                                // and the early return. A null bitmap or a failed
                                                // save falls through to onError(null).
                                                if(ImageUtils2.savePhotoAlbum(container.getCurrentActivity(), bitmap, png, downloadFile, true)){
                                                    final JSONObject json = new JSONObject();
                                                    try {
                                                        json.put("code", 0);
                                                        json.put("message", "成功");
                                                    } catch (Exception e) {
                                                        Logger.e("json catch :" + e.getMessage());
                                                    }

                                                    runOnUi(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (callback != null) {
                                                                callback.invoke(json.toString());
                                                            }
                                                        }
                                                    });
                                                    return;
                                                }
                                            }
                                            onError(null);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            Logger.e("savePhoto onError.");
                                            // Posted with runOnUi because this can be called from
                                            // the download thread. It is dropped if the activity
                                            // has finished.
                                            runOnUi(() -> JsUploadUtils.callbackFail(-7, "savePhoto failed.", callback));
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    /**
     * Looks up a localized text by key through ActivityStringRes. Any failure, including a cleared
     * container, yields an empty string, so dialog items and messages may be blank but never
     * throw.
     */
    private String getResString(String key) {
        String imgPickerDiaTitle = "";
        try {
            imgPickerDiaTitle = ActivityStringRes.getTextOrDefault(container.getCurrentActivity().getApplicationContext(), key);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return imgPickerDiaTitle;
    }

    /**
     * Entry for image uploads. validateUpload checks the target, then uploads either the base64 in
     * info.img or an image the user picks; the context argument is unused.
     */
    @Override
    public void uploadImage(Context context, UploadImageInfo info, JsCallback callback) {
        Logger.d("uploadImg mContainer = " + container);
        validateUpload(info, callback);
    }

    /**
     * Stores the request and its callback before the chooser opens. The pick comes back later
     * through onActivityResult with code 10000, and decodeImageAsync reads these fields then.
     */
    private void startUpload(final UploadImageInfo info, final JsCallback callback) {
        pendingUploadInfo = info;
        pickerCallback = callback;
        showChooseDialog(10000, callback);
    }

    /**
     * Serializes the app/game info from MomentSession into the login-data result. It falls back to
     * the SDK-wide context when the activity is gone, but the reply still goes through runOnUi and
     * is dropped in that case.
     */
    @Override
    public void getLoginData(final JsCallback callback) {
        Context context = isActivityValid() ? container.getCurrentActivity().getApplicationContext() : SdkConfig.getInstance().getContext();
        String jsonString = GsonUtils.toJson(JsActionResult.createGetLoginDataResult(MomentSession.getInstance().buildAppGameInfo(context)));
        callbackOnUi(callback, jsonString);
    }

    /**
     * Launches the camera with an output URI chosen by API level. On 29+ it inserts a MediaStore
     * row. On 24–28 it exposes a file in the app's external Pictures directory through the
     * .fileprovider authority. Below 24 it uses a temp file whose path goes to cameraPhotoPath. It
     * runs after camera permission from CameraPermissionCallback; write permission is only asked
     * when the FileProvider step throws.
     */
    void takePicture(final int requestCode, final JsCallback callback) {
        if (isActivityValid()) {
            // do not need to request permission
            Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");// MediaStore.ACTION_IMAGE_CAPTURE
            File photoFile = null;
            if (Build.VERSION.SDK_INT >= 24) {
                if (Build.VERSION.SDK_INT >= 29) {
                    cameraUri = createMediaStoreUri(container.getCurrentActivity().getApplicationContext());
                } else {
                    File fileImagePath = new File(container.getCurrentActivity().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "JPEG_" + System.currentTimeMillis() + ".jpg");
                    // The authority is the package name plus .fileprovider; for example, package
                    // com.example.app gives com.example.app.fileprovider. getUriForFile throws
                    // unless a provider with that authority covers the file.
                    String authority = container.getCurrentActivity().getApplicationContext().getPackageName() + ".fileprovider";
                    Logger.d("[chooseCamera] authority = " + authority);
                    try {
                        cameraUri = ActFileProvider.getUriForFile(container.getCurrentActivity().getApplicationContext(), authority, fileImagePath);
                    } catch (Exception e) {
                        Logger.d("[chooseCamera] getUriForFile exception= " + e.getMessage());

                        // If the FileProvider URI cannot be built, the camera is started through
                        // chooseCamera instead, which asks for write storage and targets
                        // MediaStore.
                        chooseCamera(requestCode, callback);
                        return;
                    }
                }
                Logger.d("chooseCamera mCameraPhotoPath uri= " + cameraUri.toString());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            } else {
                // Below API 24 a file URI can be handed straight to the camera. If no temp file
                // can be created, the intent becomes null.
                photoFile = ImageUtils2.createTempJpegFile(container.getCurrentActivity().getApplicationContext());
                takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                if (photoFile != null) {
                    cameraPhotoPath = photoFile.getAbsolutePath();
                    Logger.d("chooseCamera mCameraPhotoPath = " + cameraPhotoPath);
                    cameraUri = Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                } else
                    takePictureIntent = null;
            }
            Logger.w("takePictureIntent " + takePictureIntent);
            // Same result routing as in chooseCamera: the fragment when present, otherwise
            // ActivityResultHelper forwarding to onActivityResult.
            if (container.getCurrentFragment() != null) {
                try {
                    container.getCurrentFragment().startActivityForResult(takePictureIntent, requestCode);
                } catch (Exception e) {
                    Logger.d("chooseCamera exception = " + e.getMessage());
                }
            } else {
                ActivityResultHelper.getInstance().startActivityForResult(container.getCurrentActivity(), takePictureIntent, requestCode, new ActivityResultHelper.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int resultCode, int resultCode1, Intent data) {
                        ActivityJsImpl.this.onActivityResult(resultCode, resultCode1, data);
                    }
                });
            }
        }
    }



    /**
     * Hands the request and the container to AlbumJsUtils.shareMedia; the callback is not used
     * here.
     */
    @Override
    public void sharePageComplete(BaseInfo baseInfo, JsCallback callback) {
        Logger.d("sharePageComplete.");
        if (isActivityValid()) {
            AlbumJsUtils.shareMedia(container.getCurrentActivity(), baseInfo, container);
        }
        Logger.d("sharePageComplete end.");
    }

    /**
     * Replies -2 when the url is invalid, the field name is empty, or an uploadImg call has no
     * img. Otherwise the callback and request become the pending upload. With no img, the chooser
     * runs with request code 10001. With img, storage permission is requested, the base64 data is
     * written to a compressed file, and that file is uploaded.
     */
    private void validateUpload(final UploadImageInfo uploadImageInfo, final JsCallback uploadCallback) {
        if (!UrlParamUtils.isValidUrl(uploadImageInfo.getUrl())
                || TextUtils.isEmpty(uploadImageInfo.getFieldName())
                || (TextUtils.isEmpty(uploadImageInfo.getImg()) && "uploadImg".equals(uploadImageInfo.getFuncname()))) {
            uploadCallback.invoke(ErrorMessages.getInstance().getErrorMessage(-2));
            return;
        }
        // Validation failures reply even without an activity; from here on, an unusable activity
        // ends the call silently.
        if (!isActivityValid()) {
            Logger.e("activity dialog is null, can't create temp picture");
            return;
        }
        // Must be stored before the chooser or the upload starts, because uploadFile and
        // onUploadResult read these fields rather than the parameters.
        this.uploadCallback = uploadCallback;
        pendingUploadInfo = uploadImageInfo;
        if (TextUtils.isEmpty(uploadImageInfo.getImg())) {
            showChooseDialog(10001, uploadCallback);
        } else {
            PermissionRequester.getInstance().requestStorage(container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List grantedPermission, List deniedPermissions, List shouldShowRationale) {
                    if (grantedPermission != null && grantedPermission.size() > 0) {
                        // Missing or non-numeric size and quality become -1 before they reach
                        // ImageUtils2.
                        int width = parseIntSafe(uploadImageInfo.getWidth());
                        int height = parseIntSafe(uploadImageInfo.getHeight());
                        int quality = parseIntSafe(uploadImageInfo.getQuality());

                        File image = null;
                        try {
                            image = ImageUtils2.base64ToCompressedFile(container.getCurrentActivity(), uploadImageInfo.getImg(), width, height, quality);
                        } catch (Exception e) {
                            Logger.e(e.toString());
                            callbackOnUi(uploadCallback, e.toString());
                        }
                        if (image != null) {
                            Logger.d("image = " + image.getAbsolutePath());
                        } else {
                            Logger.d("image = " + "null");
                        }
                        if (image != null) {
                            uploadFile(image);
                        } else {
                            callbackOnUi(uploadCallback, "image is null");
                        }
                    } else {
                        // A storage refusal replies with the -6 message.
                        callbackOnUi(uploadCallback, ErrorMessages.getInstance().getErrorMessage(-6));
                    }
                }
            });
        }

    }

    /**
     * Opens a content picker limited to images under requestCode, so the pick returns to
     * onActivityResult. Without a container nothing happens and no reply is sent.
     */
    void chooseAlbum(int requestCode) {
        Logger.w("chooseAlbum requestCode=" + requestCode);
        Intent choiceIntent = new Intent(Intent.ACTION_GET_CONTENT);
        choiceIntent.addCategory(Intent.CATEGORY_OPENABLE);
        choiceIntent.setType("image/*");
        if (container != null) {
            if (container.getCurrentFragment() != null) {
                try {
                    container.getCurrentFragment().startActivityForResult(choiceIntent, requestCode);
                } catch (Exception e) {
                    Logger.d("chooseAlbum exception = " + e.getMessage());
                }
            } else {
                ActivityResultHelper.getInstance().startActivityForResult(container.getCurrentActivity(), choiceIntent, requestCode, new ActivityResultHelper.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int resultCode, int resultCode1, Intent data) {
                        ActivityJsImpl.this.onActivityResult(resultCode, resultCode1, data);
                    }
                });
            }
        }
    }


    /**
     * Parses a decimal int and returns -1 for null, empty or malformed text. For example, "720"
     * gives 720, while "72.5" and null give -1. Callers pass the -1 straight to ImageUtils2 as the
     * size or quality.
     */
    private int parseIntSafe(String valueStr) {
        int res = -1;
        try {
            res = Integer.parseInt(valueStr);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return res;
    }

    /**
     * Sends file as a multipart POST to the pending request's url, with the configured headers
     * and, when a signing key exists, signed form fields. No network replies -3; a missing path or
     * an invalid pending request replies -2. Every request that is actually sent ends in
     * onUploadResult, which receives either the response body or the -3 message on error.
     */
    private void uploadFile(final File file) {
        if (!isActivityValid()) {
            return;
        }
        String path = "";
        if (file != null) {
            path = file.getAbsolutePath();
        }
        Logger.v("path = " + path);
        /// 没有网络
        if (!UrlParamUtils.isNetworkAvailable(container.getCurrentActivity())) {
            if (uploadCallback != null) {
                callbackOnUi(uploadCallback, ErrorMessages.getInstance().getErrorMessage(-3));
            }
            return;
        }
        // A null file falls back to cameraPhotoPath.
        path = !TextUtils.isEmpty(path) ? path : cameraPhotoPath;
        Logger.d("path = " + path);
        /// 缺少路径
        if (TextUtils.isEmpty(path) || pendingUploadInfo == null
                || !UrlParamUtils.isValidUrl(pendingUploadInfo.getUrl())
                || TextUtils.isEmpty(pendingUploadInfo.getFieldName())) {

            if (uploadCallback != null) {
                // Invoked directly rather than through runOnUi, and the pending fields are left
                // set until the next request replaces them.
                uploadCallback.invoke(ErrorMessages.getInstance().getErrorMessage(-2));
            }
            return;
        }

        Logger.v("uploadImg begin requestImageNet path = " + path);
        // Form parameters come from the request's params. The same map is used for signing and for
        // the text fields below.
        Map paramsMap = ParamUtil.toParamMap(pendingUploadInfo.getParams());

        // The signing key is looked up by the request's signKey in the container config. With no
        // config or no entry, the key is empty and no signature is made.
        String key = container.getConfig() != null ? container.getConfig().mSignatureInfo.get(pendingUploadInfo.getSignKey()) : "";
        Logger.d("key isEmpty = " + TextUtils.isEmpty(key));
        String signature = "";
        // Signing adds appId when the page did not send one, plus a millisecond timestamp t, and
        // HashUtil.generateSign then hashes the whole map with the key. For example, params {a=1}
        // become {a=1, appId=<appId>, t=<millis>} before signing.
        if (!TextUtils.isEmpty(key)) {
            if (!paramsMap.containsKey("appId")) {
                paramsMap.put("appId", pendingUploadInfo.getAppId());
            }
            paramsMap.put("t", String.valueOf(System.currentTimeMillis()));
            signature = HashUtil.generateSign(paramsMap, key);
        }

        FairyHttpEngine httpEngine = new FairyHttpEngine(pendingUploadInfo.getUrl(), FairyHttpEngine.FairyRequestMethod.POST);

        // Text fields are added only when a signature was produced, so without a key the request
        // carries just the file and headers.
        if (!TextUtils.isEmpty(signature) && paramsMap != null) {
            for (Object entryObj : paramsMap.entrySet()) {
                if (entryObj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) entryObj;
                    httpEngine.addTextParam((String) entry.getKey(), (String) entry.getValue());
                }
            }
            httpEngine.addTextParam("sign", signature);
        }

        // The file is sent under the page-supplied field name.
        httpEngine.addFile(pendingUploadInfo.getFieldName(), path);
        // Every header configured on the container is copied onto the request.
        if (container.getConfig() != null && container.getConfig().mHeaderInfo != null && container.getConfig().mHeaderInfo.size() > 0) {
            for (Map.Entry<String, String> headerEntry : container.getConfig().mHeaderInfo.entrySet()) {
                httpEngine.addHeader(headerEntry.getKey(), headerEntry.getValue());
            }
        }
        // A headerFlag of "1" adds an X-Client-Data header built from the app context and the
        // config's channel and media ids; both ids stay null when there is no config.
        if ("1".equals(pendingUploadInfo.getHeaderFlag())) {
            String mChannelId = null;
            String mMediaId = null;
            if (container.getConfig() != null) {
                mChannelId = container.getConfig().mChannelId;
                mMediaId = container.getConfig().mMediaId;
            }
            String header = HttpHeaderProvider.getInstance().getHeader(container.getCurrentActivity().getApplicationContext(), mChannelId, mMediaId).toString();
            Logger.d("uploadImg Header=" + header);
            httpEngine.addHeader("X-Client-Data", header);
        }
        final File finalFile = file;
        // The response body is passed to the page unchanged. Both outcomes delete the compressed
        // file and clear the pending request through onUploadResult.
        httpEngine.sendAsync(new ResultCallback<String>() {
            @Override
            public void onResult(String response) {
                Logger.v("uploadImg onResponse end uploadImg success! path = " + response);
                onUploadResult(response, finalFile);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.v("uploadImg onError end uploadImg error! throwable = " + throwable.toString());
                onUploadResult(ErrorMessages.getInstance().getErrorMessage(-3), file);
            }
        });

    }

    /**
     * Inserts an image row named JPEG_<millis>.jpg into MediaStore and returns its URI as the
     * camera output. The external collection is used when external storage is mounted, otherwise
     * the internal one.
     */
    private Uri createMediaStoreUri(Context context) {
        String tStatus = Environment.getExternalStorageState();
        ContentValues tvalue = new ContentValues();
        tvalue.put(MediaStore.Images.Media.DISPLAY_NAME, "JPEG_" + System.currentTimeMillis() + ".jpg"); // 文件名称
        tvalue.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg"); // 文件类型
        if (tStatus.equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, tvalue);
        } else {
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, tvalue);
        }
    }

    /**
     * Final step of every upload: it replies through callbackOnUi, deletes the compressed file and
     * any camera temp file, then clears the pending request and callback. The reply still reaches
     * the old callback because callbackOnUi captured its value before the field is cleared.
     */
    private void onUploadResult(String response, File file) {
        /// callback
        Logger.w("uploadResult mUploadCallback = " + uploadCallback);
        if (uploadCallback != null) {
            callbackOnUi(uploadCallback, response);

        }
        Logger.i(response);
        deleteTempFiles(file);

        pendingUploadInfo = null;
        uploadCallback = null;
    }

    /**
     * Deletes the given file, then the file at cameraPhotoPath when one is set. Results are only
     * logged, so a missing file just logs false.
     */
    private void deleteTempFiles(File file) {
        // delete
        if (file != null) {
            Logger.d("deleteTempImageFile imgFile = " + file.getAbsolutePath());
            Logger.v("delete = " + file.delete());
        }
        if (!TextUtils.isEmpty(cameraPhotoPath)) {
            Logger.d("deleteTempImageFile mCameraPhotoPath = " + cameraPhotoPath);
            File tempFile = new File(cameraPhotoPath);
            Logger.v("delete = " + tempFile.delete());
        }
    }

    /**
     * Replies on the UI thread through runOnUi, so the reply is dropped once the activity is gone.
     * callback must be non-null because it is invoked without a check.
     */
    private void callbackOnUi(final JsCallback callback, final String response) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.invoke(response);
            }
        });
    }

    /**
     * Moves compression and decoding off the UI thread through SingleThreadRunner.
     */
    private void runInThread(Runnable runnable) {
        SingleThreadRunner.runOnSingleThread(runnable);
    }

    /**
     * Builds the chooseImage reply off the UI thread and delivers it to pickerCallback on the UI
     * thread.
     */
    private void decodeImageAsync(final String imgPath, final boolean isOK) {
        runInThread(new Runnable() {
            @Override
            public void run() {
                final String result = buildImageResultJson(imgPath, isOK);

                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (pickerCallback != null) {
                            pickerCallback.invoke(result);
                        }
                    }
                });

            }
        });
    }

    /**
     * Returns the JSON string for the page. It is the -5 message when the activity is gone or the
     * pick was cancelled. Otherwise it is the image at cameraUri, scaled and compressed to base64
     * with the stored width, height and quality, wrapped by buildImageResult.
     */
    private String buildImageResultJson(String imgPath, boolean isOK) {
        String img = "";
        String errMsg = "";
        if (!isActivityValid()) {
            Logger.e("activity dialog is null, can't create temp picture");
            return ErrorMessages.getInstance().getErrorMessage(-5);
        }
        String imgPath_l = "";
        if (isOK) {
            // imgPath only decides the temp cleanup below; the base64 itself is read from
            // cameraUri.
            imgPath = !TextUtils.isEmpty(imgPath) ? imgPath : cameraPhotoPath;
            int width = pendingUploadInfo == null ? -1 : parseIntSafe(pendingUploadInfo.getWidth());
            int height = pendingUploadInfo == null ? -1 : parseIntSafe(pendingUploadInfo.getHeight());
            int quality = pendingUploadInfo == null ? -1 : parseIntSafe(pendingUploadInfo.getQuality());
            try {
                img = ImageUtils2.uriToBase64(container.getCurrentActivity(), cameraUri, width, height, quality);
                Logger.i("img = " + img);
            } catch (Exception e) {
                Logger.e(e.toString());
                errMsg = e.toString();
            }
            imgPath_l = buildImageResult(img, errMsg).toString();
        } else {
            imgPath_l = ErrorMessages.getInstance().getErrorMessage(-5);
        }
        // Any non-empty path triggers removal of the camera temp file. The picked gallery item is
        // not deleted, because deleteTempFiles gets null here.
        if (!TextUtils.isEmpty(imgPath)) {
            deleteTempFiles(null);
        }
        Logger.d("result = " + imgPath_l);
        return imgPath_l;
    }

    /**
     * Shapes {code, message, result:{img}}. With base64 text, code is 0 and img holds the data.
     * With empty img, code is -1, the failure text from resources is the message, and img carries
     * errMsg, for example an exception string from uriToBase64.
     */
    private JSONObject buildImageResult(String img, String errMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", TextUtils.isEmpty(img) ? -1 : 0);
            result.put("message", getResString(TextUtils.isEmpty(img) ? "wp_act_img_js_failed" : "wp_act_img_js_success"));
            JSONObject dataJson = new JSONObject();
            dataJson.put("img", TextUtils.isEmpty(img) ? errMsg : img);
            result.putOpt("result", dataJson);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return result;
    }

    /**
     * Without a callback nothing happens. A usable activity and a non-null config create the
     * player, which owns the reply; any other case is reported through reportWebViewInvalid.
     */
    @Override
    public void startLiveStream(VideoConfig config, JsCallback callback) {
        if (callback == null) {
            return;
        }
        boolean isValid = isActivityValid() && config != null;
        if (isValid) {
            ActivityLiveManager.getInstance().createPlayer(container, config, callback);
        } else {
            ActivityLiveManager.getInstance().reportWebViewInvalid(container, callback);
        }
    }

    @Override
    public void handlePlayerEmpty(LiveCommand liveCommand, JsCallback callback) {
    }

    /**
     * Always answers {} on the UI thread without reading the query.
     */
    @Override
    public void handlePermissionQuery(PermissionQueryParams permissionQueryParams, JsCallback jsCallback) {
        this.callbackOnUi(jsCallback, "{}");
    }

    /**
     * Picks local media after read-storage permission and uploads it. Progress and results go to
     * the page through ActivitySDK.nativeToJs rather than jsCallback. A null bean, an unusable
     * activity or a refused permission ends with no message at all.
     */
    @Override
    public void openImagePicker(final ImagePickerBean bean, final JsCallback jsCallback) {
        if (bean == null) {
            Logger.e("openImagePicker data format error");
            return;
        }
        if (!isActivityValid()) {
            Logger.e("openImagePicker openImagePicker");
            return;
        }
        Logger.v("openImagePicker requestPermission");
        PermissionRequester.getInstance().requestReadStorage(container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List grantedPermission, List deniedPermissions, List shouldShowRationale) {
                if (grantedPermission == null || grantedPermission.size() <= 0) {
                    return;
                }
                // The media filter comes from bean.getShowMediaType through toMediaType; the
                // duration and size limits are fixed here.
                bean.toImagePicker()
                        .setMediaType(toMediaType(bean.getShowMediaType()))
                        .setVideoLimitDuration(300000L)
                        .setVideoLimitSize(314572800L)
                        .addSelectorListener(new MediaPicker.OnSelectorListener() {
                            @Override
                            public void onResult(final List mediasInfoList) {
                                // An empty or null selection counts as a cancel and is reported
                                // with cancelUploadingFiles.
                                if (mediasInfoList == null || mediasInfoList.isEmpty()) {
                                    // 取消
                                    Logger.d("openImagePicker user canceled? because medias is null or empty");
                                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelUploadingFiles()));
                                    return;
                                }

                                Logger.v("onResult mediasInfoList = " + mediasInfoList.size());
                                MediaUploader.UploadResultCallback uploadResultCallback = new MediaUploader.UploadResultCallback() {
                                    @Override
                                    public void onSuccess() {
                                        String jsonStr;
                                        try {
                                            // The result kind follows the same order as the upload
                                            // call below: avatar first, then video judged by the
                                            // first item, otherwise all items as images.
                                            if (bean.isAvatar()) {
                                                MediasInfo avatarInfo = (MediasInfo) mediasInfoList.get(0);
                                                jsonStr = GsonUtils.toJson(JsActionResult.createAvatarResult(avatarInfo));
                                            } else if (bean.isVideo((MediasInfo) mediasInfoList.get(0))) {
                                                MediasInfo videoInfo = (MediasInfo) mediasInfoList.get(0);
                                                jsonStr = GsonUtils.toJson(JsActionResult.createVideoResult(videoInfo));
                                            } else {
                                                jsonStr = GsonUtils.toJson(JsActionResult.createImagesResult(mediasInfoList));
                                            }
                                            Logger.v("nativeToJs onSuccess resultJson = " + jsonStr);
                                        } catch (Exception e) {
                                            // Any exception while building the result becomes a
                                            // failure result with code -10001, so the page still
                                            // gets a finish message.
                                            jsonStr = GsonUtils.toJson(JsActionResult.createFailFinishResult(-10001, "upload onSuccess. code exception."));
                                        }
                                        Logger.v("nativeToJs onSuccess resultJson = " + jsonStr);
                                        ActivitySDK.getInstance().nativeToJs(jsonStr);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        String jsonStr;
                                        try {
                                            if (bean.isAvatar()) {
                                                MediasInfo avatarInfo = (MediasInfo) mediasInfoList.get(0);
                                                MediaUploadException exception = avatarInfo.getMediaResult().getException();
                                                jsonStr = GsonUtils.toJson(JsActionResult.createFailFinishResult(exception.getCode(), exception.getMessage()));
                                            } else if (bean.isVideo((MediasInfo) mediasInfoList.get(0))) {
                                                MediasInfo videoInfo = (MediasInfo) mediasInfoList.get(0);
                                                MediaUploadException exception = videoInfo.getMediaResult().getException();
                                                jsonStr = GsonUtils.toJson(JsActionResult.createFailFinishResult(exception.getCode(), exception.getMessage()));
                                            } else {
                                                // For image batches, the first item whose result is
                                                // not successful supplies the error. If none is
                                                // found, this default with code -1 is sent.
                                                MediaUploadException exception = new MediaUploadException(-1, "not found exception from uploadResult", null);
                                                for (MediasInfo mediasInfo : (List<MediasInfo>) mediasInfoList) {
                                                    if (!mediasInfo.getMediaResult().isSuccess()) {
                                                        exception = mediasInfo.getMediaResult().getException();
                                                        break;
                                                    }
                                                }
                                                jsonStr = GsonUtils.toJson(JsActionResult.createFailFinishResult(exception.getCode(), exception.getMessage()));
                                            }
                                        } catch (Exception e) {
                                            // Mirrors the success path: an exception while reading
                                            // the failure becomes code -10000.
                                            jsonStr = GsonUtils.toJson(JsActionResult.createFailFinishResult(-10000, "upload onFail. code exception. "));
                                        }
                                        Logger.v("nativeToJs onFail resultJson = " + jsonStr);

                                        ActivitySDK.getInstance().nativeToJs(jsonStr);
                                    }
                                };
                                // Tells the page that uploading has begun, before any upload is
                                // started.
                                ActivitySDK.getInstance().nativeToJsUseJSON("startUploadingFiles", null);

                                if (bean.isAvatar()) {
                                    MediaUploader.uploadAvatar(container.getCurrentActivity(), (MediasInfo) mediasInfoList.get(0), uploadResultCallback);
                                } else if (bean.isVideo((MediasInfo) mediasInfoList.get(0))) {
                                    MediaUploader.uploadVideo(container.getCurrentActivity(), (MediasInfo) mediasInfoList.get(0), uploadResultCallback);
                                } else {
                                    MediaUploader.uploadImages(container.getCurrentActivity(), mediasInfoList, uploadResultCallback);
                                }
                            }
                        })
                        .start(container.getCurrentActivity());
            }
        });
    }

    /**
     * @param showMediaType 需要显示哪些类型的多媒体
     * @return MediaType
     */
    private MediaType toMediaType(int showMediaType) {
        // 1 selects images and 2 selects videos; any other value, such as 0 or 3, shows all media.
        if (showMediaType == 1) {
            return MediaType.IMAGE;
        } else if (showMediaType == 2) {
            return MediaType.VIDEO;
        }
        return MediaType.ALL;
    }

    /**
     * Replies with the status from ActivitySDK.checkPermissionStatus as code, for camera,
     * recordAudio, writeExternalStorage or readExternalStorage. An unknown type keeps code -1. A
     * missing request or unusable activity sends no reply.
     */
    @Override
    public void queryPermission(final PermissionParams baseInfo, final JsCallback callback) {
        if (!isActivityValid() || baseInfo == null) {
            return;
        }
        Activity activity = container.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final JSONObject json = new JSONObject();
        int permission = -1;
        if (TextUtils.equals("camera", baseInfo.type)) {
            permission = ActivitySDK.getInstance().checkPermissionStatus(activity, 11);
        } else if (TextUtils.equals("recordAudio", baseInfo.type)) {
            permission = ActivitySDK.getInstance().checkPermissionStatus(activity, 10);
        } else if (TextUtils.equals("writeExternalStorage", baseInfo.type)) {
            permission = ActivitySDK.getInstance().checkPermissionStatus(activity, 101);
        } else if (TextUtils.equals("readExternalStorage", baseInfo.type)) {
            permission = ActivitySDK.getInstance().checkPermissionStatus(activity, 102);
        }
        try {
            json.put("code", permission);
            json.put("message", "queryPermission done.");
        } catch (Exception e) {
            Logger.e("onPermissionResult catch :" + e.getMessage());
        }
        if (callback != null) {
            callback.invoke(json.toString());
        }
    }

    /**
     * Screenshots the web view into the album. It replies -7 at once when the activity is gone;
     * otherwise WebViewCaptureCallback continues after write-storage permission.
     */
    @Override
    public void webViewCapture(final CaptureParams captureParams, final JsCallback callback) {
        Logger.d("webViewCapture start.");
        final JSONObject json = new JSONObject();
        if (!isActivityValid()) {
            try {
                json.put("code", -7);
                json.put("message", "失败");
            } catch (Exception e) {
                Logger.e("json list catch :" + e.getMessage());
            }
            if (callback != null) {
                callback.invoke(json.toString());
            }
            return;
        }
        // The capture itself runs later, off this call, so this method returns before any reply.
        PermissionRequester.getInstance().requestWriteStorage(container.getCurrentActivity(), new WebViewCaptureCallback(this, captureParams, callback));
    }

    /**
     * Passes the command to the live manager and replies success with the command's playerId right
     * away, without waiting for the command's outcome. A null command sends nothing.
     */
    @Override
    public void playLiveVideo(LiveCommand liveCommand, JsCallback callback) {
        if (liveCommand == null) {
            return;
        }

        ActivityLiveManager.getInstance().handleCommand(liveCommand);

        JSONObject json = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            result.put("playerId", liveCommand.playerId);

            json.put("code", 0);
            json.put("message", "成功");
            json.put("result", result);
        } catch (JSONException e) {

        }
        callbackOnUi(callback, json.toString());
    }

    /**
     * Crops the captured web view bitmap when needCut is set, saves it as JPEG to capture storage
     * and the album, and replies code 0 or -7 on the UI thread. The json object is shared with the
     * calling runnables. Crop values arrive in dp and are converted to pixels first.
     */
    final void handleCapturedBitmap(WebActivityDelegate container, Boolean needCut, Bitmap bitmap, CaptureParams captureParams, final JSONObject json, final JsCallback callback) {
        Bitmap tmpBitmap;
        if (needCut) {
            int x = ScreenManager.getInstance().dipToPx(container.getCurrentActivity(), captureParams.x);
            int y = ScreenManager.getInstance().dipToPx(container.getCurrentActivity(), captureParams.y);
            int cutHeight = ScreenManager.getInstance().dipToPx(container.getCurrentActivity(), captureParams.height);
            int cutWidth = ScreenManager.getInstance().dipToPx(container.getCurrentActivity(), captureParams.width);
            // Clamps the crop to the bitmap. With width 1080, x 1000 and cutWidth 200, the width
            // becomes 1080 - 1000 = 80. With x 1100 it becomes 0, which makes createBitmap throw.
            // Height is clamped the same way against y.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // keep the cut area inside the captured bitmap
            if (x >= width) {
                cutWidth = 0;
            } else if (x + cutWidth > width) {
                cutWidth = width - x;
            }
            if (y >= height) {
                cutHeight = 0;
            } else if (y + cutHeight > height) {
                cutHeight = height - y;
            }
            // If cropping throws, tmpBitmap keeps the full capture, and the save outcome below
            // replaces the code written in the catch.
            tmpBitmap = bitmap;
            try {
                tmpBitmap = Bitmap.createBitmap(bitmap, x, y, cutWidth, cutHeight);
            } catch (Exception e) {
                try {
                    json.put("code", -7);
                    json.put("message", "失败");
                } catch (JSONException e1) {
                    Logger.e("json catch exception :" + e1.getMessage());
                }
            }
        } else {
            tmpBitmap = bitmap;
        }
        Logger.d("webViewCapture save image. needCut = " + needCut + ", tmpBitmap = " + tmpBitmap);
        String fileName = "JPEG_" + System.currentTimeMillis() + ".jpg";
        File downloadFile = ImageUtils2.getStorageFile(container.getCurrentActivity(), "capture", fileName);
        FileUtils2.createOrExistsFile(downloadFile);
        Logger.d("webViewCapture downloadFile = " + downloadFile.getAbsolutePath());
        try {
            if (ImageUtils2.savePhotoAlbum(container.getCurrentActivity(), tmpBitmap, Bitmap.CompressFormat.JPEG, downloadFile, false)) {
                json.put("code", 0);
                json.put("message", "成功");
            } else {
                json.put("code", -7);
                json.put("message", "失败");
            }
        } catch (JSONException e) {

        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.invoke(json.toString());
                }
            }
        });
    }

    /**
     * Always reports scalePercent 100 with code 0.
     */
    @Override
    public void getScaleInfo(JsCallback callback) {

        JSONObject json = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("scalePercent", 100);

            json.put("code", 0);
            json.put("message", "success");
            json.put("result", info);
        } catch (JSONException e) {

        }
        callbackOnUi(callback, json.toString());
    }

    /**
     * Maps the page's permission type to an Android permission, fills any empty dialog texts from
     * string resources, and requests it through OnePermissionUtil. It replies code 0 when granted
     * and -7 when denied. An unknown type leaves PERMISSION empty, so no request is made and no
     * reply is sent.
     */
    @Override
    public void requestPermission(final PermissionParams baseInfo, final JsCallback callback) {
        if (!isActivityValid() || baseInfo == null) {
            return;
        }
        Activity activity = container.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String PERMISSION = "";
        /// 优化权限申请
        String SECOND_PERMISSION = "";
        if (TextUtils.equals("camera", baseInfo.type)) {
            PERMISSION = Manifest.permission.CAMERA;
            if (TextUtils.isEmpty(baseInfo.rationale)) {
                baseInfo.rationale = ActivityStringRes.getTextOrDefault(activity, ActivityStringRes.openCameraTip);
            }
            if (TextUtils.isEmpty(baseInfo.messageTitle)) {
                baseInfo.messageTitle = ActivityStringRes.getTextOrDefault(activity, "wp_act_tip_open_camera_permission");
            }
            if (TextUtils.isEmpty(baseInfo.messageBody)) {
                baseInfo.messageBody = ActivityStringRes.getTextOrDefault(activity, "wp_act_tip_open_camera_permission");
            }
            if (TextUtils.isEmpty(baseInfo.retryMessage)) {
                baseInfo.retryMessage = ActivityStringRes.getTextOrDefault(activity, "wp_act_tip_retry_permission");
            }
        } else if (TextUtils.equals("recordAudio", baseInfo.type)) {
            PERMISSION = Manifest.permission.RECORD_AUDIO;
            if (TextUtils.isEmpty(baseInfo.rationale)) {
                baseInfo.rationale = ActivityStringRes.getTextOrDefault(activity, ActivityStringRes.microphoneTip);
            }
            if (TextUtils.isEmpty(baseInfo.messageTitle)) {
                baseInfo.messageTitle = ActivityStringRes.getTextOrDefault(activity, "wp_act_tip_mic_permission");
            }
            if (TextUtils.isEmpty(baseInfo.messageBody)) {
                baseInfo.messageBody = ActivityStringRes.getTextOrDefault(activity, "wp_act_tip_mic_permission");
            }
            if (TextUtils.isEmpty(baseInfo.retryMessage)) {
                baseInfo.retryMessage = ResourceUtils2.getString(activity, "wp_act_tip_retry_permission");
            }
        } else if (TextUtils.equals("writeExternalStorage", baseInfo.type)) {
            // On Android 13+ with an app targeting 13+, storage access maps to the media
            // permissions: images first, then videos as a second request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;
                SECOND_PERMISSION = Manifest.permission.READ_MEDIA_VIDEO;
            } else {
                PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }
            if (TextUtils.isEmpty(baseInfo.rationale)) {
                // support android13+ permissions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
                        && ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()
                ) {
                    // rationaleVideo is filled only here, and the video request below needs it
                    // non-empty. With the config flag off, or when the page sent its own
                    // rationale, videos are requested only if the page also sent rationaleVideo.
                    baseInfo.rationale = ResourceUtils2.getString(activity, ActivityStringRes.android13PhotosTip);
                    baseInfo.rationaleVideo = ResourceUtils2.getString(activity, ActivityStringRes.android13VideosTip);
                } else {
                    baseInfo.rationale = ResourceUtils2.getString(activity, ActivityStringRes.writeStorageTip);
                }
            }
            if (TextUtils.isEmpty(baseInfo.messageTitle)) {
                baseInfo.messageTitle = ResourceUtils2.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(baseInfo.messageBody)) {
                baseInfo.messageBody = ResourceUtils2.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(baseInfo.retryMessage)) {
                baseInfo.retryMessage = ResourceUtils2.getString(activity, "wp_act_tip_retry_permission");
            }
        } else if (TextUtils.equals("readExternalStorage", baseInfo.type)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;
                SECOND_PERMISSION = Manifest.permission.READ_MEDIA_VIDEO;
            } else {
                PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            if (TextUtils.isEmpty(baseInfo.rationale)) {
                // support android13+ permissions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
                        && ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()
                ) {
                    baseInfo.rationale = ResourceUtils2.getString(activity, ActivityStringRes.android13PhotosTip);
                    baseInfo.rationaleVideo = ResourceUtils2.getString(activity, ActivityStringRes.android13VideosTip);
                } else {
                    baseInfo.rationale = ResourceUtils2.getString(activity, ActivityStringRes.readStorageTip);
                }
            }
            if (TextUtils.isEmpty(baseInfo.messageTitle)) {
                baseInfo.messageTitle = ResourceUtils2.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(baseInfo.messageBody)) {
                baseInfo.messageBody = ResourceUtils2.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(baseInfo.retryMessage)) {
                baseInfo.retryMessage = ResourceUtils2.getString(activity, "wp_act_tip_retry_permission");
            }
        }
        /// 用于权限申请完成时使用
        final String finalPERMISSION = PERMISSION;
        final String finalSECOND_PERMISSION = SECOND_PERMISSION;
        Logger.d("[jsRequestPermission] PERMISSION = " + finalPERMISSION);
        // Only a recognised type gets past this check.
        if (!TextUtils.isEmpty(finalPERMISSION)) {
            // The same title, body and retry texts serve both requests. The rationale fields are
            // filled above but are not passed to OnePermissionUtil here.
            String[] messageInfo = new String[]{baseInfo.messageTitle, baseInfo.messageBody, baseInfo.retryMessage};
            OnePermissionUtil.requestPermission(activity, finalPERMISSION, messageInfo, new OnePermissionListener() {
                @Override
                public void onPermissionResult(String permission, boolean isGranted) {
                    final JSONObject json = new JSONObject();
                    if (isGranted) {
                        Logger.d("[jsRequestPermission] finalPERMISSION onPermissionResult granted: " + finalPERMISSION);
                        // The second request runs only after the first is granted, and the final
                        // code reflects the second answer.
                        if (!TextUtils.isEmpty(finalSECOND_PERMISSION) && !TextUtils.isEmpty(baseInfo.rationaleVideo)) {
                            /// 继续申请下一个权限
                            OnePermissionUtil.requestPermission(activity, finalSECOND_PERMISSION, messageInfo, new OnePermissionListener() {
                                @Override
                                public void onPermissionResult(String permission, boolean isGranted) {
                                    if (isGranted) {
                                        Logger.d("[jsRequestPermission] finalPERMISSION2 onPermissionResult granted: " + finalSECOND_PERMISSION);
                                        try {
                                            json.put("code", 0);
                                            json.put("message", "成功");
                                        } catch (Exception e) {
                                            Logger.e("[jsRequestPermission] onPermissionResult list catch :" + e.getMessage());
                                        }
                                    } else {
                                        Logger.d("[jsRequestPermission] finalPERMISSION2 onPermissionResult deniedPermissions: " + finalSECOND_PERMISSION);
                                        try {
                                            json.put("code", -7);
                                            json.put("message", "失败");
                                        } catch (Exception e) {
                                            Logger.e("[jsRequestPermission] onPermissionResult catch :" + e.getMessage());
                                        }
                                    }
                                    // Replies are invoked directly from the permission listener,
                                    // not through runOnUi.
                                    if (callback != null) {
                                        callback.invoke(json.toString());
                                    }
                                }
                            });
                        } else {
                            try {
                                json.put("code", 0);
                                json.put("message", "成功");
                            } catch (Exception e) {
                                Logger.e("[jsRequestPermission] onPermissionResult list catch :" + e.getMessage());
                            }
                            if (callback != null) {
                                callback.invoke(json.toString());
                            }
                        }
                    } else {
                        Logger.d("[jsRequestPermission] finalPERMISSION onPermissionResult deniedPermissions: " + finalPERMISSION);
                        try {
                            json.put("code", -7);
                            json.put("message", "失败");
                        } catch (Exception e) {
                            Logger.e("[jsRequestPermission] onPermissionResult catch :" + e.getMessage());
                        }
                        if (callback != null) {
                            callback.invoke(json.toString());
                        }
                    }
                }
            });
        }

    }

    /**
     * True only when the delegate exists and its current activity is non-null and not finishing.
     * Nearly every bridge method and helper class gates on this.
     */
    final boolean isActivityValid() {
        Logger.d("mContainer = " + container);
        if (container != null) {
            Activity activity = container.getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                Logger.d("isActivityValid");
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleRotate(RotateParams baseInfo, JsCallback callback) {
        Logger.d("webViewRotate start.");
        isActivityValid();
    }

    /**
     * VodPlayerController owns the reply; nothing is sent once the activity has finished.
     */
    @Override
    public void handleVodVideo(VodPlayerInfo vodPlayerInfo, JsCallback callback) {
        if (isActivityValid()) {
            VodPlayerController.getInstance().startPlay(container, vodPlayerInfo, callback);
        }
    }

    /**
     * First tells the page through nativeToJs whether video cropping is licensed (status "1" or
     * "0"), even if the picker then cannot open. After read-storage permission, it configures the
     * album picker without GIFs, camera or crop, follows landscape orientation, and starts
     * selection for the requested mediaType. Results flow through AlbumJsUtils.
     */
    @Override
    public void showAlbumPicker(final AlbumParams baseInfo, final JsCallback callback) {
        Logger.d("showAlbumPicker.");
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            json.put("type", "onSupportCropVideo");
            data.put("status", AlbumAPI.getInstance().ismHasLicense() ? "1" : "0");
            json.put("data", data);
        } catch (JSONException e) {

        }
        ActivitySDK.getInstance().nativeToJs(json.toString());

        // AlbumAPI must initialise for the activity; a failure here, or an unusable activity, ends
        // the call without a reply.
        if (!isActivityValid() || !AlbumAPI.getInstance().init(container.getCurrentActivity())) {
            Logger.d("showAlbumPicker ERROR_INNER.");
            return;
        }

        PermissionRequester.getInstance().requestReadStorage(container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List grantedPermission, List deniedPermissions, List shouldShowRationale) {
                if (container != null && baseInfo != null && grantedPermission != null && grantedPermission.size() > 0) {
                    Activity activity = container.getCurrentActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    AlbumAPI.getInstance().init(activity);
                    // The millisecond timestamp serves as the id the album utilities and the
                    // cancel message use for this selection.
                    String downloadId = String.valueOf(System.currentTimeMillis());

                    SelectedAction selectedActivity = AlbumManager.doSelected();
                    selectedActivity.setShowGif(false);
                    selectedActivity.setShowCamera(false);
                    selectedActivity.setUseCrop(false);
                    int orientation = activity.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        selectedActivity.useScreenOrientationLandscape();
                    }

                    Logger.d("showAlbumPicker. baseInfo.mediaType = " + baseInfo.mediaType);
                    // 1 picks images, 2 videos, 4 a single image and 3 mixed media. Any other
                    // value sends cancelAlbumStartUploading with -502, and the picker is not
                    // started.
                    if (baseInfo.mediaType == 1) {
                        AlbumJsUtils.selectImage(activity, selectedActivity, baseInfo, callback, downloadId);
                    } else if (baseInfo.mediaType == 2) {
                        AlbumJsUtils.selectVideo(activity, selectedActivity, baseInfo, callback, downloadId);
                    } else if (baseInfo.mediaType == 4) {
                        AlbumJsUtils.selectSingleImage(activity, selectedActivity, baseInfo, callback, downloadId);
                    } else if (baseInfo.mediaType == 3) {
                        AlbumJsUtils.selectMedia(activity, selectedActivity, baseInfo, callback, downloadId);
                    } else {
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading =
                                JsActionResult.cancelAlbumStartUploading(downloadId, baseInfo.mediaType, baseInfo.extraInfo, -502, "not support this mediaType.");
                        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(cancelAlbumStartUploading));
                        return;
                    }

                    selectedActivity.start(activity);
                }
            }
        });
    }

    /**
     * Replies -7 when the activity is gone, params are missing or there are no files. Type 1
     * always starts a new upload. Other types are refused with -9, plus the current task's
     * identifier, while JsUploadUtils reports an upload in progress.
     */
    @Override
    public void uploadNativeFile(final UploadFileParams baseInfo, final JsCallback callback) {
        Logger.d("onUploadNativeFile.");
        if (!isActivityValid() || baseInfo == null || baseInfo.files.size() <= 0) {
            Logger.d("onUploadNativeFile ERROR_INNER.");
            JsUploadUtils.callbackFail(-7, "Not meet the criteria",
                    callback);
            return;
        }

        if (baseInfo.type == 1 || !JsUploadUtils.isUploading()) {
            JsUploadUtils.handleUploadNativeFile(container.getCurrentActivity(), baseInfo, callback);
        } else {
            /// 正在上传任务
            Logger.d("onUploadNativeFile isUploading");
            JSONObject json = new JSONObject();
            JSONObject result = new JSONObject();
            try {
                json.put("code", -9);
                json.put("message", "Current task is uploading.");
                /// 返回当前标识
                result.put("identifier", JsUploadUtils.getIdentifier());
                json.put("result", result);
            } catch (Exception e) {
                Logger.e("onUploadNativeFile catch :" + e.getMessage());
            }
            if (callback != null) {
                callback.invoke(json.toString());
            }
        }
    }

    /**
     * Starts the debug file upload through DebugSdkHelper; the callback is not used.
     */
    @Override
    public void uploadDebugFile(BaseInfo info, JsCallback callback) {
        DebugSdkHelper.startUploadDebugFile(info);
    }

    /**
     * AudioRecord4Web replies through the callback; an unusable activity ends silently.
     */
    @Override
    public void stopAudioRecord(AudioMessageInfo audioMessageInfo, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        AudioRecord4Web.getInstance().stopRecord(callback);
    }

    /**
     * Replies -7 when the activity is gone. filePath must pass JsUploadUtils.isCustomProtocol, or
     * the reply is -2. Then fileType 1 goes to cropImage, 2 to editVideo and 3 to coverVideo, each
     * owning its reply; any other fileType replies -2.
     */
    @Override
    public void editNativeFile(final MediaPickInfo baseInfo, final JsCallback callback) {
        Logger.d("editNativeFile.");
        if (!isActivityValid()) {
            Logger.d("editNativeFile ERROR_INNER.");
            JsUploadUtils.callbackFail(-7, "Not meet the criteria",
                    callback);
            return;
        }

        final Activity activity = container.getCurrentActivity();
        Logger.d("editNativeFile. baseInfo.filePath = " + baseInfo.filePath);
        if (!JsUploadUtils.isCustomProtocol(baseInfo.filePath)) {
            JsUploadUtils.callbackFail(-2, "baseInfo.filePath is non-compliant.",
                    callback);
            return;
        }


        if (baseInfo.fileType == 1) {
            AlbumJsUtils.cropImage(activity, baseInfo, callback);
        } else if (baseInfo.fileType == 2) {
            AlbumJsUtils.editVideo(activity, baseInfo, callback);
        } else if (baseInfo.fileType == 3) {
            AlbumJsUtils.coverVideo(activity, baseInfo, callback);
        } else {
            JsUploadUtils.callbackFail(-2, "baseInfo.fileType is illegal.  baseInfo.fileType : " + baseInfo.fileType,
                    callback);
            return;
        }

    }

    /**
     * shareType 1 shares content and title; 2 adds shareUrl; 3 shares an image downloaded from
     * imageUrl after write-storage permission. Other types reply -2, and a missing activity or
     * params replies -7. The handled types send no JS reply from here.
     */
    @Override
    public void actSdkShare(final ActShareParams baseInfo, final JsCallback callback) {
        Logger.d("actSDKShare.");
        if (isActivityValid()) {
            final Activity activity = container.getCurrentActivity();
            if (baseInfo != null) {
                if (baseInfo.shareType == 1) {
                    ShareUtil.share(activity, baseInfo.shareContent, baseInfo.shareTitle);
                } else if (baseInfo.shareType == 3) {
                    PermissionRequester.getInstance().requestWriteStorage(activity, new ShareImagePermissionCallback(this, baseInfo, activity));
                } else if (baseInfo.shareType == 2) {
                    ShareUtil.share(activity, baseInfo.shareContent, baseInfo.shareTitle, baseInfo.shareUrl);
                } else {
                    JsUploadUtils.callbackFail(-2, "baseInfo.shareType is illegal.",
                            callback);
                }
                return;
            }
        }
        Logger.d("actSDKShare ERROR_INNER.");
        JsUploadUtils.callbackFail(-7, "share inner error.", callback);
    }

    /**
     * Needs a usable activity and a non-empty imageList, or it replies -7. The container shows the
     * preview; -9 is sent when setPreViewList returns false.
     */
    @Override
    public void openImageListPreview(final ImagePreviewInfo baseInfo, final JsCallback callback) {
        Logger.d("openImageListPreView.");
        if (!isActivityValid() || baseInfo == null) {
            Logger.d("openImageListPreView ERROR_INNER.");
            JsUploadUtils.callbackFail(-7, "openImageListPreView error.",
                    callback);
            return;
        }
        Logger.d("openImageListPreView setPreViewList.");
        if (baseInfo.imageList != null && baseInfo.imageList.size() > 0) {
            boolean isSuccess = container.setPreViewList(baseInfo);
            if (!isSuccess) {
                JsUploadUtils.callbackFail(-9, "ImageListPreView exists.",
                        callback);
            }
        } else {
            JsUploadUtils.callbackFail(-7, "openImageListPreView imageUrls data error.",
                    callback);
        }
    }

    /**
     * Downloads emoji data for zipInfo. Both outcomes are only logged, and the callback is never
     * invoked.
     */
    @Override
    public void getEmojiDataInfo(ZipListInfo zipInfo, JsCallback callback) {
        Logger.d("getEmojiDataInfo.");
        EmojiDataManager.getInstance().downloadEmojiData(zipInfo, new EmojiDataManager.EmojiCallback() {
            @Override
            public void onEmojiReady(EmotionData zipItemInfo) {
                Logger.d("getEmojiDataInfo. onSuccess zipItemInfo = " + zipItemInfo);
            }

            @Override
            public void onEmojiFailed(EmotionData zipItemInfo, String msg) {
                Logger.d("getEmojiDataInfo. onFail zipItemInfo = " + zipItemInfo + ", msg = " + msg);
            }
        });
    }

    /**
     * Turns off the container's closing notice while the activity is usable; no reply exists for
     * this call.
     */
    @Override
    public void cancelClosingNotice() {
        if (isActivityValid()) {
            Logger.d("cancelClosingNotice setClosingNotice.");
            container.setClosingNotice(false);
        }
    }

    /**
     * CustomerServiceHelper.fetchHistoryMessages owns the reply; an unusable activity sends
     * nothing.
     */
    @Override
    public void handleBridgeMessage(BaseInfo baseInfo, JsCallback callback) {
        if (isActivityValid()) {
            CustomerServiceHelper.fetchHistoryMessages(baseInfo, callback);
        }
    }

    /**
     * CustomerServiceHelper.setLeftPicWidth applies the layout to the container and owns the
     * reply.
     */
    @Override
    public void setChatPageLayout(ChatPageLayoutParams params, JsCallback callback) {
        if (isActivityValid()) {
            CustomerServiceHelper.setLeftPicWidth(container, params, callback);
        }
    }

    /**
     * CustomerServiceHelper.renderCustomerServicePage draws the page into the container and owns
     * the reply.
     */
    @Override
    public void openCustomerServicePage(CustomerServicePage page, JsCallback callback) {
        if (isActivityValid()) {
            CustomerServiceHelper.renderCustomerServicePage(container, page, callback);
        }
    }

    /**
     * ActivityActIdUtil.handleActIdRequest owns the reply; an unusable activity sends nothing.
     */
    @Override
    public void getActId(ActIdInfo info, JsCallback callback) {
        if (isActivityValid()) {
            ActivityActIdUtil.handleActIdRequest(container.getCurrentActivity(), info, callback);
        }
    }

    /**
     * An empty filePath or an unusable activity sends no reply. Otherwise
     * JsUploadUtils.openDeeplink handles the path and the reply.
     */
    @Override
    public void openFile(OpenFileParams params, JsCallback callback) {
        if (isActivityValid() && !TextUtils.isEmpty(params.filePath)) {
            JsUploadUtils.openDeeplink(container.getCurrentActivity(), params.filePath, callback);
        }
    }

    /**
     * CustomerServiceHelper.playAudioFile plays the file and owns the reply.
     */
    @Override
    public void playAudio(AudioFileInfo info, JsCallback callback) {
        if (isActivityValid()) {
            CustomerServiceHelper.playAudioFile(container, info, callback);
        }
    }

    /**
     * Serves JSON for info.url from the web view proxy cache when a cached file exists, otherwise
     * fetches it with GET. The reply wraps the text under type json, or is -502 when the download
     * fails or returns empty. A missing activity, request or url ends with no reply.
     */
    @Override
    public void ajaxJsonCache(final AjaxJsonParams info, final JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        if (info == null || TextUtils.isEmpty(info.url)) {
            return;
        }
        // A cached path can name a file that no longer exists, hence the exists check before
        // reading.
        final String cachedPath = WebViewProxyCacheManager.getInstance().getCachedPath(info.url);
        Logger.d("ajaxJsonCache localPath = " + cachedPath);
        if (TextUtils.isEmpty(cachedPath) || !new File(cachedPath).exists()) {
            FairyHttpEngine httpEngine = new FairyHttpEngine(info.url, FairyHttpEngine.FairyRequestMethod.GET);
            httpEngine.sendAsync(new ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    if (TextUtils.isEmpty(result)) {
                        JsUploadUtils.callbackFail(-502, "info.url content is empty.",
                                callback);
                    } else {
                        JsUploadUtils.callbackSuccess("json", result, callback);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    JsUploadUtils.callbackFail(-502, "get cacheFile and download failed. throwable = " + throwable.getMessage(),
                            callback);
                }
            });
        } else {
            // The cached file is read synchronously on the calling thread.
            JsUploadUtils.callbackSuccess("json", FileUtils2.readFileToString(cachedPath),
                    callback);
        }
    }

    /**
     * Records audio under the page's audioMessageId; AudioRecord4Web owns the reply.
     */
    @Override
    public void startAudioRecord(AudioMessageInfo audioMessageInfo, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        AudioRecord4Web.getInstance().startRecord(container.getCurrentActivity(), audioMessageInfo.audioMessageId, callback);
    }

    /**
     * Uploads the debug log using the application context. With no usable activity it only logs
     * and never replies.
     */
    @Override
    public void uploadLogFile(DebugLogInfo debugLogInfo, JsCallback callback) {
        Logger.d("uploadLogFile info=" + GsonUtils.toJson(debugLogInfo));
        if (isActivityValid()) {
            DebugLogUploader.getInstance().uploadLogFile(container.getCurrentActivity().getApplicationContext(), debugLogInfo, callback);
        } else {
            Logger.e("uploadLogFile activity invalid.");
        }
    }
}
