/*
 * Fetches a storage path rule for each business type from a backend endpoint and keeps it in an
 * in-memory map keyed by SdkConfig's app id joined with the business type. It then turns these
 * rules into upload and download URLs. The three upload entry points share one flow: use the
 * bean's relative uploadUrl if one is set, otherwise expand the rule's path template with the
 * current game user's fields and refuse any result that still holds braces. The request built by
 * CosUploadDownloadManager then goes to CosManager with the rule's host, cloud type and
 * RuleConfig. Outcomes reach the caller's callback keyed by bean.uuid and, when the rule's log
 * flag is 1, are also reported to DfgaManager; fetchUploadUrl and getDownloadUrl reuse the same
 * cache and expansion to return either the expanded path or a CDN download URL.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.RuleConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Description  对象存储通用上传类
 *
 */
public class CosUploader {

    /**
     * The brace tokens do two jobs: they build every placeholder name below, and after expansion
     * any remaining "{" or "}" marks a path as unresolved, which the upload, fetchUploadUrl and
     * network getDownloadUrl paths refuse.
     */
    private final String leftBraceToken = "{";
    private final String rightBraceToken = "}";
    /**
     * replaceParams matches each placeholder literally with String.replace, so a template must
     * spell it exactly, braces and case included; "{UID}" or "{ uid }" is left untouched and later
     * fails the brace check.
     */
    private final String uidPlaceholder = leftBraceToken + "uid" +  rightBraceToken;
    private final String appIdPlaceholder = leftBraceToken + "appId" +  rightBraceToken;
    private final String tokenPlaceholder = leftBraceToken + "token" +  rightBraceToken;
    private final String serviceIdPlaceholder = leftBraceToken + "serviceId" +  rightBraceToken;
    private final String serviceNamePlaceholder = leftBraceToken + "serviceName" +  rightBraceToken;
    private final String roleIdPlaceholder = leftBraceToken + "roleId" +  rightBraceToken;
    private final String roleNamePlaceholder = leftBraceToken + "roleName" +  rightBraceToken;
    private final String roleLevelPlaceholder = leftBraceToken + "roleLevel" +  rightBraceToken;
    private final String roleVipPlaceholder = leftBraceToken + "roleVip" +  rightBraceToken;
    private final String genderPlaceholder = leftBraceToken + "gender" +  rightBraceToken;
    private final String occupationPlaceholder = leftBraceToken + "occupation" +  rightBraceToken;
    private final String userChargePlaceholder = leftBraceToken + "userCharge" +  rightBraceToken;
    private final String offlineDurationPlaceholder = leftBraceToken + "offlineDuration" +  rightBraceToken;
    private final String sectPlaceholder = leftBraceToken + "sect" +  rightBraceToken;
    /**
     * This is replaced with System.currentTimeMillis() at expansion time, so each expansion of a
     * template containing it yields a different path, even for the same user.
     */
    private final String timePlaceholder = leftBraceToken + "time" +  rightBraceToken;
    /**
     * This is only formatted when the template contains it, as an eight-digit yyyyMMdd string from
     * the device clock in the default time zone.
     */
    private final String datePlaceholder = leftBraceToken + "date" +  rightBraceToken;
    /**
     * This is replaced after all user fields with the raw businessType argument, without the
     * nullText fallback the user fields get.
     */
    private final String businessTypePlaceholder = leftBraceToken + "businessType" +  rightBraceToken;
    /**
     * This text is written in place of any empty or null user field, so a missing field still
     * yields a brace-free path such as "img/null/avatar" instead of failing the check.
     */
    private final String nullText = "null";

    /**
     * Every upload, fetch and download method shares this map. The key is SdkConfig's app id
     * concatenated with the business type, and the value is the CosUploadPathRule returned by the
     * server. Because it is a raw map, each read needs a cast, and entries are only added or
     * replaced, never removed, anywhere in this class.
     */
    private HashMap pathRuleCache = new HashMap();

    /**
     * Nothing is set up here. The cache starts empty, so the first upload or URL request for each
     * business type needs a network round trip for its rule.
     */
    public CosUploader() {
    }

