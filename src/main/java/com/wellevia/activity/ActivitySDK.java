/*
 * Exposes one process-wide ActivitySDK through getInstance; the private constructor means every
 * caller shares one object and one ActivitySDKImpl. Apart from init(Context, ActivityConfig),
 * isInit and release, each method is a one-line pass-through with no checks, threading or null
 * handling. What happens on bad input is therefore decided by the impl alone. Call init(Context,
 * config) before the sub-API getters and show or open calls when those services must be set up,
 * and call release to drop the flag. The nested interfaces at the end are the callback types these
 * methods accept.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.open.sub.AudioAPI;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.audio.AudioOperationManager;
import com.wellevia.activity.record.RecordScreenConfig;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.vod.IVodShowListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Public entry of the activity SDK: forwards each call to ActivitySDKImpl and keeps the init flag
 * itself (ActivitySDKImpl.isInit() tracks nothing), which the sub-APIs check before they work.
 */
public class ActivitySDK implements IActivity {

    /**
     * Built eagerly when the class loads, so getInstance needs no lock and never returns null,
     * even when first used from several threads.
     */
    private static final ActivitySDK INSTANCE = new ActivitySDK();

    /**
     * One impl for the whole process. release keeps the same object, so a later init runs on it
     * again rather than on a fresh one.
     */
    private final ActivitySDKImpl impl = new ActivitySDKImpl();
    /**
     * volatile so a thread calling isInit sees what init or release last wrote on another thread
     * without taking a lock; it starts false.
     */
    private volatile boolean init;

    private ActivitySDK() {
    }

    public static ActivitySDK getInstance() {
        return INSTANCE;
    }

    /**
     * Config-only form that leaves the flag untouched. After this call alone, isInit stays false
     * unless an earlier context init set it and no release followed.
     */
    @Override
    public void init(ActivityConfig config) {
        impl.init(config);
    }

    @Override
    public void init(Context context, ActivityConfig config) {
        // ActivitySDKImpl sets up the services only for a context and a config with signature info;
        // set before, as its init already calls sub-APIs that check it (the video-crop licence).
        init = context != null && config.mSignatureInfo != null && !config.mSignatureInfo.isEmpty();
        // With a null context the flag is false and config is never read; with a context and a
        // null config, the line above throws before the impl is reached. For example, a live
        // context with a Builder config holding one addSignInfo pair gives true, and a config
        // without addSignInfo gives false.
        impl.init(context, config);
    }

    /**
     * Reports only the flag and does not ask the impl, so it reflects the last init(Context,
     * config) or release made through this class.
     */
    @Override
    public boolean isInit() {
        return init;
    }

    /**
     * The version text comes from the impl; this class keeps none of its own.
     */
    @Override
    public String sdkVersion() {
        return impl.sdkVersion();
    }

    /**
     * The four nativeToJs forms differ only in payload shape: a type and position pair, a map, a
     * web view id with a map, or one JSON string. Each reaches its impl method unchanged.
     */
    @Override
    public void nativeToJs(String type, String pos) {
        impl.nativeToJs(type, pos);
    }

    /**
     * A raw HashMap, so any key and value types compile; nothing is converted or checked before
     * the impl gets it.
     */
    @Override
    public void nativeToJsUseJSON(String type, HashMap pos) {
        impl.nativeToJsUseJSON(type, pos);
    }

    /**
     * The web view id is forwarded as given; this class neither looks it up nor rejects an unknown
     * id.
     */
    @Override
    public void nativeToJsWithWebViewId(String webViewId, String type, HashMap pos) {
        impl.nativeToJsWithWebViewId(webViewId, type, pos);
    }

    @Override
    public void nativeToJs(String json) {
        impl.nativeToJs(json);
    }

    /**
     * The listener is handed on as is; when, and on which thread, it fires is up to the impl.
     */
    @Override
    public void nativeToJs(String json, OnJsResponseListener onJsResponseListener) {
        impl.nativeToJs(json, onJsResponseListener);
    }

    /**
     * Neither the web view nor the client is checked for null here.
     */
    @Override
    public void setUniWebView(WebView uniWebView, WebViewClient client) {
        impl.setUniWebView(uniWebView, client);
    }

