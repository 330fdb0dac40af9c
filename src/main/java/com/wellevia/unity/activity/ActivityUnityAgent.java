/*
 * Bridges a game engine's string-based calls onto ActivitySDK: each public method on the singleton
 * checks its input, mostly returns -1 for an empty required argument and 0 otherwise, and forwards
 * to ActivitySDK or a tool class, wrapping SDK listeners so results reach the engine as strings,
 * ints or booleans. Calls that open, close or message web pages are posted to the main looper, so
 * their 0 only means the work was queued. The shared mIdentifier holds the engine object name set
 * most recently by a page, survey, event or list call, and callbacks report that name back. mAppId
 * and mCallBackMap are filled only through init, so the data queries and responseToJs depend on
 * init having run.
 */
package com.wellevia.unity.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sdk.mxsdk.bean.MXMessage;
import com.unity3d.player.UnityPlayer;
import com.tortatix.vipimsdk.WMKefuServiceInfo;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.AlbumBean;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SingleAlbumBean;
import com.wellevia.activity.bean.open.SingleMediaInfo;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.chat.callback.ICustomerServiceInfoBeanCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceOnlineListener;
import com.wellevia.activity.chat.callback.ICustomerServiceReceiveMsgListener;
import com.wellevia.activity.open.callback.IOpenAlbumCallback;
import com.wellevia.activity.open.callback.IOpenAlbumSingleCallback;
import com.wellevia.activity.record.RecordScreenConfig;
import com.wellevia.activity.video.vod.IVodShowListener;
import com.wellevia.album.CropRatio;
import com.wellevia.album.bean.MediaInfo;
import com.google.gson.reflect.TypeToken;
import com.wellevia.unity.activity.tool.ActivityConfigTool;
import com.wellevia.unity.activity.tool.ActivityPlatformTool;
import com.wellevia.unity.activity.tool.BridgeParamsTool;
import com.wellevia.unity.activity.tool.EngineIdentifierTool;
import com.wellevia.unity.activity.tool.GCodeTool;
import com.wellevia.unity.activity.tool.LogUtil;
import com.wellevia.unity.activity.utils.Base64Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity SDK 与引擎交互代理类.
 */
@SuppressWarnings("unused")
public class ActivityUnityAgent {
    /**
     * Bound to the main looper, so Runnables posted here run on the UI thread whichever thread the
     * engine calls from; the web-page, survey, live show, close, event and responseToJs calls all
     * go through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by several methods and read only when a callback fires, so a callback reports
     * whichever name was set last, not necessarily the name given with the call that started it;
     * when it is empty or null the callbacks send the literal text "mIdentifier" instead.
     */
    private String mIdentifier; // 引擎对象名称
    /**
     * Built once by the first successful init with engine use switched on; later init calls parse
     * their JSON into this same object and replace its two listeners.
     */
    private ActivityConfig mGlobalActivityConfig;
    /**
     * Pending JavaScript-action callbacks keyed by the id generated in init's action listener;
     * created lazily on the first action, and an entry leaves only when responseToJs delivers a
     * non-empty value for its id.
     */
    private HashMap<String, ResultCallBack> mCallBackMap;
    /**
     * Key of the first mSignatureInfo entry as read by init; it stays null until then, or if the
     * map is null or empty, and is passed to the data queries as it is.
     */
    private String mAppId;
    /**
     * Created lazily on the main thread by sendEventToJs, which stores each engine callback under
     * a newly generated native message id.
     */
    private HashMap<String, OnActivitySDKCallback.OnNativeToJsCallback> mNativeToJsMap;

    /**
     * Private so the only instance is the one created by Holder.
     */
    private ActivityUnityAgent() {
    }

    /**
     * The nested Holder class is loaded on first access, so the agent is created lazily, and the
     * JVM's class initialisation makes that creation happen once even with concurrent first calls.
     */
    public static ActivityUnityAgent getInstance() {
        return ActivityUnityAgent.Holder.INSTANCE;
    }

    /**
     * 初始化 Activity SDK.
     *
     * @param config              初始化相关配置.
     * @param onJsActionCallback  js 交换回调.
     * @param onWebCloseListener  webview 关闭回调.
     * @return 状态码.
     */
    public int init(String config,
                    OnActivitySDKCallback.OnJsActionCallback onJsActionCallback,
                    OnActivitySDKCallback.OnWebCloseCallback onWebCloseListener) {
        // Called before the config check, so it runs even when init goes on to return -1.
        LogUtil.setDebug();
        // An empty or null config returns -1 before anything is built, leaving any config,
        // listeners and SDK state from an earlier init untouched.
        if (TextUtils.isEmpty(config)) {
            return -1;
        }
        // Only the first init creates the config; later calls reuse the same object and parse the
        // new JSON into it rather than starting from a fresh builder.
        if (mGlobalActivityConfig == null) {
            mGlobalActivityConfig = new ActivityConfig.Builder()
                    .setUseByEngine(true)
                    .build();
        }
        // The JSON is parsed into the shared config in place; mSignatureInfo read next comes from
        // this parse or an earlier one.
        ActivityConfigTool.parseConfigJson(mGlobalActivityConfig, config);
        // A null or empty map skips the read, so mAppId keeps whatever value it had before this
        // call.
        if (mGlobalActivityConfig.mSignatureInfo != null && !mGlobalActivityConfig.mSignatureInfo.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = mGlobalActivityConfig.mSignatureInfo.entrySet().iterator();
            // Only the first entry of mSignatureInfo is read, and its key becomes mAppId for the
            // later data requests; with a HashMap "first" follows hash order, not insertion order.
            Map.Entry<String, String> entry = iterator.next();
            if (entry != null) {
                mAppId = entry.getKey();
            }
        }
        // The listener reads mIdentifier when a page closes, not when init runs, so it reports the
        // name set by the latest open call; with a null engine callback a close is only logged.
        mGlobalActivityConfig.mOnWebCloseListener =
                () -> {
                    LogUtil.d("setOnWebCloseListener onWebClose mIdentifier=" + mIdentifier);
                    if (onWebCloseListener != null) {
                        onWebCloseListener.onWebClose(TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier);
                    }
                };

        // Each JavaScript action gets a fresh id, and its SDK callback is parked in mCallBackMap
        // before the engine hears of it, so a reply arriving through responseToJs can always find
        // it. Example: action A gets id X; the engine receives generateResult(X, A) and later
        // calls responseToJs with id X and a value, which runs the parked callback and removes
        // entry X. With a null engine callback the entry is still stored but nothing reaches the
        // engine.
        mGlobalActivityConfig.mOnJsActionListener =
                (action, resultCallBack) -> {
                    LogUtil.d("setOnJsActionListener onJsAction action="  + action);
                    String jsActionId = EngineIdentifierTool.generateJsActionId();
                    if (mCallBackMap == null) {
                        mCallBackMap = new HashMap<>();
                    }
                    mCallBackMap.put(jsActionId, resultCallBack);
                    LogUtil.d("setOnJsActionListener mCallBackMap put jsActionId=" + jsActionId);
                    if (onJsActionCallback != null) {
                        String result = BridgeParamsTool.generateResult(jsActionId, action);
                        LogUtil.d("setOnJsActionListener onJsAction name=" + mIdentifier + ", result=" + result);
                        // The engine learns the action id only from this result string, so it must
                        // send that id back in responseToJs to complete the action.
                        onJsActionCallback.onJsAction(TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier, result);
                    }
                };

        // UnityPlayer.currentActivity is dereferenced here, so it must be set when init runs; the
        // SDK receives the application context rather than the activity itself.
        ActivitySDK.getInstance().init(UnityPlayer.currentActivity.getApplicationContext(), mGlobalActivityConfig);
        return 0;
    }