    /**
     * The callback can see -501 when uploadUrl is absolute or the expanded cached path still holds
     * braces. It sees -502 when the rule request fails or returns no body, the server code when
     * the rule response is rejected, and otherwise whatever CosManager reports. Success delivers
     * bean.uuid with the access URL, which can be empty.
     */
    public void uploadImage(Context context, String signature,
                            final CosUploadBean bean, final String customPath,
                            final long ttl, final ICosUploadCallback callback) {
        Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey businessType = " + bean.businessType
                + ", customFileName = " + bean.customFileName
                + ", uploadUrl = " + bean.uploadUrl);
        // bean.uuid falls back to customFileName and is written back into the bean, so every later
        // callback and report for this upload carries the same id.
        bean.uuid = TextUtils.isEmpty(bean.uuid) ? bean.customFileName : bean.uuid;
        // The cache key uses the app id from SdkConfig, but the rule request below sends
        // bean.appId, so the two ids can differ.
        String pathKey = SdkConfig.getInstance().getAppId() + bean.businessType;
        // A null entry means no rule has been fetched for this key yet, which sends the call down
        // the network branch below.
        final CosUploadPathRule pathRule = (CosUploadPathRule) pathRuleCache.get(pathKey);
        // The user info is read once here and captured by the response callback, so an expansion
        // on the network branch uses the user info as it was when uploadImage was called.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        if (pathRule != null) {
            // A caller-supplied uploadUrl takes precedence over the rule's path template and is
            // used without placeholder expansion.
            if (!TextUtils.isEmpty(bean.uploadUrl)) {
                Logger.d("UploadBySignature uploadImageBySignature check upload url.");
                if (!bean.uploadUrl.startsWith("https://") && !bean.uploadUrl.startsWith("http://")) {
                    //客户自定义的更高优先级的
                    String url = "https://" + pathRule.getHost() + normalizePath(bean.uploadUrl);
                    Logger.d("UploadBySignature uploadImageBySignature target = " + url);
                    //3 上传图片
                    doUploadImage(context, signature, url, bean, customPath, ttl, pathRule.getCloudType()
                            , pathRule.isEnableLog(), toRuleConfig(pathRule), callback);
                } else {
                    if (callback != null) {
                        callback.onFail(bean.uuid, -501,
                                "uploadImageBySignature uploadUrl params error.");
                    }
                }
            } else {
                //业务方路径规则
                String realPathRule = replaceParams(pathRule.getPath(), gameUserInfo, bean.businessType);
                Logger.d("UploadBySignature uploadImageBySignature check upload url. pathRule = " + realPathRule);
                // A brace left after expansion means the template holds a placeholder
                // replaceParams does not know, such as "{foo}", or a stray brace. Either way no
                // URL is built and the upload stops.
                if (!realPathRule.contains(leftBraceToken)
                        && !realPathRule.contains(rightBraceToken)) {
                    Logger.d("UploadBySignature uploadImageBySignature rule pass. filePath = " + bean.filePath);
                    // Host, cloud type, log flag and RuleConfig all come from the same cached
                    // rule, so the upload targets the host the path was resolved against.
                    String url = "https://" + pathRule.getHost() + normalizePath(realPathRule);
                    Logger.d("UploadBySignature uploadImageBySignature rule pass. target = " + url);
                    //3 上传图片
                    doUploadImage(context, signature, url, bean, customPath, ttl, pathRule.getCloudType()
                            , pathRule.isEnableLog(), toRuleConfig(pathRule), callback);
                } else {
                    Logger.e("UploadBySignature uploadImageBySignature fail. pathRule = " + realPathRule);
                    if (callback != null) {
                        // Path failures on the cached branch use -501; the network branch below
                        // reports the same situation with the server's code instead.
                        callback.onFail(bean.uuid, -501,
                                "uploadImageBySignature fail. bracket error.");
                    }
                }
            }
        } else {
            Logger.d("UploadBySignature uploadImageBySignature getUploadUrlHttpEngine.");
            // On a cache miss the rule is requested asynchronously and the rest of the upload runs
            // inside this callback, so uploadImage returns before any outcome is known.
            ActivityApiRequests.createCosPathRuleCall(bean.businessType, bean.appId).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey onResponse = " + response);
                        // A missing response or body yields -502 and caches nothing, so the next
                        // call requests the rule again.
                        if (response == null || response.body() == null) {
                            Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onResponse is wrong.");
                            if (callback != null) {
                                callback.onFail(bean.uuid, -502, "uploadImageByPrimaryKey fail.");
                            }
                            return;
                        }
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine SUCCESS uploadUrl = "
                                + bean.uploadUrl);
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response.body() = "
                                + response.body() + ", gameUserInfo = " + gameUserInfo);

                        // Only code 0 with a non-null result is accepted. The casts rely on the
                        // body being a BaseHttpResponse whose result is a CosUploadPathRule.
                        if (((BaseHttpResponse) response.body()).getCode() == 0
                                && ((BaseHttpResponse) response.body()).getResult() != null) {
                            // The rule is cached before the path is checked. If this upload then
                            // fails the brace check, later calls take the cached branch and report
                            // that case as -501.
                            pathRuleCache.put(SdkConfig.getInstance().getAppId() + bean.businessType,
                                    (CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult());

                            // From here the branching repeats the cached branch against the
                            // freshly received rule.
                            if (!TextUtils.isEmpty(bean.uploadUrl)) {
                                if (!bean.uploadUrl.startsWith("https://") && !bean.uploadUrl.startsWith("http://")) {
                                    //客户自定义的更高优先级的
                                    String url = "https://" + ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getHost()
                                            + normalizePath(bean.uploadUrl);
                                    Logger.d("UploadBySignature target = " + url);
                                    //3. 上传图片
                                    doUploadImage(context, signature, url, bean, customPath, ttl, ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getCloudType()
                                            , ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).isEnableLog(), toRuleConfig((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()), callback);
                                } else {
                                    // This is the same -501 refusal of an absolute uploadUrl as on
                                    // the cached branch.
                                    if (callback != null) {
                                        callback.onFail(bean.uuid, -501,
                                                "uploadImageBySignature uploadUrl params error.");
                                    }
                                }
                            } else {
                                //业务方路径规则
                                String pathRule = replaceParams(((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getPath(),
                                        gameUserInfo, bean.businessType);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine pathRule = " + pathRule);
                                // This is the same brace check as the cached branch, applied to
                                // the template of the new rule.
                                if (!pathRule.contains(leftBraceToken) && !pathRule.contains(rightBraceToken)) {
                                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. " +
                                            "filePath = " + bean.filePath);
                                    String url = "https://" + ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getHost() + normalizePath(pathRule);
                                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. target = " + url);
                                    //3. 上传图片
                                    doUploadImage(context, signature, url, bean, customPath, ttl, ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getCloudType()
                                            , ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).isEnableLog(), toRuleConfig((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()), callback);
                                } else {
                                    // fail
                                    if (callback != null) {
                                        // The outer test already required code 0, so the caller
                                        // receives 0 here along with the message and result text,
                                        // whereas the cached branch gives -501 for the same kind
                                        // of path.
                                        callback.onFail(bean.uuid, ((BaseHttpResponse) response.body()).getCode(), "uploadImageByPrimaryKey fail. "
                                                + "message = " + ((BaseHttpResponse) response.body()).getMessage()
                                                + ", result = " + ((BaseHttpResponse) response.body()).getResult());
                                    }
                                }
                            }
                        } else {
                            // fail
                            if (callback != null) {
                                // This is reached when the code is non-zero or the result is null.
                                // The server code passes through unchanged and is 0 when only the
                                // result was missing.
                                callback.onFail(bean.uuid, ((BaseHttpResponse) response.body()).getCode(), "uploadImageByPrimaryKey fail. "
                                        + "message = " + ((BaseHttpResponse) response.body()).getMessage() + ", result = "
                                        + ((BaseHttpResponse) response.body()).getResult());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        // A transport failure gives -502 with the throwable's message, and nothing
                        // is cached.
                        Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onResponse throwable = "
                                + throwable.getMessage());
                        if (callback != null) {
                            callback.onFail(bean.uuid, -502, "uploadImageByPrimaryKey fail. "
                                    + "throwable = " + throwable.getMessage());
                        }
                    }
                });
        }
    }

    /**
     * Sends one image through CosManager and picks the source by whether a file path is set: a
     * non-empty bean.filePath wins, otherwise bean.data is uploaded. The caller hears once,
     * through either onFail or onSuccess.
     */
    private void doUploadImage(Context context, String signature, String url, final CosUploadBean bean,
                              final String customPath, final long ttl, int cloudType, final int enableLog,
                              RuleConfig ruleConfig, final ICosUploadCallback callback) {
        // The user info is read again here for the request, separately from the read used for path
        // expansion.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (!TextUtils.isEmpty(bean.filePath)) {
            Logger.d("UploadBySignature cosUploadVideo uploadImage filePath start.");
            // The request bundles the bean, user info, signature, target URL, customPath, ttl,
            // cloud type and rule config as assembled by CosUploadDownloadManager.
            CosManager.getInstance().uploadImage(
                    context,
                    CosUploadDownloadManager.getInstance().buildUploadRequest(
                            bean, gameUserInfo, signature, url, customPath, ttl, cloudType, ruleConfig
                    ),
                    bean.filePath,
                    new CosTaskCallBack() {
                        @Override
                        public void onProgress(long l, long l1) {
                            // Progress is written to the log only and is never forwarded to the
                            // caller's callback.
                            Logger.d("UploadBySignature cosUploadImage onProgress complete= "
                                    + l + ", target = " + l1 + ", uuid = " + bean.uuid);
                        }

                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onFail i = "
                                    + i + ", s = " + s);
                            // The library's own error code reaches the caller unchanged, and its
                            // message is wrapped in a fixed prefix.
                            if (callback != null) {
                                callback.onFail(bean.uuid, i, "uploadImageByPrimaryKey onFail. s = " + s);
                            }
                            // The rule's log flag is an int and only the value 1 turns reporting
                            // on. Type 1 marks an image upload in the report, and the boolean is
                            // passed as true since this branch is already gated.
                            if (enableLog == 1) {
                                reportUploadFailure(bean, 1, true, i, s);
                            }
                        }

                        @Override
                        public void onSuccess(Object o) {
                            // The library result is cast to UploadResult, so image uploads must
                            // deliver that type or null; any other type throws ClassCastException
                            // here.
                            handleUploadResult((UploadResult) o);
                        }

                        public void handleUploadResult(final UploadResult uploadResult) {
                            String accessUrl = "";
                            // A null result or an empty accessUrl still counts as success; the
                            // caller then gets an empty string as the URL.
                            if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                                accessUrl = uploadResult.accessUrl;
                                Logger.d("UploadBySignature uploadImage uploadImageByPrimaryKey.accessUrl = "
                                        + uploadResult.accessUrl);
                            }
                            Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey uploadResult = "
                                    + uploadResult + ", uuid = " + bean.uuid);
                            if (callback != null)  {
                                callback.onSuccess(bean.uuid, accessUrl);
                            }

                            if (enableLog == 1) {
                                reportUploadSuccess(bean, accessUrl, 1, true);
                            }
                        }
                    }
            );
        }else {
            // The callbacks match the file-path branch exactly; only the source differs, which is
            // the in-memory bean.data.
            Logger.d("UploadBySignature cosUploadVideo uploadImage bytes start.");
            CosManager.getInstance().uploadImage(
                    context,
                    CosUploadDownloadManager.getInstance().buildUploadRequest(
                            bean, gameUserInfo, signature, url, customPath, ttl, cloudType, ruleConfig
                    ),
                    bean.data,
                    new CosTaskCallBack() {
                        @Override
                        public void onProgress(long l, long l1) {
                            Logger.d("UploadBySignature cosUploadImage onProgress complete= "
                                    + l + ", target = " + l1 + ", uuid = " + bean.uuid);
                        }

                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onFail i = "
                                    + i + ", s = " + s);

                            if (callback != null) {
                                callback.onFail(bean.uuid, i, "uploadImageByPrimaryKey onFail. s = " + s);
                            }
                            // Reporting here is gated and typed exactly as in the file-path
                            // branch, so image bytes and image files look the same in the report.
                            if (enableLog == 1) {
                                reportUploadFailure(bean, 1, true, i, s);
                            }
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleUploadResult((UploadResult) o);
                        }

                        public void handleUploadResult(final UploadResult uploadResult) {
                            String accessUrl = "";
                            if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                                accessUrl = uploadResult.accessUrl;
                                Logger.d("UploadBySignature uploadImage uploadImageByPrimaryKey.accessUrl = "
                                        + uploadResult.accessUrl);
                            }
                            Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey tempUrl"
                                    + uploadResult + ", uuid = " + bean.uuid);

                            if (callback != null) {
                                callback.onSuccess(bean.uuid, accessUrl);
                            }

                            if (enableLog == 1) {
                                reportUploadSuccess(bean, accessUrl, 1, true);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Same flow and error codes as uploadImage, but it uploads through CosManager.uploadFile and reports
     * type 3. Unlike the image path, a network failure while fetching the rule is reported as
     * -501.
     */
    public void uploadFile(Context context, String signature,
                              final CosUploadBean bean, final String customPath,
                              final long ttl, final ICosUploadCallback callback) {
        Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey businessType = "
                + bean.businessType + ", customFileName = " + bean.customFileName
                + ", uploadUrl = " + bean.uploadUrl);
        // The bean is stamped with an id before any branch so that all outcomes, including early
        // refusals, carry it.
        bean.uuid = TextUtils.isEmpty(bean.uuid) ? bean.customFileName : bean.uuid;
        String pathKey = SdkConfig.getInstance().getAppId() + bean.businessType;
        final CosUploadPathRule pathRule = (CosUploadPathRule) pathRuleCache.get(pathKey);
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        // The branches mirror uploadImage step for step, ending in doUploadFile instead.
        if (pathRule != null) {
            if (!TextUtils.isEmpty(bean.uploadUrl)) {
                Logger.d("UploadBySignature uploadFileBySignature check upload url.");
                if (!bean.uploadUrl.startsWith("https://") && !bean.uploadUrl.startsWith("http://")) {
                    //客户自定义的更高优先级的
                    String url = "https://" + pathRule.getHost() + normalizePath(bean.uploadUrl);

                    Logger.d("UploadBySignature uploadFileBySignature target = " +  url);
                    doUploadFile(context, signature, url, bean, customPath, ttl, pathRule.getCloudType()
                            , pathRule.isEnableLog(), toRuleConfig(pathRule), callback);
                } else {
                    if (callback != null) {
                        callback.onFail(bean.uuid, -501,
                                "uploadImageBySignature uploadUrl params error.");
                    }
                }
            } else {
                //业务方路径规则
                String realPathRule = replaceParams(pathRule.getPath(), gameUserInfo, bean.businessType);
                Logger.d("UploadBySignature uploadFileBySignature check upload url. pathRule = " + realPathRule);
                // An unresolved placeholder stops the file upload with -501, as in uploadImage.
                if (!realPathRule.contains(leftBraceToken)
                        && !realPathRule.contains(rightBraceToken)) {
                    Logger.d("UploadBySignature uploadImageBySignature rule pass. filePath = " + bean.filePath);
                    String url = "https://" + pathRule.getHost() + normalizePath(realPathRule);
                    Logger.d("UploadBySignature uploadFileBySignature target = " + url);
                    doUploadFile(context, signature, url, bean, customPath, ttl, pathRule.getCloudType()
                            , pathRule.isEnableLog(), toRuleConfig(pathRule), callback);
                } else {
                    Logger.e("UploadBySignature uploadImageBySignature fail. pathRule = " + realPathRule);
                    if (callback != null) {
                        callback.onFail(bean.uuid, -501,
                                "uploadImageBySignature fail.");
                    }
                }
            }
        } else {
            Logger.d("UploadBySignature uploadFileBySignature getUploadUrlHttpEngine.");
            // On a miss the rule is fetched asynchronously; uploadFile returns at once and the
            // upload continues from onResponse.
            ActivityApiRequests.createCosPathRuleCall(bean.businessType, bean.appId).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response = " + response);
                        // No response or body gives -502 and leaves the cache untouched.
                        if (response == null || response.body() == null) {
                            Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onResponse is wrong.");
                            if (callback != null) {
                                callback.onFail(bean.uuid, -502, "uploadFileByPrimaryKey error.");
                            }
                            return;
                        }

                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine SUCCESS ");
                        // Only code 0 with a non-null result is accepted, and the rule is cached
                        // before the path is resolved.
                        if (((BaseHttpResponse) response.body()).getCode() == 0
                                && ((BaseHttpResponse) response.body()).getResult() != null) {
                            //规则缓存
                            pathRuleCache.put(SdkConfig.getInstance().getAppId() + bean.businessType,
                                    (CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult());
                            // The caller's relative uploadUrl again takes precedence over the
                            // freshly received template.
                            if (!TextUtils.isEmpty(bean.uploadUrl)) {
                                if (!bean.uploadUrl.startsWith("https://") && !bean.uploadUrl.startsWith("http://")) {
                                    //客户自定义的更高优先级的
                                    String url = "https://" + ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getHost()
                                            + normalizePath(bean.uploadUrl);
                                    Logger.d("UploadBySignature target = " + url);

                                    //3. 上传文件
                                    doUploadFile(context, signature, url, bean, customPath, ttl, ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getCloudType()
                                            , ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).isEnableLog(), toRuleConfig((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()), callback);
                                } else {
                                    if (callback != null) {
                                        callback.onFail(bean.uuid, -501,
                                                "uploadImageBySignature uploadUrl params error.");
                                    }
                                }
                            } else {
                                //业务方路径规则
                                String pathRule = replaceParams(((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getPath(),
                                        gameUserInfo, bean.businessType);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine pathRule = " + pathRule);
                                // A brace left after expansion means no file URL is built from the
                                // new rule.
                                if (!pathRule.contains(leftBraceToken) && !pathRule.contains(rightBraceToken)) {
                                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. filePath = " + bean.filePath);
                                    String url = "https://" + ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getHost() + normalizePath(pathRule);
                                    Logger.d("UploadBySignature uploadFileBySignature target = " + url);

                                    //3. 上传文件
                                    doUploadFile(context, signature, url, bean, customPath, ttl, ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getCloudType()
                                            , ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).isEnableLog(), toRuleConfig((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()), callback);
                                } else {
                                    // The code passed here is 0 because of the outer test; the
                                    // text carries the message and the result.
                                    if (callback != null) {
                                        callback.onFail(bean.uuid, ((BaseHttpResponse) response.body()).getCode(), "uploadImageByPrimaryKey fail. "
                                                + "message = " + ((BaseHttpResponse) response.body()).getMessage()
                                                + ", result = " + ((BaseHttpResponse) response.body()).getResult());
                                    }
                                }
                            }
                        } else {
                            // A non-zero code, or a null result with code 0, passes straight
                            // through to the caller.
                            if (callback != null) {
                                callback.onFail(bean.uuid, ((BaseHttpResponse) response.body()).getCode(), "uploadImageByPrimaryKey fail. "
                                        + "message = " + ((BaseHttpResponse) response.body()).getMessage()
                                        + ", result = " + ((BaseHttpResponse) response.body()).getResult());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onResponse throwable = "
                                + throwable.getMessage());
                        if (callback != null) {
                            callback.onFail(bean.uuid, -501, "CosManager uploadFileByPrimaryKey onResponse throwable = "
                                    + throwable.getMessage());
                        }
                    }
                });
        }
    }

    /**
     * Reads the cache only and never triggers a request. It returns null until an upload,
     * fetchUploadUrl or getDownloadUrl has cached a rule for this business type under the current
     * SdkConfig app id.
     */
    public CosUploadPathRule getPathRule(String businessType) {
        String pathKey = SdkConfig.getInstance().getAppId() + businessType;
        return (CosUploadPathRule) pathRuleCache.get(pathKey);
    }

    /**
     * Makes the same file-or-bytes choice and handles callbacks as doUploadImage does, but goes
     * through CosManager.uploadFile and reports with type 3.
     */
    private void doUploadFile(Context context, String signature, String url, final CosUploadBean bean,
                              final String customPath, final long ttl, int cloudType,
                              final int enableLog, RuleConfig ruleConfig, final ICosUploadCallback callback) {
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (!TextUtils.isEmpty(bean.filePath)) {
            Logger.d("UploadBySignature cosUploadVideo uploadFile filePath start.");
            // A non-empty bean.filePath wins here as well; bean.data is only consulted when the
            // path is empty.
            CosManager.getInstance().uploadFile(
                    context,
                    CosUploadDownloadManager.getInstance().buildUploadRequest(
                            bean, gameUserInfo, signature, url, customPath, ttl, cloudType, ruleConfig
                    ),
                    bean.filePath,
                    new CosTaskCallBack() {
                        @Override
                        public void onProgress(long l, long l1) {
                            Logger.d("UploadBySignature cosUploadFile onProgress complete= "
                                    + l + ", target = " + l1 + ", uuid = " + bean.uuid);
                        }

                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onFail i = "
                                    + i + ", s = " + s);
                            if (callback != null)  {
                                callback.onFail(bean.uuid, i, "uploadFileByPrimaryKey onFail. s = " + s);
                            }

                            if (enableLog == 1) {
                                // Type 3 marks a file upload in the failure report.
                                reportUploadFailure(bean, 3, true, i, s);
                            }
                        }

                        @Override
                        public void onSuccess(Object o) {
                            // The result is cast to UploadResult, the same type that image uploads
                            // produce.
                            handleUploadResult((UploadResult) o);
                        }

                        public void handleUploadResult(final UploadResult uploadResult) {
                            String accessUrl = "";
                            // An empty or missing accessUrl still leads to onSuccess, with "" as
                            // the URL.
                            if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                                accessUrl = uploadResult.accessUrl;
                                Logger.d("UploadBySignature uploadImage uploadFileByPrimaryKey.accessUrl = "
                                        + uploadResult.accessUrl);
                            }
                            Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey tempUrl"
                                    + uploadResult + ", uuid = " + bean.uuid);
                            if (callback != null) {
                                callback.onSuccess(bean.uuid, accessUrl);
                            }

                            if (enableLog == 1) {
                                reportUploadSuccess(bean, accessUrl, 3, true);
                            }
                        }
                    }
            );
        }else {
            Logger.d("UploadBySignature cosUploadVideo uploadFile bytes start.");
            // The byte-array branch builds the request the same way and differs only in passing
            // bean.data.
            CosManager.getInstance().uploadFile(
                    context,
                    CosUploadDownloadManager.getInstance().buildUploadRequest(bean, gameUserInfo,
                            signature, url, customPath, ttl, cloudType, ruleConfig),
                    bean.data,
                    new CosTaskCallBack() {
                        @Override
                        public void onProgress(long l, long l1) {
                            Logger.d("UploadBySignature cosUploadFile onProgress complete= "
                                    + l + ", target = " + l1 + ", uuid = " + bean.uuid);
                        }

                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onFail i = "
                                    + i + ", s = " + s);
                            if (callback != null) {
                                callback.onFail(bean.uuid, i, "uploadFileByPrimaryKey onFail. s = " + s);
                            }
                            if (enableLog == 1) {
                                // This failure report uses the same type, 3, as the file-path
                                // branch.
                                reportUploadFailure(bean, 3, true, i, s);
                            }
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleUploadResult((UploadResult) o);
                        }

                        public void handleUploadResult(final UploadResult uploadResult) {
                            String accessUrl = "";
                            if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                                accessUrl = uploadResult.accessUrl;
                                Logger.d("UploadBySignature uploadImage uploadFileByPrimaryKey.accessUrl = "
                                        + uploadResult.accessUrl);
                            }
                            Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey tempUrl"
                                    + uploadResult + ", uuid = " + bean.uuid);
                            if (callback != null) {
                                callback.onSuccess(bean.uuid, accessUrl);
                            }
                            if (enableLog == 1) {
                                // This success report carries the same empty-or-real access URL
                                // that the caller received.
                                reportUploadSuccess(bean, accessUrl, 3, true);
                            }
                        }
                    }
            );
        }
    }

    //视频上传
    public void uploadVideo(Context context, String signature,
                            final CosUploadBean bean, final String customPath,
                            final long ttl, final ICosUploadVideoCallback callback) {
        // Resolves the route as uploadImage and uploadFile do, but the success callback carries a
        // cover URL as well as the video URL, and the upload itself reads only bean.filePath.
        Logger.d("UploadBySignature CosManager uploadVideoBySignature businessType = "
                + bean.businessType + ", customFileName = " + bean.customFileName
                + ", uploadUrl = " + bean.uploadUrl);
        // The uuid falls back to customFileName here too and is written into the bean for all
        // later callbacks.
        bean.uuid = TextUtils.isEmpty(bean.uuid) ? bean.customFileName : bean.uuid;
        String pathKey = SdkConfig.getInstance().getAppId() + bean.businessType;
        final CosUploadPathRule pathRule = (CosUploadPathRule) pathRuleCache.get(pathKey);
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        // A cached rule lets the video upload start synchronously; a miss defers it to the rule
        // request below.
        if (pathRule != null) {
            if (!TextUtils.isEmpty(bean.uploadUrl)) {
                Logger.d("UploadBySignature uploadVideoBySignature check upload url.");
                // Only a relative uploadUrl is accepted; it is normalized and put after the rule's
                // host.
                if (!bean.uploadUrl.startsWith("https://") && !bean.uploadUrl.startsWith("http://")) {
                    //客户自定义的更高优先级的
                    String url = "https://" + pathRule.getHost() + normalizePath(bean.uploadUrl);

                    Logger.d("UploadBySignature uploadVideoBySignature target = " +  url);
                    doUploadVideo(context, signature, url, bean, customPath, ttl, pathRule.getCloudType()
                            , pathRule.isEnableLog(), toRuleConfig(pathRule), callback);
                } else {
                    if (callback != null) {
                        callback.onFail(bean.uuid, -501,
                                "uploadImageBySignature uploadUrl params error.");
                    }
                }
            } else {
                //业务方路径规则
                String realPathRule = replaceParams(pathRule.getPath(), gameUserInfo, bean.businessType);
                Logger.d("UploadBySignature uploadVideoBySignature check upload url. pathRule = " + realPathRule);
                // Leftover braces stop the video upload with -501 before any request is built.
                if (!realPathRule.contains(leftBraceToken)
                        && !realPathRule.contains(rightBraceToken)) {
                    Logger.d("UploadBySignature uploadVideoBySignature rule pass. filePath = " + bean.filePath);
                    String url = "https://" + pathRule.getHost() + normalizePath(realPathRule);
                    Logger.d("UploadBySignature uploadVideoBySignature target = " + url);
                    doUploadVideo(context, signature, url, bean, customPath, ttl, pathRule.getCloudType()
                            , pathRule.isEnableLog(), toRuleConfig(pathRule),  callback);
                } else {
                    Logger.e("UploadBySignature uploadVideoBySignature fail. pathRule = " + realPathRule);
                    if (callback != null) {
                        callback.onFail(bean.uuid, -501,
                                "uploadVideoBySignature fail.");
                    }
                }
            }
        } else {
            Logger.d("UploadBySignature uploadVideoBySignature getUploadUrlHttpEngine.");
            // On a miss the rule request runs asynchronously, and the video upload starts from
            // inside its callback.
            ActivityApiRequests.createCosPathRuleCall(bean.businessType, bean.appId).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response = " + response);
                        // A missing response or body gives -502, and nothing is cached.
                        if (response == null || response.body() == null) {
                            Logger.e("UploadBySignature CosManager uploadVideoBySignature onResponse is wrong.");
                            if (callback != null) {
                                callback.onFail(bean.uuid, -502, "uploadVideoBySignature fail.");
                            }
                            return;
                        }
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine SUCCESS ");
                        // Code 0 with a non-null result is cached under SdkConfig's app id and
                        // business type before the path is resolved.
                        if (((BaseHttpResponse) response.body()).getCode() == 0
                                && ((BaseHttpResponse) response.body()).getResult() != null) {
                            //规则缓存
                            pathRuleCache.put(SdkConfig.getInstance().getAppId() + bean.businessType,
                                    (CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult());
                            if (!TextUtils.isEmpty(bean.uploadUrl)) {
                                if (!bean.uploadUrl.startsWith("https://") && !bean.uploadUrl.startsWith("http://")) {
                                    //客户自定义的更高优先级的
                                    String url = "https://" + ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getHost()
                                            + normalizePath(bean.uploadUrl);
                                    Logger.d("UploadBySignature target = " + url);
                                    //3. 上传视频
                                    doUploadVideo(context, signature, url, bean, customPath, ttl, ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getCloudType()
                                            , ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).isEnableLog(), toRuleConfig((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()), callback);
                                } else {
                                    if (callback != null) {
                                        callback.onFail(bean.uuid, -501,
                                                "uploadImageBySignature uploadUrl params error.");
                                    }
                                }
                            } else {
                                //业务方路径规则
                                String pathRule = replaceParams(((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getPath(),
                                        gameUserInfo, bean.businessType);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine pathRule = " + pathRule);
                                // This is the same brace test used on the cached branch, applied
                                // to the template of the new rule.
                                if (!pathRule.contains(leftBraceToken)
                                        && !pathRule.contains(rightBraceToken)) {
                                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. " +
                                            "filePath = " + bean.filePath);
                                    String url = "https://" + ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getHost() + normalizePath(pathRule);
                                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. target = " + url);
                                    //3. 上传视频
                                    doUploadVideo(context, signature, url, bean, customPath, ttl, ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getCloudType()
                                            , ((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).isEnableLog(), toRuleConfig((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()), callback);
                                } else {
                                    // Code 0 reaches the caller here, since the outer test
                                    // required it.
                                    if (callback != null) {
                                        callback.onFail(bean.uuid, ((BaseHttpResponse) response.body()).getCode(), "uploadImageByPrimaryKey fail. "
                                                + "message = " + ((BaseHttpResponse) response.body()).getMessage()
                                                + ", result = " + ((BaseHttpResponse) response.body()).getResult());
                                    }
                                }
                            }
                        } else {
                            // A non-zero code, or a null result with code 0, is passed through
                            // with the message and result text.
                            if (callback != null) {
                                callback.onFail(bean.uuid, ((BaseHttpResponse) response.body()).getCode(), "uploadImageByPrimaryKey fail. "
                                        + "message = " + ((BaseHttpResponse) response.body()).getMessage()
                                        + ", result = " + ((BaseHttpResponse) response.body()).getResult());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        // A transport failure gives -502 with the throwable's message.
                        Logger.e("UploadBySignature CosManager uploadVideoByPrimaryKey onResponse throwable = "
                                + throwable.getMessage());
                        if (callback != null) {
                            callback.onFail(bean.uuid, -502, "CosManager uploadVideoByPrimaryKey onResponse throwable = "
                                    + throwable.getMessage());
                        }
                    }
                });
        }
    }

    /**
     * Video uploads go only through bean.filePath via CosManager.uploadVideo; unlike images and
     * files there is no bean.data branch, and reports use type 2.
     */
    private void doUploadVideo(Context context, String signature, String url, final CosUploadBean bean,
                               final String customPath, final long ttl, int cloudType,
                              final int enableLog, RuleConfig ruleConfig, final ICosUploadVideoCallback callback) {
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.d("UploadBySignature cosUploadVideo uploadVideo start.");
        // The request is assembled exactly as for images and files, so the same URL, signature and
        // rule config reach the library.
        CosManager.getInstance().uploadVideo(
                context,
                CosUploadDownloadManager.getInstance().buildUploadRequest(
                        bean, gameUserInfo, signature, url, customPath, ttl, cloudType, ruleConfig
                ),
                bean.filePath,
                new CosTaskCallBack() {
                    @Override
                    public void onProgress(long l, long l1) {
                        Logger.d("UploadBySignature cosUploadVideo onProgress complete= "
                                + l + ", target = " + l1 + ", uuid = " + bean.uuid);
                    }

                    @Override
                    public void onFail(int i, String s) {
                        Logger.e("UploadBySignature CosManager uploadVideoByPrimaryKey onFail i = "
                                + i + ", s = " + s);
                        if (callback != null) {
                            callback.onFail(bean.uuid, i, "uploadVideoByPrimaryKey onFail. s = " + s);
                        }
                        // Type 2 marks a video upload; reporting again requires the rule's log
                        // flag to be 1.
                        if (enableLog == 1) {
                            reportUploadFailure(bean, 2, true, i, s);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The library result is cast to UploadVideoResult, a different type from
                        // the image and file uploads.
                        handleVideoResult((UploadVideoResult) o);
                    }

                    public void handleVideoResult(final UploadVideoResult uploadResult) {
                        // accessUrl starts empty and is filled only inside the callback block
                        // below. When callback is null, the success report therefore carries an
                        // empty URL even if the library returned one.
                        String accessUrl = "";
                        Logger.d("UploadBySignature uploadImage uploadVideoByPrimaryKey.uploadResult = " + uploadResult);
                        if (callback != null) {
                            String coverUrl = "";
                            // The cover URL comes from videoCover and is "" when the result or
                            // field is missing.
                            if (uploadResult != null && !TextUtils.isEmpty(uploadResult.videoCover)) {
                                coverUrl = uploadResult.videoCover;
                            }

                            if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                                accessUrl = uploadResult.accessUrl;
                            }
                            Logger.d("UploadBySignature CosManager uploadVideoByPrimaryKey videoCover = "
                                    + coverUrl + ", videoUrl = " + accessUrl + ", uuid = " + bean.uuid);

                            // The caller receives uuid, cover URL and video URL in that order;
                            // either URL can be empty.
                            callback.onSuccess(bean.uuid, coverUrl, accessUrl);
                        }

                        if (enableLog == 1) {
                            // Only the video URL goes into the report; the cover URL is not passed
                            // on.
                            reportUploadSuccess(bean, accessUrl, 2, true);
                        }
                    }
                }
        );
    }

    /**
     * Resolves a business type's path template and hands back the expanded relative path, with no
     * host or leading slash added. Validation failures give -501, a transport failure or missing
     * body gives -502, and a rejected rule gives the server's code.
     */
    public void fetchUploadUrl(Context context, final String businessType, final String appId,
                               final ICosGetUploadUrlCallback callback) {
        Logger.d("getCosUploadUrl businessType = " + businessType);
        // An empty business type is rejected before the cache or the network is touched.
        if (TextUtils.isEmpty(businessType)) {
            if (callback != null) {
                callback.onFail(-501, "businessType is null.");
            }
            return;
        }

        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // User info is required because every expansion reads its fields; without it the call ends
        // with -501 before any lookup.
        if (gameUserInfo == null) {
            if (callback != null) {
                callback.onFail(-501, "gameUserInfo is null.");
            }
            return;
        }

        String pathKey = SdkConfig.getInstance().getAppId() + businessType;
        final CosUploadPathRule pathRule = (CosUploadPathRule) pathRuleCache.get(pathKey);
        // A cached rule is tried first; its expanded path is returned synchronously only when no
        // braces remain.
        if (pathRule != null) {
            Logger.d("cosUploadPathRule start.");
            String pathRuleString = replaceParams(pathRule.getPath(), gameUserInfo, businessType);
            // A cached template that still holds braces after expansion does not fail here.
            // Control falls through to a fresh rule request, which can replace the cached entry.
            if (!pathRuleString.contains(leftBraceToken) && !pathRuleString.contains(rightBraceToken)) {
                if (callback != null) {
                    callback.onSuccess(pathRuleString);
                }
                return;
            }
        }

        Logger.d("getUploadUrlHttpEngine start.");
        // This request uses the appId argument, while caching below keys on SdkConfig's app id.
        ActivityApiRequests.createCosPathRuleCall(businessType, appId).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    Logger.d("getCosUploadUrl response = " + response);
                    // A missing response or body gives -502, and nothing is cached.
                    if (response == null || response.body() == null) {
                        if (callback != null) {
                            callback.onFail(-502, "getCosUploadUrl content error.");
                        }
                        return;
                    }

                    if (((BaseHttpResponse) response.body()).getCode() == 0) {
                        Logger.d("getCosUploadUrl SUCCESS ");
                        Logger.d("getCosUploadUrl response.getResult() = " + ((BaseHttpResponse) response.body()).getResult());
                            // The result must be present and carry a non-empty path template
                            // before expansion is attempted.
                            if (((BaseHttpResponse) response.body()).getResult() != null
                                    && !TextUtils.isEmpty(((CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult()).getPath())) {
                                CosUploadPathRule pathRule = (CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult();
                                String pathRuleString = replaceParams(pathRule.getPath(), gameUserInfo, businessType);
                                Logger.d("getCosUploadUrl pathRule = " + pathRuleString);
                                // An empty or unresolved expansion falls out of this if without
                                // returning and ends at the failure call below.
                                if (TextUtils.isEmpty(pathRuleString)
                                        || pathRuleString.contains(leftBraceToken) || pathRuleString.contains(rightBraceToken)) {
                                } else {
                                    // The rule is cached only when its expansion succeeds. This is
                                    // stricter than the upload paths, which cache any code-0
                                    // result before checking the path.
                                    pathRuleCache.put(SdkConfig.getInstance().getAppId() + businessType, pathRule);
                                    if (callback != null) {
                                        callback.onSuccess(pathRuleString);
                                    }
                                    return;
                                }
                            }
                        }

                        // This is reached for a non-zero code, a null result, an empty template or
                        // an unresolved expansion; in the last three cases with code 0 the caller
                        // receives 0.
                        if (callback != null) {
                            callback.onFail(((BaseHttpResponse) response.body()).getCode(), "uploadImageByPrimaryKey fail. message = "
                                    + ((BaseHttpResponse) response.body()).getMessage() + ", result = " + ((BaseHttpResponse) response.body()).getResult());
                        }
                }

                @Override
                public void onFailure(Call call, Throwable throwable) {
                    Logger.e("getCosUploadUrl getUploadUrlHttpEngine onError. throwable = "
                            + throwable.getMessage());
                    if (callback != null) {
                        // A transport failure gives -502 with only the throwable's message.
                        callback.onFail(-502, "throwable = " + throwable.getMessage());
                    }
                }
            });
    }

    public void getDownloadUrl(Context context, final String businessType, final String customFileName,
                                 final String customPath, final DownloadUrlCallback urlCallback) {
        String pathKey = SdkConfig.getInstance().getAppId() + businessType;
        // This local shadows the field of the same name, which is why the callback below writes
        // through CosUploader.this.pathRuleCache.
        final CosUploadPathRule pathRuleCache = (CosUploadPathRule) this.pathRuleCache.get(pathKey);
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.d("getDownloadUrl cosUploadPathRule = " + pathRuleCache + ", pathPrefix = "
                + customPath + ", customFileName = " + customFileName
                + ", businessType = " + businessType);
        // On a miss the URL can only be built once the rule arrives, so the answer comes
        // asynchronously.
        if (pathRuleCache == null) {
            // The request uses SdkConfig's app id, whereas the upload methods pass
            // bean.appId.
            ActivityApiRequests.createCosPathRuleCall(businessType, SdkConfig.getInstance().getAppId()).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        Logger.d("getDownloadUrl response = " + response);
                        // A missing response or body gives -502, and nothing is cached.
                        if (response == null || response.body() == null) {
                            if (urlCallback != null) {
                                urlCallback.onFail(-502, "getDownloadUrl onFail. response is empty.");
                            }
                            return;
                        }
                        Logger.d("getDownloadUrl SUCCESS ");
                        Logger.d("getDownloadUrl response.getResult() = " + ((BaseHttpResponse) response.body()).getResult()
                                + ", gameUserInfo = " + gameUserInfo);
                        // Code 0 with a non-null result is cached at once, before the path is
                        // checked.
                        if (((BaseHttpResponse) response.body()).getCode() == 0
                                && ((BaseHttpResponse) response.body()).getResult() != null) {
                            CosUploadPathRule pathRule = (CosUploadPathRule) ((BaseHttpResponse) response.body()).getResult();
                            CosUploader.this.pathRuleCache.put(SdkConfig.getInstance().getAppId() + businessType, pathRule);
                            String pathRuleString;
                            Logger.d("getDownloadUrl pathPrefix = " + customPath);
                            // A caller-given customPath overrides the rule template and is only
                            // normalized, so placeholders in it are not expanded.
                            if (!TextUtils.isEmpty(customPath)) {
                                pathRuleString = normalizePath(customPath);
                            } else {
                                 pathRuleString = replaceParams(pathRule.getPath(), gameUserInfo, businessType);
                            }
                            Logger.d("getDownloadUrl pathRule = " + pathRuleString);
                            // An empty or unresolved path falls through without returning to the
                            // failure call below, which then carries code 0.
                            if (TextUtils.isEmpty(pathRuleString)
                                    || pathRuleString.contains(leftBraceToken) || pathRuleString.contains(rightBraceToken)) {
                            } else {
                                String url = "https://" + pathRule.getCdnHost()
                                        + normalizePath(pathRuleString) + "/" + customFileName;
                                Logger.d("downloadImage getDownloadUrl url = " + url);
                                if (urlCallback != null) {
                                    urlCallback.onResult(url);
                                }

                                return;
                            }
                        }

                        // This is reached for a non-zero code, a null result or an unusable path,
                        // and the text includes the Retrofit response's string form.
                        if (urlCallback != null) {
                            urlCallback.onFail(((BaseHttpResponse) response.body()).getCode(),
                                    "getDownloadUrl onFail. response = " + response);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        Logger.e("getDownloadUrl getUploadUrlHttpEngine onError.");
                        if (urlCallback != null) {
                            // A transport failure here uses -503, distinct from the -502 used for
                            // an empty response.
                            urlCallback.onFail(-503, "getDownloadUrl onFail. message = " + throwable.getMessage());
                        }
                    }
                });
        } else {
            Logger.d("UploadBySignature getDownloadUrl pathPrefix = " + customPath);
            String pathRuleString;
            // A non-empty customPath takes precedence over the cached template, as on the network
            // branch.
            if (!TextUtils.isEmpty(customPath)) {
                pathRuleString = normalizePath(customPath);
            } else {
                pathRuleString = normalizePath(replaceParams(pathRuleCache.getPath(), gameUserInfo, businessType));
            }

            // customFileName is appended as given, without encoding, after a single "/".
            String downloadUrl = "https://" + pathRuleCache.getCdnHost()
                    + pathRuleString + "/" + customFileName;
            Logger.d("UploadBySignature downloadImage getDownloadUrl url = " + downloadUrl);
            if (urlCallback != null) {
                urlCallback.onResult(downloadUrl);
            }
        }
    }

    public String buildUrl(String host, String path) {
            return "https://" + host + normalizePath(path);
    }
    
    /**
     * Ensures one leading slash and removes a single trailing slash; null or empty input gives "".
     * For example, "a/b/" becomes "/a/b", "/" becomes "", and "a//" becomes "/a/" since only one
     * slash is dropped.
     */
    private String normalizePath(String path) {
        String pathRuleString = "";
        if (!TextUtils.isEmpty(path)) {
            pathRuleString = path;
            if (!pathRuleString.startsWith("/")) {
                pathRuleString = "/" + pathRuleString;
            }
            if (pathRuleString.endsWith("/")) {
                pathRuleString = pathRuleString.substring(0, pathRuleString.length() - 1);
            }
        }
        return pathRuleString;
    }

    /**
     * Builds a fresh RuleConfig from a rule: the CDN host goes through setCndHost, the upload host
     * comes from getHost, and bucket, region, spam and picture settings are copied one to one.
     */
    public RuleConfig toRuleConfig(CosUploadPathRule result) {
        RuleConfig config = new RuleConfig();
        config.setCndHost(result.getCdnHost());
        config.setIsSpam(result.getIsSpam());
        config.setBucket(result.getBucket());
        config.setRegion(result.getRegion());
        config.setCutRule(result.getCutRule());
        config.setDefaultPicture(result.getDefaultPicture());
        config.setSpamPicture(result.getSpamPicture());
        config.setUploadHost(result.getHost());
        return config;
    }

    /**
     * Expands a path template and returns "" for a null or empty one, which passes the brace
     * checks in the upload methods. For example, "img/{businessType}/{uid}/" with uid "42" and
     * businessType "avatar" becomes "img/avatar/42"; with an empty uid it becomes
     * "img/avatar/null".
     */
    private String replaceParams(String path, GameUserInfo gameUserInfo, String businessType) {
        Logger.d("replaceParams target = " + path);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String finalResult;
        // The replacements run in this order, so text inserted by an earlier field that happens to
        // contain a later placeholder, such as "{time}", is expanded as well. Every user field
        // falls back to nullText when empty.
        finalResult = path.replace(uidPlaceholder, TextUtils.isEmpty(gameUserInfo.getUid())
                ? nullText : gameUserInfo.getUid())
                .replace(appIdPlaceholder, TextUtils.isEmpty(gameUserInfo.getAppId())
                        ? nullText : gameUserInfo.getAppId())
                .replace(tokenPlaceholder, TextUtils.isEmpty(gameUserInfo.getToken())
                        ? nullText : gameUserInfo.getToken())
                .replace(serviceIdPlaceholder, TextUtils.isEmpty(gameUserInfo.getServiceId())
                        ? nullText : gameUserInfo.getServiceId())
                .replace(serviceNamePlaceholder, TextUtils.isEmpty(gameUserInfo.getServiceName())
                        ? nullText : gameUserInfo.getServiceName())
                .replace(roleIdPlaceholder, TextUtils.isEmpty(gameUserInfo.getRoleId())
                        ? nullText : gameUserInfo.getRoleId())
                .replace(roleNamePlaceholder, TextUtils.isEmpty(gameUserInfo.getRoleName())
                        ? nullText : gameUserInfo.getRoleName())
                .replace(roleLevelPlaceholder, TextUtils.isEmpty(gameUserInfo.getRoleLevel())
                        ? nullText : gameUserInfo.getRoleLevel())
                .replace(roleVipPlaceholder, TextUtils.isEmpty(gameUserInfo.getRoleVip())
                        ? nullText : gameUserInfo.getRoleVip())
                .replace(genderPlaceholder, TextUtils.isEmpty(gameUserInfo.getGender())
                        ? nullText : gameUserInfo.getGender())
                .replace(occupationPlaceholder, TextUtils.isEmpty(gameUserInfo.getOccupation())
                        ? nullText : gameUserInfo.getOccupation())
                .replace(userChargePlaceholder, TextUtils.isEmpty(gameUserInfo.getUserCharge())
                        ? nullText : gameUserInfo.getUserCharge())
                .replace(offlineDurationPlaceholder, TextUtils.isEmpty(gameUserInfo.getOfflineDuration())
                        ? nullText : gameUserInfo.getOfflineDuration())
                .replace(sectPlaceholder, TextUtils.isEmpty(gameUserInfo.getSect())
                        ? nullText : gameUserInfo.getSect())
                .replace(timePlaceholder, String.valueOf(System.currentTimeMillis()));
        // The date is formatted only when the template asks for it, avoiding a SimpleDateFormat
        // allocation on every expansion.
        if (finalResult.contains(datePlaceholder)) {
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            finalResult = finalResult.replace(datePlaceholder, date);
        }
        // businessType is substituted as passed, with no nullText fallback, after the date step.
        finalResult = finalResult.replace(businessTypePlaceholder, businessType);
        Logger.d("replaceParams finalResult = " + finalResult);
        // One trailing slash is dropped, but a lone "/" is kept because the length must exceed 1.
        if (finalResult.length() > 1 && finalResult.endsWith("/")) {
            finalResult = finalResult.substring(0, finalResult.length() - 1);
        }

        return finalResult;
    }

    /**
     * Forwards an upload success to DfgaManager; this class passes type 1 for images, 2 for videos
     * and 3 for files.
     */
    public void reportUploadSuccess(CosUploadBean bean, String url, int type, boolean enableLog) {
        DfgaManager.getInstance().activityCosUploadResource(bean, url, type, enableLog);
    }

    /**
     * Forwards an upload failure with the library's code and message to DfgaManager, using the
     * same type values as the success report.
     */
    public void reportUploadFailure(CosUploadBean bean, int type, boolean enableLog, int errorCode, String errorMsg) {
        DfgaManager.getInstance().activityCosUploadResourceError(bean, type, enableLog, errorCode, errorMsg);
    }

    /**
     * Forwards a download success to DfgaManager with the given type and flag.
     */
    public void reportDownloadSuccess(CosDownloadBean bean, int type, boolean enableLog) {
        DfgaManager.getInstance().activityCosDownloadResource(bean, type, enableLog);
    }

    /**
     * Forwards a download failure to DfgaManager with the given type, flag, code and message.
     */
    public void reportDownloadFailure(CosDownloadBean bean, int type, boolean enableLog, int errorCode, String errorMsg) {
        DfgaManager.getInstance().activityCosDownloadResourceError(bean, type, enableLog, errorCode, errorMsg);
    }

    /**
     * For each getDownloadUrl call with a non-null callback, exactly one of onResult or onFail is
     * invoked. Being package-private, this interface can only be implemented by callers in the
     * same package.
     */
    interface DownloadUrlCallback {
        void onResult(String url);

        void onFail(int errorCode, String msg);
    }
}
