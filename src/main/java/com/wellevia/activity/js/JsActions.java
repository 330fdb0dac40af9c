/*
 * Declares the full set of handlers a JavaScript bridge implementation provides, on top of the
 * generic entry points inherited from JsBaseActions. Most methods take one parsed request model
 * together with the JsCallback used to answer the page. A second group pairs a verb with either a
 * BaseInfo or a bare callback. onActivityResult carries Activity results in, and start and release
 * bracket the implementation's lifetime. ActivityJsImpl implements this interface, and
 * JsActionProxy reaches every method here through its actions field, often under a different name.
 */
package com.wellevia.activity.js;

import android.content.Intent;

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
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.LiveCommand;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.OpenFileParams;
import com.wellevia.activity.models.PermissionParams;
import com.wellevia.activity.models.PermissionQueryParams;
import com.wellevia.activity.models.RotateParams;
import com.wellevia.activity.models.UploadFileParams;
import com.wellevia.activity.models.VideoConfig;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.WebViewScreenInfo;
import com.wellevia.activity.models.ZipListInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.jsbridge.JsCallback;

public interface JsActions extends JsBaseActions {

    /**
     * Reached from JsActionProxy.saveBaseInfo, not from the proxy's handleBaseInfo.
     */
    void handleBaseInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void handleActIdInfo(ActIdInfo actIdInfo, JsCallback jsCallback);

    void handleDebugLogInfo(DebugLogInfo debugLogInfo, JsCallback jsCallback);

    void handleActShareParams(ActShareParams actShareParams, JsCallback jsCallback);

    void handleUploadFileParams(UploadFileParams uploadFileParams, JsCallback jsCallback);

    void handleAjaxJsonParams(AjaxJsonParams ajaxJsonParams, JsCallback jsCallback);

    void handleVideoConfig(VideoConfig videoConfig, JsCallback jsCallback);

    void handleAlbumParams(AlbumParams albumParams, JsCallback jsCallback);

    void handleLiveCommand(LiveCommand liveCommand, JsCallback jsCallback);

    void handleVodPlayerInfo(VodPlayerInfo vodPlayerInfo, JsCallback jsCallback);

    void handleCaptureParams(CaptureParams captureParams, JsCallback jsCallback);

    void handleChatPageLayoutParams(ChatPageLayoutParams chatPageLayoutParams, JsCallback jsCallback);

    void handleRotateParams(RotateParams rotateParams, JsCallback jsCallback);

    void handleAudioFileInfo(AudioFileInfo audioFileInfo, JsCallback jsCallback);

    void handleCustomerServicePage(CustomerServicePage customerServicePage, JsCallback jsCallback);

    void handleOpenFileParams(OpenFileParams openFileParams, JsCallback jsCallback);

    void handleMediaPickInfo(MediaPickInfo mediaPickInfo, JsCallback jsCallback);

    void handleAudioMessageInfo(AudioMessageInfo audioMessageInfo, JsCallback jsCallback);

    void handleImagePreviewInfo(ImagePreviewInfo imagePreviewInfo, JsCallback jsCallback);

    void handleZipListInfo(ZipListInfo zipListInfo, JsCallback jsCallback);

    void handlePermissionQueryParams(PermissionQueryParams permissionQueryParams, JsCallback jsCallback);

    void handlePermissionParams(PermissionParams permissionParams, JsCallback jsCallback);

    /**
     * Takes ImagePickerBean from the moment package rather than a model from the shared models
     * package.
     */
    void handleImagePicker(ImagePickerBean imagePickerBean, JsCallback jsCallback);

    /**
     * Reached from JsActionProxy.disposeWebViewScreenInfo.
     */
    void handleWebViewScreenInfo(WebViewScreenInfo webViewScreenInfo, JsCallback jsCallback);

    /**
     * Callback-only handler: no model is passed, so the callback is all the implementation
     * receives for the request.
     */
    void handleCallback(JsCallback jsCallback);

    /**
     * In the reply, share, save, open, load, update, remove and query groups, each of the sixteen
     * BaseInfo and callback-only methods is reached by a proxy method with a different verb;
     * replyBaseInfo, for example, is reached from the proxy's loadBaseInfo.
     */
    void replyBaseInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void replyCallback(JsCallback jsCallback);

    /**
     * Reached from JsActionProxy.handleLiveCommand, while this interface's handleLiveCommand is
     * reached from the proxy's replyLiveCommand.
     */
    void replyLiveCommand(LiveCommand liveCommand, JsCallback jsCallback);

    /**
     * Shares its model type with handleAudioMessageInfo; the proxy keeps the two apart, each
     * reaching its namesake.
     */
    void replyAudioMessageInfo(AudioMessageInfo audioMessageInfo, JsCallback jsCallback);

    void replyPermissionParams(PermissionParams permissionParams, JsCallback jsCallback);

    void shareBaseInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void shareCallback(JsCallback jsCallback);

    void saveBaseInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void saveCallback(JsCallback jsCallback);

    void openBaseInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void openCallback(JsCallback jsCallback);

    void loadBaseInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void loadCallback(JsCallback jsCallback);

    void updateBaseInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void updateCallback(JsCallback jsCallback);

    void removeBaseInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void removeCallback(JsCallback jsCallback);

    void queryBaseInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void queryCallback(JsCallback jsCallback);

    /**
     * These four callback methods are reached from proxy methods with matching names.
     */
    void dismissCallback(JsCallback jsCallback);

    void finishCallback(JsCallback jsCallback);

    void pauseCallback(JsCallback jsCallback);

    void resumeCallback(JsCallback jsCallback);

    /**
     * Receives the Activity result values exactly as JsActionProxy.onActivityResult got them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * abstract is implicit on interface methods, so these two behave like the rest; the proxy
     * relays start and release, and close comes from JsBaseActions.
     */
    abstract void start();
    abstract void release();
}