    /**
     * 设置游戏用户信息
     *
     * @param gameUserInfo JSON格式的字符串.
     * @return 状态码.
     */
    public int setGameUserInfo(String gameUserInfo) {
        // Empty or null input returns -1; otherwise BridgeParamsTool converts the JSON and the SDK
        // call runs synchronously on the caller's thread, with 0 meaning only that it was handed
        // over.
        LogUtil.d("setGameUserInfo params=" + gameUserInfo);
        if (TextUtils.isEmpty(gameUserInfo)) {
            return -1;
        }
        ActivitySDK.getInstance().setGameUserInfo(UnityPlayer.currentActivity.getApplicationContext(), BridgeParamsTool.generateGameUserInfo(gameUserInfo));
        return 0;
    }

    /**
     * 根据传入的参数打开指定网页.
     *
     * @param url      网页地址.
     * @param urlParam 网页配置.
     * @param listener 网页加载完成的回调.
     * @return 状态码.
     */
    public int openWebViewByConfig(String name, String url, String urlParam, OnActivitySDKCallback.OnWebCompleteListener listener) {
        // On an empty url the listener's onComplete fires at once so the engine is not left
        // waiting for a page that never opens; the method still returns -1.
        LogUtil.d("openWebViewByConfig url=" + url + ", config=" + urlParam + ", name=" + name);
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                LogUtil.d("openWebViewByConfig onComplete url null");
                listener.onComplete();
            }
            return -1;
        }
        // Both the mIdentifier update and the page open are deferred to the main thread; the 0
        // returned below only means the Runnable was queued, not that the page loaded.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set inside the Runnable, so the name changes only when the open actually runs on
                // the main thread, in the order the calls were posted.
                mIdentifier = name;
                ActivitySDK.getInstance().showWebViewWithConfig(UnityPlayer.currentActivity,
                        ActivityConfigTool.generateActivityWebViewConfig(url, urlParam, listener));
            }
        });
        return 0;
    }

    /**
     * 根据传入的参数打开指定问卷调查网页.
     *
     * @param name 引擎回调时用的对象名称
     * @param url      网页地址.
     * @param params   网页配置.
     * @param gcodeInfo 附带的参数，json 格式.
     * @param callback 问卷完成的回调.
     * @return 状态码.
     */
    public int openSurveyByConfig(String name, String url, String params, String gcodeInfo, String surveySecret, OnActivitySDKCallback.OnSurveyFinishCallback callback) {
        LogUtil.d("openSurveyByConfig url=" + url
                + ", name=" + name
                + ", params=" + gcodeInfo
                + ", config=" + params);
        // Only an empty url is rejected; name, params, gcodeInfo, surveySecret and callback may
        // each be empty or null.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        LogUtil.d("openSurveyByConfig name=" + name + " , params=" + params);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIdentifier = name;
                // The web-view config gets no completion listener here; the survey result comes
                // back through the finish listener instead.
                ActivityWebViewConfig webViewConfig = ActivityConfigTool.generateActivityWebViewConfig(url, params, null);
                // surveySecret is applied only when non-empty, so an empty or null value leaves
                // the field as generateActivityWebViewConfig set it.
                if(!TextUtils.isEmpty(surveySecret)){
                    webViewConfig.surveySecret = surveySecret;
                }
                // The third argument is null; the finish listener below packs surveyId and
                // answerId into one JSON object for the engine.
                ActivitySDK.getInstance().showSurveyConfig(UnityPlayer.currentActivity, webViewConfig,
                      null, new ActivitySDK.OnSurveyFinishListener() {
                            @Override
                            public void onSurveyFinish(String surveyId, String answerId) {
                                // JSON building and result formatting sit inside the try, so any
                                // exception here is printed and the engine callback is skipped for
                                // this finish.
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("surveyId", surveyId);
                                    jsonObject.put("answerId", answerId);
                                    if (callback != null) {
                                        // The request id comes from gcodeInfo, not from params, so
                                        // the engine matches the result by the id it put there.
                                        // Example: a finish with survey S and answer A sends
                                        // {"surveyId":"S","answerId":"A"} as the value paired with
                                        // that id.
                                        String result = BridgeParamsTool.generateResult(
                                                BridgeParamsTool.parseIdFromParams(gcodeInfo), jsonObject.toString());
                                        LogUtil.d("openSurveyByConfig onSurveyFinish name=" + mIdentifier + ", result=" + result);
                                        // mIdentifier is read when the survey finishes, so a page
                                        // opened after this survey would change the reported name.
                                        callback.onSurveyFinish(TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier, result);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
            }
        });
        return 0;
    }

    /**
     * 打开直播web页.
     *
     * @param url      网页地址.
     * @param urlParam 网页配置.
     * @return 状态码.
     */
    public int OpenCommonLiveShowWebViewByConfig(String name, String url, String urlParam) {
        // Works like openWebViewByConfig but without a completion listener; an empty url returns
        // -1 with no callback fired.
        LogUtil.d("OpenCommonLiveShowWebViewByConfig url=" + url + ", name=" + name + ", config=" + urlParam);
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        LogUtil.d("OpenCommonLiveShowWebViewByConfig name=" + name + " , config=" + urlParam);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // As in the other page openers, the name is recorded only when the Runnable runs
                // on the main thread.
                mIdentifier = name;
                ActivitySDK.getInstance().openCommonLiveShowViewWithConfig(UnityPlayer.currentActivity,
                        ActivityConfigTool.generateActivityWebViewConfig(url, urlParam, null));
            }
        });
        return 0;
    }

    /**
     * 关闭网页.
     *
     * @return 状态码.
     */
    public int closeWebView(String name) {
        // The name is only logged; mIdentifier keeps the name of the opened page, so the close
        // listener set in init still reports that name. The close itself runs on the main thread
        // after this returns 0.
        LogUtil.d("closeWebView name=" + name);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().close();
            }
        });
        return 0;
    }

    /**
     * 发送消息到网页.
     *
     * @param params JSON 格式的字符串.
     * @param name 引擎回调时用的对象名称
     * @param callback 网页回调.
     * @return 状态码.
     */
    public int sendEventToJs(String name, String params, OnActivitySDKCallback.OnNativeToJsCallback callback) {
        // Only empty params are rejected; a null callback is still stored under its id and the
        // page's response is then only logged.
        LogUtil.d("sendEventToJs params=" + params + ", name=" + name);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The map is created and written inside the Runnable, so every sendEventToJs write
                // to it happens on the main thread.
                if (mNativeToJsMap == null) {
                    mNativeToJsMap = new HashMap<>();
                }
                mIdentifier = name;
                // A fresh id is generated per event, so two events sent with the same params are
                // stored as separate entries.
                String nativeToJsId = EngineIdentifierTool.generateNativeMsgId();
                LogUtil.d("sendEventToJs nativeToJsId=" + nativeToJsId);
                mNativeToJsMap.put(nativeToJsId, callback);
                // The payload for the page is pulled out of params here, and the reply id is
                // parsed from the same params again when the response arrives, so one params
                // string carries both.
                String json = BridgeParamsTool.parseValueFromParams(params);
                LogUtil.d("sendEventToJs json=" + json);
                ActivitySDK.getInstance().nativeToJs(json, new ActivitySDK.OnJsResponseListener() {
                            @Override
                            public void onJsResponse(String response) {
                                LogUtil.d("sendEventToJs onJsResponse response=" + response);
                                if (callback != null) {
                                    // The reply pairs the id from the original params with the raw
                                    // page response, and mIdentifier is read at response time
                                    // rather than when the event was sent.
                                    String result = BridgeParamsTool.generateResult(
                                            BridgeParamsTool.parseIdFromParams(params),
                                            response);
                                    LogUtil.d("sendEventToJs onJsResponse name=" + mIdentifier + ", result=" + result);
                                    callback.onNativeToJs(TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier, result);
                                }
                            }
                        }
                );
            }
        });
        return 0;
    }

    /**
     * 网页消息回传至 SDK.
     *
     * @param params JSON 格式的字符串.
     * @param name 引擎对象名称
     * @return 状态码.
     */
    public int responseToJs(String name, String params) {
        // The null check runs on the caller's thread before anything is posted; it returns -1 only
        // while no JavaScript action has arrived yet, because the map is created lazily in init's
        // action listener, and once it exists unknown ids still return 0.
        LogUtil.d("responseToJs params=" + params + ", name=" + name);
        if (mCallBackMap == null) {
            LogUtil.e("responseToJs mCallBackMap = null");
            return -1;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // params must be a JSON object with both id and value; malformed JSON is printed
                // and dropped, and by then 0 has already been returned to the engine.
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    LogUtil.d("responseToJs params=" + params);
                    if (jsonObject.has("id") && jsonObject.has("value")) {
                        String id = jsonObject.getString("id");
                        LogUtil.d("responseToJs id=" + id);
                        // An entry is removed only after its callback has run with a non-empty
                        // value; an empty value or a null stored callback leaves the entry in
                        // place. Example: {"id":"X","value":""} keeps X waiting, while a later
                        // {"id":"X","value":"ok"} calls onResult("ok") and removes X.
                        if (!TextUtils.isEmpty(id) && mCallBackMap.containsKey(id)) {
                            ResultCallBack resultCallBack = mCallBackMap.get(id);
                            if (resultCallBack != null && !TextUtils.isEmpty(jsonObject.getString("value"))) {
                                resultCallBack.onResult(jsonObject.getString("value"));
                                mCallBackMap.remove(id);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return 0;
    }

    /**
     * 获取活动数据.
     *
     * @param params   游戏传入参数
     * @param callback 数据回调.
     * @return 状态码.
     */
    public int getActivityData(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // The data queries pass mAppId as init took it from mSignatureInfo; before init it is null
        // and goes to ActivityPlatformTool unchanged, and the callback is handed on unchanged.
        LogUtil.d("getActivityData params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityData(mAppId, params, callback);
        return 0;
    }

    /***
     * 获取带用户信息的活动数据
     * @param params 游戏传入参数
     * @param callback 活动数据回调
     * @return 状态码
     */
    public int GetActivityDataWithGameUserInfo(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Same empty check and mAppId as getActivityData; only the ActivityPlatformTool method
        // called differs.
        LogUtil.d("getActivityData params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityDataWithGameUserInfo(mAppId, params, callback);
        return 0;
    }

    /***
     * 获取活动列表.
     *
     * @param params 游戏传入参数
     * @param callback 数据回调.
     * @return 状态码.
     */
    public int getActivityList(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Empty params return -1; otherwise the request is forwarded with mAppId and 0 comes back
        // before any list data arrives.
        LogUtil.d("getActivityList params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityList(mAppId, params, callback);
        return 0;
    }

    /**
     * 获取具体活动详细信息.
     *
     * @param params 游戏传入参数.
     * @param callback 数据回调.
     * @return 状态码.
     */
    public int getActivityDetail(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // The 0 returned only reflects that params was non-empty; whether the detail lookup
        // succeeds is reported through the callback.
        LogUtil.d("getActivityDetail params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityDetail(mAppId, params, callback);
        return 0;
    }

    /**
     * 根据类型显示活动列表页面.
     *
     * @param params 游戏传入的json字符串.
     * @param callback 数据回调.
     * @return 状态码.
     */
    public int showActivityListByTypes(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // mIdentifier is replaced with the name parsed from params before the list is shown, so
        // later page callbacks report that name; unlike the web-page calls this happens at once on
        // the caller's thread, not through mHandler.
        LogUtil.d("showActivityListByTypes params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        setIdentifier(BridgeParamsTool.parseMessageFromParams(params));
        ActivityPlatformTool.showActivityListByTypes(params, callback);
        return 0;
    }

    /**
     * 根据类型显示活动列表页面.
     *
     * @param params 游戏传入的json字符串.
     * @param callback 数据回调.
     * @return 状态码.
     */
    public int showActivityListByTypesAndExtend(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Same identifier handling as showActivityListByTypes; only the tool method differs.
        LogUtil.d("showActivityListByTypesAndExtend params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        setIdentifier(BridgeParamsTool.parseMessageFromParams(params));
        ActivityPlatformTool.showActivityListByTypesAndExtend(params, callback);
        return 0;
    }

    /**
     * 根据类型显示活动列表页面, 参数为空时直接触发 onComplete 回调.
     *
     * @param params 游戏传入的json字符串.
     * @param callback 数据回调.
     * @param listener 展示完成回调.
     * @return 状态码.
     */
    public int showActivityListByTypesExtendAndComplete(String params, OnActivitySDKCallback.OnActivityDataCallback callback,
                                                        OnActivitySDKCallback.OnWebCompleteListener listener) {
        // As in openWebViewByConfig, empty params fire onComplete right away before returning -1,
        // so the engine's completion wait ends even when nothing is shown.
        LogUtil.d("showActivityListByTypesExtendAndComplete params=" + params);
        if (TextUtils.isEmpty(params)) {
            if (listener != null) {
                LogUtil.d("showActivityListByTypesExtendAndComplete onComplete params null");
                listener.onComplete();
            }
            return -1;
        }
        // The completion listener goes to the tool together with the data callback once the name
        // has been recorded.
        setIdentifier(BridgeParamsTool.parseMessageFromParams(params));
        ActivityPlatformTool.showActivityListByTypesExtendAndComplete(params, callback, listener);
        return 0;
    }

    /**
     * 根据类型获取对应的活动信息.
     *
     * @param params 类型param.
     * @param callback 数据回调.
     * @return 状态码.
     */
    public int getActivityListByTypes(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Unlike the show variants this leaves mIdentifier unchanged and sends no mAppId; the tool
        // receives only params and callback.
        LogUtil.d("getActivityListByTypes params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityListByTypes(params, callback);
        return 0;
    }

    /**
     * 获取活动领奖列表.
     *
     * @param params 游戏传入参数.
     * @param callback 数据回调.
     * @return 状态码.
     */
    public int getActivityAwardsList(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Forwards params and callback only, without mAppId, after the empty check.
        LogUtil.d("getActivityAwardsList params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityAwardsList(params, callback);
        return 0;
    }

    /**
     * 获取领奖信息接口.
     *
     * @param params 领奖信息.
     * @param callback 数据回调.
     * @return 状态码.
     */
    public int GetActivityAwardsStatus(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Empty params return -1 and the callback is then never passed on, so the engine must rely
        // on the return code in that case.
        LogUtil.d("GetActivityAwardsStatus params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.GetActivityAwardsStatus(params, callback);
        return 0;
    }

    /**
     * 领奖接口.
     *
     * @param params 领奖信息.
     * @param callback 数据回调.
     * @return 状态码.
     */
    public int ReceiveActivityAwards(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Returns 0 once the request is handed on; the outcome of the award reaches the engine
        // only through the callback.
        LogUtil.d("ReceiveActivityAwards params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.ReceiveActivityAwards(params, callback);
        return 0;
    }

    /**
     * 预加载 Html 资源接口.
     *
     * @param params json 格式参数.
     * @return 状态码.
     */
    public int preDownloadHtmlResource(String params) {
        // params must hold a value field whose content is a JSON array of strings, written either
        // as array text or as a nested array, since optString turns a nested array into its JSON
        // text. Example: {"value":"[\"a\",\"b\"]"} yields the list [a, b].
        LogUtil.d("preDownloadHtmlResource params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        List<String> resourceSrcList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has("value")) {
                String value = jsonObject.optString("value");
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    resourceSrcList.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is requested when the list ends up empty, yet 0 is still returned, so the code
        // does not tell the engine whether any download started.
        if (resourceSrcList.size() > 0) {
            ActivitySDK.getInstance().preDownloadHtmlResource(UnityPlayer.currentActivity.getApplicationContext(),
                    resourceSrcList);
        }
        return 0;
    }

    /**
     * 获取屏幕宽度.
     *
     * @return 宽度.
     */
    public int getScreenWidth() {
        // Read straight from ScreenManager on the caller's thread, with no conversion.
        return ScreenManager.getInstance().getScreenWidth();
    }

    /**
     * 获取屏幕高度.
     *
     * @return 高度.
     */
    public int getScreenHeight() {
        return ScreenManager.getInstance().getScreenHeight();
    }

    /**
     * 获取社区数据.
     *
     * @param params 传入参数
     * @param callback 数据回调.
     * @return 状态码.
     */
    public int getSocialForumData(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Uses mAppId like the other data queries, so it also depends on init having read the
        // signature info.
        LogUtil.d("getSocialForumData params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getSocialForumData(mAppId, params, callback);
        return 0;
    }

    /**
     * 社区裁剪插件图片并分享.
     *
     * @param params InfoData
     * @param imageData 图片内容
     * @param data 图片长度
     * @param callback 分享回调
     * @return 状态码
     */
    public int graphicClippingAndShareSocialForumWithUrl(String params, byte[] imageData, int data, OnActivitySDKCallback.ICommonEventCallback callback) {
        // Only params is checked; imageData and its length value are forwarded exactly as given,
        // including a null array.
        LogUtil.d("graphicClippingAndShareSocialForumWithUrl params=" + params
                + ", fileDataLength=" + data);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.graphicClippingAndShareSocialForumWithUrl(params, imageData, data, callback);
        return 0;
    }

    /**
     * GCODE 校验的接口.
     *
     * @param params 校验信息
     * @param callback 校验回调
     * @return 状态码
     */
    public int redeemCodeVerify(String params, OnActivitySDKCallback.OnCommonCallback callback) {
        // Empty params return -1; verification and its result go through GCodeTool and the
        // callback.
        LogUtil.d("redeemCodeVerify params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        GCodeTool.redeemCodeVerify(params, callback);
        return 0;
    }

    /**
     * 角色校验请求的接口.
     *
     * @param params 角色校验的信息
     * @param callback 角色校验的回调
     * @return 状态码
     */
    public int getRolesWithServerId(String params, OnActivitySDKCallback.OnCommonCallback callback) {
        // Same pattern as redeemCodeVerify: empty params return -1, otherwise GCodeTool handles
        // the request and reports through the callback.
        LogUtil.d("getRolesWithServerId params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        GCodeTool.getRolesWithServerId(params, callback);
        return 0;
    }

    /**
     * 打开深度链接或 Url 页面.
     *
     * @param deeplink 深度链接
     * @param url Url地址
     * @param listener 回调
     */
    public void OpenDeeplinkUrl(String deeplink, String url, OnActivitySDKCallback.IOpenDeeplinkUrlListener listener) {
        // Either deeplink or url may be empty but not both; when both are empty the listener is
        // never called, only an error is logged.
        LogUtil.d("OpenDeeplinkUrl deeplink=" + deeplink + ", url=" + url);
        if (TextUtils.isEmpty(deeplink) && TextUtils.isEmpty(url)) {
            LogUtil.e("OpenDeeplinkUrl parma null.");
            return;
        }

        // Both values go into the DeeplinkBean as given, even when one of them is empty.
        ActivitySDK.getInstance().openDeeplinkUrl(UnityPlayer.currentActivity, new DeeplinkBean.Builder()
                        .setDeeplink(deeplink).setUrl(url).build(),
                new ActivitySDK.IOpenDeeplinkUrlListener() {
                    // Success and failure are relayed one to one, with the SDK's code and message
                    // passed on unchanged.
                    @Override
                    public void onSuccess() {
                        LogUtil.d("OpenDeeplinkUrl onSuccess");
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        LogUtil.d("OpenDeeplinkUrl onFail code" + i + ", msg=" + s);
                        if (listener != null) {
                            listener.onFail(i, s);
                        }
                    }
                });
    }

    /**
     * 图片编辑.
     *
     * @param imageData 图片内容
     * @param imagePath 图片路径
     * @param saveAlbum 是否保存到相册
     * @param listener 回调
     */
    public void OpenImageEdit(byte[] imageData, String imagePath, boolean saveAlbum, OnActivitySDKCallback.IImageEditorListener listener) {
        // No input is checked: a null imageData only skips the length log and is passed on along
        // with imagePath and the save flag.
        LogUtil.d("imagePath=" + imagePath + ", saveAlbum=" + saveAlbum);
        if (imageData != null) {
            LogUtil.d("fileDataLength=" + imageData.length);
        }
        ActivitySDK.getInstance().openImageEditWithImageData(
                UnityPlayer.currentActivity,
                new AlbumEditorInfo.Builder().setImageData(imageData).setImagePath(imagePath).setSaveAlbum(saveAlbum).build(),
                new ActivitySDK.IImageEditorListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        LogUtil.d("OpenImageEdit onSuccess");
                        if (listener != null) {
                            // Edited bytes are turned into text with Base64Util.encode, so the
                            // engine receives a string rather than a byte array.
                            listener.onSuccess(Base64Util.encode(bytes));
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        LogUtil.d("OpenImageEdit onFail code" + i + ", msg=" + s);
                        if (listener != null) {
                            listener.onFail(i, s);
                        }
                    }
                }
        );
    }

    /**
     * 保存图片到相册.
     *
     * @param imageData 图片内容
     * @param imagePath 图片路径
     * @param listener 回调
     */
    public void SaveImageToPhotoAlbum(byte[] imageData, String imagePath,
                                      OnActivitySDKCallback.ISaveAlbumPhotoListener listener) {
        // Neither imageData nor imagePath is checked here; both reach the SDK exactly as given.
        LogUtil.d("imagePath=" + imagePath);
        if (imageData != null) {
            LogUtil.d("fileDataLength=" + imageData.length);
        }
        ActivitySDK.getInstance().saveImageToPhotoAlbum(UnityPlayer.currentActivity,
                imageData, imagePath, new ActivitySDK.ISaveAlbumPhotoListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("SaveImageToPhotoAlbum onSuccess");
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("SaveImageToPhotoAlbum onFail code" + i + ", msg=" + s);
                if (listener != null) {
                    listener.onFail(i, s);
                }
            }
        });
    }

    /**
     *  播放视频.
     *
     * @param url 视频本地路径
     * @param listener 回调
     */
    public void PlayVideoWithPath(String url, OnActivitySDKCallback.IVodShowListener listener) {
        LogUtil.d("imagePath=" + url);
        // The path is passed on unchecked; completion and failure are relayed to the engine
        // listener when it is not null.
        ActivitySDK.getInstance().playVideoWithPath(UnityPlayer.currentActivity, url,
                new IVodShowListener() {
                    @Override
                    public void onComplete() {
                        LogUtil.d("PlayVideoWithPath onSuccess");
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        LogUtil.d("PlayVideoWithPath onFail code" + i + ", msg=" + s);
                        if (listener != null) {
                            listener.onFail(i, s);
                        }
                    }
                });
    }

    /**
     * 关闭视频播放器.
     */
    public void CloseVideoPlayer() {
        LogUtil.d("CloseVideoPlayer");
        ActivitySDK.getInstance().closeVideoPlayer();
    }

    /**
     * 中断显示活动列表.
     */
    public void AbortShowingActivityList() {
        LogUtil.d("AbortShowingActivityList");
        ActivitySDK.getInstance().abortShowingActivityList();
    }

    /**
     * 获取物料素材活动 id 列表.
     *
     * @param appId 游戏 id
     * @param typeListJson 物料类型
     */
    public int GetActivityMaterialActIdList(String appId, String typeListJson, OnActivitySDKCallback.OnGetArticleMaterialActIdListListener listener) {
        LogUtil.d("appId=" + appId + ", activityType=" + typeListJson);
        // Returns -1 when either argument is empty; typeListJson must be a JSON array of strings
        // for the Gson conversion below.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(typeListJson)) {
            return -1;
        }
        List<String> typeList = GsonUtils.fromJson(typeListJson, new TypeToken<List<String>>(){}.getType());
        ActivitySDK.getInstance().getArticleMaterialActIdListWithAppId(appId, typeList,
                new ActivitySDK.OnGetArticleMaterialActIdListListener() {
                    @Override
                    public void onSuccess(List<String> list) {
                        LogUtil.d("GetActivityMaterialActIdList onSuccess list=" + list);
                        if (listener != null) {
                            // A null or empty list from the SDK is reported as the JSON text of an
                            // empty list, so on success the engine gets an array string rather
                            // than null.
                            if (list != null && list.size() > 0) {
                                listener.onSuccess(GsonUtils.toJson(list));
                            } else {
                                listener.onSuccess(GsonUtils.toJson(new ArrayList<String>(0)));
                            }
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        LogUtil.d("GetActivityMaterialActIdList onFail code" + i + ", msg=" + s);
                        if (listener != null) {
                            listener.onFail(i, s);
                        }
                    }
                });
        return 0;
    }

    /**
     * 获取素材类型对应 actId 列表是否为空.
     *
     * @param activityType 物料类型
     */
    public void GetActivityMaterialActIdExist(String activityType, OnActivitySDKCallback.OnGetArticleMaterialStatusListListener listener) {
        LogUtil.d("activityType=" + activityType);
        // No emptiness check is made here, unlike GetActivityMaterialActIdList, so an empty or
        // null activityType reaches the SDK as whatever GsonUtils returns.
        List<String> typeList = GsonUtils.fromJson(activityType, new TypeToken<List<String>>(){}.getType());
        ActivitySDK.getInstance().getActivityMaterialActIdExist(typeList, new ActivitySDK.OnGetArticleMaterialStatusListListener() {
            @Override
            public void onSuccess(boolean exist) {
                LogUtil.d("GetActivityMaterialActIdExist onSuccess exist=" + exist);
                if (listener != null) {
                    listener.onSuccess(exist);
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("GetActivityMaterialActIdExist onFail code" + i + ", msg=" + s);
                if (listener != null) {
                    listener.onFail(i, s);
                }
            }
        });
    }

    /**
     * 监听客服在线状态.
     */
    public void ServiceOnlineStatusUpdate(OnActivitySDKCallback.ICustomerServiceOnlineListener listener) {
        LogUtil.d("ServiceOnlineStatusUpdate");
        // Registers a handler with the chat API; each online status it reports is passed to the
        // engine listener as a boolean.
        ActivitySDK.getInstance().chatAPI().serviceOnlineStatusUpdateHandler(new ICustomerServiceOnlineListener() {
            @Override
            public void onStatus(boolean isOnline) {
                LogUtil.d("ServiceOnlineStatusUpdate onStatus " + "isOnline= " + isOnline);
                if (listener != null) {
                    listener.onStatus(isOnline);
                }
            }
        });
    }

    /**
     * 获取VIP客服信息.
     */
    public void GetVipServiceUserInfo(OnActivitySDKCallback.ICustomerServiceInfoBeanCallback amCallBack) {
        LogUtil.d("GetVipServiceUserInfo");
        // The service info object is serialised with Gson so the engine receives JSON text instead
        // of the SDK type.
        ActivitySDK.getInstance().chatAPI().getServiceUserInfoWithSuccess(new ICustomerServiceInfoBeanCallback() {
            @Override
            public void onSuccess(WMKefuServiceInfo wmKefuServiceInfo) {
                LogUtil.d("ReceiveServiceSingleMessage onSuccess wmKefuServiceInfoJson=" + GsonUtils.toJson(wmKefuServiceInfo));
                if (amCallBack != null) {
                    amCallBack.onSuccess(GsonUtils.toJson(wmKefuServiceInfo));
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("ReceiveServiceSingleMessage onFail code" + i + ", msg=" + s);
                if (amCallBack != null) {
                    amCallBack.onFail(i, s);
                }
            }
        });
    }

    /**
     * 接收服务器的单条消息.
     */
    public void ReceiveServiceSingleMessage(OnActivitySDKCallback.ICustomerServiceReceiveMsgListener listener) {
        LogUtil.d("ReceiveServiceSingleMessage");
        // Each received message is serialised to JSON once, and that same string is both logged
        // and passed on along with the two int values unchanged.
        ActivitySDK.getInstance().chatAPI().receiveServiceSingleMessage(new ICustomerServiceReceiveMsgListener<MXMessage>() {
            @Override
            public void onReceiveMsg(int i, int i1, MXMessage mxMessage) {
                String jsonString = GsonUtils.toJson(mxMessage);
                LogUtil.d("ReceiveServiceSingleMessage onReceiveMsg type= " + i + ", unreadCount= " + i1 + ",result= " + jsonString );
                if (listener != null) {
                    listener.onReceiveMsg(i, i1, jsonString);
                }
            }
        });
    }

    /**
     * 获取非服务时间提示文案.
     */
    public int GetOutOfServiceAnnouncement(String serviceId, OnActivitySDKCallback.IOutOfServerTipsListener listener) {
        // An empty serviceId returns -1; on success the two strings and the int are passed on in
        // the order the SDK gives them.
        LogUtil.d("serviceId=" + serviceId);
        if (TextUtils.isEmpty(serviceId)) {
            return -1;
        }
        ActivitySDK.getInstance().getOutOfServiceAnnouncement(serviceId, new ActivitySDK.IOutOfServerTipsListener() {
            @Override
            public void onSuccess(String s, String s1, int i) {
                LogUtil.d("GetOutOfServiceAnnouncement onSuccess " + "boardContent= " + s + ", errorContent=" + s1 + ", serverStatus=" + i);
                if (listener != null) {
                    listener.onSuccess(s, s1, i);
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("GetOutOfServiceAnnouncement onFail code" + i + ", msg=" + s);
                if (listener != null) {
                    listener.onFail(i, s);
                }
            }
        });
        return 0;
    }

    /***
     * 检测权限开启状态
     * @param permissionType 权限类型
     * @return 权限状态
     */
    public int CheckPermissionStatus(int permissionType) {
        LogUtil.d("permissionType=" + permissionType);
        // permissionType is not validated here, and the SDK's status code is returned unchanged.
        int checkPermissionStatus = ActivitySDK.getInstance().checkPermissionStatus(UnityPlayer.currentActivity, permissionType);
        LogUtil.d("status=" + checkPermissionStatus);
        return checkPermissionStatus;
    }

    /***
     * 请求授权权限
     * @param permissionType 权限类型
     * @param listener 请求状态监听
     */
    public void RequestPermission(int permissionType, OnActivitySDKCallback.IRequestPermissionListener listener) {
        LogUtil.d("permissionType=" + permissionType);
        // The engine listener receives the permission type and the result as the same two ints the
        // SDK reports.
        ActivitySDK.getInstance().requestPermission(UnityPlayer.currentActivity, permissionType, new ActivitySDK.IRequestPermissionListener() {
            @Override
            public void onRequestResult(int value, int resultType) {
                LogUtil.d("permissionType=" + value + ", permissionStatus=" + resultType);
                if (listener != null) {
                    listener.onRequestResult(value, resultType);
                }
            }
        });
    }

    /***
     * 跳转系统设置页
     */
    public void JumpToPermissionSetting() {
        LogUtil.d("JumpToPermissionSetting");
        ActivitySDK.getInstance().jumpToPermissionSetting(UnityPlayer.currentActivity);
    }

    /**
     * 执行 webview 页面动作.
     *
     * @param name 调用的游戏对象名称
     * @param action 动作参数
     */
    public boolean ExecuteWebViewAction(String name, String action) {
        LogUtil.d("ExecuteWebViewAction name=" + name + ", action=" + action);
        // mIdentifier is set synchronously on the caller's thread before the action runs, so later
        // callbacks report this name; the SDK gets an empty string as its first argument and its
        // boolean is returned as is.
        mIdentifier = name;
        return ActivitySDK.getInstance().executeWebViewAction("", action);
    }

    /**
     * 缓存活动数据.
     */
    public void CacheActivityListByTypesAndExtend() {
        LogUtil.d("CacheActivityListByTypesAndExtend");
        // Takes no input and forwards straight to ActivityPlatformTool.
        ActivityPlatformTool.CacheActivityListByTypesAndExtend();
    }

    /**
     * Used by the list-showing methods; it replaces mIdentifier at once, with no posting to the
     * main thread.
     */
    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    /**
     * 查询当前打开的 webview.
     *
     * @return 查询结果.
     */
    public int QueryCurrentlyOpenedWebview() {
        LogUtil.d("QueryCurrentlyOpenedWebview");
        // Returns the SDK's value as it is, computed on the caller's thread.
        return ActivitySDK.getInstance().queryCurrentlyOpenedWebView();
    }

    /**
     * 设置当前游戏语言.
     *
     * @param gameLanguage 游戏语言.
     */
    public void SetGameLanguage(String gameLanguage) {
        // Only the four-letter text "null" is skipped; a Java null or an empty string still
        // reaches setLanguage.
        LogUtil.d("SetGameLanguage gameLanguage1=" + gameLanguage);
        if (!"null".equals(gameLanguage)) {
            LogUtil.d("SetGameLanguage gameLanguage2=" + gameLanguage);
            ActivitySDK.getInstance().configAPI().setLanguage(gameLanguage);
        }
    }

    /**
     * 设置活动域名.
     *
     * @param activityHost 活动域名.
     */
    public void SetActivityHost(String activityHost) {
        LogUtil.d("SetActivityHost host=" + activityHost);
        // Same "null" text filter as SetGameLanguage before the domain is set.
        if (!"null".equals(activityHost)) {
            LogUtil.d("SetActivityHost activityHost2=" + activityHost);
            ActivitySDK.getInstance().configAPI().setActivityDomain(activityHost);
        }
    }

    /**
     * 设置 cos 域名.
     *
     * @param cosHost cos 域名.
     */
    public void SetCosHost(String cosHost) {
        LogUtil.d("SetCosHost host=" + cosHost);
        // Same "null" text filter; the value is passed to setWosDomain.
        if (!"null".equals(cosHost)) {
            LogUtil.d("SetCosHost activityHost2=" + cosHost);
            ActivitySDK.getInstance().configAPI().setWosDomain(cosHost);
        }
    }

    /**
     * 设置 moment 域名.
     *
     * @param momentHost moment 域名.
     */
    public void SetMomentHost(String momentHost) {
        LogUtil.d("SetMomentHost host=" + momentHost);
        // Same "null" text filter as the other host setters.
        if (!"null".equals(momentHost)) {
            LogUtil.d("SetMomentHost activityHost2=" + momentHost);
            ActivitySDK.getInstance().configAPI().setMomentDomain(momentHost);
        }
    }

    /**
     * 设置看板域名.
     *
     * @param momentHost 看板域名.
     */
    public void SetBoardMaterialHost(String momentHost) {
        LogUtil.d("SetBoardMaterialHost host=" + momentHost);
        // Same "null" text filter; the value goes to setBoardMaterialHost.
        if (!"null".equals(momentHost)) {
            LogUtil.d("SetBoardMaterialHost activityHost2=" + momentHost);
            ActivitySDK.getInstance().configAPI().setBoardMaterialHost(momentHost);
        }
    }

    /**
     * 设置 cos 审核域名.
     *
     * @param cosAuditHost cos 审核域名.
     */
    public void SetCosAuditHost(String cosAuditHost) {
        LogUtil.d("SetCosAuditHost host=" + cosAuditHost);
        // Same "null" text filter as the other host setters.
        if (!"null".equals(cosAuditHost)) {
            LogUtil.d("SetCosAuditHost activityHost2=" + cosAuditHost);
            ActivitySDK.getInstance().configAPI().setCosAuditHost(cosAuditHost);
        }
    }

    /**
     * 开启 Android 13 权限描述开关入口.
     *
     * @param open true 开启. false 关闭.
     */
    public void OpenAndroid13PermissionName(boolean open) {
        LogUtil.d("OpenAndroid13PermissionName open=" + open);
        // The flag is forwarded as given; nothing is checked here.
        ActivitySDK.getInstance().configAPI().openAndroid13PermissionName(open);
    }

    /**
     * 设置读存储权限描述资源 Id. 类型 104 按 103 处理.
     *
     * @param scene          权限类型.
     * @param resIdsListJson 字符串 id 列表 json
     */
    public void SetReadExternalStoragePermissionNameResId(int scene, String resIdsListJson) {
        LogUtil.d("SetReadExternalStoragePermissionNameResId permissionType=" + scene + ", resIdsListJson=" + resIdsListJson);
        // Scene 104 is turned into 103 before anything else, so the SDK sees 103 for either value;
        // other scenes pass unchanged.
        if (scene == 104) {
            scene = 103;
        }
        // An empty or null list JSON returns without calling the SDK.
        if (TextUtils.isEmpty(resIdsListJson)) {
            return;
        }
        List<String> resIds = new ArrayList<>();
        // Any parse error aborts the whole call, unlike preDownloadHtmlResource, so a partly read
        // list is never applied; an empty array still passes an empty list on.
        try {
            JSONArray jsonArray = new JSONArray(resIdsListJson);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    resIds.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            LogUtil.e("SetReadExternalStoragePermissionNameResId e = " + e.getMessage());
            return;
        }
        // UnityPlayer.currentActivity is dereferenced here, so it must be set; the SDK gets the
        // application context.
        ActivitySDK.getInstance().configAPI().setReadExternalStoragePermissionNameResId(UnityPlayer.currentActivity.getApplicationContext(),
                scene,
                resIds);
    }

    /**
     * 打开相册/相机.
     *
     * @param albumBeanParams 调用参数.
     * @param listener        回调.
     */
    public void OpenActAlbum(String albumBeanParams, OnActivitySDKCallback.IOpenActivityCallback listener) {
        LogUtil.d("openActAlbum albumBeanParams =" + albumBeanParams);
        final AlbumBean.Builder builder = new AlbumBean.Builder();
        try {
            JSONObject jsonObject = new JSONObject(albumBeanParams);

            // Missing keys fall back to defaults: media type 0, one item, no cut or compress, size
            // and duration limits 0, camera hidden, system camera on.
            builder.setOpenType(jsonObject.optInt("mediaType", 0));
            builder.setMaxCount(jsonObject.optInt("maxCount", 1));
            builder.isNeedCut(jsonObject.optBoolean("needCut", false));
            builder.isNeedCompress(jsonObject.optBoolean("needCompress", false));
            builder.setImageLimitSize(jsonObject.optInt("imageLimitSize", 0));
            builder.setVideoLimitSize(jsonObject.optInt("videoLimitSize", 0));
            builder.setVideoLimitDuration(jsonObject.optInt("videoLimitDuration", 0));
            builder.showCamera(jsonObject.optBoolean("showCamera", false));
            builder.useSystemCamera(jsonObject.optBoolean("useSystemCamera", true));

            // The SDK call sits inside the try, so an exception it throws synchronously also ends
            // in the -502 failure below.
            ActivitySDK.getInstance().albumAPI().openActAlbum(UnityPlayer.currentActivity, builder.build(), new IOpenAlbumCallback() {
                @Override
                public void onSuccess(List<MediaInfo> mediaInfoList) {
                    LogUtil.d("openActAlbum onSuccess list =" + mediaInfoList);
                    if (listener != null) {
                        listener.onSuccess(mediaInfoList);
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    LogUtil.e("openActAlbum onFail i =" + i + ", s = " + s);
                    if (listener != null) {
                        listener.onFail(i, s);
                    }
                }
            });
        } catch (Exception e) {
            // A null or malformed albumBeanParams, or any exception from the call, is turned into
            // onFail(-502, "Activity Bridge Error.") so the engine gets a failure callback instead
            // of an exception.
            LogUtil.d("openActAlbum exception =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "Activity Bridge Error.");
            }
        }
    }


    /**
     * 打开单选相册.
     *
     * @param params   参数.
     * @param listener 回调.
     */
    public void OpenAlbumSingle(String params,
                                OnActivitySDKCallback.IOpenAlbumSingleCallback listener) {
        LogUtil.d("OpenAlbumSingle albumBeanParams =" + params);
        final SingleAlbumBean.Builder builder = new SingleAlbumBean.Builder();
        try {
            JSONObject jsonObject = new JSONObject(params);
            // Defaults are no forced edit, output size 0 by 0 and compress 0; crop ratios are set
            // only when a non-empty cropRatios array is given.
            builder.setForceEdit(jsonObject.optBoolean("forceEdit", false));
            builder.setOutputWidth(jsonObject.optInt("outputWidth", 0));
            builder.setOutputHeight(jsonObject.optInt("outputHeight", 0));
            builder.setCompress(jsonObject.optInt("compress", 0));
            JSONArray jsonArray = jsonObject.optJSONArray("cropRatios");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<CropRatio> cropRatioList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Codes map 0 to RATIO_0_0, 1 to RATIO_1_1, 2 to RATIO_4_3 and 3 to RATIO_3_4;
                    // other numbers are dropped, and an entry optInt cannot read as a number
                    // counts as 0. Example: [1, 5, 2] gives RATIO_1_1 then RATIO_4_3, keeping the
                    // input order.
                    int optInt = jsonArray.optInt(i);
                    switch (optInt) {
                        case 0: {
                            cropRatioList.add(CropRatio.RATIO_0_0);
                            break;
                        }
                        case 1: {
                            cropRatioList.add(CropRatio.RATIO_1_1);
                            break;
                        }
                        case 2: {
                            cropRatioList.add(CropRatio.RATIO_4_3);
                            break;
                        }
                        case 3: {
                            cropRatioList.add(CropRatio.RATIO_3_4);
                            break;
                        }
                        default:
                            break;
                    }
                }
                // An empty array is still set when every code was dropped.
                builder.setCropRatios(cropRatioList.toArray(new CropRatio[cropRatioList.size()]));
            }

            ActivitySDK.getInstance().albumAPI().openAlbumSingle(UnityPlayer.currentActivity,
                    builder.build(), new IOpenAlbumSingleCallback() {
                        @Override
                        public void onSuccess(SingleMediaInfo singleMediaInfo) {
                            LogUtil.d("OpenAlbumSingle onSuccess info =" + singleMediaInfo);
                            if (listener != null) {
                                listener.onSuccess(singleMediaInfo);
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            LogUtil.e("OpenAlbumSingle onFail i =" + i + ", s = " + s);
                            if (listener != null) {
                                listener.onFail(i, s);
                            }
                        }
                    });
        } catch (Exception e) {
            // Parse errors and synchronous failures of the album call end in the same -502 failure
            // as in OpenActAlbum.
            LogUtil.d("OpenAlbumSingle exception =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "Activity Bridge Error.");
            }
        }

    }

    public void StartRecordScreen(String sceneConfig, OnActivitySDKCallback.IStartRecordScreenCallback listener) {
        LogUtil.d("StartRecordScreen recordScreenConfig =" + sceneConfig);
        // Missing keys default to an empty file path, zero width, height, frame rate and bit rate,
        // and no album save.
        final RecordScreenConfig.Builder builder = new RecordScreenConfig.Builder();

        try {
            JSONObject jsonObject = new JSONObject(sceneConfig);

            builder.setFilePath(jsonObject.optString("recordFilePath", ""));
            builder.setHeight(jsonObject.optInt("videoHeight", 0));
            builder.setWidth(jsonObject.optInt("videoWidth", 0));
            builder.setFrameRate(jsonObject.optInt("videoFrameRate", 0));
            builder.setVideoBitRate(jsonObject.optInt("videoBitRate", 0));
            builder.saveAlbum(jsonObject.optBoolean("saveAlbum", false));

            // The listener relays the start event, success with the file path, and failure
            // separately to the engine.
            ActivitySDK.getInstance().startRecordingScreen(UnityPlayer.currentActivity, builder.build(), new ActivitySDK.IRecordingScreenListener() {
                @Override
                public void onSuccess(String filePath) {
                    LogUtil.d("StartRecordScreen onSuccess filePath =" + filePath);
                    if (listener != null) {
                        listener.onSuccess(filePath);
                    }
                }

                @Override
                public void onStartRecord() {
                    LogUtil.d("StartRecordScreen onStartRecord");
                    if (listener != null) {
                        listener.onStartRecord();
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    LogUtil.e("StartRecordScreen onFail i =" + i + ", s = " + s);
                    if (listener != null) {
                        listener.onFail(i, s);
                    }
                }
            });
        } catch (Exception e) {
            // A null or malformed config, or an exception from the call, ends in onFail(-502) like
            // the album methods.
            LogUtil.d("StartRecordScreen exception =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "Activity Bridge Error.");
            }
        }


    }

    public void StopRecordScreen() {
        ActivitySDK.getInstance().stopRecording();
    }

    /**
     * filePath and listener go to ActivityPlatformTool unchecked.
     */
    public void SaveVideoToPhotoAlbum(String filePath, OnActivitySDKCallback.ISaveAlbumVideoListener listener) {
        ActivityPlatformTool.SaveVideoToPhotoAlbum(filePath, listener);
    }

    /**
     * INSTANCE is built when Holder is first used, which here happens only through getInstance.
     */
    private static class Holder {
        public static final ActivityUnityAgent INSTANCE = new ActivityUnityAgent();
    }
}
