/*
 * Builds the request description for each server endpoint: the full URL plus a parameter map that
 * carries a signature. init must run first, because it caches app, SDK and device identifiers in
 * static fields that every builder copies into its parameters. A static block reads the SignKeys
 * annotations on the path constants to learn which endpoint-specific parameters are signed.
 * appendSignParam then signs the common values in a fixed order, followed by those endpoint
 * values, and stores the result under "sign". ApiEntity carries each result onward.
 */
package com.dorrevik.antiaddiction.net;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.dorrevik.antiaddiction.AntiAddictionSdk;
import com.dorrevik.antiaddiction.RealNameInfo;
import com.dorrevik.antiaddiction.util.DeviceUUIDUtil;
import com.dorrevik.antiaddiction.util.FindEmulator;
import com.dorrevik.antiaddiction.util.LogUtil;
import com.dorrevik.antiaddiction.util.Util;

import io.fennemex.oversea.security.FennemexCodecUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 接口地址生成,非加密请求参数
 *
 */
public class ApiHelper {
    // base host
    private static final String[] BASE_HOST = new String[]{
            //线上环境接口
            "https://antiaddictionsdk.d.cn/"
    };
    /**
     * Endpoint paths are appended to this directly, so the host ends with a slash and the paths do
     * not start with one.
     */
    private static String BASE_URL = BASE_HOST[0];

    /**
     * The listed names are parameter keys whose values are appended to the signature, in this
     * order, after the common values.
     */
    @SignKeys({"realName", "certificateNo","certificateType", "verifyStatus","birthday","age","isAdult","pi"})
    private static final String INIT_URL = "api/init"; //SDK 初始化

    //防沉迷用户注册认证
    @SignKeys({"realName", "certificateNo", "certificateType"})
    private static final String SUBMIT_REAL_NAME_URL = "api/submitReal";

    //用户登录，记录日志
    private static final String USER_LOGIN_ACTION_URL = "api/login";

    @SignKeys("chargeAmount")
    private static final String PRE_CHARGE_URL = "api/collection/preCharge";

    @SignKeys("chargeAmount")
    private static final String POST_CHARGE_URL = "api/collection/postCharge";

    @SignKeys("onLineTimeMinutes")
    private static final String SUBMIT_ONLINE_TIME_URL = "api/collection/onLineTime";

    private static final String LOGOUT_URL = "api/logout";

    private static Context sContext;
    /**
     * These statics stay null until init runs. They are read by every builder through
     * getCommonSignParams.
     */
    private static String businessId; // 商户 Id
    private static String gameId;
    private static String gameName;
    private static String userType;
    private static String gameVcode;
    private static String sdkVcode;
    private static String ss;
    private static String pf;
    private static String device;
    private static String osName;
    private static String osVersion;
    /**
     * Holds "1" when FindEmulator.isEmulator reports true, otherwise "0".
     */
    private static String emu; //是否是模拟器(1:是，0:不是)
    private static String udid;
    private static String channelId;
    private static String language;
    private static String local;
    private static String sourceUid;
    private static String channelName;

    //接口地址对应需要加签的字段
    private static Map<String, String[]> sSignKeys;

    /**
     * 静态初始化各接口需要加签的字段
     */
    static {
        // Maps each annotated path constant's value to its key list, for example
        // "api/collection/preCharge" to {"chargeAmount"}. Constants without the annotation, such
        // as the login and logout paths, get no entry, so their signature covers the common values
        // only.
        Class cls = ApiHelper.class;
        Field[] fields = cls.getDeclaredFields();
        Class<SignKeys> annoationClass = SignKeys.class;
        sSignKeys = new HashMap<String, String[]>();
        for (Field field : fields) {
            if (field.isAnnotationPresent(annoationClass)) {
                SignKeys signKeys = field.getAnnotation(annoationClass);
                String fieldName = null;
                try {
                    field.setAccessible(true);
                    // Reads the static constant's value, which is the endpoint path used later as
                    // the lookup key.
                    fieldName = field.get(null).toString();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(fieldName)) {
                    String[] matchPaths = signKeys.value();
                    sSignKeys.put(fieldName, matchPaths);
                }
            }
        }
    }

