/*
 * Builds Retrofit requests for the SDK's backend hosts and, for three of them, sends the request
 * and maps the reply into a callback. Each create method fills a string map from SdkConfig, the
 * per-context user bean from GameUserInfoHolder and ActivityConfig, and adds a millisecond
 * timestamp t. It then passes the host from DomainManager through
 * RequestParams.createBaseUrlParams and the map through RequestParams.signParams to a service
 * obtained from ApiServiceManager, and returns the unsent Call. Methods that take an appId first
 * run applySignatureConfig, which can switch the global config before any value is read.
 * checkAssetPutAsync, loginMoment and publishMoment enqueue their calls and turn the outcome into
 * a success or an error code; no state is kept beyond two static strings.
 */
package com.wellevia.activity.net;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.belnofen.networksdk.ApiServiceManager;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.moment.GameRoleInfo;
import com.wellevia.activity.moment.core.MomentCallback;
import com.wellevia.activity.moment.core.MomentSession;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.ChannelUtils;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * builds and sends the open network requests
 */
public class ActivityApiRequests {

    /**
     * Concatenated into assetGetUrl during static initialization, so assetGetUrl keeps whatever
     * this held when the class loaded; reassigning it later would not change assetGetUrl.
     */
    private static String apiPrefix = "";


    // api/asset/get
    public static String assetGetUrl = apiPrefix + "/api/asset/get" ;