    @Override
    public void bindUniWebViewToBridge() {
        impl.bindUniWebViewToBridge();
    }

    /**
     * The close and finish listeners go straight to the impl; this class does not store them in
     * ActivityConfig's mOnSurveyCloseListener or mOnSurveyFinishListener.
     */
    @Override
    public void showSurveyUrl(Activity context, String url, OnWebCloseListener closeListener, OnSurveyFinishListener finishListener) {
        impl.showSurveyUrl(context, url, closeListener, finishListener);
    }

    /**
     * Same listeners as showSurveyUrl, with the page described by an ActivityWebViewConfig instead
     * of a bare url.
     */
    @Override
    public void showSurveyConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig, OnWebCloseListener closeListener, OnSurveyFinishListener finishListener) {
        impl.showSurveyConfig(activity, activityWebViewConfig, closeListener, finishListener);
    }

    /**
     * showSurveyUrl plus a survey secret, forwarded untouched; this class neither encodes nor
     * validates the secret.
     */
    @Override
    public void showSecretSurveyUrl(Activity context, String url, String surveySecret, OnWebCloseListener closeListener, OnSurveyFinishListener finishListener) {
        impl.showSecretSurveyUrl(context, url, surveySecret, closeListener, finishListener);
    }

    @Override
    public void cacheActivityListByTypesAndExtend(Activity context) {
        impl.cacheActivityListByTypesAndExtend(context);
    }

    /**
     * The three show-by-types calls widen step by step: type list, then extend data, then a
     * completion listener. Each maps to its own impl method rather than to one method with
     * defaults.
     */
    @Override
    public void showActivityListByTypes(Activity context, List<String> typeList, OnShowActivityListByTypeListener listener) {
        impl.showActivityListByTypes(context, typeList, listener);
    }

    @Override
    public void showActivityListByTypesAndExtend(Activity context, List<String> typeList, Map extendData, OnShowActivityListByTypeListener listener) {
        impl.showActivityListByTypesAndExtend(context, typeList, extendData, listener);
    }

    @Override
    public void showActivityListByTypesExtendAndComplete(Activity context, List<String> typeList, Map extendData, OnShowActivityListByTypeListener listener, OnWebCompleteListener onWebCompleteListener) {
        impl.showActivityListByTypesExtendAndComplete(context, typeList, extendData, listener, onWebCompleteListener);
    }

    /**
     * Takes no handle, so a caller cannot choose which showing to abort.
     */
    @Override
    public void abortShowingActivityList() {
        impl.abortShowingActivityList();
    }

    /**
     * Code and roleId pass through as strings; the outcome arrives only through the
     * OnRedeemListener.
     */
    @Override
    public void redeemCodeVerify(Context context, String code, String roleId, OnRedeemListener listener) {
        impl.redeemCodeVerify(context, code, roleId, listener);
    }

    @Override
    public void getOutOfServiceAnnouncement(String announcementUrl, IOutOfServerTipsListener listener) {
        impl.getOutOfServiceAnnouncement(announcementUrl, listener);
    }

    /**
     * actIdList is a raw List, so its element type is not checked at compile time.
     */
    @Override
    public void getArticleMaterialActIdListWithAppId(String appId, List actIdList, OnGetArticleMaterialActIdListListener listener) {
        impl.getArticleMaterialActIdListWithAppId(appId, actIdList, listener);
    }

    /**
     * Returns the impl's boolean unchanged; this class gives true or false no meaning of its own.
     */
    @Override
    public boolean executeWebViewAction(String webViewId, String action) {
        return impl.executeWebViewAction(webViewId, action);
    }

    @Override
    public void getActivityList(Context context, String actType, OnActivityListListener listener) {
        impl.getActivityList(context, actType, listener);
    }

    /**
     * Both getActivityData forms take the same needToast and needToRefresh flags and the same
     * callback type. They differ in the token argument and in which impl method runs.
     */
    @Override
    public void getActivityData(Context context, String openId, String token, HashMap mapData, boolean needToast, boolean needToRefresh, OnActivityDataListener listener) {
        impl.getActivityData(context, openId, token, mapData, needToast, needToRefresh, listener);
    }

    @Override
    public void getActivityDataWithGameUserInfo(Context context, String openId, String autoBindToken, HashMap mapData, boolean needToast, boolean needToRefresh, OnActivityDataListener onActivityDataListener) {
        impl.getActivityDataWithGameUserInfo(context, openId, autoBindToken, mapData, needToast, needToRefresh, onActivityDataListener);
    }

    @Override
    public void getRolesWithServerId(Context context, String actKey, String serverId, String eventId, OnRolesListener listener) {
        impl.getRolesWithServerId(context, actKey, serverId, eventId, listener);
    }

    @Override
    public void getActivityDetail(Context context, String actId, String ssoid, OnActivityDetailListener listener) {
        impl.getActivityDetail(context, actId, ssoid, listener);
    }

    @Override
    public void getActivityListByTypes(Activity context, List<String> typeList, OnActivityListByTypeListener listener) {
        impl.getActivityListByTypes(context, typeList, listener);
    }

    @Override
    public void getActivityAwardsList(Activity activity, List<String> typeList, OnActivityAwardsListListener listener) {
        impl.getActivityAwardsList(activity, typeList, listener);
    }

    @Override
    public void getActivityAwardsStatusWithType(Context context, List<String> actIdList, OnActivityDataListener listener) {
        impl.getActivityAwardsStatusWithType(context, actIdList, listener);
    }

    @Override
    public void receiveActivityAwardsWithId(Context context, String awardId, OnActivityDataListener listener) {
        impl.receiveActivityAwardsWithId(context, awardId, listener);
    }

    @Override
    public void getSocialForumData(Context context, String openId, String actKey, HashMap forumUrlAbbreviation, boolean needToast, OnActivityDataListener listener) {
        impl.getSocialForumData(context, openId, actKey, forumUrlAbbreviation, needToast, listener);
    }

    @Override
    public void getActivityMaterialActIdExist(List<String> actIdList, OnGetArticleMaterialStatusListListener listener) {
        impl.getActivityMaterialActIdExist(actIdList, listener);
    }

    @Override
    public void openImageEditWithImageData(Activity context, AlbumEditorInfo albumEditorInfo, IImageEditorListener iImageEditorListener) {
        impl.openImageEditWithImageData(context, albumEditorInfo, iImageEditorListener);
    }

    @Override
    public void jumpToPermissionSetting(Activity activity) {
        impl.jumpToPermissionSetting(activity);
    }

    /**
     * The sub-API getters return the impl's objects directly, with no caching and no init check in
     * this class.
     */
    @Override
    public ConfigAPI configAPI() {
        return impl.configAPI();
    }

    @Override
    public CosAPI cosAPI() {
        return impl.cosAPI();
    }

    @Override
    public AlbumAPI albumAPI() {
        return impl.albumAPI();
    }

    @Override
    public AudioAPI audioAPI() {
        return impl.audioAPI();
    }

    @Override
    public AudioOperationManager voiceAPI() {
        return impl.voiceAPI();
    }

    @Override
    public ChatApi chatAPI() {
        return impl.chatAPI();
    }

    @Override
    public MomentAPI momentAPI() {
        return impl.momentAPI();
    }

    @Override
    public void graphicClippingAndShareSocialForumWithUrl(Activity activity, String url, SocialForumShareImgInfo info, IOnOpenShareCommunityWithUrlListener listener) {
        impl.graphicClippingAndShareSocialForumWithUrl(activity, url, info, listener);
    }

    /**
     * Returns the impl's int unchanged; this class attaches no meaning to it.
     */
    @Override
    public int queryCurrentlyOpenedWebView() {
        return impl.queryCurrentlyOpenedWebView();
    }

    /**
     * The url list is passed whole; an empty or null list is left for the impl to handle.
     */
    @Override
    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        impl.preDownloadHtmlResource(context, htmlUrlList);
    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        impl.setGameUserInfo(context, gameUserInfo);
    }

    @Override
    public void generateGraphic(Activity context, String content, OnCaptureCallback onCaptureCallback) {
        impl.generateGraphic(context, content, onCaptureCallback);
    }

    /**
     * This class keeps no copy of the config given to init, so what this returns is decided by the
     * impl.
     */
    @Override
    public ActivityConfig getActivityConfig() {
        return impl.getActivityConfig();
    }

    @Override
    public void startRecordingScreen(Activity context, RecordScreenConfig recordScreenConfig, IRecordingScreenListener recordingScreenListener) {
        impl.startRecordingScreen(context, recordScreenConfig, recordingScreenListener);
    }

    @Override
    public void stopRecording() {
        impl.stopRecording();
    }

    @Override
    public void setScreenOrientation(int orientation) {
        impl.setScreenOrientation(orientation);
    }

    @Override
    public void openLiveShowView(Activity activity, LiveShowConfig liveShowConfig) {
        impl.openLiveShowView(activity, liveShowConfig);
    }

    @Override
    public void openCommonLiveShowView(Activity activity, String webViewUrl) {
        impl.openCommonLiveShowView(activity, webViewUrl);
    }

    @Override
    public void openCommonLiveShowViewWithConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig) {
        impl.openCommonLiveShowViewWithConfig(activity, activityWebViewConfig);
    }

    @Override
    public void openPortraitLiveShowView(Activity activity, String liveUrl) {
        impl.openPortraitLiveShowView(activity, liveUrl);
    }

    /**
     * These live-show controls take no view argument; each is a direct forward with nothing
     * tracked here.
     */
    @Override
    public void showLiveShowView() {
        impl.showLiveShowView();
    }

    @Override
    public void hideLiveShowView() {
        impl.hideLiveShowView();
    }

    /**
     * A boxed Boolean, so a null mute value compiles and is forwarded as null.
     */
    @Override
    public void setLiveShowMute(Boolean mute) {
        impl.setLiveShowMute(mute);
    }

    @Override
    public void hideLiveShowViewAndKeepAudio() {
        impl.hideLiveShowViewAndKeepAudio();
    }

    @Override
    public void resumeLiveShowAudio() {
        impl.resumeLiveShowAudio();
    }

    @Override
    public void closeLiveShowView() {
        impl.closeLiveShowView();
    }

    @Override
    public void closeUniWebView(WebView view) {
        impl.closeUniWebView(view);
    }

    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        impl.showWebViewWithUrl(activity, url);
    }

    @Override
    public void showWebViewWithConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig) {
        impl.showWebViewWithConfig(activity, activityWebViewConfig);
    }

    @Override
    public void closeVideoPlayer() {
        impl.closeVideoPlayer();
    }

    @Override
    public void playVideoWithPath(Activity activity, String htmlPath, IVodShowListener iVodShowListener) {
        impl.playVideoWithPath(activity, htmlPath, iVodShowListener);
    }

    @Override
    public void closeWithWebViewId(String webViewId) {
        impl.closeWithWebViewId(webViewId);
    }

    @Override
    public void close() {
        impl.close();
    }

    @Override
    public void openPermanentWebView(Activity activity, boolean open) {
        impl.openPermanentWebView(activity, open);
    }

    @Override
    public void openDeeplinkUrl(Activity activity, DeeplinkBean deeplinkBean, IOpenDeeplinkUrlListener listener) {
        impl.openDeeplinkUrl(activity, deeplinkBean, listener);
    }

    /**
     * Returns the impl's status int unchanged. The same int permissionType codes are used by
     * requestPermission and IRequestPermissionListener.
     */
    @Override
    public int checkPermissionStatus(Activity activity, int permissionType) {
        return impl.checkPermissionStatus(activity, permissionType);
    }

    @Override
    public void requestPermission(Activity activity, int permissionType, IRequestPermissionListener listener) {
        impl.requestPermission(activity, permissionType, listener);
    }

    /**
     * Both bytes and filePath are forwarded; which one counts when both are set is left to the
     * impl.
     */
    @Override
    public void saveImageToPhotoAlbum(Activity context, byte[] bytes, String filePath, ISaveAlbumPhotoListener listener) {
        impl.saveImageToPhotoAlbum(context, bytes, filePath, listener);
    }

    /**
     * Impl cleanup runs first and the flag drops only after it returns. So isInit still reads true
     * while release runs, and stays true if the impl throws.
     */
    @Override
    public void release() {
        impl.release();
        init = false;
    }

    /**
     * A flag-and-text callback: success gives the outcome and data the response text. Unlike the
     * onSuccess/onFail listeners, it carries no error code.
     */
    public interface OnActivityDataListener {
        void onActivityData(boolean success, String data);
    }

    /**
     * Same flag-and-text shape as OnActivityDataListener.
     */
    public interface OnActivityListListener {
        void onActivityList(boolean success, String data);
    }

    public interface OnActivityDetailListener {
        void onActivityDetail(boolean success, String data);
    }

    /**
     * A split callback: the data string on success, an int code and a message on failure.
     */
    public interface OnActivityListByTypeListener {
        void onSuccess(String data);

        void onFail(int code, String message);
    }

    public interface OnActivityAwardsListListener {
        void onSuccess(String data);

        void onFail(int code, String message);
    }

    /**
     * Success carries no data; failure gives an int code and a message.
     */
    public interface OnShowActivityListByTypeListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    /**
     * Gets an action string together with a ResultCallBack for the answer; ActivityConfig keeps
     * one in mOnJsActionListener, set by the Builder.
     */
    public interface OnJsActionListener {
        void onJsAction(String action, ResultCallBack callBack);
    }

    /**
     * Receives the reply string for nativeToJs(json, listener).
     */
    public interface OnJsResponseListener {
        void onJsResponse(String response);
    }

    /**
     * One type serves mOnWebCloseListener and mOnSurveyCloseListener in ActivityConfig as well as
     * the survey calls above.
     */
    public interface OnWebCloseListener {
        void onWebClose();
    }

    public interface OnWebCompleteListener {
        void onComplete();
    }

    /**
     * The survey id and the answer id both arrive as strings.
     */
    public interface OnSurveyFinishListener {
        void onSurveyFinish(String surveyId, String answerId);
    }

    public interface OnRedeemListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    public interface OnRolesListener {
        void onSuccess(List list);

        void onFail(int code, String message);
    }

    /**
     * Success gives a path and a byte array in one call.
     */
    public interface OnCaptureCallback {
        void onSuccess(String path, byte[] bytes);

        void onFail(int code, String message);
    }

    public interface OnGetArticleMaterialActIdListListener {
        void onSuccess(List<String> actIds);

        void onFail(int code, String message);
    }

    public interface OnGetArticleMaterialStatusListListener {
        void onSuccess(boolean exist);

        void onFail(int code, String message);
    }

    /**
     * Success passes board text, error text and an int server status together; failure is a
     * separate call.
     */
    public interface IOutOfServerTipsListener {
        void onSuccess(String boardContent, String errorContent, int serverStatus);

        void onFail(int code, String message);
    }

    public interface IOpenDeeplinkUrlListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    public interface ISaveAlbumPhotoListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    public interface ISaveAlbumVideoListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    public interface IImageEditorListener {
        void onSuccess(byte[] bytes);

        void onFail(int code, String message);
    }

    /**
     * One callback for every outcome: the int result carries it for the permissionType that was
     * asked.
     */
    public interface IRequestPermissionListener {
        void onRequestResult(int permissionType, int result);
    }

    /**
     * onStartRecord is separate from the final outcome, which is a file path on success or a code
     * and message on failure.
     */
    public interface IRecordingScreenListener {
        void onSuccess(String filePath);

        void onStartRecord();

        void onFail(int code, String message);
    }

    /**
     * Failure only; through this type a caller of graphicClippingAndShareSocialForumWithUrl hears
     * nothing on success.
     */
    public interface IOnOpenShareCommunityWithUrlListener {
        void onFail(int code, String message);
    }

    /** Also told when the clipping page opened. */
    public interface IOnOpenShareCommunityListener extends IOnOpenShareCommunityWithUrlListener {
        void onOpenClippingPageSuccess();
    }
}