    public static void init(Context context) {
        // Keeps the application context rather than the caller's context, since the value is held
        // in a static field.
        sContext = context.getApplicationContext();
        businessId = AntiAddictionSdk.getBusinessId();
        sourceUid = AntiAddictionSdk.getSourceUid();
        channelId = AntiAddictionSdk.getChannelId();
        channelName = AntiAddictionSdk.getChannelName();
        gameId = AntiAddictionSdk.getAppId();
        userType = AntiAddictionSdk.getUserType();
        gameName = getAppName(context);
        gameVcode = getVersionCode(context);
        sdkVcode = "1210";
        Point point = Util.getRealScreenSize(context);
        // Screen size as width x height, for example "1080x2340".
        ss = point.x + "x" + point.y;
        pf = "1";
        device = Build.MANUFACTURER + " " + Build.MODEL;
        osName = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        udid = DeviceUUIDUtil.getDeviceUUID(context);
        if (!TextUtils.isEmpty(udid)) {
            //去掉UUID中的-
            udid = udid.replaceAll("-", "");
        }
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        // Keeps only the part before a "-" or "_" and lowercases it, so "EN-us" becomes "en".
        if (!TextUtils.isEmpty(language)) {
            //只取-或_之前的语言部分,并统一小写
            if (language.contains("-")) {
                String[] strs = language.split("-");
                language = strs[0];
            } else if (language.contains("_")) {
                String[] strs = language.split("_");
                language = strs[0];
            }
            language = language.toLowerCase();
        }
        local = locale.getCountry();
        if (!TextUtils.isEmpty(local)) {
            local = local.toUpperCase();
        }
        emu = FindEmulator.isEmulator(context) ? "1" : "0";
    }

    private static String getAppName(Context context) {
        try {
            // Any failure while loading the label gives "", so init does not abort.
            String name = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            return name;
        } catch (Exception e) {
            return "";
        }
    }

    private static String getVersionCode(Context context) {
        try {
            String versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            return versionCode;
        } catch (Exception e) {
            // Any failure while reading the package info gives "0".
            return "0";
        }
    }

    private static Map<String, String> getCommonSignParams() {
        // A fresh LinkedHashMap is built on every call, so builders can add to it freely. Its
        // insertion order fixes the order of the sixteen common values in the signature, so
        // reordering these lines changes every signature.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("businessId", businessId);
        params.put("sourceUid", sourceUid);
        params.put("userType", userType);
        params.put("channelId", channelId);
        params.put("gameId", gameId);
        params.put("gameVcode", gameVcode);
        params.put("sdkVcode", sdkVcode);
        params.put("ss", ss);
        params.put("pf", pf);
        params.put("device", device);
        params.put("osName", osName);
        params.put("osVersion", osVersion);
        params.put("udid", udid);
        params.put("local", local);
        params.put("emu", emu);
        params.put("language", language);
        return params;
    }

    private static Map<String, String> getCommonParams() {
        // Every request sends the same fields that are signed as common values.
        Map<String, String> params = getCommonSignParams();
        return params;
    }

    /**
     * 获取公共参数签名值
     *
     * @return
     */
    private static List<String> getCommonSignValues() {
        List<String> values = new ArrayList<String>();
        Map<String, String> commonSignParams = getCommonSignParams();
        Set<String> keySet = commonSignParams.keySet();
        // Collects values only, without their keys, in insertion order. Unlike the endpoint
        // values, these get no null or length handling.
        for (String key : keySet) {
            String value = commonSignParams.get(key);
            values.add(value);
        }
        return values;
    }

    /**
     * 获取需要加签的字段
     *
     * @param url
     * @return
     */
    private static String[] getSignKeys(String url) {
        // Returns null for an empty path or for a path with no SignKeys entry, and appendSignParam
        // then signs only the common values.
        if (sSignKeys == null || sSignKeys.isEmpty()) return null;
        if (TextUtils.isEmpty(url)) return null;
        return sSignKeys.get(url);
    }

    /**
     * 添加签名
     *
     * @param context
     * @param url
     * @param originParams
     * @param signHandler
     * @return
     */
    private static Map<String, String> appendSignParam(Context context, String url, Map<String, String> originParams, CustomSignHandler signHandler) {
        // A null map is replaced, so the signature still gets a map to live in.
        if (originParams == null) {
            originParams = new HashMap<String, String>();
        }
        // Signature input is the sixteen common values followed by the endpoint's signed values.
        // Example for preCharge with chargeAmount "600": seventeen values, the last one "600".
        List<String> values = getCommonSignValues();
        String[] signKeys = getSignKeys(url);
        if (signKeys != null && signKeys.length > 0) {
            for (String key : signKeys) {
                // A signed key that is absent from the map still takes a place in the signature,
                // as "".
                String value = originParams.get(key);
                if (signHandler != null) {
                    // The handler sees each signed key before the null and length rules, so a null
                    // it returns still becomes "".
                    value = signHandler.transform(key, value);//自己对key、value处理
                }
                if (value == null) {
                    value = "";//签名的值不能是null
                } else if (value.length() > 100) {
                    value = value.substring(0, 100);//签名的值取前100位
                }
                values.add(value);
            }
        }
        String[] signValues = new String[values.size()];
        signValues = values.toArray(signValues);
        LogUtil.d("sign:", Arrays.toString(signValues));
        String sign = FennemexCodecUtil.signParam(1, signValues);
        // Stores the signature in the caller's map itself. Parameters not listed in SignKeys, such
        // as logoutId, are sent but not signed.
        originParams.put("sign", sign);
        return originParams;
    }

    private static Map<String, String> appendSignParam(Context context, String url, Map<String, String> originParams) {
        // Every builder signs through this overload, with no value transform.
        return appendSignParam(context, url, originParams, null);
    }

