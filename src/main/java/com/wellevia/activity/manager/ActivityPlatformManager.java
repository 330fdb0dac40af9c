/*
 * Sends signed requests to the activity service and either hands the raw reply to a caller
 * listener or, for the show methods, parses the activity list, builds one web URL and opens it in
 * a web view on the UI thread. Every request path reads the signature for the app id from the
 * config's signature map, takes the channel and media ids from the same config, and builds its
 * parameters through buildActivityParams, which merges game user info and any extra keys. A
 * separate group fetches the board material JSON through Retrofit and filters its details by
 * server id, OS type, time window and flags to answer outage notices and activity id queries. The
 * one shared mutable state is the volatile aborted flag. The show methods clear it before sending,
 * abortShowingActivityList sets it, and dealActivityResult checks and clears it both when the
 * reply arrives and again just before the web view opens.
 */
package com.wellevia.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belnofen.networksdk.ApiServiceManager;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.ActivityListMainBean;
import com.wellevia.activity.bean.ActivityMaterialConfigBean;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.biz.TakePicCacheManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.IActServiceInterface;
import com.wellevia.activity.offline.NewOfflineManager;
import com.wellevia.activity.offline.callback.OfflineCacheCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton, so all callers share one aborted flag; most work is delegated to RequestSender,
 * DomainManager, SdkConfig and the offline and material helpers.
 */
public class ActivityPlatformManager {

    //取单例
    private static abstract class SingletonHolder {
        /**
         * Holder idiom: the JVM creates the instance when getInstance first touches this nested
         * class, and class initialization makes that creation happen exactly once without explicit
         * locking.
         */
        private static final ActivityPlatformManager INSTANCE = new ActivityPlatformManager();
    }

    public static ActivityPlatformManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Written by abortShowingActivityList and by the show methods, and read and cleared inside
     * request callbacks and a UI runnable, possibly on different threads; volatile makes each
     * write visible to the next read. It is a single flag, so one abort cancels whichever show
     * result is handled next.
     */
    private volatile boolean aborted = false;

