/*
 * Forwards JavaScript-bridge requests to a JsActions implementation and adds no logic of its own.
 * That implementation is an ActivityJsImpl built from the WebActivityDelegate in the constructor.
 * Every public method makes exactly one call on the actions field, and isSupported returns that
 * call's result. Many proxy method names differ from the interface method they reach, so a
 * caller's method name does not tell you which handler runs. The only state is that field and an
 * application Context, which only invokeAction uses; methods that take their own Context pass the
 * caller's through.
 */
package com.wellevia.activity.js;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.jsbridge.BaseWebViewBridge.PageEventListener;
import com.wellevia.activity.models.ActIdInfo;
import com.wellevia.activity.models.ActShareParams;
import com.wellevia.activity.models.AjaxJsonParams;
import com.wellevia.activity.models.AlbumParams;
import com.wellevia.activity.models.AudioFileInfo;
import com.wellevia.activity.models.AudioMessageInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CacheEntry;
import com.wellevia.activity.models.CaptureParams;
import com.wellevia.activity.models.ChatPageLayoutParams;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DataOperation;
import com.wellevia.activity.models.DebugLogInfo;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.InvokeInfo;
import com.wellevia.activity.models.LiveCommand;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.OpenFileParams;
import com.wellevia.activity.models.PageActionParams;
import com.wellevia.activity.models.PageParams;
import com.wellevia.activity.models.PermissionParams;
import com.wellevia.activity.models.PermissionQueryParams;
import com.wellevia.activity.models.RotateParams;
import com.wellevia.activity.models.ShareDialogParams;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.UploadFileParams;
import com.wellevia.activity.models.UploadImageInfo;
import com.wellevia.activity.models.VideoConfig;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.WebViewScreenInfo;
import com.wellevia.activity.models.ZipListInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

public class JsActionProxy {

    /**
     * Application context taken in the constructor, so holding it does not keep an Activity alive;
     * it is handed only to invokeAction.
     */
    private Context context;
    /**
     * Assigned once in the constructor; volatile makes that write visible to bridge calls arriving
     * on other threads, and all forwarding goes through this one instance.
     */
    private volatile JsActions actions;

    /**
     * A null context fails here in getApplicationContext; the delegate goes to ActivityJsImpl,
     * which then serves every later call on this proxy.
     */
    public JsActionProxy(Context context, WebActivityDelegate delegate) {
        this.context = context.getApplicationContext();
        this.actions = new ActivityJsImpl(delegate);
    }

    /**
     * Uses the stored application context rather than one from the caller, and passes InvokeInfo
     * where the interface takes BaseInfo, which compiles only because InvokeInfo is a BaseInfo.
     */
    public void invokeAction(String action, InvokeInfo invokeInfo, Map<String, String> params, String data, String extra, JsCallback jsCallback) {
        actions.invokeAction(this.context, action, invokeInfo, params, data, extra, jsCallback);
    }

    public void performAction(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener onJsActionListener) {
        actions.performAction(baseInfo, jsCallback, onJsActionListener);
    }

    /**
     * Name and target differ: this reaches JsActions.openCallback, while the proxy's own
     * openCallback reaches updateCallback.
     */
    public void clearCallback(JsCallback jsCallback) {
        actions.openCallback(jsCallback);
    }