    private static String safeNull(String value) {
        if (value == null) value = "";
        return value;
    }

    /**
     * 防沉迷SDK初始化
     * 要求字段必填,公共参数加前面签名放
     *
     * @return 签名之后的字段
     */
    public static ApiEntity getInitApi(Context context, RealNameInfo realNameInfo) {
        Map<String, String> params = getCommonParams();
        // With no real-name info, only the common values are sent. The eight signed keys are then
        // absent and each enters the signature as "".
        if (realNameInfo != null) {
            params.put("realName", safeNull(realNameInfo.getRealName()));
            params.put("certificateNo", safeNull(realNameInfo.getCertificateNo()));
            params.put("certificateType", safeNull(realNameInfo.getCertificateType()));
            params.put("verifyStatus", safeNull(realNameInfo.getVerifyStatus()));
            params.put("birthday", safeNull(realNameInfo.getBirthday()));
            params.put("age", safeNull(realNameInfo.getAge()));
            params.put("isAdult", safeNull(realNameInfo.getIsAdult()));
            params.put("pi", safeNull(realNameInfo.getGovPi()));
        }
        params = appendSignParam(context, INIT_URL, params);
        return new ApiEntity(BASE_URL + INIT_URL, params);
    }


    /**
     * 防沉迷用户注册认证接口
     */
    public static ApiEntity getSubmitRealNameApi(Context context, RealNameInfo realNameInfo) {
        Map<String, String> params = getCommonParams();
        // realNameInfo must be non-null here, because it is dereferenced without a check.
        params.put("realName", safeNull(realNameInfo.getRealName()));
        params.put("certificateNo", safeNull(realNameInfo.getCertificateNo()));
        // String concatenation turns whatever getCertificateType returns into text, instead of
        // passing it through safeNull.
        params.put("certificateType", realNameInfo.getCertificateType() + "");
        params = appendSignParam(context, SUBMIT_REAL_NAME_URL, params);
        return new ApiEntity(BASE_URL + SUBMIT_REAL_NAME_URL, params);
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Matches the pf value "1" that is also sent as a parameter.
        headers.put("PF", "1"); //设备类型 1：Android
        return headers;
    }

    /**
     * 充值前校验
     *
     * @return
     */
    public static ApiEntity getPreChargeUrl(Context context, String chargeAmount) {
        Map<String, String> params = getCommonParams();
        // A null amount is stored as is in the map but signed as "".
        params.put("chargeAmount", chargeAmount);
        params = appendSignParam(context, PRE_CHARGE_URL, params);
        return new ApiEntity(BASE_URL + PRE_CHARGE_URL, params);
    }

    /**
     * 充值后校验
     *
     * @param chargeAmount 充值金额
     */
    public static ApiEntity getReportChargeUrl(Context context, String chargeAmount) {
        Map<String, String> params = getCommonParams();
        params.put("chargeAmount", chargeAmount);
        params = appendSignParam(context, POST_CHARGE_URL, params);
        return new ApiEntity(BASE_URL + POST_CHARGE_URL, params);
    }

    /**
     * 提交在线时长
     *
     * @param onLineTimeMinutes
     * @return
     */
    public static ApiEntity getSubmitOnlineTimeUrl(Context context, String onLineTimeMinutes,String logoutId) {
        Map<String, String> params = getCommonParams();
        params.put("onLineTimeMinutes", onLineTimeMinutes);
        // logoutId is added only when it is non-empty, and it is never part of the signature.
        if(!TextUtils.isEmpty(logoutId)) {
            params.put("logoutId", logoutId);
        }
        params = appendSignParam(context, SUBMIT_ONLINE_TIME_URL, params);
        return new ApiEntity(BASE_URL + SUBMIT_ONLINE_TIME_URL, params);
    }

    /**
     * 注销接口
     *
     * @param logoutId 注销id，为空时不传
     * @return
     */
    public static ApiEntity getLogoutUrl(Context context, String logoutId) {
        Map<String, String> params = getCommonParams();
        // This path has no SignKeys entry, so the signature covers the common values only.
        if(!TextUtils.isEmpty(logoutId)){
            params.put("logoutId", logoutId);
        }
        params = appendSignParam(context, LOGOUT_URL, params);
        return new ApiEntity(BASE_URL + LOGOUT_URL, params);
    }

    /**
     * 用户登录,上传此用户日志
     *
     * @return
     */
    public static ApiEntity getUserLoginActionUrl(Context context) {
        Map<String, String> params = getCommonParams();
        params = appendSignParam(context, USER_LOGIN_ACTION_URL, params);
        return new ApiEntity(BASE_URL + USER_LOGIN_ACTION_URL, params);
    }

    /**
     * transform may return null or a long value; appendSignParam then substitutes "" or cuts the
     * value to 100 characters.
     */
    public interface CustomSignHandler {
        /**
         * 添加参数key、value处理
         *
         * @param key
         * @param value
         * @return
         */
        String transform(String key, String value);
    }
}