    /**
     * Sends a caller-built request plus the common activity parameters. The signature is the
     * config's signature map entry for appId, and a null config or map leaves signature, channel
     * and media null. Any exception during setup is reported as onActivityData(false, "") rather
     * than thrown.
     */
    public void getActivityDataWithGameUserInfo(final ActivityConfig config, Context context, final String action
            , String appId, HashMap params, boolean withSign, boolean useDebug, final ActivitySDK.OnActivityDataListener listener) {
        try {
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                Map<String, String> mSignatureInfo = config.mSignatureInfo;
                if (mSignatureInfo != null) {
                    signature = mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityDataWithGameUserInfo channelId=" + channelId + " mediaId=" + mediaId);
            // Replaces a null map so putAll below works; a non-null map from the caller is
            // modified in place.
            if (params == null) {
                params = new HashMap();
            }
            // The common keys are merged last, so they overwrite caller keys with the same name.
            // For example, a caller's "appId" or "uid" entry is replaced by the value
            // buildActivityParams produces.
            params.putAll(createActivityParams(appId, context));
            RequestSender.getInstance().sendRequest(context, action, appId, signature, params, withSign, useDebug, channelId, mediaId, listener);
        } catch (Exception e) {
            Logger.e("ActivitySDKImpl getActivityDataWithGameUserInfo e =" + e.getMessage());
            if (listener != null) {
                listener.onActivityData(false, "");
            }
        }
    }

    /**
     * Same lookup as getActivityDataWithGameUserInfo, but the caller's params go out exactly as
     * given, with no common keys added; the request is signed or debugged only as the two flags
     * say.
     */
    public void getActivityData(final ActivityConfig config, Context context, final String action, String appId, HashMap params, boolean withSign, boolean useDebug, final ActivitySDK.OnActivityDataListener listener) {
        try {
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                Map<String, String> mSignatureInfo = config.mSignatureInfo;
                if (mSignatureInfo != null) {
                    signature = mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityData channelId=" + channelId + " mediaId=" + mediaId);
            RequestSender.getInstance().sendRequest(context, action, appId, signature, params, withSign, useDebug, channelId, mediaId, listener);
        } catch (Exception e) {
            Logger.e("ActivitySDKImpl getActivityData e =" + e.getMessage());
            if (listener != null) {
                listener.onActivityData(false, "");
            }
        }
    }

    /**
     * Requests the plain activity list, always signed and never in debug mode. The reply is passed
     * to onActivityList unchanged; an exception while building the request is only logged, and the
     * listener is not called.
     */
    public void getActivityList(final ActivityConfig config, final Context context, final String appId, final ActivitySDK.OnActivityListListener listener) {
        String action = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityList";
        try {
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                Map<String, String> mSignatureInfo = config.mSignatureInfo;
                if (mSignatureInfo != null) {
                    signature = mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityList channelId=" + channelId + " mediaId=" + mediaId);
            // Common parameters only, with no activity type list.
            RequestSender.getInstance().sendRequest(context, action, appId, signature, createActivityParams(appId, context), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean isSuccess, String result) {
                    Logger.d("ActivitySDKImpl getActivityList success=" + isSuccess + " data=" + result);
                    if (listener != null) {
                        listener.onActivityList(isSuccess, result);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityList e =" + e.getMessage());
        }
    }

    /**
     * Fetches one activity by id using the common parameters. The result string is forwarded
     * unchanged to onActivityDetail.
     */
    public void getActivityDetail(final ActivityConfig config, final Context context, final String appId, final String actId, final ActivitySDK.OnActivityDetailListener listener) {
        String action = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityById";
        try {
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                Map<String, String> mSignatureInfo = config.mSignatureInfo;
                if (mSignatureInfo != null) {
                    signature = mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityDetail channelId=" + channelId + " mediaId=" + mediaId);
            HashMap map = createActivityParams(appId, context);
            // Added after the common map is built, so this is the only place the id key is set for
            // this request.
            map.put("activityId", actId);
            RequestSender.getInstance().sendRequest(context, action, appId, signature, map, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean isSuccess, String result) {
                    Logger.d("ActivitySDKImpl getActivityList success=" + isSuccess + " data=" + result);
                    if (listener != null) {
                        listener.onActivityDetail(isSuccess, result);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityDetail e =" + e.getMessage());
        }
    }


    /**
     * 终止H5界面展示或者加载过程，关闭活动SDK的浮窗.
     */
    public void abortShowingActivityList() {
        Logger.d("ActivityPlatformManager abortShowingActivityList");
        // Set before closing, so a reply that is still in flight reaches dealActivityResult with
        // the flag up, reports code -508 and skips opening the web view.
        aborted = true;
        ActivitySDK.getInstance().close();
    }


    /**
     * Looks up activities for the given types and shows the first usable one in a web view. The
     * app id comes from SdkConfig rather than from a parameter. No completion listener is passed,
     * so the outcome is visible only through the web view or a TakePicCacheManager failure notice.
     */
    public void openActivityListByType(final ActivityConfig config, final Activity activity, List activityTypeList) {
        String action = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListByType";
        try {
            String signature = null;
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                Map<String, String> mSignatureInfo = config.mSignatureInfo;
                if (mSignatureInfo != null) {
                    signature = mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl openActivityListByType channelId=" + channelId + " mediaId=" + mediaId);
            // Clears any earlier abort, so only an abort requested after this point cancels this
            // show.
            aborted = false;
            RequestSender.getInstance().sendRequest(activity, action, appId, signature, createActivityParamsWithTypes(appId, activity, activityTypeList), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean isSuccess, String result) {
                    Logger.d("ActivitySDKImpl getActivityList success=" + isSuccess + " data=" + result + ", mAbort = " + aborted);
                    // The success flag is only logged here; the result text goes to parsing, and
                    // dealActivityResult decides between showing and reporting a failure.
                    parseAndDealActivityResult(activity, config, result);
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending are reported through TakePicCacheManager with
            // code -502 and the exception message.
            TakePicCacheManager.getInstance().notifyShowFail(config, -502, "exception.getMessage() = " + e.getMessage());
            Logger.e("ActivitySDKImpl getActivityListByType  e=" + e.getMessage());
        }
    }


    /**
     * Like openActivityListByType, but calls the type-and-scene endpoint and adds extenalParams.
     * Those keys are merged last in buildActivityParams, so they override generated keys with the
     * same name.
     */
    public void showActivityListByTypesAndExtend(final ActivityConfig config, final Activity activity, List activityTypeList, Map extenalParams) {
        try {
            String action = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActListByTypeAndScene";
            String signature = null;
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                Map<String, String> mSignatureInfo = config.mSignatureInfo;
                if (mSignatureInfo != null) {
                    signature = mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl showActivityListByTypesAndExtend channelId=" + channelId + " mediaId=" + mediaId + ", extendParams = " + extenalParams);
            // Clears a stale abort before this request, as in openActivityListByType.
            aborted = false;
            RequestSender.getInstance().sendRequest(activity, action, appId, signature, buildActivityParams(appId, activity, activityTypeList, extenalParams), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean isSuccess, String result) {
                    Logger.d("ActivitySDKImpl showActivityListByTypesAndExtend success=" + isSuccess + " data=" + result + ", mAbort = " + aborted);
                    parseAndDealActivityResult(activity, config, result);
                }
            });
        } catch (Exception e) {
            TakePicCacheManager.getInstance().notifyShowFail(config, -502, "exception.getMessage() = " + e.getMessage());
            Logger.e("ActivitySDKImpl showActivityListByTypesAndExtend  e=" + e.getMessage());
        }
    }

    /**
     * Adds a completion listener to showActivityListByTypesAndExtend. Every exit path in this
     * class either calls onComplete directly or hands the listener to the web view config: abort,
     * error reply, missing URL and exceptions during setup all call it here or in
     * dealActivityResult.
     */
    public void showActivityListByTypesExtendAndComplete(
            final ActivityConfig config, final Activity activity, List activityTypeList, Map extenalParams,
            final ActivitySDK.OnWebCompleteListener completeListener) {
        try {
            String action = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActListByTypeAndScene";
            String signature = null;
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                Map<String, String> mSignatureInfo = config.mSignatureInfo;
                if (mSignatureInfo != null) {
                    signature = mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl showActivityListByTypesExtendAndComplete channelId=" + channelId
                    + " mediaId=" + mediaId + ", extendParams = " + extenalParams);

            // Same abort reset as the other show methods; it must come before sendRequest so a
            // fast reply does not see an old abort.
            aborted = false;
            RequestSender.getInstance().sendRequest(activity, action, appId, signature
                    , buildActivityParams(appId, activity, activityTypeList, extenalParams),
                    true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean isSuccess, String result) {
                            Logger.d("ActivitySDKImpl showActivityListByTypesExtendAndComplete success=" + isSuccess + " data=" + result + ", mAbort = " + aborted);
                            parseAndDealActivityResultWithComplete(activity, config, result, completeListener);
                        }
                    });
        } catch (Exception e) {
            TakePicCacheManager.getInstance().notifyShowFail(config, -502, "exception.getMessage() = " + e.getMessage());
            // Called after the failure notice so the caller is released even though no web view
            // will open.
            if (completeListener != null) {
                completeListener.onComplete();
            }
            Logger.e("ActivitySDKImpl showActivityListByTypesExtendAndComplete  e=" + e.getMessage());
        }
    }

    /**
     * 展示离线缓存的H5页面，并重新拉取素材配置
     */
    public void cacheShowActivityByTypesAndExtend(final Activity activity) {
        try {

            Logger.d("ActivitySDKImpl cacheShowActivityByTypesAndExtend");

            //第一次展示逻辑
            String url = NewOfflineManager.getInstance().getHtmlUrl();
            boolean hasShow = false;
            if (!TextUtils.isEmpty(url)) {
                // The separator depends on whether the URL already has a query string, so the
                // extra parameter never produces a second "?".
                final String offlineCache = url.contains("?") ? "&offlinecache=3" : "?offlinecache=3";
                url = url + offlineCache;
                ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
                hasShow = true;
            }
            //第一次没有展示，等初始化完成后展示该次
            final boolean hasShowFirst = hasShow;
            // initLoad runs in both cases. When the first step already showed a page the callback
            // does nothing; otherwise it shows the URL that initLoad delivers, if that URL is not
            // empty.
            NewOfflineManager.getInstance().initLoad(new OfflineCacheCallback() {
                @Override
                public void onComplete(String url) {
                    if (!hasShowFirst) {
                        if (!TextUtils.isEmpty(url)) {
                            final String offlineCache = url.contains("?") ? "&offlinecache=3" : "?offlinecache=3";
                            url = url + offlineCache;
                            ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
                        }
                    }
                }
            });

            //再拉去一次
            String serviceBoardMaterialUrl = getBoardMaterialUrlForApp(SdkConfig.getInstance().getAppId());
            NewOfflineManager.getInstance().downloadAndCacheFileAsync(serviceBoardMaterialUrl, null);
        } catch (Exception e) {
            // Failures are only logged; nothing in this method reports back to a caller.
            Logger.e("ActivitySDKImpl cacheShowActivityByTypesAndExtend  e=" + e.getMessage());
        }
    }

    /**
     * Parses the reply into ActivityListMainBean and handles it with no completion listener.
     */
    private void parseAndDealActivityResult(Activity activity, ActivityConfig config, String result) {
        dealActivityResult(activity, config, (ActivityListMainBean) GsonUtils.fromJson(result, ActivityListMainBean.class), null);
    }

    /**
     * Same parsing, but the completion listener goes through so dealActivityResult can finish or
     * hand it on.
     */
    private void parseAndDealActivityResultWithComplete(Activity activity, ActivityConfig config, String result, ActivitySDK.OnWebCompleteListener completeListener) {
        dealActivityResult(activity, config, (ActivityListMainBean) GsonUtils.fromJson(result, ActivityListMainBean.class), completeListener);
    }

    /**
     * Turns a parsed list into one web view. A pending abort wins first. Otherwise the first entry
     * whose URL is longer than one character becomes the page, and every other non-empty entry URL
     * is joined with commas, URL-encoded and appended as faceUrls. With no usable page URL, a
     * failure is reported through TakePicCacheManager. Trace: URLs "h1", "f1", "f2" give openUrl
     * "h1" and builder "f1,f2,", then paramsValue "f1,f2", encoded "f1%2Cf2", and finally
     * "h1?faceUrls=f1%2Cf2".
     */
    private void dealActivityResult(final Activity activity, final ActivityConfig config, ActivityListMainBean activityMainBean, ActivitySDK.OnWebCompleteListener completeListener) {
        if (aborted) {
            // Clears the flag so the abort cancels only this one result and the next show proceeds
            // normally.
            aborted = false;
            TakePicCacheManager.getInstance().notifyShowFail(config, -508, "abort.");
            if (completeListener != null) {
                completeListener.onComplete();
            }
            Logger.d("ActivitySDKImpl abort showing ");
            return;
        }
        Logger.d("ActivitySDKImpl dealActivityResult completeListener =" + completeListener);

        if (activityMainBean != null) {
            StringBuilder paramsBuilder = new StringBuilder();
            String openUrl = "";
            String paramsValue = "";
            if (activityMainBean.getResult() != null && activityMainBean.getResult().size() > 0) {
                for (ActivityListMainBean.ActivityByTypeBean mResult : activityMainBean.getResult()) {
                    // Entries that are null, have no activity info or have an empty URL are
                    // skipped entirely and contribute to neither openUrl nor faceUrls.
                    if (mResult != null && mResult.getActivityInfo() != null && !TextUtils.isEmpty(mResult.getActivityInfo().getUrl())) {
                        // Only the first qualifying entry becomes openUrl. A one-character URL
                        // seen while openUrl is still empty, and every later URL, goes into the
                        // comma list instead.
                        if (TextUtils.isEmpty(openUrl) && mResult.getActivityInfo().getUrl().length() > 1) {
                            openUrl = mResult.getActivityInfo().getUrl();
                        } else {
                            paramsBuilder.append(mResult.getActivityInfo().getUrl());
                            paramsBuilder.append(",");
                        }
                    }
                }
                paramsValue = paramsBuilder.toString();
                Logger.d("ActivitySDKImpl dealActivityResult onActivityData paramsValue =" + paramsValue + " openUrl=" + openUrl);
                // Drops the trailing comma added in the loop. An empty builder falls to the else
                // branch and leaves paramsValue empty, so no faceUrls parameter is added.
                if (paramsValue.length() > 1 && paramsValue.endsWith(",")) {
                    paramsValue = paramsValue.substring(0, paramsValue.length() - 1);
                } else {
                    paramsValue = "";
                }
            }

            if (!TextUtils.isEmpty(openUrl)) {
                if (!TextUtils.isEmpty(paramsValue)) {
                    Logger.d("ActivitySDKImpl dealActivityResult before encode ,  paramsValue=" + paramsValue);
                    try {
                        // Encoding turns the commas into %2C, so the list arrives as one query
                        // value. UTF-8 is supported by every Java platform, so the catch should
                        // not run; if it did, the unencoded list would be appended.
                        paramsValue = URLEncoder.encode(paramsValue, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Logger.d("ActivitySDKImpl encode exception ,  e=" + e.getMessage());
                    }
                    Logger.d("ActivitySDKImpl dealActivityResult after encode ,  paramsValue=" + paramsValue);
                    // Chooses "&" or "?" as the separator depending on whether openUrl already has
                    // a query string.
                    if (openUrl.contains("?")) {
                        openUrl = openUrl + "&faceUrls=" + paramsValue;
                    } else {
                        openUrl = openUrl + "?faceUrls=" + paramsValue;
                    }
                }

                Logger.d("ActivitySDKImpl dealActivityResult showWebViewWithUrl ,  openUrl=" + openUrl);

                // Final copy so the runnable can capture the finished URL.
                final String url = openUrl;

                // The web view is opened from the activity's UI thread. The abort flag is checked
                // again inside, because an abort can arrive after this runnable is posted but
                // before it runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (aborted) {
                            aborted = false;
                            TakePicCacheManager.getInstance().notifyShowFail(config, -508, "abort showWebViewWithUrl.");
                            if (completeListener != null) {
                                completeListener.onComplete();
                            }
                            Logger.d("ActivitySDKImpl abort showWebViewWithUrl ");
                        } else if (completeListener != null) {
                            // With a completion listener, the window size, position, background,
                            // touch-outside behaviour and bar style are copied from config, and
                            // the listener goes to the web view instead of being called here.
                            ActivityWebViewConfig.Builder builder = new ActivityWebViewConfig.Builder();
                            builder.setUrl(url);
                            builder.setServiceEnable(config.serviceEnable);
                            builder.setSize(config.mWidth, config.mHeight);
                            builder.setPosition(config.mX, config.mY);
                            builder.setBackgroundColorHex(config.mBgColorHex);
                            builder.setCanTouchOutside(config.canTouchOutside);
                            builder.setBarStyle(config.barStyle);
                            builder.setWebCompleteListener(completeListener);
                            ActivitySDK.getInstance().showWebViewWithConfig(activity, builder.build());
                        } else {
                            // Without a listener, the URL is shown with default web view settings.
                            ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
                        }
                    }
                });
                // Returns so the failure reporting below runs only when no page URL was found or
                // the bean is null.
                return;
            }
        }
        // Reached when the bean is null, its result list is empty, or no entry has a usable URL. A
        // non-zero server code is passed on with the server message; a zero code with nothing
        // usable is reported as -502 with the result text.
        if (activityMainBean != null) {
            if (activityMainBean.getCode() != 0) {
                TakePicCacheManager.getInstance().notifyShowFail(config, activityMainBean.getCode(), activityMainBean.getMessage());
            } else {
                TakePicCacheManager.getInstance().notifyShowFail(config, -502, "Illegal result. result = " + activityMainBean.getResult());
            }
        } else {
            TakePicCacheManager.getInstance().notifyShowFail(config, -502, "接口返回内容错误");
        }
        // Releases the caller on every failure path through this method.
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    /**
     * Fetches the activities for the given types and gives the raw reply to onSuccess. With no
     * network it fails at once with -503 and sends nothing. A failed request becomes onFail(-502)
     * with a fixed message, and setup exceptions also give -502.
     */
    public void getActivityListByType(final ActivityConfig config, final Activity activity, List activityTypeList, final ActivitySDK.OnActivityListByTypeListener listener) {
        String action = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListByType";
        if (!UrlParamUtils.isNetworkAvailable(activity)) {
            if (listener != null) {
                listener.onFail(-503, "无网络链接.");
            }
            return;
        }

        try {
            String signature = null;
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                Map<String, String> mSignatureInfo = config.mSignatureInfo;
                if (mSignatureInfo != null) {
                    signature = mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityListByType channelId=" + channelId + " mediaId=" + mediaId);
            // The boolean reply is turned into onSuccess or onFail; the result text is passed on
            // only on success.
            RequestSender.getInstance().sendRequest(activity, action, appId, signature, createActivityParamsWithTypes(appId, activity, activityTypeList), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean isSuccess, String result) {
                    Logger.d("ActivitySDKImpl getActivityListByType success=" + isSuccess + " data=" + result);
                    if (isSuccess) {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(-502, "网络请求错误.");
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityListByType e =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "内部调用错误.");
            }
        }
    }

    /**
     * Same flow as getActivityListByType, including the network pre-check and the error codes, but
     * calls the prize endpoint.
     */
    public void getActivityAwardsList(final ActivityConfig config, final Activity activity, List activityTypeList
            , final ActivitySDK.OnActivityAwardsListListener listener) {
        String action = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListHavePrize";
        if (!UrlParamUtils.isNetworkAvailable(activity)) {
            if (listener != null) {
                listener.onFail(-503, "无网络链接.");
            }
            return;
        }

        try {
            String signature = null;
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                Map<String, String> mSignatureInfo = config.mSignatureInfo;
                if (mSignatureInfo != null) {
                    signature = mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityAwardsList channelId=" + channelId + " mediaId=" + mediaId);
            RequestSender.getInstance().sendRequest(activity, action, appId, signature, createActivityParamsWithTypes(appId, activity, activityTypeList), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean isSuccess, String result) {
                    Logger.d("ActivitySDKImpl getActivityAwardsList success=" + isSuccess + " data=" + result);
                    if (isSuccess) {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(-502, "网络请求错误.");
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityAwardsList e =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "内部调用错误.");
            }
        }
    }

    /**
     * Requests prize status for the given types. The type string is built by
     * createActivityTypeParams and passed as the external map with a null type list, so the
     * activityType key reaches the request only through the external-parameter merge. The reply is
     * forwarded unchanged; setup errors give false plus a message.
     */
    public void getActivityAwardsStatusWithType(final ActivityConfig config, Context context, List activityTypeList, final ActivitySDK.OnActivityDataListener listener) {
        String action = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListPrizeStatus";
        try {
            String signature = null;
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                Map<String, String> mSignatureInfo = config.mSignatureInfo;
                if (mSignatureInfo != null) {
                    signature = mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityAwardsStatusWithType channelId=" + channelId + " mediaId=" + mediaId);
            // Passing null here keeps buildActivityParams from writing its own activityType key;
            // the external map supplies it instead.
            RequestSender.getInstance().sendRequest(context, action, appId, signature, buildActivityParams(appId, context, null, createActivityTypeParams(activityTypeList)), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean isSuccess, String result) {
                    Logger.d("ActivitySDKImpl getActivityListPrizeStatus success=" + isSuccess + " data=" + result);
                    if (listener != null) {
                        listener.onActivityData(isSuccess, result);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityAwardsStatusWithType e =" + e.getMessage());
            if (listener != null) {
                listener.onActivityData(false, "内部调用错误." + " msg = " + e.getMessage());
            }
        }
    }

    /**
     * Claims the prize for one activity. The id travels as the activityId key of the external map,
     * so it overrides any generated key with the same name, and the reply is forwarded unchanged.
     */
    public void receiveActivityAwardsWithId(ActivityConfig config, Context context, String actId, final ActivitySDK.OnActivityDataListener listener) {
        String action = DomainManager.getInstance().getActivityHost() + "/activity/mobile/prize/send";
        try {
            String signature = null;
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                Map<String, String> mSignatureInfo = config.mSignatureInfo;
                if (mSignatureInfo != null) {
                    signature = mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl receiveActivityAwardsWithId channelId=" + channelId + " mediaId=" + mediaId);
            Map<String, String> tmpMap = new HashMap<String, String>();
            tmpMap.put("activityId", actId);
            RequestSender.getInstance().sendRequest(context, action, appId, signature, buildActivityParams(appId, context, null, tmpMap), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean isSuccess, String result) {
                    Logger.d("ActivitySDKImpl receiveActivityAwardsWithId success=" + isSuccess + " data=" + result);
                    if (listener != null) {
                        listener.onActivityData(isSuccess, result);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager receiveActivityAwardsWithId e =" + e.getMessage());
            if (listener != null) {
                listener.onActivityData(false, "内部调用错误." + " msg = " + e.getMessage());
            }
        }
    }

    //服务器停服公告  serverId
    public void getOutOfServiceAnnouncement(final String serverId, final ActivitySDK.IOutOfServerTipsListener tipsListener) {
        Logger.d("getOutOfServiceAnnouncement serverId = " + serverId);
        if (TextUtils.isEmpty(serverId)) {
            if (tipsListener != null) {
                tipsListener.onFail(-501, "serverId is null.");
            }
            return;
        }

        try {
            String url = getServerBoardMaterialUrl();
            ApiServiceManager.getInstance().obtainService(IActServiceInterface.class)
                    .getConfigJsonRequest(url)
                    .enqueue(new Callback<ActivityMaterialConfigBean>() {
                        @Override
                        public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                            Logger.d("getOutOfServiceAnnouncement response = " + response + ", thread = " + Thread.currentThread());
                            if (response != null && response.body() != null) {
                                Logger.d("getOutOfServiceAnnouncement response = " + GsonUtils.toJson(response.body()));
                            }
                            if (response != null && response.code() == 200 && response.body() != null) {
                                try {
                                    ActivityMaterialConfigBean configBean = response.body();
                                    if (configBean != null) {
                                        boolean isSuccess = false;
                                        String boardContent = "";
                                        String errorContent = "";
                                        int serverStatus = 0;
                                        // Each detail is checked against the cross product of its
                                        // comma-separated server ids and OS types, but only for
                                        // boardType 3 with isProd 1. Trace: serverIds "101,0",
                                        // osType "1,2", current OS "2", serverId "101": the pair
                                        // (101,1) misses and (101,2) matches, so that detail's
                                        // notice is returned.
                                        for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detailBean : configBean.getDetails()) {
                                            if (detailBean != null && detailBean.getServerIds() != null
                                                    && !TextUtils.isEmpty(detailBean.getOsType())) {
                                                String[] serverIdsTmpArray = detailBean.getServerIds().split(",");
                                                if (detailBean.getBoardType() == 3 && detailBean.getIsProd() == 1) {
                                                    for (String serverIdTmp : serverIdsTmpArray) {
                                                        Logger.d("getOutOfServiceAnnouncement serverIdItem = " + serverIdTmp);
                                                        for (String ostypeTmp : detailBean.getOsType().split(",")) {
                                                            Logger.d("getOutOfServiceAnnouncement osType = " + ostypeTmp);
                                                            // An exact server id match with the current OS type
                                                            // wins at once and stops the whole scan; a matching
                                                            // detail with no board info reports empty texts and
                                                            // status 0.
                                                            if (TextUtils.equals(serverIdTmp, serverId)
                                                                    && TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), ostypeTmp)) {
                                                                if (detailBean.getServerBoardInfo() != null) {
                                                                    if (tipsListener != null) {
                                                                        tipsListener.onSuccess(detailBean.getServerBoardInfo().getServerBoardContent()
                                                                                , detailBean.getServerBoardInfo().getErrorContent(), detailBean.getServerBoardInfo().getServerStatus());
                                                                    }
                                                                } else {
                                                                    if (tipsListener != null) {
                                                                        tipsListener.onSuccess("", "", 0);
                                                                    }
                                                                }
                                                                return;
                                                            } else if (TextUtils.equals("0", serverIdTmp)
                                                                    && TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), ostypeTmp)) {
                                                                isSuccess = true;
                                                                if (detailBean.getServerBoardInfo() != null) {
                                                                    boardContent = detailBean.getServerBoardInfo().getServerBoardContent();
                                                                    errorContent = detailBean.getServerBoardInfo().getErrorContent();
                                                                    serverStatus = detailBean.getServerBoardInfo().getServerStatus();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The fallback is reported only after the full scan. If
                                        // nothing matched, control falls through to the -502
                                        // failure below.
                                        if (isSuccess) {
                                            if (tipsListener != null) {
                                                tipsListener.onSuccess(boardContent, errorContent, serverStatus);
                                            }
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.d("getOutOfServiceAnnouncement Exception = " + e.getMessage());
                                }
                            }
                            if (tipsListener != null) {
                                tipsListener.onFail(-502, "response is wrong. response = " + response);
                            }
                        }

                        @Override
                        public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable throwable) {
                            Logger.d("getOutOfServiceAnnouncement throwable = " + throwable.getMessage());
                            if (tipsListener != null) {
                                tipsListener.onFail(-503, "url request onError throwable = " + throwable.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getOutOfServiceAnnouncement e =" + e.getMessage());
            if (tipsListener != null) {
                tipsListener.onFail(-502, "inner exception. e = " + e.getMessage());
            }
        }
    }

    //获取文章是否支持 带id
    public void getArticleMaterialActIdListWithAppId(final String appId, List activityTypeList, final ActivitySDK.OnGetArticleMaterialActIdListListener actIdListener) {
        Logger.d("getArticleMaterialActIdListWithAppId appId = " + appId + ", activityTypeList = " + activityTypeList);
        if (TextUtils.isEmpty(appId)) {
            if (actIdListener != null) {
                actIdListener.onFail(-501, "appId is null.");
            }
            return;
        }
        boolean hasType = false;
        if (activityTypeList != null && activityTypeList.size() > 0) {
            for (Object obj : activityTypeList) {
                String mTypeStr = (String) obj;
                Logger.d("getArticleMaterialActIdListWithAppId activityType = " + mTypeStr);
                if (TextUtils.equals("8", mTypeStr)) {
                    hasType = true;
                    break;
                }
            }
        }

        try {
            if (hasType) {
                String url = getBoardMaterialUrlForApp(appId);

                ApiServiceManager.getInstance().obtainService(IActServiceInterface.class)
                        .getConfigJsonRequest(url)
                        .enqueue(new Callback<ActivityMaterialConfigBean>() {
                            @Override
                            public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                                Logger.d("getArticleMaterialActIdListWithAppId response = " + response + ", thread = " + Thread.currentThread());
                                if (response != null && response.body() != null) {
                                    Logger.d("getArticleMaterialActIdListWithAppId response = " + GsonUtils.toJson(response.body()));
                                }
                                if (response != null && response.code() == 200 && response.body() != null) {
                                    try {
                                        // Now in whole seconds, compared directly with each
                                        // detail's begin and end timestamps. Both bounds are
                                        // inclusive, so with begin 100 and end 200 a detail is
                                        // still included at 200.
                                        long currentTimeStamp = System.currentTimeMillis() / 1000;
                                        ActivityMaterialConfigBean configBean = response.body();
                                        List<String> actIds = new ArrayList<>();
                                        for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detailBean : configBean.getDetails()) {
                                            if (!TextUtils.isEmpty(detailBean.getOsType()) && (currentTimeStamp >= detailBean.getActBeginTimeStamp() && currentTimeStamp <= detailBean.getActEndTimeStamp())) {
                                                // A detail counts when it is in the time window, has
                                                // isProd 1 and lists the current OS type number. The
                                                // id is added once per matching OS entry, so an OS
                                                // number listed twice adds the id twice.
                                                String[] splitArray = detailBean.getOsType().split(",");
                                                if (detailBean.getIsProd() == 1) {
                                                    for (String ostypeItem : splitArray) {
                                                        Logger.d("getArticleMaterialActIdListWithAppId osType = " + ostypeItem);
                                                        if (TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), ostypeItem)) {
                                                            actIds.add(detailBean.getActId());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // A successful response always reaches onSuccess, even
                                        // when no detail matches and the list is empty.
                                        if (actIdListener != null) {
                                            actIdListener.onSuccess(actIds);
                                        }
                                        return;
                                    } catch (Exception e) {
                                        Logger.d("getArticleMaterialActIdListWithAppId Exception = " + e.getMessage());
                                    }
                                }
                                if (actIdListener != null) {
                                    actIdListener.onFail(-502, "response is wrong. response = " + response);
                                }
                            }

                            @Override
                            public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable throwable) {
                                if (actIdListener != null) {
                                    actIdListener.onFail(-503, "url request onError throwable = " + throwable.getMessage());
                                }
                            }
                        });
                // Returns so the unsupported-types failure below runs only when the "8" type was
                // missing.
                return;
            }
            if (actIdListener != null) {
                actIdListener.onFail(-501, "not support this activityTypeList. activityTypeList = " + activityTypeList);
            }
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getArticleMaterialActIdListWithAppId e =" + e.getMessage());
            if (actIdListener != null) {
                actIdListener.onFail(-502, "inner exception. e = " + e.getMessage());
            }
        }
    }

    //根据配置获取状态
    public void getActivityMaterialActIdExist(List activityTypeList, final ActivitySDK.OnGetArticleMaterialStatusListListener statusListener) {
        Logger.d("getActivityMaterialActIdExist  activityTypeList = " + activityTypeList);

        boolean hasType = false;
        if (activityTypeList != null && activityTypeList.size() > 0) {
            for (Object obj : activityTypeList) {
                String activityType = (String) obj;
                Logger.d("getActivityMaterialActIdExist activityType = " + activityType);
                if (TextUtils.equals("8", activityType)) {
                    hasType = true;
                    break;
                }
            }
        }

        try {
            if (hasType) {
                String url = getBoardMaterialUrlForApp(SdkConfig.getInstance().getAppId());
                ApiServiceManager.getInstance().obtainService(IActServiceInterface.class)
                        .getConfigJsonRequest(url)
                        .enqueue(new Callback<ActivityMaterialConfigBean>() {
                            @Override
                            public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                                Logger.d("getArticleMaterialActIdListWithAppId response = " + response + ", thread = " + Thread.currentThread());
                                if (response != null && response.body() != null) {
                                    Logger.d("getActivityMaterialActIdExist response = " + GsonUtils.toJson(response.body()));
                                }
                                if (response != null && response.code() == 200 && response.body() != null) {
                                    Logger.d("getActivityMaterialActIdExist");
                                    try {
                                        long currentTimeStamp = System.currentTimeMillis() / 1000;
                                        ActivityMaterialConfigBean configBean = response.body();
                                        if (configBean.getDetails() != null && configBean.getDetails().size() > 0) {
                                            // The stored id set is loaded once per response,
                                            // before the loop, and every detail is checked against
                                            // that snapshot.
                                            HashSet<Integer> localActIds = ActivityActIdUtil.loadActIds(SdkConfig.getInstance().getContext());
                                            for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detailBean : configBean.getDetails()) {
                                                Logger.d("getActivityMaterialActIdExist currentTimeStamp = " + currentTimeStamp
                                                        + ", detail.getActBeginTimeStamp() = " + detailBean.getActBeginTimeStamp()
                                                        + ", detail.getActEndTimeStamp() = " + detailBean.getActEndTimeStamp()
                                                        + ", detail.getActId() = " + detailBean.getActId());
                                                if (!TextUtils.isEmpty(detailBean.getOsType()) && detailBean.getIgnoreFlag() != 1
                                                        && (currentTimeStamp >= detailBean.getActBeginTimeStamp() && currentTimeStamp <= detailBean.getActEndTimeStamp())) {
                                                    String[] splitArray = detailBean.getOsType().split(",");
                                                    if (detailBean.getIsProd() == 1) {
                                                        int actId = -1;
                                                        try {
                                                            // Detail ids must parse as ints to be compared with
                                                            // the stored set. One non-numeric id aborts the
                                                            // whole scan with onFail(-502), even if a later
                                                            // detail would have matched.
                                                            actId = Integer.parseInt(detailBean.getActId());
                                                            Logger.d("getActivityMaterialActIdExist configBean actId = " + actId);
                                                        } catch (Exception e) {
                                                            if (statusListener != null) {
                                                                statusListener.onFail(-502, "wrong actId type.");
                                                            }
                                                            return;
                                                        }
                                                        // Only ids missing from the stored set can produce
                                                        // true; a detail whose id is already stored is
                                                        // passed over.
                                                        if (!localActIds.contains(actId) && splitArray.length > 0) {
                                                            for (String ostypeItem : splitArray) {
                                                                Logger.d("getActivityMaterialActIdExist osType = " + ostypeItem);
                                                                if (TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), ostypeItem)) {
                                                                    if (statusListener != null) {
                                                                        statusListener.onSuccess(true);
                                                                    }
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }

                                        }
                                        // Reached when details are null or empty or nothing
                                        // qualified; both report false rather than a failure.
                                        if (statusListener != null) {
                                            statusListener.onSuccess(false);
                                        }
                                        return;
                                    } catch (Exception e) {
                                        Logger.d("getActivityMaterialActIdExist Exception = " + e.getMessage());
                                    }
                                }
                                if (statusListener != null) {
                                    statusListener.onFail(-502, "response is wrong. response = " + response);
                                }
                            }

                            @Override
                            public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable throwable) {
                                if (statusListener != null) {
                                    statusListener.onFail(-503, "url request onError throwable = " + throwable.getMessage());
                                }
                            }
                        });
                return;
            }
            if (statusListener != null) {
                statusListener.onFail(-501, "not support this activityTypeList. activityTypeList = " + activityTypeList);
            }
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityMaterialActIdExist e =" + e.getMessage());
            if (statusListener != null) {
                statusListener.onFail(-502, "inner exception. e = " + e.getMessage());
            }
        }
    }

    /**
     * Builds the server board config URL from the configured host or a built-in default. The path
     * segment is "prod" when the SDK version code is 0 and "prod-abroad" otherwise, followed by
     * the app id, an optional language segment and the file name. With host H, code 0, app A and
     * language "en" the result is H/activities/material/prod/A/en/serverBoardMaterialConfig.json;
     * an empty language drops the "/en" part.
     */
    private static String getServerBoardMaterialUrl() {
        String language = TextUtils.isEmpty(ActivitySDK.getInstance().configAPI().getLanguage()) ?
                "" : "/" + ActivitySDK.getInstance().configAPI().getLanguage();
        String action = "";

        if (!TextUtils.isEmpty(ActivitySDK.getInstance().configAPI().getBoardMaterialHost())) {
            if (SdkConfig.getInstance().getSdkVersionCode() == 0) {
                // 国内版地址
                action = ActivitySDK.getInstance().configAPI().getBoardMaterialHost() + "/activities/material/" + "prod" + "/" + SdkConfig.getInstance().getAppId() + language + "/serverBoardMaterialConfig.json";
            } else {
                // 海外版地址
                action = ActivitySDK.getInstance().configAPI().getBoardMaterialHost() + "/activities/material/" + "prod-abroad" + "/" + SdkConfig.getInstance().getAppId() + language + "/serverBoardMaterialConfig.json";
            }
        } else {
            // 国内版地址
            if (SdkConfig.getInstance().getSdkVersionCode() == 0) {
                action = "https://event-assets.example/activities/material/" + "prod" + "/" + SdkConfig.getInstance().getAppId() + language + "/serverBoardMaterialConfig.json";
            } else {
                // 海外版地址
                action = "https://sdk-assets.example/activities/material/" + "prod-abroad" + "/" + SdkConfig.getInstance().getAppId() + language + "/serverBoardMaterialConfig.json";
            }
        }
        return action;
    }

    /**
     * Same rules as getServerBoardMaterialUrl, but with the given appid and the
     * boardMaterialConfig.json file, so other app ids can be looked up.
     */
    private static String getBoardMaterialUrlForApp(String appid) {
        String language = TextUtils.isEmpty(ActivitySDK.getInstance().configAPI().getLanguage()) ?
                "" : "/" + ActivitySDK.getInstance().configAPI().getLanguage();
        String action = "";

        if (!TextUtils.isEmpty(ActivitySDK.getInstance().configAPI().getBoardMaterialHost())) {
            if (SdkConfig.getInstance().getSdkVersionCode() == 0) {
                // 国内版地址
                action = ActivitySDK.getInstance().configAPI().getBoardMaterialHost() + "/activities/material/" + "prod" + "/" + appid + language + "/boardMaterialConfig.json";
            } else {
                // 海外版地址
                action = ActivitySDK.getInstance().configAPI().getBoardMaterialHost() + "/activities/material/" + "prod-abroad" + "/" + appid + language + "/boardMaterialConfig.json";

            }
        } else {
            // 国内版地址
            if (SdkConfig.getInstance().getSdkVersionCode() == 0) {
                action = "https://event-assets.example/activities/material/" + "prod" + "/" + appid + language + "/boardMaterialConfig.json";
            } else {
                // 海外版地址
                action = "https://sdk-assets.example/activities/material/" + "prod-abroad" + "/" + appid + language + "/boardMaterialConfig.json";
            }
        }
        return action;
    }

    /**
     * Common parameters with no activity types and no external keys.
     */
    private static HashMap createActivityParams(String appId, Context context) {
        return createActivityParamsWithTypes(appId, context, null);
    }

    /**
     * Common parameters plus types, with an empty external map so nothing is overridden.
     */
    private static HashMap createActivityParamsWithTypes(String appId, Context context, List activityTypeList) {
        return buildActivityParams(appId, context, activityTypeList, new HashMap());
    }

    /**
     * Joins the types with commas under activityType. For example, ["1","8"] gives "1,8". A null
     * or empty list gives an empty map with no key, and elements must be Strings because of the
     * cast.
     */
    private static HashMap createActivityTypeParams(List activityTypeList) {
        HashMap paramMap = new HashMap();
        if (activityTypeList != null && activityTypeList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < activityTypeList.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append((String) activityTypeList.get(i));
            }
            paramMap.put("activityType", sb.toString());
        }
        return paramMap;
    }

    /**
     * Builds the shared request map in a fixed order: app keys, optional types, sdkId, optional
     * language, then user fields and an extendMap JSON string from GameUserInfoHolder. The
     * external map is merged last, so its keys override any of these.
     */
    private static HashMap buildActivityParams(String appId, Context context, List activityTypeList, Map externalParams) {
        HashMap map = new HashMap();
        map.put("signAppId", appId + "@1");
        map.put("appId", appId);
        //活动类型
        if (activityTypeList != null && activityTypeList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < activityTypeList.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                // Unlike createActivityTypeParams, elements are appended without a cast, so any
                // element type is accepted through its string form.
                sb.append(activityTypeList.get(i));
            }
            map.put("activityType", sb.toString());
        }

        // sdkId标识
        map.put("sdkId", "1");

        //设置语言
        if (!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
            map.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
        }
        // Without saved user info, no uid, server, role, token or extendMap keys are sent.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo != null) {
            Logger.d("generateActivityListParams gameUserInfo=" + gameUserInfo.toString());
            try {
                if (!TextUtils.isEmpty(gameUserInfo.getUid())) {
                    map.put("uid", gameUserInfo.getUid());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    map.put("serverId", gameUserInfo.getServiceId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleId())) {
                    map.put("roleId", gameUserInfo.getRoleId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getToken())) {
                    map.put("token", gameUserInfo.getToken());
                }

                // Role level, VIP level, name and charge prefer a value already present in the map
                // over the user info; gender, occupation, offline duration and sect come only from
                // the user info.
                JSONObject ext = new JSONObject();
                String roleLevelNew = (String) map.get("roleLevel");
                if (!TextUtils.isEmpty(roleLevelNew)) {
                    ext.put("roleLevel", roleLevelNew);
                } else if (!TextUtils.isEmpty(gameUserInfo.getRoleLevel())) {
                    ext.put("roleLevel", gameUserInfo.getRoleLevel());
                }
                String roleVipNew = (String) map.get("roleVipLevel");
                if (!TextUtils.isEmpty(roleVipNew)) {
                    ext.put("roleVipLevel", roleVipNew);
                } else if (!TextUtils.isEmpty(gameUserInfo.getRoleVip())) {
                    ext.put("roleVipLevel", gameUserInfo.getRoleVip());
                }
                String roleNameNew = (String) map.get("roleName");
                if (!TextUtils.isEmpty(roleNameNew)) {
                    ext.put("roleName", roleNameNew);
                } else if (!TextUtils.isEmpty(gameUserInfo.getRoleName())) {
                    ext.put("roleName", gameUserInfo.getRoleName());
                }
                String userCharge = (String) map.get("userCharge");
                if (!TextUtils.isEmpty(userCharge)) {
                    ext.put("userCharge", userCharge);
                } else if (!TextUtils.isEmpty(gameUserInfo.getUserCharge())) {
                    ext.put("userCharge", gameUserInfo.getUserCharge());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getGender())) {
                    ext.put("gender", gameUserInfo.getGender());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getOccupation())) {
                    ext.put("occupation", gameUserInfo.getOccupation());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getOfflineDuration())) {
                    ext.put("offlineDuration", gameUserInfo.getOfflineDuration());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getSect())) {
                    ext.put("sect", gameUserInfo.getSect());
                }

                // Extend map entries are written last, so a key such as roleLevel in the extend
                // map replaces the value set above.
                if (gameUserInfo.getExtendMap() != null && gameUserInfo.getExtendMap().size() > 0) {
                    for (String str : gameUserInfo.getExtendMap().keySet()) {
                        ext.put(str, gameUserInfo.getExtendMap().get(str));
                    }
                }

                // The extra fields travel as one JSON string, not as separate request keys.
                map.put("extendMap", ext.toString());
            } catch (Exception e) {
                Logger.e("ActivityPlatformManager generateActivityParams e =" + e.getMessage());
            }
        }

        // 外部传递参数
        if (externalParams != null && externalParams.size() > 0) {
            // A caller key such as appId or activityType replaces the generated value, because
            // this merge runs last.
            map.putAll(externalParams);
        }

        return map;
    }
}