    /**
     * Reaches handleBaseInfo; the interface's saveBaseInfo is reached from openBaseInfo below.
     */
    public void saveBaseInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        actions.handleBaseInfo(baseInfo, jsCallback);
    }

    /**
     * Reaches saveBaseInfo, not openBaseInfo, which is reached from removeBaseInfo.
     */
    public void openBaseInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        actions.saveBaseInfo(baseInfo, jsCallback);
    }

    /**
     * Reaches saveCallback; JsActions.loadCallback is reached from disposeCallback instead.
     */
    public void loadCallback(JsCallback jsCallback) {
        actions.saveCallback(jsCallback);
    }

    /**
     * Reaches loadBaseInfo; the interface's updateBaseInfo is reached from handleBaseInfo.
     */
    public void updateBaseInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        actions.loadBaseInfo(baseInfo, jsCallback);
    }

    /**
     * Reaches replyCallback; JsActions.removeCallback is reached from updateCallback.
     */
    public void removeCallback(JsCallback jsCallback) {
        actions.replyCallback(jsCallback);
    }

    /**
     * Reaches shareBaseInfo; the interface's queryBaseInfo is reached from replyBaseInfo.
     */
    public void queryBaseInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        actions.shareBaseInfo(baseInfo, jsCallback);
    }

    /**
     * From here through finishCallback the proxy name and the interface name match.
     */
    public void pauseCallback(JsCallback jsCallback) {
        actions.pauseCallback(jsCallback);
    }

    public void resumeCallback(JsCallback jsCallback) {
        actions.resumeCallback(jsCallback);
    }

    public void dismissCallback(JsCallback jsCallback) {
        actions.dismissCallback(jsCallback);
    }

    public void finishCallback(JsCallback jsCallback) {
        actions.finishCallback(jsCallback);
    }

    /**
     * Routes a ShareInfo through performActionOther, which accepts it only because ShareInfo is a
     * BaseInfo.
     */
    public void shareInfo(ShareInfo shareInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener onJsActionListener) {
        actions.performActionOther(shareInfo, jsCallback, onJsActionListener);
    }

    /**
     * Crossed with openPage below: this calls JsActions.openPage, and openPage calls openPageAlt;
     * both pass the caller's Context, not the stored one.
     */
    public void openPageAlt(Context context, UploadImageInfo uploadImageInfo, JsCallback jsCallback) {
        actions.openPage(context, uploadImageInfo, jsCallback);
    }

    /**
     * Reaches removeBaseInfo; the interface's shareBaseInfo is reached from queryBaseInfo.
     */
    public void shareBaseInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        actions.removeBaseInfo(baseInfo, jsCallback);
    }

    /**
     * Reaches queryCallback, while queryCallback below reaches shareCallback, so the two names are
     * swapped.
     */
    public void shareCallback(JsCallback jsCallback) {
        actions.queryCallback(jsCallback);
    }

    /**
     * Reaches updateCallback, and updateCallback below in turn reaches removeCallback.
     */
    public void openCallback(JsCallback jsCallback) {
        actions.updateCallback(jsCallback);
    }

    /**
     * Reaches replyBaseInfo; JsActions.loadBaseInfo is reached from updateBaseInfo.
     */
    public void loadBaseInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        actions.replyBaseInfo(baseInfo, jsCallback);
    }

    public void updateCallback(JsCallback jsCallback) {
        actions.removeCallback(jsCallback);
    }

    /**
     * Reaches openBaseInfo.
     */
    public void removeBaseInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        actions.openBaseInfo(baseInfo, jsCallback);
    }

    public void queryCallback(JsCallback jsCallback) {
        actions.shareCallback(jsCallback);
    }

    /**
     * Reaches performActionAlt, the third perform variant beside performAction and
     * performActionOther.
     */
    public void performActionWithListener(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener onJsActionListener) {
        actions.performActionAlt(baseInfo, jsCallback, onJsActionListener);
    }

    /**
     * close comes from JsBaseActions and release from JsActions; the proxy relays each on its own
     * and imposes no order between them.
     */
    public void close() {
        actions.close();
    }

    public void release() {
        actions.release();
    }

    public void handleInfo(BaseInfo baseInfo) {
        actions.handleInfo(baseInfo);
    }

    /**
     * Reaches JsActions.loadCallback.
     */
    public void disposeCallback(JsCallback jsCallback) {
        actions.loadCallback(jsCallback);
    }

    public void openShare(Context context, ShareDialogParams shareDialogParams, JsCallback jsCallback) {
        actions.openShare(context, shareDialogParams, jsCallback);
    }

    public void replyPermissionParams(PermissionParams permissionParams, JsCallback jsCallback) {
        actions.replyPermissionParams(permissionParams, jsCallback);
    }

    /**
     * Reaches openPageAlt; see openPageAlt above for the crossed pair.
     */
    public void openPage(Context context, UploadImageInfo uploadImageInfo, JsCallback jsCallback) {
        actions.openPageAlt(context, uploadImageInfo, jsCallback);
    }

    /**
     * Crossed with handleLiveCommand below: this reaches handleLiveCommand, and that reaches
     * replyLiveCommand.
     */
    public void replyLiveCommand(LiveCommand liveCommand, JsCallback jsCallback) {
        actions.handleLiveCommand(liveCommand, jsCallback);
    }

    /**
     * The only method with a result, returned exactly as the implementation gives it.
     */
    public boolean isSupported(String moduleName) {
        return actions.isSupported(moduleName);
    }

    /**
     * Reaches queryBaseInfo.
     */
    public void replyBaseInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        actions.queryBaseInfo(baseInfo, jsCallback);
    }

    public void attachView(View view) {
        actions.attachView(view);
    }

    public void replyAudioMessageInfo(AudioMessageInfo audioMessageInfo, JsCallback jsCallback) {
        actions.replyAudioMessageInfo(audioMessageInfo, jsCallback);
    }

    public void performViewAction(DataOperation dataOperation, JsCallback jsCallback, View view) {
        actions.performViewAction(dataOperation, jsCallback, view);
    }

    public void bindView(JsCallback jsCallback, View view, String moduleName) {
        actions.bindView(jsCallback, view, moduleName);
    }

    public void bindViewWithArgs(JsCallback jsCallback, View view, String moduleName, String action, String extra) {
        actions.bindViewWithArgs(jsCallback, view, moduleName, action, extra);
    }

    public void showDialog(Context context, CacheEntry cacheEntry) {
        actions.showDialog(context, cacheEntry);
    }

    public void handlePageParams(PageParams pageParams, PageEventListener pageEventListener) {
        actions.handlePageParams(pageParams, pageEventListener);
    }

    public void handlePageActionParams(PageActionParams pageActionParams, PageEventListener pageEventListener) {
        actions.handlePageActionParams(pageActionParams, pageEventListener);
    }

    /**
     * Relays the three Activity result values unchanged; the proxy does not filter by requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        actions.onActivityResult(requestCode, resultCode, data);
    }

    public void handleCallback(JsCallback jsCallback) {
        actions.handleCallback(jsCallback);
    }

    public void handleVideoConfig(VideoConfig videoConfig, JsCallback jsCallback) {
        actions.handleVideoConfig(videoConfig, jsCallback);
    }

    public void handleLiveCommand(LiveCommand liveCommand, JsCallback jsCallback) {
        actions.replyLiveCommand(liveCommand, jsCallback);
    }

    public void handlePermissionQueryParams(PermissionQueryParams permissionQueryParams, JsCallback jsCallback) {
        actions.handlePermissionQueryParams(permissionQueryParams, jsCallback);
    }

    public void handleImagePicker(ImagePickerBean imagePickerBean, JsCallback jsCallback) {
        actions.handleImagePicker(imagePickerBean, jsCallback);
    }

    public void handlePermissionParams(PermissionParams permissionParams, JsCallback jsCallback) {
        actions.handlePermissionParams(permissionParams, jsCallback);
    }

    public void handleCaptureParams(CaptureParams captureParams, JsCallback jsCallback) {
        actions.handleCaptureParams(captureParams, jsCallback);
    }

    public void handleRotateParams(RotateParams rotateParams, JsCallback jsCallback) {
        actions.handleRotateParams(rotateParams, jsCallback);
    }

    public void handleVodPlayerInfo(VodPlayerInfo vodPlayerInfo, JsCallback jsCallback) {
        actions.handleVodPlayerInfo(vodPlayerInfo, jsCallback);
    }

    /**
     * Reaches updateBaseInfo, not the interface's handleBaseInfo, which is reached from
     * saveBaseInfo.
     */
    public void handleBaseInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        actions.updateBaseInfo(baseInfo, jsCallback);
    }

    public void handleAlbumParams(AlbumParams albumParams, JsCallback jsCallback) {
        actions.handleAlbumParams(albumParams, jsCallback);
    }

    public void handleUploadFileParams(UploadFileParams uploadFileParams, JsCallback jsCallback) {
        actions.handleUploadFileParams(uploadFileParams, jsCallback);
    }

    public void handleMediaPickInfo(MediaPickInfo mediaPickInfo, JsCallback jsCallback) {
        actions.handleMediaPickInfo(mediaPickInfo, jsCallback);
    }

    public void handleActShareParams(ActShareParams actShareParams, JsCallback jsCallback) {
        actions.handleActShareParams(actShareParams, jsCallback);
    }

    public void handleImagePreviewInfo(ImagePreviewInfo imagePreviewInfo, JsCallback jsCallback) {
        actions.handleImagePreviewInfo(imagePreviewInfo, jsCallback);
    }

    public void handleZipListInfo(ZipListInfo zipListInfo, JsCallback jsCallback) {
        actions.handleZipListInfo(zipListInfo, jsCallback);
    }

    public void start() {
        actions.start();
    }

    public void handleAudioFileInfo(AudioFileInfo audioFileInfo, JsCallback jsCallback) {
        actions.handleAudioFileInfo(audioFileInfo, jsCallback);
    }

    public void handleCustomerServicePage(CustomerServicePage customerServicePage, JsCallback jsCallback) {
        actions.handleCustomerServicePage(customerServicePage, jsCallback);
    }

    public void handleActIdInfo(ActIdInfo actIdInfo, JsCallback jsCallback) {
        actions.handleActIdInfo(actIdInfo, jsCallback);
    }

    public void handleOpenFileParams(OpenFileParams openFileParams, JsCallback jsCallback) {
        actions.handleOpenFileParams(openFileParams, jsCallback);
    }

    public void handleChatPageLayoutParams(ChatPageLayoutParams chatPageLayoutParams, JsCallback jsCallback) {
        actions.handleChatPageLayoutParams(chatPageLayoutParams, jsCallback);
    }

    public void handleAjaxJsonParams(AjaxJsonParams ajaxJsonParams, JsCallback jsCallback) {
        actions.handleAjaxJsonParams(ajaxJsonParams, jsCallback);
    }

    /**
     * The one proxy method named with dispose for a model; it reaches handleWebViewScreenInfo.
     */
    public void disposeWebViewScreenInfo(WebViewScreenInfo webViewScreenInfo, JsCallback jsCallback) {
        actions.handleWebViewScreenInfo(webViewScreenInfo, jsCallback);
    }

    public void handleAudioMessageInfo(AudioMessageInfo audioMessageInfo, JsCallback jsCallback) {
        actions.handleAudioMessageInfo(audioMessageInfo, jsCallback);
    }

    /**
     * Forwards like the others; the explicit this changes nothing.
     */
    public void handleDebugLogInfo(DebugLogInfo debugLogInfo, JsCallback jsCallback) {
        this.actions.handleDebugLogInfo(debugLogInfo, jsCallback);
    }

}
