/*
 * Builds analytics events for web pages, voice rooms, voice files and resource transfers, and
 * forwards them through one delegate. A process-wide instance comes from getInstance. init must
 * run first to install the delegate: either the one given, or a ReflectiveDfgaBridge when null is
 * passed. Until then, initAppInfo and uploadEvent return without doing anything. Each report
 * method fills a fresh string map from its arguments, most of them add a fixed sdkVersion entry,
 * and all hand the map with an event key to uploadEvent, which passes it to the delegate and then
 * logs the key and every entry.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DfgaManager implements IDfgaInterface {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DfgaManager instance = null;
    /**
     * Set only by init. initAppInfo and uploadEvent read it once into a local, so a single call
     * uses one value even if init runs at the same time.
     */
    private IDfgaInterface delegate;

    private DfgaManager() {
    }

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static DfgaManager getInstance() {
        if (null == instance) {
            synchronized (DfgaManager.class) {
                if (null == instance) {
                    instance = new DfgaManager();
                }
            }
        }
        return instance;
    }

    public void startOpenWebUrl(Context context, String openUrl, String openUrlType) {
        Map<String, String> hintMap = new HashMap<>();
        // The holder must return a non-null object here, because its getters are called directly
        // to fill the uid, roleid and serverid entries.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());

        hintMap.put("url", openUrl);
        hintMap.put("type", openUrlType);
        hintMap.put("uid", gameUserInfo.getUid());
        hintMap.put("roleid", gameUserInfo.getRoleId());
        hintMap.put("serverid", gameUserInfo.getServiceId());
        hintMap.put("sdkVersion", "1.43.10");
        // The map was created as a HashMap, so this raw cast to match uploadEvent's parameter
        // cannot fail.
        uploadEvent("startOpenWebUrlASDK", (HashMap) hintMap);
    }

    /**
     * Unlike startOpenWebUrl, this carries no user identity and needs no Context.
     */
    public void finishOpenWebUrl(String openUrl, String openUrlType) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("url", openUrl);
        hintMap.put("type", openUrlType);
        hintMap.put("sdkVersion", "1.43.10");
        uploadEvent("finishOpenWebUrlASDK", (HashMap) hintMap);
    }

    /**
     * The speaker and microphone flags, statuses and volumes are sent as decimal strings, so a
     * speaker value of 1 becomes "1". codeMsg goes under the GMEsdkVision key.
     */
    public void openMicrophone(final String roomId, int speaker, int microphone,
                               int speakerStatus, int microphoneStatus,
                               int speakerVisionVolume, int microphoneVisionVolume, final int code,
                               final String codeMsg) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("roomId", roomId);
        hintMap.put("hasSpeaker", String.valueOf(speaker));
        hintMap.put("hasMicrophone", String.valueOf(microphone));
        hintMap.put("speakerStatus", String.valueOf(speakerStatus));
        hintMap.put("microphoneStatus", String.valueOf(microphoneStatus));
        hintMap.put("speakerVolume", String.valueOf(speakerVisionVolume));
        hintMap.put("microphoneVolume", String.valueOf(microphoneVisionVolume));
        hintMap.put("errorCode", String.valueOf(code));
        hintMap.put("GMEsdkVision", codeMsg);
        hintMap.put("sdkVersion", "1.43.10");
        uploadEvent("OpenMicrophone", (HashMap) hintMap);
    }

    /**
     * Sends exactly the same fields as openMicrophone; only the event key OpenSpeaker differs.
     */
    public void openSpeaker(final String roomId, int speaker, int microphone,
                            int speakerStatus,
                            int microphoneStatus,
                            int speakerVisionVolume,
                            int microphoneVisionVolume,
                            final int code,
                            final String codeMsg) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("roomId", roomId);
        hintMap.put("hasSpeaker", String.valueOf(speaker));
        hintMap.put("hasMicrophone", String.valueOf(microphone));
        hintMap.put("speakerStatus", String.valueOf(speakerStatus));
        hintMap.put("microphoneStatus", String.valueOf(microphoneStatus));
        hintMap.put("speakerVolume", String.valueOf(speakerVisionVolume));
        hintMap.put("microphoneVolume", String.valueOf(microphoneVisionVolume));
        hintMap.put("errorCode", String.valueOf(code));
        hintMap.put("GMEsdkVision", codeMsg);
        hintMap.put("sdkVersion", "1.43.10");
        uploadEvent("OpenSpeaker", (HashMap) hintMap);
    }

    /**
     * Installs the delegate that every later initAppInfo and uploadEvent call forwards to, and
     * null selects the reflective bridge. Calling init again replaces the previous delegate.
     */
    public void init(IDfgaInterface delegate) {
        if (null != delegate) {
            this.delegate = delegate;
        } else {
            this.delegate = new ReflectiveDfgaBridge();
        }
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        // Before init the delegate is null and the call is dropped silently, so init has to come
        // first.
        IDfgaInterface delegate = this.delegate;
        if (delegate == null) {
            return;
        }

        delegate.initAppInfo(context, taskVersion);
        Logger.i("dfga taskVersion = " + taskVersion);
    }

    @Override
    public void uploadEvent(String dfga, HashMap hintMap) {
        IDfgaInterface delegate = this.delegate;
        if (delegate == null) {
            return;
        }

        // The delegate gets the same map object that is logged below, so a delegate that changes
        // the map also changes what is logged.
        delegate.uploadEvent(dfga, hintMap);

        Logger.d("dfga eventKey = " + dfga);

        // Logging calls keySet on hintMap, so a null map fails here after the delegate has already
        // been called.
        Set keys = hintMap.keySet();
        for (Object key : keys) {
            Logger.v("key = " + key.toString() + ", value = " + hintMap.get(key));
        }
    }

    /**
     * The value entry holds the JSON text of jsonObject and is left out entirely when jsonObject
     * is null.
     */
    public void customizeWebUrl(String path, JSONObject jsonObject) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("event", path);
        hintMap.put("sdkVersion", "1.43.10");
        if (jsonObject != null) {
            hintMap.put("value", jsonObject.toString());
        }
        uploadEvent("customizeWebUrlASDK", (HashMap) hintMap);
    }

    /**
     * The caller's message goes under the error key, next to the same url and type entries used by
     * the other web-page events.
     */
    public void errorOpenWebUrl(String path, String type, String msg) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("url", path);
        hintMap.put("type", type);
        hintMap.put("error", msg);
        hintMap.put("sdkVersion", "1.43.10");
        uploadEvent("errorOpenWebUrlASDK", (HashMap) hintMap);
    }

    /**
     * Keys follow this mapping: voiceKey under voiceFix, codeMsg under voiceURL, errorCode under
     * voiceTime, code under errorCode and isUpload under GMEsdkVision.
     */
    public void uploadGMEVoice(String openId, String voiceKey, String codeMsg,
                               int errorCode, final int code, final String isUpload) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("openId", openId);
        hintMap.put("voiceFix", voiceKey);
        hintMap.put("voiceURL", codeMsg);
        hintMap.put("voiceTime", String.valueOf(errorCode));
        hintMap.put("errorCode", String.valueOf(code));
        hintMap.put("GMEsdkVision", isUpload);
        hintMap.put("sdkVersion", "1.43.10");
        uploadEvent("UploadGMEVoice", (HashMap) hintMap);
    }

    /**
     * Flattens a JSON object into a string map for an event whose key the caller chooses. The
     * sdkVersion entry is written into the caller's own JSONObject before copying, so the caller
     * sees it afterwards.
     */
    public void customReport(String key, JSONObject hintMap) {

        Map map = new HashMap<>();
        try {
            hintMap.put("sdkVersion", "1.43.10");
            Iterator<String> keys = hintMap.keys();
            while (keys.hasNext()) {
                String item = keys.next();
                // Nested objects are stored as their JSON text. Every other value, including
                // arrays and numbers, goes through optString, so a number 5 becomes "5".
                if (hintMap.opt(item) instanceof JSONObject) {
                    map.put(item, hintMap.optJSONObject(item).toString());
                } else {
                    map.put(item, hintMap.optString(item));
                }
            }
        } catch (Exception e) {
            // If anything throws, for example when hintMap is null, the error is logged. The
            // entries copied so far are still uploaded below, which may be an empty map.
            Logger.d("dfga customReportASDK e = " + e.getMessage());
        }
        uploadEvent(key, (HashMap) map);
    }

    /**
     * Sends only the room, flag and result fields, without the status or volume entries.
     * enterVoiceRoom sends the same keys.
     */
    public void quitVoiceRoom(String id, int speaker, int microphone, final int code,
                              final String codeMsg) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("roomId", id);
        hintMap.put("hasSpeaker", String.valueOf(speaker));
        hintMap.put("hasMicrophone", String.valueOf(microphone));
        hintMap.put("errorCode", String.valueOf(code));
        hintMap.put("GMEsdkVision", codeMsg);
        hintMap.put("sdkVersion", "1.43.10");
        uploadEvent("QuitVoiceRoom", (HashMap) hintMap);

    }

    /**
     * Same fields as openMicrophone and openSpeaker, under the CloseSpeaker key.
     */
    public void closeSpeaker(final String roomId, int speaker, int microphone, int speakerStatus,
                             int microphoneStatus, int speakerVisionVolume,
                             int microphoneVisionVolume, final int code, final String codeMsg) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("roomId", roomId);
        hintMap.put("hasSpeaker", String.valueOf(speaker));
        hintMap.put("hasMicrophone", String.valueOf(microphone));
        hintMap.put("speakerStatus", String.valueOf(speakerStatus));
        hintMap.put("microphoneStatus", String.valueOf(microphoneStatus));
        hintMap.put("speakerVolume", String.valueOf(speakerVisionVolume));
        hintMap.put("microphoneVolume", String.valueOf(microphoneVisionVolume));
        hintMap.put("errorCode", String.valueOf(code));
        hintMap.put("GMEsdkVision", codeMsg);
        hintMap.put("sdkVersion", "1.43.10");
        uploadEvent("CloseSpeaker", (HashMap) hintMap);
    }

    public void actWebShowUrl(String url, String type) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("url", url);
        hintMap.put("type", type);
        hintMap.put("sdkVersion", "1.43.10");
        uploadEvent("actWebShowUrlASDK", (HashMap) hintMap);
    }

    /**
     * Same key mapping as uploadGMEVoice, with isCompleted under GMEsdkVision.
     */
    public void downloadGMEVoice(String openId, String voiceKey, String codeMsg, int errorCode,
                                 final int code, final String isCompleted) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("openId", openId);
        hintMap.put("voiceFix", voiceKey);
        hintMap.put("voiceURL", codeMsg);
        hintMap.put("voiceTime", String.valueOf(errorCode));
        hintMap.put("errorCode", String.valueOf(code));
        hintMap.put("GMEsdkVision", isCompleted);
        hintMap.put("sdkVersion", "1.43.10");
        uploadEvent("DownloadGMEVoice", (HashMap) hintMap);
    }

    /**
     * No sdkVersion entry is added here.
     */
    public void activityPreDownloadZip(final String path, final long duration, final int code,
                                       final String msg) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("url", path);
        // Integer division by 1,000,000 truncates, so a duration of 2,500,000 is sent as "2".
        hintMap.put("duration", String.valueOf(duration / 1000000));
        hintMap.put("code", String.valueOf(code));
        hintMap.put("msg", msg);
        uploadEvent("ActivityPreDownloadZip", (HashMap) hintMap);
    }

    public void enterVoiceRoom(String id, int speaker, int microphone, final int code,
                               final String codeMsg) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("roomId", id);
        hintMap.put("hasSpeaker", String.valueOf(speaker));
        hintMap.put("hasMicrophone", String.valueOf(microphone));
        hintMap.put("errorCode", String.valueOf(code));
        hintMap.put("GMEsdkVision", codeMsg);
        hintMap.put("sdkVersion", "1.43.10");
        uploadEvent("EnterVoiceRoom", (HashMap) hintMap);
    }

    /**
     * Same fields as the other speaker and microphone events, under the CloseMicrophone key.
     */
    public void closeMicrophone(String roomId, int speaker, int microphone,
                                int speakerStatus,
                                int microphoneStatus, int speakerVisionVolume,
                                int microphoneVisionVolume, final int code,
                                final String codeMsg) {
        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("roomId", roomId);
        hintMap.put("hasSpeaker", String.valueOf(speaker));
        hintMap.put("hasMicrophone", String.valueOf(microphone));
        hintMap.put("speakerStatus", String.valueOf(speakerStatus));
        hintMap.put("microphoneStatus", String.valueOf(microphoneStatus));
        hintMap.put("speakerVolume", String.valueOf(speakerVisionVolume));
        hintMap.put("microphoneVolume", String.valueOf(microphoneVisionVolume));
        hintMap.put("errorCode", String.valueOf(code));
        hintMap.put("GMEsdkVision", codeMsg);
        hintMap.put("sdkVersion", "1.43.10");
        uploadEvent("CloseMicrophone", (HashMap) hintMap);
    }

    /**
     * Success report, with code fixed at 0. A bean.startTime of -1 means no start was recorded,
     * and then duration is omitted; the error and download reports send "-1" instead.
     */
    public void activityCosUploadResource(CosUploadBean bean, final String path, final int type,
                                          final boolean isSignature) {

        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("businessType", bean.businessType);
        hintMap.put("url", path);
        hintMap.put("customFileName", bean.customFileName);
        hintMap.put("uuid", bean.uuid);
        hintMap.put("isSignature", String.valueOf(isSignature));
        hintMap.put("type", String.valueOf(type));
        hintMap.put("code", String.valueOf(0));
        if (bean.startTime != -1) {
            // Elapsed System.nanoTime converted to milliseconds: a start of 1,000,000,000 and a
            // current value of 1,350,000,000 give "350".
            hintMap.put("duration", String.valueOf((System.nanoTime() - bean.startTime) / 1000000));
        }
        uploadEvent("ActivityCosUploadResource", (HashMap) hintMap);
    }

    /**
     * Shares the ActivityCosUploadResource key with the success report. The caller's code and msg
     * and the empty url entry tell the two apart.
     */
    public void activityCosUploadResourceError(CosUploadBean bean, final int type,
                                               final boolean isSignature, final int code,
                                               final String msg) {

        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("businessType", bean.businessType);
        hintMap.put("url", "");
        hintMap.put("customFileName", bean.customFileName);
        hintMap.put("uuid", bean.uuid);
        hintMap.put("isSignature", String.valueOf(isSignature));
        hintMap.put("type", String.valueOf(type));
        hintMap.put("code", String.valueOf(code));
        hintMap.put("msg", msg);
        if (bean.startTime != -1) {
            hintMap.put("duration", String.valueOf((System.nanoTime() - bean.startTime) / 1000000));
        } else {
            hintMap.put("duration", "-1");
        }
        uploadEvent("ActivityCosUploadResource", (HashMap) hintMap);
    }

    /**
     * Success report with code 0 and the url taken from the bean, not from a parameter.
     */
    public void activityCosDownloadResource(CosDownloadBean bean,
                                            final int type, final boolean isSignature) {

        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("businessType", bean.businessType);
        hintMap.put("url", bean.url);
        hintMap.put("customFileName", bean.customFileName);
        hintMap.put("uuid", bean.uuid);
        hintMap.put("isSignature", String.valueOf(isSignature));
        hintMap.put("type", String.valueOf(type));
        hintMap.put("code", String.valueOf(0));
        if (bean.startTime != -1) {
            hintMap.put("duration", String.valueOf((System.nanoTime() - bean.startTime) / 1000000));
        } else {
            hintMap.put("duration", "-1");
        }
        uploadEvent("ActivityCosDownloadResource", (HashMap) hintMap);
    }

    /**
     * Shares the ActivityCosDownloadResource key with the success report. The caller's code and
     * msg tell the two apart.
     */
    public void activityCosDownloadResourceError(CosDownloadBean bean,
                                                 final int type, final boolean isSignature,
                                                 final int code, final String msg) {

        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("businessType", bean.businessType);
        hintMap.put("url", bean.url);
        hintMap.put("customFileName", bean.customFileName);
        hintMap.put("uuid", bean.uuid);
        hintMap.put("isSignature", String.valueOf(isSignature));
        hintMap.put("type", String.valueOf(type));
        hintMap.put("code", String.valueOf(code));
        hintMap.put("msg", msg);
        if (bean.startTime != -1) {
            hintMap.put("duration", String.valueOf((System.nanoTime() - bean.startTime) / 1000000));
        } else {
            hintMap.put("duration", "-1");
        }
        uploadEvent("ActivityCosDownloadResource", (HashMap) hintMap);
    }

    /**
     * Same shape and millisecond truncation as activityPreDownloadZip, with resourceName placed
     * under the url entry.
     */
    public void activityPreDownloadResource(String resourceName, final long duration,
                                            final int code, final String msg) {

        Map<String, String> hintMap = new HashMap<>();
        hintMap.put("url", resourceName);
        hintMap.put("duration", String.valueOf((duration / 1000000)));
        hintMap.put("code", String.valueOf(code));
        hintMap.put("msg", msg);
        uploadEvent("ActivityPreDownloadResource", (HashMap) hintMap);
    }
}