    /**
     * Returns an unsent Retrofit call for the asset put request; the caller must enqueue or
     * execute it, as checkAssetPutAsync does. serverId, roleId and uid come from the user bean for
     * the given context, which must not be null because it is dereferenced without a check.
     */
    public static Call createAssetPutCall(Context context, String uuid, String url, String businessType, String appId) {
        Logger.d("getUploadHttpEngine uuid = " + uuid + ", url=" + url + ", businessType=" + businessType + ", appId=" + appId);
        // Runs before any parameter is read, so that a switch to appId's global config, when
        // applySignatureConfig makes one, is already in effect when the map is built and passed to
        // signParams.
        applySignatureConfig(appId);
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        // Missing server and role ids become empty strings, so those keys are always present; uid
        // below is put exactly as returned, possibly null.
        params.put("serverId", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getServiceId()));
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("roleId", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId()));
        params.put("url", url);
        params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
        params.put("businessType", businessType);
        // The channel key carries the SDK type as a decimal string and is separate from the
        // channelId key added below.
        params.put("channel", String.valueOf(SdkConfig.getInstance().getSdkType()));
        // Millisecond timestamp placed in the map handed to signParams, so every call built gets a
        // fresh value.
        params.put("t", String.valueOf(System.currentTimeMillis()));

        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        // The config's channelId wins when a config exists and the value is non-empty; otherwise
        // ChannelUtils supplies it. For example, a config whose mChannelId is the empty string
        // still falls back to ChannelUtils.getChannelId(). mediaId below follows the same rule.
        params.put("channelId", (config != null && !TextUtils.isEmpty(config.mChannelId)) ? config.mChannelId : ChannelUtils.getChannelId());
        params.put("mediaId", (config != null && !TextUtils.isEmpty(config.mMediaId)) ? config.mMediaId : ChannelUtils.getMediaId());

        // The host from getCosHost becomes the base URL parameters, and the map goes through
        // RequestParams.signParams before both reach the service method; nothing is sent here.
        return ApiServiceManager.getInstance()
                                .obtainService(IActServiceInterface.class)
                                .uploadAssetPut(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(params));
    }


    /**
     * Builds the debug path-rule call from app id, business type, channel, channelId, mediaId and
     * timestamp only; unlike the asset put call it reads no user bean.
     */
    public static Call createDebugPathRuleCall(String businessType, String appId) {
        Logger.d("getUploadUrlHttpEngine businessType=" + businessType + ", appId=" + appId);
        // Same ordering reason as in createAssetPutCall: any config switch must happen before
        // SdkConfig's appId is read below.
        applySignatureConfig(appId);
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("businessType", businessType);
        params.put("channel", String.valueOf(SdkConfig.getInstance().getSdkType()));

        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (config != null && !TextUtils.isEmpty(config.mChannelId)) ? config.mChannelId : ChannelUtils.getChannelId());
        params.put("mediaId", (config != null && !TextUtils.isEmpty(config.mMediaId)) ? config.mMediaId : ChannelUtils.getMediaId());

        params.put("t", String.valueOf(System.currentTimeMillis()));

        // Differs from createCosPathRuleCall only in the service method it targets; both send the
        // same parameter keys.
        return ApiServiceManager.getInstance()
                                .obtainService(IActServiceInterface.class)
                                .debugPathRule(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(params));
    }


    /**
     * Parameters match createDebugPathRuleCall key for key; only the target service method
     * differs.
     */
    public static Call createCosPathRuleCall(String businessType, String appId) {
        Logger.d("getUploadUrlHttpEngine businessType=" + businessType + ", appId=" + appId);
        applySignatureConfig(appId);
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("businessType", businessType);
        params.put("channel", String.valueOf(SdkConfig.getInstance().getSdkType()));

        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (config != null && !TextUtils.isEmpty(config.mChannelId)) ? config.mChannelId : ChannelUtils.getChannelId());
        params.put("mediaId", (config != null && !TextUtils.isEmpty(config.mMediaId)) ? config.mMediaId : ChannelUtils.getMediaId());

        params.put("t", String.valueOf(System.currentTimeMillis()));


        return ApiServiceManager.getInstance()
                                .obtainService(IActServiceInterface.class)
                                .cosPathRule(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(params));
    }


    /**
     * License request keyed by the app's package name; it does not call applySignatureConfig, so
     * it uses whatever app config is currently active.
     */
    public static Call createTencentLicenseCall(String businessType) {
        Map<String, String> params = new HashMap<String, String>();
        Logger.d("GlobalInfoManager.getInstance().getApplicationContext().getPackageName() = " + SdkConfig.getInstance().getContext().getPackageName());
        params.put("packageName", SdkConfig.getInstance().getContext().getPackageName());
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("businessType", businessType);
        // Unlike the asset calls, this one tolerates a missing user bean: uid and token are then
        // omitted. The bean is fetched again for each field.
        if (GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getContext()) != null) {
            params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getContext()).getUid());
            params.put("token", GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getContext()).getToken());
        }

        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (config != null && !TextUtils.isEmpty(config.mChannelId)) ? config.mChannelId : ChannelUtils.getChannelId());
        params.put("mediaId", (config != null && !TextUtils.isEmpty(config.mMediaId)) ? config.mMediaId : ChannelUtils.getMediaId());
        params.put("t", String.valueOf(System.currentTimeMillis()));


        return ApiServiceManager.getInstance()
                                .obtainService(IActServiceInterface.class)
                                .tencentLicense(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(params));
    }


    /**
     * Sends text content for checking, with no user fields, no channel key and no
     * applySignatureConfig step, so only the active appId is used.
     */
    public static Call createCheckGmeTextCall(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("content", content);

        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (config != null && !TextUtils.isEmpty(config.mChannelId)) ? config.mChannelId : ChannelUtils.getChannelId());
        params.put("mediaId", (config != null && !TextUtils.isEmpty(config.mMediaId)) ? config.mMediaId : ChannelUtils.getMediaId());

        params.put("t", String.valueOf(System.currentTimeMillis()));


        return ApiServiceManager.getInstance()
                                .obtainService(IActServiceInterface.class)
                                .checkGMEText(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(params));
    }


    /**
     * Room lookup by roomId with the same app, channelId, mediaId and timestamp envelope as the
     * text check.
     */
    public static Call createGmeRoomInfoCall(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("roomId", roomId);

        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (config != null && !TextUtils.isEmpty(config.mChannelId)) ? config.mChannelId : ChannelUtils.getChannelId());
        params.put("mediaId", (config != null && !TextUtils.isEmpty(config.mMediaId)) ? config.mMediaId : ChannelUtils.getMediaId());

        params.put("t", String.valueOf(System.currentTimeMillis()));


        return ApiServiceManager.getInstance()
                                .obtainService(IActServiceInterface.class)
                                .getGMERoomInfo(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(params));
    }

    /**
     * Same parameters as createAssetPutCall plus an optional extend field; the same non-null user
     * bean precondition applies.
     */
    public static Call createPutAndCheckCall(Context context, String uuid, String url, String businessType, String appId, String extendInfo) {
        Logger.d("putAndCheckHttpEngine uuid = " + uuid + ", url=" + url + ", businessType=" + businessType + ", appId=" + appId + extendInfo);
        applySignatureConfig(appId);
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("serverId", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getServiceId()));
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("roleId", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId()));
        params.put("url", url);
        params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
        params.put("businessType", businessType);
        params.put("channel", String.valueOf(SdkConfig.getInstance().getSdkType()));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        // extend is sent only for a non-null, non-empty extendInfo; an empty string leaves the key
        // out rather than sending it blank.
        if (!TextUtils.isEmpty(extendInfo)) {
            params.put("extend", extendInfo);
        }

        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (config != null && !TextUtils.isEmpty(config.mChannelId)) ? config.mChannelId : ChannelUtils.getChannelId());
        params.put("mediaId", (config != null && !TextUtils.isEmpty(config.mMediaId)) ? config.mMediaId : ChannelUtils.getMediaId());

        return ApiServiceManager.getInstance()
                                .obtainService(IActServiceInterface.class)
                                .putAndCheck(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(params));
    }

    /**
     * Single-asset lookup needing only uuid and uid from the bean; no serverId or roleId and no
     * config switch.
     */
    public static Call createAssetGetCall(Context context, String uuid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", uuid);
        params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("channel", String.valueOf(SdkConfig.getInstance().getSdkType()));

        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (config != null && !TextUtils.isEmpty(config.mChannelId)) ? config.mChannelId : ChannelUtils.getChannelId());
        params.put("mediaId", (config != null && !TextUtils.isEmpty(config.mMediaId)) ? config.mMediaId : ChannelUtils.getMediaId());
        params.put("t", String.valueOf(System.currentTimeMillis()));

        return ApiServiceManager.getInstance()
                                .obtainService(IActServiceInterface.class)
                                .uploadAssetGet(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(params));
    }

    /**
     * Batch lookup in which the uuids are joined into one comma-separated value. uuids must be
     * non-null; an empty list yields an empty uuids value.
     */
    public static Call createAssetGetBatchCall(Context context, List<String> uuids) {
        Map<String, String> params = new HashMap<String, String>();
        StringBuilder uuidJoinString = new StringBuilder();
        for (String uuid : uuids) {
            // The separator goes before every element except the first, so ["a", "b", "c"] becomes
            // "a,b,c" with no trailing comma; a null element is appended as the text null by
            // StringBuilder.
            if (uuidJoinString.length() > 0) {
                uuidJoinString.append(",");
            }
            uuidJoinString.append(uuid);
        }
        params.put("uuids", uuidJoinString.toString());
        params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("channel", String.valueOf(SdkConfig.getInstance().getSdkType()));

        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (config != null && !TextUtils.isEmpty(config.mChannelId)) ? config.mChannelId : ChannelUtils.getChannelId());
        params.put("mediaId", (config != null && !TextUtils.isEmpty(config.mMediaId)) ? config.mMediaId : ChannelUtils.getMediaId());
        params.put("t", String.valueOf(System.currentTimeMillis()));

        return ApiServiceManager.getInstance()
                                .obtainService(IActServiceInterface.class)
                                .assetGetBath(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(params));
    }


    /**
     * All identifiers come from the caller instead of the user bean, and the channel key is the
     * caller's int rather than the SDK type used elsewhere; for example, channelId 3 is sent as
     * "3".
     */
    public static Call createInitGmeConfigCall(String roleId, String serverId, String userId, String currentRoomId, int channelId) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        params.put("userId", userId);
        params.put("roomId", currentRoomId);
        params.put("channel", String.valueOf(channelId));

        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (config != null && !TextUtils.isEmpty(config.mChannelId)) ? config.mChannelId : ChannelUtils.getChannelId());
        params.put("mediaId", (config != null && !TextUtils.isEmpty(config.mMediaId)) ? config.mMediaId : ChannelUtils.getMediaId());
        params.put("t", String.valueOf(System.currentTimeMillis()));


        return ApiServiceManager.getInstance()
                                .obtainService(IActServiceInterface.class)
                                .initGMEConfig(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(params));
    }

    /**
     * checkUrl is sent under the voiceUrl key alongside openId; no channel key is included.
     */
    public static Call createCheckGmeUrlCall(String openId, String checkUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkConfig.getInstance().getAppId());
        params.put("voiceUrl", checkUrl);
        params.put("openId", openId);

        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (config != null && !TextUtils.isEmpty(config.mChannelId)) ? config.mChannelId : ChannelUtils.getChannelId());
        params.put("mediaId", (config != null && !TextUtils.isEmpty(config.mMediaId)) ? config.mMediaId : ChannelUtils.getMediaId());
        params.put("t", String.valueOf(System.currentTimeMillis()));


        return ApiServiceManager.getInstance()
                                .obtainService(IActServiceInterface.class)
                                .checkGMEUrl(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(params));
    }


    /**
     * Builds the asset put call with the SDK's stored context and enqueues it; Retrofit reports
     * the outcome asynchronously through the callback, which may be null.
     */
    public static void checkAssetPutAsync(String uuid, String url, String businessType, String appId, ResponseCallback callback) {
        Call call = createAssetPutCall(SdkConfig.getInstance().getContext(), uuid, url, businessType, appId);
        call.enqueue(new Callback<BaseHttpResponse>() {
            @Override
            public void onResponse(Call<BaseHttpResponse> call, Response<BaseHttpResponse> response) {
                Logger.d("getCheckResult getUploadHttpEngine onResponse = " + response);
                if (response != null && response.body() != null) {
                    // Only a body code of zero counts as success; onSuccess gets the uuid back
                    // plus response.toString(), which describes the HTTP response rather than the
                    // body content.
                    if (response.body().getCode() == 0) {
                        if (callback != null) {
                            callback.onSuccess(uuid, response.toString());
                        }
                    } else {
                        if (callback != null) {
                            // A non-zero server code is passed through unchanged; for example,
                            // body code 1001 reaches onFail as 1001.
                            callback.onFail(response.body().getCode(), response.toString());
                        }
                    }
                } else {
                    if (callback != null) {
                        // An absent body, as when Retrofit leaves body() null for a non-2xx
                        // status, is reported as -502, the same code used for transport failures
                        // below.
                        callback.onFail(-502, "api/asset/put interface response is null.");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseHttpResponse> call, Throwable t) {
                if (callback != null) {
                    // Transport errors such as a lost connection, a timeout or a conversion
                    // failure share -502 and carry only the throwable's message.
                    callback.onFail(-502, "throwable = " + t.getMessage());
                }
            }
        });
    }

    /**
     * 接口登录
     */
    public static void loginMoment(Context context, String uid, String token, GameRoleInfo gameRoleInfo, MomentCallback callback) {
        // Logs in against the moment host. gameRoleInfo and callback must be non-null because both
        // are dereferenced without checks. Missing role text fields are sent as empty strings.
        Map<String, String> params = new HashMap<>();
        params.put("serverId", emptyIfNull(gameRoleInfo.getServerId()));
        params.put("roleId", emptyIfNull(gameRoleInfo.getRoleId()));
        params.put("serverName", emptyIfNull(gameRoleInfo.getServerName()));
        params.put("roleName", emptyIfNull(gameRoleInfo.getRoleName()));
        params.put("roleClass", emptyIfNull(gameRoleInfo.getRoleClass()));
        // roleSex is sent only when non-zero, so zero leaves the key out; roleLevel, by contrast,
        // is always sent, including 0.
        if (gameRoleInfo.getRoleSex() != 0) {
            params.put("roleSex", String.valueOf(gameRoleInfo.getRoleSex()));
        }
        params.put("roleLevel", String.valueOf(gameRoleInfo.getRoleLevel()));
        params.put("os", ConfigAPI.getInstance().getOSTypeNum());
        // platform and mediaid here always come from ChannelUtils and ignore any ActivityConfig
        // override that the create methods honour.
        params.put("platform", ChannelUtils.getChannelId());
        params.put("mediaid", ChannelUtils.getMediaId());
        params.put("udid", DeviceInfoUtils.getNdid(context));
        params.put("token", emptyIfNull(token));
        params.put("uid", emptyIfNull(uid));
        params.put("locale", emptyIfNull(getLocaleTag()));
        // appId comes from MomentSession's config rather than SdkConfig, so MomentSession must
        // already hold a config before this method is called.
        params.put("appId", emptyIfNull(MomentSession.getInstance().getConfig().getAppId()));
        params.put("t", String.valueOf(System.currentTimeMillis()));

        ApiServiceManager.getInstance()
                         .obtainService(IActServiceInterface.class)
                         .momentLogin(RequestParams.createBaseUrlParams(DomainManager.getInstance()
                                                                                     .getMomentHost()), RequestParams.signParams(params))
                         .enqueue(new Callback<BaseHttpResponse<MomentUserInfo>>() {
                             @Override
                             public void onResponse(Call<BaseHttpResponse<MomentUserInfo>> call,
                                                    Response<BaseHttpResponse<MomentUserInfo>> response) {

                                 // Success requires a body, code zero and a non-null result; all
                                 // three are checked because the callback receives the result
                                 // object directly.
                                 if (response != null && response.body() != null && response.body()
                                                                                            .getCode() == 0 && response
                                         .body()
                                         .getResult() != null) {
                                     callback.onSuccess(response.body().getResult());
                                 } else {
                                     // With no body the code is 9999; otherwise the server code is
                                     // used. So a body with code 0 but a null result reaches
                                     // onFail with 0 and the server's message.
                                     int errCode = response == null || response.body() == null ? 9999 : response.body()
                                                                                                             .getCode();
                                     String msg = response == null || response.body() == null ? "" : response.body().getMessage();
                                     callback.onFail(errCode, msg);
                                 }

                             }

                             @Override
                             public void onFailure(Call<BaseHttpResponse<MomentUserInfo>> call, Throwable t) {
                                 // Any transport failure is collapsed to 9999 with a fixed
                                 // message, and the throwable is not passed on.
                                 callback.onFail(9999, "Net Error");
                             }
                         });
    }

    /**
     * 发布一条动态到后台
     */
    public static void publishMoment(String uid, String token, String userId, MomentEntity entity,
                                     MomentCallback callback) {

        // userId is put as given and may be null; content defaults to empty, while picList, video
        // and topicId are sent only when non-empty.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("content", emptyIfNull(entity.getContent()));
        if (!TextUtils.isEmpty(entity.getPicList())) {
            params.put("picList", entity.getPicList());
        }
        if (!TextUtils.isEmpty(entity.getVideo())) {
            params.put("video", entity.getVideo());
        }
        // showLocation, visibility and type are numeric fields sent as their string forms and are
        // always included.
        params.put("showLocation", String.valueOf(entity.getShowLocation()));
        params.put("visibility", String.valueOf(entity.getVisibility()));
        if (!TextUtils.isEmpty(entity.getTopicId())) {
            params.put("topicId", entity.getTopicId());
        }
        params.put("type", String.valueOf(entity.getType()));
        params.put("source", "4");
        params.put("token", emptyIfNull(token));
        params.put("uid", emptyIfNull(uid));
        params.put("locale", emptyIfNull(getLocaleTag()));
        // Uses the same appId and locale sources as loginMoment, so MomentSession's config must be
        // set here too.
        params.put("appId", emptyIfNull(MomentSession.getInstance().getConfig().getAppId()));
        params.put("t", String.valueOf(System.currentTimeMillis()));

        ApiServiceManager.getInstance()
                         .obtainService(IActServiceInterface.class)
                         .momentPublish(RequestParams.createBaseUrlParams(DomainManager.getInstance()
                                                                                       .getMomentHost()), RequestParams.signParams(params))
                         .enqueue(new Callback<BaseHttpResponse<MomentPublish>>() {
                             @Override
                             public void onResponse(Call<BaseHttpResponse<MomentPublish>> call,
                                                    Response<BaseHttpResponse<MomentPublish>> response) {

                                 // Same success rule as loginMoment: a body, code zero and a
                                 // non-null result.
                                 if (response != null && response.body() != null && response.body()
                                                                                            .getCode() == 0 && response
                                         .body()
                                         .getResult() != null) {
                                     callback.onSuccess(response.body().getResult());
                                 } else {
                                     // Failure mapping mirrors loginMoment, including onFail with
                                     // code 0 when the result is missing.
                                     int errCode = response == null || response.body() == null ? 9999 : response.body()
                                                                                                             .getCode();
                                     String msg = response == null || response.body() == null ? "" : response.body().getMessage();
                                     callback.onFail(errCode, msg);
                                 }
                             }

                             @Override
                             public void onFailure(Call<BaseHttpResponse<MomentPublish>> call, Throwable t) {

                                 // Network failures report 9999 with a fixed message, as in
                                 // loginMoment.
                                 callback.onFail(9999, "Net Error");
                             }
                         });

    }


    /**
     * Checks a file id against a signature sent as playerSign. Every user-bean field goes through
     * emptyIfNull, but the bean itself must be non-null. No channelId or mediaId is attached.
     */
    public static Call createCheckFileIdSignCall(Context context, String fileId, String fileIdSign) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("roleId", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId()));
        params.put("fileId", fileId);
        params.put("playerSign", fileIdSign);
        params.put("token", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getToken()));
        params.put("uid", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid()));
        params.put("appId", SdkConfig.getInstance().getAppId());

        params.put("t", String.valueOf(System.currentTimeMillis()));

        return ApiServiceManager.getInstance()
                                .obtainService(IActServiceInterface.class)
                                .checkFileIdSign(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(params));
    }

    /**
     * appId 与当前不同且配置了对应签名时，切换到该 appId 的全局配置
     */
    public static void applySignatureConfig(String appId) {
        // All four conditions must hold: appId is non-empty, it differs from the current one, a
        // config with a signature map exists, and that map has a non-empty entry for appId.
        // Otherwise nothing changes; for example, an appId with no entry in mSignatureInfo leaves
        // the current config active.
        if (!TextUtils.isEmpty(appId) && !TextUtils.equals(SdkConfig.getInstance().getAppId(), appId)) {
            if (ActivitySDK.getInstance().getActivityConfig() != null && ActivitySDK.getInstance()
                                                                                   .getActivityConfig().mSignatureInfo != null) {
                if (!TextUtils.isEmpty(ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(appId))) {
                    // Passes appId and its signature entry to setActGlobalConfig. The switch stays
                    // in effect after this method returns, since nothing here restores the
                    // previous appId.
                    ActivitySDK.getInstance().configAPI().setActGlobalConfig(appId, ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(appId));
                }
            }
        }
    }

    /**
     * 获取当前语言地区 eg：zh-CN
     */
    private static String getLocaleTag() {
        Locale locale;
        // From API 24 the first entry of the user's locale list is used; older versions use
        // Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Joins language and country with a dash, so zh and CN give zh-CN; a locale with no
        // country gives a trailing dash such as en-, and a null locale gives an empty string.
        return null == locale ? "" : locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Turns null into the empty string so optional values still produce a key instead of a null
     * map value.
     */
    private static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }
}
