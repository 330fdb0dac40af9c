/*
 * Declares the full set of calls the activity SDK offers. It covers setup, messages from native
 * code to the web pages' JavaScript, survey and activity-list web views, activity data queries,
 * media and album work, live shows, screen recording, permissions and teardown. Almost every call
 * returns void and hands its outcome to a listener the caller supplies. Only a few return a
 * boolean, an int or an object directly. Specialised areas are reached through accessor methods
 * that return separate API objects, so their calls are not declared in this interface.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.ActivitySDK.*;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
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
 * The activity SDK's API, implemented by ActivitySDKImpl and offered through the ActivitySDK facade.
 */
public interface IActivity {
    /**
     * The two setups differ only in whether a Context is passed along with the ActivityConfig.
     */
    void init(ActivityConfig config);
    void init(Context context, ActivityConfig config);
    /**
     * Lets a caller test the setup state directly, without waiting on a listener.
     */
    boolean isInit();
    String sdkVersion();
    /**
     * The messages to web pages come in several forms: a type with a string payload, a type with a
     * map payload, and the map form aimed at one web view by its id. A prebuilt JSON string can
     * also be sent, with or without an OnJsResponseListener. Only that listener form gives the
     * caller a route for the page's reply.
     */
    void nativeToJs(String type, String pos);
    void nativeToJsUseJSON(String type, HashMap pos);
    void nativeToJsWithWebViewId(String webViewId, String type, HashMap pos);
    void nativeToJs(String json);
    void nativeToJs(String json, OnJsResponseListener onJsResponseListener);
    /**
     * The host app supplies its own WebView and WebViewClient here. bindUniWebViewToBridge is a
     * separate call with no arguments, so it works on a view handed over earlier.
     */
    void setUniWebView(WebView uniWebView, WebViewClient client);
    void bindUniWebViewToBridge();
    /**
     * Surveys can be opened by url, by a full ActivityWebViewConfig, or by url plus a survey
     * secret. Each form reports closing and finishing through two separate listeners.
     */
    void showSurveyUrl(Activity context, String url, OnWebCloseListener closeListener, OnSurveyFinishListener finishListener);
    void showSurveyConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig, OnWebCloseListener closeListener, OnSurveyFinishListener finishListener);
    void showSecretSurveyUrl(Activity context, String url, String surveySecret, OnWebCloseListener closeListener, OnSurveyFinishListener finishListener);
    /**
     * Activity lists are shown by a type list. The variants add extra data as a raw Map and an
     * OnWebCompleteListener. abortShowingActivityList takes no arguments and acts on whatever show
     * is in progress.
     */
    void cacheActivityListByTypesAndExtend(Activity context);
    void showActivityListByTypes(Activity context, List<String> typeList, OnShowActivityListByTypeListener listener);
    void showActivityListByTypesAndExtend(Activity context, List<String> typeList, Map extendData, OnShowActivityListByTypeListener listener);
    void showActivityListByTypesExtendAndComplete(Activity context, List<String> typeList, Map extendData, OnShowActivityListByTypeListener listener, OnWebCompleteListener onWebCompleteListener);
    void abortShowingActivityList();
    void redeemCodeVerify(Context context, String code, String roleId, OnRedeemListener listener);
    void getOutOfServiceAnnouncement(String announcementUrl, IOutOfServerTipsListener listener);
    void getArticleMaterialActIdListWithAppId(String appId, List actIdList, OnGetArticleMaterialActIdListListener listener);
    /**
     * Sends an action string to the web view with the given id and returns a boolean outcome
     * directly rather than through a listener.
     */
    boolean executeWebViewAction(String webViewId, String action);
    void getActivityList(Context context, String actType, OnActivityListListener listener);
    /**
     * needToast and needToRefresh are plain flags carried with the request. The WithGameUserInfo
     * variant takes an auto-bind token in place of the token.
     */
    void getActivityData(Context context, String openId, String token, HashMap mapData, boolean needToast, boolean needToRefresh, OnActivityDataListener listener);
    void getActivityDataWithGameUserInfo(Context context, String openId, String autoBindToken, HashMap mapData, boolean needToast, boolean needToRefresh, OnActivityDataListener onActivityDataListener);
    void getRolesWithServerId(Context context, String actKey, String serverId, String eventId, OnRolesListener listener);
    void getActivityDetail(Context context, String actId, String ssoid, OnActivityDetailListener listener);
    void getActivityListByTypes(Activity context, List<String> typeList, OnActivityListByTypeListener listener);
    void getActivityAwardsList(Activity activity, List<String> typeList, OnActivityAwardsListListener listener);
    void getActivityAwardsStatusWithType(Context context, List<String> actIdList, OnActivityDataListener listener);
    void receiveActivityAwardsWithId(Context context, String awardId, OnActivityDataListener listener);
    void getSocialForumData(Context context, String openId, String actKey, HashMap forumUrlAbbreviation, boolean needToast, OnActivityDataListener listener);
    /**
     * Unlike the other queries, this one takes no Context and no app id, only the list of activity
     * ids.
     */
    void getActivityMaterialActIdExist(List<String> actIdList, OnGetArticleMaterialStatusListListener listener);
    void openImageEditWithImageData(Activity context, AlbumEditorInfo albumEditorInfo, IImageEditorListener iImageEditorListener);
    void jumpToPermissionSetting(Activity activity);
    /**
     * These accessors return the sub-API objects for config, COS, album, audio, voice, chat and
     * moments. Their calls live on those objects rather than here.
     */
    ConfigAPI configAPI();
    CosAPI cosAPI();
    AlbumAPI albumAPI();
    AudioAPI audioAPI();
    AudioOperationManager voiceAPI();
    ChatApi chatAPI();
    MomentAPI momentAPI();
    void graphicClippingAndShareSocialForumWithUrl(Activity activity, String url, SocialForumShareImgInfo info, IOnOpenShareCommunityWithUrlListener listener);
    /**
     * Returns its answer as an int directly, with no listener.
     */
    int queryCurrentlyOpenedWebView();
    void preDownloadHtmlResource(Context context, List<String> htmlUrlList);
    void setGameUserInfo(Context context, GameUserInfo gameUserInfo);
    void generateGraphic(Activity context, String content, OnCaptureCallback onCaptureCallback);
    ActivityConfig getActivityConfig();
    void startRecordingScreen(Activity context, RecordScreenConfig recordScreenConfig, IRecordingScreenListener recordingScreenListener);
    void stopRecording();
    void setScreenOrientation(int orientation);
    /**
     * Live show views can be opened by LiveShowConfig, by web view url, by ActivityWebViewConfig
     * or as a portrait view by url. The no-argument calls below then act on the open live show.
     */
    void openLiveShowView(Activity activity, LiveShowConfig liveShowConfig);
    void openCommonLiveShowView(Activity activity, String webViewUrl);
    void openCommonLiveShowViewWithConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig);
    void openPortraitLiveShowView(Activity activity, String liveUrl);
    void showLiveShowView();
    void hideLiveShowView();
    void setLiveShowMute(Boolean mute);
    /**
     * Unlike hideLiveShowView, this call keeps the audio playing. resumeLiveShowAudio is its
     * audio-side counterpart.
     */
    void hideLiveShowViewAndKeepAudio();
    void resumeLiveShowAudio();
    void closeLiveShowView();
    void closeUniWebView(WebView view);
    void showWebViewWithUrl(Activity activity, String url);
    void showWebViewWithConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig);
    void closeVideoPlayer();
    void playVideoWithPath(Activity activity, String htmlPath, IVodShowListener iVodShowListener);
    /**
     * closeWithWebViewId closes one web view chosen by its id, while close() takes no target.
     */
    void closeWithWebViewId(String webViewId);
    void close();
    void openPermanentWebView(Activity activity, boolean open);
    void openDeeplinkUrl(Activity activity, DeeplinkBean deeplinkBean, IOpenDeeplinkUrlListener listener);
    /**
     * permissionType is an int code shared by both calls. checkPermissionStatus returns its status
     * as an int, and requestPermission reports its result to the listener.
     */
    int checkPermissionStatus(Activity activity, int permissionType);
    void requestPermission(Activity activity, int permissionType, IRequestPermissionListener listener);
    /**
     * Takes the image both as bytes and as a file path in one call.
     */
    void saveImageToPhotoAlbum(Activity context, byte[] bytes, String filePath, ISaveAlbumPhotoListener listener);
    void release();

}
