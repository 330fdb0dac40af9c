/*
 * Wraps the OneVoiceSDK voice engine as one shared manager for recording, playback, upload,
 * download, speech-to-text, voice rooms, microphone, speaker and volume control. A backend config
 * request (checkGMEConfig) supplies secretId, authBuffer, an expiry, audit switches and a file
 * host. The first successful request also runs init(), which registers dispatcherBase as the
 * engine's event sink. Most public calls post work to the SDK handler, check or refresh the
 * config, start an engine operation and park the caller's callback in a field or map keyed by file
 * path or request id. The engine later reports through dispatcherBase.OnEvent, which finds and
 * removes that callback, applies any audit result and forwards the outcome. setPlatformInit or
 * setUpWithAppId must run first to supply role, server and user ids; otherwise checkGMEConfig
 * answers -500.
 */
package com.wellevia.activity.audio;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.gme.TMG.ITMGContext;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.AuditResult;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.GMEAudioConfig;
import com.wellevia.activity.bean.open.GMEAudioRoomInfo;
import com.wellevia.activity.bean.open.GMECheckTextResult;
import com.wellevia.activity.cache.MediaCacheManager;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.DebugManager;
import com.wellevia.activity.manager.PermissionRequester;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.PrefsCache;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.wellevia.voicesdk.LanguageType;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.PlatformType;
import com.wellevia.voicesdk.SpeechUrlParam;
import com.wellevia.voicesdk.WMRTCAudioFormat;
import com.wellevia.voicesdk.WMRTCErrorCode;
import com.wellevia.voicesdk.impl.gme.GMERoomInfo;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * State is meant to live in the single instance returned by getInstance(); init() itself logs
 * through getInstance(), and every callback field and map below belongs to one instance.
 */
public class AudioOperationManager {

    /**
     * Extension of every new recording file, which startRecording names as the current millisecond
     * time plus this suffix, e.g. "12345.ptt".
     */
    private static final String PTT_SUFFIX = ".ptt";

    private final String FILE_PATH = "file_path";
    /**
     * Intent extra key for the server-side file id in upload and download completion events.
     */
    private final String FILE_ID = "file_id";

    /**
     * Becomes true only after setPlatform succeeds inside init(). It is reset by a failed init, by
     * unsetPlatform and by a failed config step in setPlatformInit or setUpWithAppId. It is
     * volatile so a value written in one posted task is seen by later callers.
     */
    private volatile boolean mIsInit = false;

    /**
     * Base of download URLs built by downloadAudioFile(urlSuffix) as host + "/" + suffix. A
     * non-empty host in the backend config replaces it.
     */
    private String voiceFileHost = "https://sh.file.myqcloud.com/files/v2/YOUR_APP_ID/gme-v2-sh";

    /**
     * The speaker and mic suffixes are joined to mRoleId to form per-role preference keys, e.g.
     * role "r1" gives "r1_speaker_volume" and "r1_mic_volume".
     */
    private static final String CONSTANT_SPEAKER_VOLUME = "speaker_volume";
    private static final String CONSTANT_MIC_VOLUME = "mic_volume";
    /**
     * Sentinel for setMicVolume and setSpeakerVolume: passing it reapplies the stored per-role
     * value (default 100) instead of storing a new one. The ENTER_ROOM handler uses it to restore
     * saved volumes in a new room.
     */
    private static final int CONSTANT_SPECIAL_VOLUME = 87406831;

    /**
     * Passed to every OneVoiceSDK call. It stays at the default until init() succeeds and then
     * holds the type chosen from the stored type field.
     */
    PlatformType mPlatformType = PlatformType.WMRTCDefault;

    int mIsSpamUrl = 0;

    /**
     * A download or speech-to-text audit counts as rejected only when audit_res is 1 and the label
     * differs from this value.
     */
    private final String NORMAL = "normal";
    private final String LABEL = "Label";

    private final String TEXT = "text";
    private final String RESULT = "result";
    private final String ERROR_INFO = "error_info";
    private final String AUDIT_RESULT = "audit_result";
    /**
     * Key of the audit flag inside the audit JSON; a value of 1 marks the content as flagged.
     */
    private final String AUDIT_RES = "audit_res";

    /**
     * Set from the config's isSpamVoice field. When it is 1, a finished streaming recognition
     * sends the recognized text to the backend text check before the recording is reported
     * complete.
     */
    private int mIsSpamMessage = 0;
    /**
     * Latest partial text from streaming recognition events. Every path that ends, fails or
     * cancels a recording resets it to "", so the next recording never starts from old text.
     */
    private String mRecognizeText = "";

    /**
     * Tracks speakers in the room and runs the periodic task started with a recording; every
     * recording teardown below calls stopRecordRunnable on it.
     */
    private AudioRoomUserListManager mAudioRoomUserListManager;
    private AudioRoomManagement mAudioRoomManagement;

    /**
     * Both helpers are created with the instance and live as long as it does.
     */
    public AudioOperationManager() {
        mAudioRoomUserListManager = new AudioRoomUserListManager();
        mAudioRoomManagement = new AudioRoomManagement();
    }

    private static final String PRE_SUFFIX = "https://sh.file.myqcloud.com/files/v2/YOUR_APP_ID/gme-v2-sh";

    /**
     * 只是单纯的提供一个dispatcher，用来注册接收事件
     */
    private ITMGCallback dispatcherBase = new ITMGCallback() {
        // Single sink for every engine event. It reads the result code and error text, then
        // branches on the event type. Each branch consumes the callback that the matching request
        // stored, so a late or repeated event finds nothing and only logs. Result code 0 means
        // success in every branch.
        @Override
        public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE itmg_main_event_type, Intent intent) {
            Logger.d("itmg_main_event_type = " + itmg_main_event_type);
            if (null != intent && null != intent.getExtras()) {
                Logger.d("OnEvent data = " + intent.getExtras().toString());
            }
            // A missing "result" extra reads as -2, which every branch treats as a failure.
            int nErrCode = intent.getIntExtra("result", -2);
            String strMsg = intent.getStringExtra("error_info");

            Logger.d("nErrCode = " + nErrCode);
            // End of a recording made with streaming recognition; how it is reported depends on
            // whether text auditing is switched on.
            if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE) {
                Logger.d("data.getStringExtra(\"file_path\") = " + intent.getStringExtra("file_path"));
                String recFilePath = intent.getStringExtra("file_path");
                // With auditing on, the record task stops at once. If any text was recognized,
                // that text decides the outcome through the backend check.
                if (mIsSpamMessage == 1) {
                    mAudioRoomUserListManager.stopRecordRunnable();
                    if (!TextUtils.isEmpty(mRecognizeText)) {
                        // The check runs asynchronously, so mRecordingCallback and mRecognizeText
                        // stay set until one of the two handlers below clears them.
                        ActivityApiRequests.createCheckGmeTextCall(mRecognizeText).enqueue(new Callback<BaseHttpResponse<GMECheckTextResult>>() {
                            @Override
                            public void onFailure(Call<BaseHttpResponse<GMECheckTextResult>> call, Throwable t) {
                                Logger.e("checkRecognizeText onFailure throwable = " + t.getMessage());
                                if (mRecordingCallback != null) {
                                    mRecordingCallback.onFail(-502, "The audit remote service failed. throwable = " + t.getMessage());
                                }
                                mRecognizeText = "";
                                mRecordingCallback = null;
                            }

                            @Override
                            public void onResponse(Call<BaseHttpResponse<GMECheckTextResult>> call, Response<BaseHttpResponse<GMECheckTextResult>> response) {
                                Logger.d("checkRecognizeText onResponse = " + response);
                                if (response != null && response.body() != null && response.body().getResult() != null) {
                                    Logger.d("checkRecognizeText response = " + GsonUtils.toJson(response.body()));
                                    // An inner result of 0 means the text passed. The caller first
                                    // gets onProgress with the server's content, then onComplete
                                    // with code 0 and the file's duration. Any other inner result
                                    // yields onFail(-512). Both paths clear the recording state.
                                    if (response.body().getResult().getResult() == 0) {
                                        if (mRecordingCallback != null) {
                                            mRecordingCallback.onProgress(recFilePath, response.body().getResult().getContent());

                                            int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                            mRecordingCallback.onComplete(0, recFilePath, duration);
                                        }
                                    } else {
                                        if (mRecordingCallback != null) {
                                            mRecordingCallback.onFail(-512, "The audit failed.");
                                        }
                                    }
                                    mRecognizeText = "";
                                    mRecordingCallback = null;
                                } else {
                                    if (mRecordingCallback != null) {
                                        mRecordingCallback.onFail(-502, "The audit remote service failed.");
                                    }
                                    mRecognizeText = "";
                                    mRecordingCallback = null;
                                }
                            }
                        });
                    } else {
                        Logger.d("mRecognizeText is null.");
                        SdkConfig.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mRecordingCallback != null) {
                                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE onComplete recFilePath = " + recFilePath);
                                    mRecordingCallback.onComplete(nErrCode, recFilePath, OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath));
                                }
                                mRecordingCallback = null;
                                mRecognizeText = "";

                                mAudioRoomUserListManager.stopRecordRunnable();
                            }
                        });
                    }
                } else {
                    SdkConfig.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecordingCallback != null) {
                                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE onComplete recFilePath = " + recFilePath);
                                mRecordingCallback.onComplete(nErrCode, recFilePath, OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath));
                            }
                            mRecordingCallback = null;
                            mRecognizeText = "";

                            mAudioRoomUserListManager.stopRecordRunnable();
                        }
                    });
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE) {
                String filePath = intent.getStringExtra("file_path");
                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE recFilePath = " + filePath);
                IAudioPlayCallback audioPlayCallback = null;
                if (mPrePlayCallback != null && TextUtils.equals(mPrePlayCallback.first, filePath)) {
                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE mPrePlayCallback.second = " + mPrePlayCallback.second);
                    audioPlayCallback = mPrePlayCallback.second;
                    mPrePlayCallback = null;
                } else if (mCurrentPlayCallback != null && TextUtils.equals(mCurrentPlayCallback.first, filePath)) {
                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE mCurrentPlayCallback.second = " + mCurrentPlayCallback.second);
                    audioPlayCallback = mCurrentPlayCallback.second;
                    mCurrentPlayCallback = null;
                }

                // The engine code decides success; on failure the caller receives that same code.
                if (nErrCode == 0) {
                    if (audioPlayCallback != null) {
                        audioPlayCallback.onComplete(filePath);
                    }
                } else {
                    if (audioPlayCallback != null) {
                        audioPlayCallback.onFail(nErrCode, "TMG -> play audio error.");
                    }
                }

                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE mPrePlayCallback = " + mPrePlayCallback
                        + ", mCurrentPlayCallback = " + mCurrentPlayCallback + ", filePath = " + filePath + "audioPlayCallback = " + audioPlayCallback);
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING) {
                String recFilePath = intent.getStringExtra("file_path");
                String recText = intent.getStringExtra("text");
                Logger.d("data.getStringExtra(\"file_path\") = " + recFilePath + ", text = " + recText + ", mRecordingCallbackMap = " + mRecordingCallback);
                if (!TextUtils.isEmpty(recFilePath)) {
                    if (nErrCode == 0) {
                        mRecognizeText = recText;
                        if (mRecordingCallback != null) {
                            mRecordingCallback.onProgress(recFilePath, recText);
                            return;
                        }
                    } else {
                        if (mRecordingCallback != null) {
                            mRecordingCallback.onFail(nErrCode, "TMG -> STREAMINGRECOGNITION error.");
                        }
                    }
                }
                // Teardown shared by all non-returning paths above; the engine recording itself is
                // not stopped here.
                mRecordingCallback = null;
                mRecognizeText = "";

                mAudioRoomUserListManager.stopRecordRunnable();
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE) {
                String recFilePath = intent.getStringExtra("file_path");
                Logger.d("recFilePath = " + recFilePath);
                String fileId = intent.getStringExtra(FILE_ID);
                Logger.d("fileId = " + fileId);

                int duration = 0;
                String urlSuffix = "";
                if (!TextUtils.isEmpty(recFilePath)) {
                    IAudioUploadCallback uploadCallbackPair = mUploadCallback.remove(recFilePath);
                    // Success needs code 0 and a non-empty file id. The suffix is the text after
                    // the last "/", e.g. "a/b/c.ptt" gives "c.ptt"; an id with no "/" is kept
                    // whole, since lastIndexOf returns -1.
                    if (nErrCode == 0 && !TextUtils.isEmpty(fileId)) {
                        if (uploadCallbackPair != null) {
                            SdkConfig.getInstance()
                                    .runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final String suffix = fileId.substring(fileId.lastIndexOf("/") + 1);
                                            int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                            Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE onSuccess " +
                                                    " suffix = " + suffix + ", fileId = " + fileId + ", duration = " + duration);
                                            uploadCallbackPair.onSuccess(suffix, fileId, duration);

                                            DfgaManager.getInstance()
                                                    .uploadGMEVoice(mRoleId, suffix, fileId, duration, nErrCode, getGMEVersion());
                                        }
                                    });
                        }
                        // The posted task does the reporting, so this return skips the failure
                        // reporting below. If no callback was registered, a successful upload is
                        // reported nowhere.
                        return;
                    } else {
                        if (uploadCallbackPair != null) {
                            uploadCallbackPair.onFail(nErrCode, "TMG -> upload complete error.");
                        }
                    }

                    // Failure path: measure the local file and derive a suffix when an id exists,
                    // so the report carries whatever is known.
                    duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                    if (!TextUtils.isEmpty(fileId)) {
                        urlSuffix = fileId.substring(fileId.lastIndexOf("/") + 1);
                    }
                }
                DfgaManager.getInstance()
                        .uploadGMEVoice(mRoleId, urlSuffix, fileId, duration, nErrCode, getGMEVersion());
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE) {
                String recFilePath = intent.getStringExtra("file_path");
                Logger.d("data.getStringExtra(\"file_path\") = " + intent.getStringExtra("file_path"));

                SdkConfig.getInstance()
                        .runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE onComplete , nErrCode = "
                                        + nErrCode + ", filePath = " + recFilePath + ", duration = " + duration);

                                if (mRecordingCallback != null) {
                                    mRecordingCallback.onComplete(nErrCode, recFilePath, duration);
                                }

                                mRecordingCallback = null;
                                mRecognizeText = "";

                                mAudioRoomUserListManager.stopRecordRunnable();
                            }

                        });
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE) {
                String recFilePath = intent.getStringExtra("file_path");
                String fileId = intent.getStringExtra(FILE_ID);
                Logger.d("data.getStringExtra(\"file_path\") = " + recFilePath + ", fileId = " + fileId);

                int duration = 0;
                if (!TextUtils.isEmpty(recFilePath)) {
                    Pair<String, IAudioDownloadCallback> pair = mDownloadCallback.remove(recFilePath);

                    if (nErrCode == 0) {
                        String auditResult = intent.getStringExtra(AUDIT_RESULT);
                        Logger.d("auditResult = " + auditResult);
                        // No audit result means success. The local path is saved in
                        // MediaCacheManager under the event's file id before the caller hears of
                        // it. With no registered callback, control falls to the shared failure
                        // reporting below.
                        if (TextUtils.isEmpty(auditResult)) {
                            if (pair != null && pair.second != null) {
                                SdkConfig.getInstance()
                                        .runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MediaCacheManager.getInstance().saveString(fileId, recFilePath);
                                                int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                                Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE onSuccess , urlSuffix = "
                                                        + pair.first + ", filePath = " + recFilePath + ", duration = " + duration);
                                                pair.second.onSuccess(fileId, recFilePath, duration);

                                                DfgaManager.getInstance()
                                                        .downloadGMEVoice(mRoleId, pair.first, fileId, duration, nErrCode, getGMEVersion());
                                            }
                                        });
                                return;
                            }
                        } else {
                            // The audit JSON is read with org.json. optInt gives 0 for a missing
                            // key, so a missing flag counts as passed. Example: audit_res 1 with
                            // Label "X" fails with -510; audit_res 1 with Label "normal" succeeds.
                            try {
                                JSONObject jsonObject = new JSONObject(auditResult);
                                String label = jsonObject.optString(LABEL);
                                if (jsonObject.optInt(AUDIT_RES) == 1
                                        && !TextUtils.isEmpty(LABEL)
                                        && !TextUtils.equals(NORMAL, label)) {
                                    if (pair != null && pair.second != null) {
                                        pair.second.onFail(-510, "Audit failure. label = " + label);
                                    }
                                } else {
                                    if (pair != null && pair.second != null) {
                                        SdkConfig.getInstance()
                                                .runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MediaCacheManager.getInstance().saveString(fileId, recFilePath);

                                                        int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                                                        Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE onSuccess , urlSuffix = "
                                                                + pair.first + ", filePath = " + recFilePath + ", duration = " + duration);
                                                        pair.second.onSuccess(fileId, recFilePath, duration);

                                                        DfgaManager.getInstance()
                                                                .downloadGMEVoice(mRoleId, pair.first, fileId, duration, nErrCode, getGMEVersion());
                                                    }
                                                });
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                if (pair != null && pair.second != null) {
                                    pair.second.onFail(-510, "msg = " + e.getMessage());
                                }
                            }
                        }
                    } else {
                        if (pair != null && pair.second != null) {
                            pair.second.onFail(nErrCode, "TMG -> download complete error.");
                        }
                    }

                    // Shared tail for every outcome that did not return: the duration is measured
                    // and, if a pending entry existed, the result goes to DfgaManager with the
                    // engine code.
                    if (!TextUtils.isEmpty(recFilePath)) {
                        duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, recFilePath);
                    }

                    if (pair != null) {
                        DfgaManager.getInstance()
                                .downloadGMEVoice(mRoleId, pair.first, fileId, duration, nErrCode, getGMEVersion());
                    }
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE) {
                String fileId = intent.getStringExtra("file_id");
                String text = intent.getStringExtra(TEXT);
                Logger.d("data.getStringExtra(\"file_id\") = " + fileId + ", data.getStringExtra(\"text\") = " + text);
                if (!TextUtils.isEmpty(fileId)) {
                    IAudioRecognizeCallback uploadCallbackPair = mUploadRecognizeCallback.remove(fileId);
                    if (nErrCode == 0) {
                        String auditResult = intent.getStringExtra(AUDIT_RESULT);
                        Logger.d("auditResult = " + auditResult);
                        if (TextUtils.isEmpty(auditResult)) {
                            if (uploadCallbackPair != null) {
                                uploadCallbackPair.onSuccess(fileId, text);
                            }
                        } else {
                            try {
                                AuditResult response = GsonUtils.fromJson(auditResult, AuditResult.class);
                                // The audit is parsed with Gson into AuditResult. A flagged result
                                // (audit_res 1, Label not "normal") still succeeds if any text
                                // remains. The text falls back to AsrText, and each non-empty
                                // keyword of each scan detail is replaced by one "*", e.g. "hello
                                // bad world" with keyword "bad" becomes "hello * world". With no
                                // text at all, the caller gets onFail(-510) with the label.
                                if (response != null && response.audit_res == 1
                                        && !TextUtils.isEmpty(LABEL)
                                        && !TextUtils.equals(NORMAL, response.Label)) {
                                    if (uploadCallbackPair != null) {
                                        if (TextUtils.isEmpty(text)) {
                                            text = response.AsrText;
                                        }
                                        if (!TextUtils.isEmpty(text)) {
                                            if (response.ScanDetail != null && !response.ScanDetail.isEmpty()) {
                                                for (AuditResult.ScanDetailBean detailBean : response.ScanDetail) {
                                                    if (detailBean.KeyWord != null && !detailBean.KeyWord.isEmpty()) {
                                                        for (String value : detailBean.KeyWord) {
                                                            if (!TextUtils.isEmpty(value)) {
                                                                text = text.replace(value, "*");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE onSuccess textResult = "
                                                    + text);
                                            uploadCallbackPair.onSuccess(fileId, text);
                                        } else {
                                            Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE onFail label = "
                                                    + response.Label + ", AsrText=" + response.AsrText);
                                            uploadCallbackPair.onFail(-510, "Audit failure. label = " + response.Label
                                                    + ", AsrText=" + response.AsrText);
                                        }
                                    }
                                } else {
                                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE onSuccess , fileId = "
                                            + fileId);
                                    Logger.d("ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE onSuccess , text = "
                                            + text);
                                    if (uploadCallbackPair != null) {
                                        uploadCallbackPair.onSuccess(fileId, text);
                                    }
                                }
                            } catch (Exception e) {
                                if (uploadCallbackPair != null) {
                                    uploadCallbackPair.onFail(-510, "msg = " + e.getMessage());
                                }
                            }
                        }
                    } else {
                        if (uploadCallbackPair != null) {
                            uploadCallbackPair.onFail(nErrCode, "TMG -> speech to text complete error.");
                        }
                    }
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE) {
                int eventId = intent.getIntExtra("event_id", 0);
                if (1 == eventId) {
                    String[] userId = intent.getStringArrayExtra("user_list");
                    if (mRoomManagementCallback != null) {
                        mRoomManagementCallback.onRoomMemberListChange(1, userId);
                    } else if (mRoomStatusCallback != null
                            && userId != null && userId.length > 0) {
                        for (int i = 0; i < userId.length; i++) {
                            String mUserId = userId[i];

                            Logger.d("ITMG_EVENT_ID_USER_ENTER userID = " + mUserId + ", i = " + i);
                            mRoomStatusCallback.onRoomMemberChange(1, mUserId);
                        }
                    }
                } else if (2 == eventId) {
                    String[] userId = intent.getStringArrayExtra("user_list");
                    if (mRoomManagementCallback != null) {
                        mRoomManagementCallback.onRoomMemberListChange(2, userId);
                    } else if (mRoomStatusCallback != null
                            && userId != null && userId.length > 0) {
                        for (int i = 0; i < userId.length; i++) {
                            String mUserId = userId[i];

                            Logger.d("ITMG_EVENT_ID_USER_EXIT userID = " + mUserId + ", i = " + i);
                            mRoomStatusCallback.onRoomMemberChange(2, mUserId);
                        }
                    }
                } else if (5 == eventId) {
                    String[] userId = intent.getStringArrayExtra("user_list");
                    if (mRoomManagementCallback != null) {
                        mRoomManagementCallback.onRoomMemberListChange(5, userId);
                    } else if (mRoomStatusCallback != null
                            && userId != null && userId.length > 0) {
                        for (int i = 0; i < userId.length; i++) {
                            String mUserId = userId[i];

                            Logger.d("ITMG_EVENT_ID_USER_HAS_AUDIO userID = " + mUserId + ", i = " + i);
                            mAudioRoomUserListManager.addSpeakerInRoom(mUserId);
                            mRoomStatusCallback.onRoomMemberChange(5, mUserId);
                        }
                    }
                } else if (6 == eventId) {
                    String[] userId = intent.getStringArrayExtra("user_list");
                    if (mRoomManagementCallback != null) {
                        mRoomManagementCallback.onRoomMemberListChange(6, userId);
                    } else if (mRoomStatusCallback != null
                            && userId != null && userId.length > 0) {
                        for (int i = 0; i < userId.length; i++) {
                            String mUserId = userId[i];

                            Logger.d("ITMG_EVENT_ID_USER_NO_AUDIO userID = " + mUserId + ", i = " + i);
                            mAudioRoomUserListManager.removeSpeakerInRoom(mUserId);
                            mRoomStatusCallback.onRoomMemberChange(6, mUserId);
                        }
                    }
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE) {
                Logger.i("ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE nErrCode = " + nErrCode
                        + ", nNewRoomType = " + intent.getIntExtra("new_room_type", 0)
                        + ", nSubEventType = " + intent.getIntExtra("sub_event_type", 0));
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE) {
                int allUser = intent.getIntExtra("AllUser", 0);
                int accUser = intent.getIntExtra("AccUser", 0);
                int proxyUser = intent.getIntExtra("ProxyUser", 0);
                Logger.i("allUser = " + allUser + ", accUser = " + accUser + ", proxyUser = " + proxyUser);

                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onMemberCountChange(
                            allUser,
                            accUser,
                            proxyUser
                    );
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE) {
                int audioStreams = intent.getIntExtra("AudioStreams", 0);
                Logger.d("data.getIntExtra(\"AudioStreams\") = " + audioStreams);
                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onAudioStreamsChange(audioStreams);
                }
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM) {
                if (0 == nErrCode) {
                    setMicVolume(CONSTANT_SPECIAL_VOLUME);
                    setSpeakerVolume(CONSTANT_SPECIAL_VOLUME);

                    SdkConfig.getInstance()
                            .runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    OneVoiceSDK.getInstance().enableAudioRecv(mPlatformType, true);
                                }
                            });

                    if (mRoomStatusCallback != null) {
                        mRoomStatusCallback.onEnterRoom();
                    }
                    Logger.d("ITMG_MAIN_EVENT_TYPE_ENTER_ROOM");
                } else {
                    if (mRoomStatusCallback != null) {
                        mRoomStatusCallback.onFail(nErrCode, "TMG -> enter room fail. strMsg = " + strMsg);
                    }
                    Logger.e("nErrCode = " + nErrCode + ", strMsg = " + strMsg);
                }
                mAudioRoomUserListManager.enterRoom();

                DfgaManager.getInstance()
                        .enterVoiceRoom(mRoomId, 1, 1, nErrCode, getGMEVersion());
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM) {
                if (0 == nErrCode) {
                    if (mAudioRoomExitCallback != null) {
                        mAudioRoomExitCallback.onExitRoom();
                    }
                    Logger.i("ITMG_MAIN_EVENT_TYPE_EXIT_ROOM");
                } else {
                    if (mAudioRoomExitCallback != null) {
                        mAudioRoomExitCallback.onFail(nErrCode, "TMG -> enter room fail. strMsg = " + strMsg);
                    }
                    Logger.e("nErrCode = " + nErrCode + ", strMsg = " + strMsg);
                }
                mAudioRoomUserListManager.exitRoom();

                mAudioRoomExitCallback = null;
                mRoomStatusCallback = null;

                DfgaManager.getInstance()
                        .quitVoiceRoom(mRoomId, 1, 1, nErrCode, getGMEVersion());
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT) {
                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onDisconnectRoom(nErrCode, "room disconnect. strMsg = " + strMsg);
                    mRoomStatusCallback = null;
                }
                Logger.d("ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT nErrCode = " + nErrCode + ", strMsg = " + strMsg);
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR) {

                Logger.d("ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR nErrCode = " + nErrCode + ", strMsg = " + strMsg);

                if (mRoomManagementCallback != null) {
                    mAudioRoomManagement.receiveAudioSendMsg(intent, mRoomManagementCallback);
                }
            }
        }
    };
    /**
     * Callback of the single active recording. doStartRecording sets it only after the engine
     * accepts the start, and completion, failure or cancel clears it. Starting a new recording
     * replaces the old one without notifying it.
     */
    IAudioRecordCallback mRecordingCallback = null;
    /**
     * Set by enterAudioRoom just before joining. EXIT_ROOM, ROOM_DISCONNECT and
     * unregisterAudioSubDispatcher clear it.
     */
    private IAudioRoomCallback mRoomStatusCallback = null;
    private IRoomManagementCallback mRoomManagementCallback = null;

    /**
     * Each play slot pairs a local file path with its callback; PLAY_COMPLETE matches events to
     * slots by that path.
     */
    private Pair<String, IAudioPlayCallback> mCurrentPlayCallback = null;
    private Pair<String, IAudioPlayCallback> mPrePlayCallback = null;

    /**
     * Set by exitAudioRoom and cleared after the EXIT_ROOM event. unregisterAudioSubDispatcher
     * leaves it untouched.
     */
    private IAudioRoomExitCallback mAudioRoomExitCallback = null;
    /**
     * Pending uploads by local file path. uploadAudioFile rejects a second upload of a path while
     * its entry exists.
     */
    private HashMap<String, IAudioUploadCallback> mUploadCallback = new HashMap<>();
    /**
     * Pending speech-to-text requests keyed by the uuid that recognizeAudioUrl makes.
     */
    HashMap<String, IAudioRecognizeCallback> mUploadRecognizeCallback = new HashMap<>();
    /**
     * Pending downloads by local target path, each holding the URL suffix for reports and the
     * caller's callback.
     */
    HashMap<String, Pair<String, IAudioDownloadCallback>> mDownloadCallback = new HashMap<>();
    /**
     * The role id also prefixes the volume preference keys, so saved volumes are kept per role.
     */
    String mRoleId = "";
    private String mUserId = "";
    private String mServerId = "";
    String mRoomId = "";

    /**
     * sdkType goes with the config request; type picks the PlatformType in init().
     */
    private int sdkType = 0;
    private int type = 0;

    /**
     * Config expiry in seconds on the device clock; 0 means no config yet, so the first check
     * always fetches.
     */
    private long expireTime = 0;
    private String secretId = "";
    /**
     * Base64 text from the config; each engine call that needs the key decodes it to bytes first.
     */
    String authBuffer = "";


    /**
     * Ensures a usable config and an initialized engine before an operation. Before init it needs
     * role, server and user ids (else -500) and always fetches. Once initialized, a cached config
     * is reused only when request is false and expireTime is still ahead of now. Example:
     * expireTime 1000 and now 999 reuses the config; now 1000 fetches again.
     */
    final void checkGMEConfig(boolean request, final IGMEInitCallback callback) {
        Logger.d("checkGMEConfig request = " + request);

        if (!mIsInit) {
            if (TextUtils.isEmpty(mRoleId)
                    || TextUtils.isEmpty(mServerId)
                    || TextUtils.isEmpty(mUserId)) {
                if (callback != null) {
                    callback.onFail(-500, "Not init. params error. roleId = " + mRoleId
                            + ", serverId = " + mServerId + ", userId = " + mUserId);
                }
                return;
            }
            // An uninitialized manager must fetch, because init() needs the secretId from a fresh
            // response.
            request = true;
        }

        // 当前时间
        long currentTime = System.currentTimeMillis() / 1000;
        Logger.d("checkGMEConfig expireTime = " + expireTime + ", currentTime = " + currentTime);
        int expireTimeFlag = 1;
        if (expireTime > currentTime) {
            expireTimeFlag = 0;
        }

        if (!request && expireTimeFlag == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            Logger.d("checkGMEConfig roleId = " + mRoleId
                    + ", serverId = " + mServerId
                    + ", userId = " + mUserId
                    + ", roomId = " + mRoomId
                    + ", sdkType = " + sdkType);
            ActivityApiRequests.createInitGmeConfigCall(mRoleId, mServerId,
                    mUserId, mRoomId, sdkType)
                    .enqueue(new Callback<BaseHttpResponse<GMEAudioConfig>>() {
                        @Override
                        public void onFailure(Call<BaseHttpResponse<GMEAudioConfig>> call, Throwable t) {
                            if (callback != null) {
                                callback.onFail(-503, t.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(Call<BaseHttpResponse<GMEAudioConfig>> call, Response<BaseHttpResponse<GMEAudioConfig>> response) {
                            Logger.d("checkGMEConfig onResponse result = " + response + ", thread = " + Thread.currentThread());
                            if (response != null && response.body() != null) {
                                Logger.d("getAudioGMEConfigHttpEngine response code = " + response.body().getCode());
                                if (response.body().getCode() == 0 && response.body().getResult() != null) {
                                    GMEAudioConfig config = response.body().getResult();
                                    // A response without secretId or authBuffer is unusable, so it
                                    // fails with -503 and the cached values stay as they were.
                                    if (TextUtils.isEmpty(mRoleId)
                                            || TextUtils.isEmpty(config.getAuthBuffer())
                                            || TextUtils.isEmpty(config.getSecretId())) {
                                        if (callback != null) {
                                            callback.onFail(-503, "config.getOpenId() = "
                                                    + mRoleId
                                                    + ", config.getSecretId() = " + config.getSecretId()
                                                    + ", config.getAuthBuffer() = " + config.getAuthBuffer());
                                        }
                                        return;
                                    }
                                    secretId = config.getSecretId();
                                    authBuffer = config.getAuthBuffer();

                                    // The server's expiry is moved onto the local clock as expired
                                    // - serverNow + localNow, so device clock skew does not
                                    // matter. Example: expired 5000, server 4000, local 10000
                                    // gives 11000, i.e. 1000 seconds left.
                                    expireTime = config.getExpiredTime()
                                            - config.getCurrentTime()
                                            + System.currentTimeMillis() / 1000;

                                    mIsSpamUrl = config.getIsSpam();
                                    mIsSpamMessage = config.getIsSpamVoice();

                                    Logger.d("checkGMEConfig expireTime = " + expireTime);

                                    // The config's voice value is handed to the user list
                                    // manager's rate setting.
                                    mAudioRoomUserListManager.setRate(config.getVoice());

                                    if (!TextUtils.isEmpty(config.getHost())) {
                                        voiceFileHost = config.getHost();
                                    }
                                    // The first good response runs init(), and the caller's
                                    // callback then follows the init result. Later refreshes only
                                    // update the stored values.
                                    if (!mIsInit) {
                                        init(new IAudioRoomInitCallback() {
                                            @Override
                                            public void onFail(int code, String msg) {
                                                if (callback != null) {
                                                    callback.onFail(code, msg);
                                                }
                                            }

                                            @Override
                                            public void onSuccess() {
                                                if (callback != null) {
                                                    callback.onSuccess();
                                                }
                                            }
                                        });
                                    } else {
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFail(response.body().getCode(), "checkGMEConfig onFail. message = "
                                                + response.body().getMessage() + ", result = " + response.body().getResult());
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail(-503, "config request result is empty.");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Registers the platform with the engine on the SDK handler, passing secretId, role id, the
     * debug flag, the SDK version and dispatcherBase as the event sink. On success, mIsInit and
     * mPlatformType are set, so all later calls use the chosen type. On failure, every pending
     * callback is dropped without notice and mPlatformType keeps its old value.
     */
    private void init(IAudioRoomInitCallback callback) {
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("init. secretId = " + secretId + ", roleId = " + mRoleId);
                PlatformType platformType = PLATFORM_TYPE.getPlatformType(type);
                WMRTCErrorCode errorCode = OneVoiceSDK.getInstance().setPlatform(
                        SdkConfig.getInstance().getContext(),
                        platformType,
                        String.valueOf(secretId),
                        "wm",
                        mRoleId,
                        DebugManager.getInstance().isDebuggable(SdkConfig.getInstance().getContext()),
                        SdkConfig.getInstance().getSdkVersionCode(), dispatcherBase);
                if (WMRTCErrorCode.Success == errorCode) {
                    Logger.d("WMRTCErrorCode.Success");
                    mIsInit = true;
                    mPlatformType = platformType;

                    Logger.d("setPlatformInit onSuccess ");
                    Logger.d("gmeVersion = " + AudioOperationManager.getInstance().getGMEVersion());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    Logger.d("setPlatformInit onFailed code = " + errorCode);
                    mIsInit = false;
                    unregisterAudioSubDispatcher();
                    if (callback != null) {
                        callback.onFail(errorCode.getErrorType(), "voice sdk init error.");
                    }
                }
            }
        });
    }

    /**
     * Permission result for recording. Any granted permission is enough to start; with none
     * granted, the caller gets onFail(-504) and nothing is recorded.
     */
    final void askBlueConnectPermissionWhenStartRecording(final Activity activity,
                                                          List<String> allGranted,
                                                          List<String> denied,
                                                          List<String> shouldRequest,
                                                          final IAudioRecordCallback callback,
                                                          final boolean isTranslate,
                                                          final String filePath) {
        Logger.d("onPermissionResult");
        if (allGranted.size() > 0) {
            Logger.d("onPermissionResult-doStartRecording");
            doStartRecording(callback, isTranslate, filePath);
        } else {
            if (callback != null) {
                callback.onFail(-504, "permission denied.");
            }
        }
    }

    /**
     * Permission result for turning the mic on. With no grant, the caller gets -504 and
     * DfgaManager records the failed open with the same code.
     */
    final void askBlueConnectPermissionWhenSetMic(final Activity activity, List<String> allGranted, final IAudioMicCallback callback) {
        if (allGranted.size() > 0) {
            Logger.d("onPermissionResult-doStartRecording");
            doSetMic(callback);
        } else {
            if (callback != null) {
                callback.onFail(-504, "has no permissions.");
            }
            DfgaManager.getInstance()
                    .openMicrophone(mRoomId, 1, 1, getEnableSpeaker(), 0
                            , getSpeakerVolume(), getMicVolume(), -504, getGMEVersion());
        }
    }

    /**
     * Starts the engine recording. Translation mode first applies the decoded auth key (-501 on
     * failure), then starts streaming recognition with simplified Chinese as both languages;
     * otherwise it starts a plain recording. The callback is stored and the record task started
     * only after the engine accepts, so a failed start never leaves a stale mRecordingCallback.
     */
    private void doStartRecording(IAudioRecordCallback callback,
                                  boolean isTranslate, String filePath) {
        Logger.d("startRecording");
        if (isTranslate) {
            if (OneVoiceSDK.getInstance()
                    .applyTranslationKeyPlatform(
                            mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT))
                    != WMRTCErrorCode.Success) {
                if (callback != null) {
                    callback.onFail(-501, "applyTranslationKeyPlatform failed. authBuffer = " + authBuffer);
                }
                return;
            }
        }

        Logger.d("onPermissionResult isTranslate = " + isTranslate);

        getPTT().setRecordVolumeMethod(81406837);
        if (isTranslate) {
            if (OneVoiceSDK.getInstance().startRecordingWithStreamingRecognition(
                    mPlatformType, filePath, LanguageType.CHINESE_SIMPLE, LanguageType.CHINESE_SIMPLE)
                    != WMRTCErrorCode.Success
                    || TextUtils.isEmpty(filePath)) {
                if (callback != null) {
                    callback.onFail(-502, "startRecordingWithStreamingRecognition failed.");
                }
                return;
            }
        } else {
            if (OneVoiceSDK.getInstance().startRecording(mPlatformType, filePath)
                    != WMRTCErrorCode.Success
                    || TextUtils.isEmpty(filePath)) {
                if (callback != null) {
                    callback.onFail(-502, "startRecording failed.");
                }
                return;
            }
        }

        // Callers with the start-recording sub-interface also hear that recording began, before
        // completion events can arrive.
        if(callback instanceof IAudioStartRecordingCallback){
            ((IAudioStartRecordingCallback)callback).onStartRecording();
        }

        mRecordingCallback = callback;
        mAudioRoomUserListManager.startRecordRunnable(callback);
    }

    /**
     * The engine returns 0 for success; any other value goes to the caller as the error code.
     */
    private void addBlackList(String roleId, IAudioBlackListCallback callback) {
        int ret = OneVoiceSDK.getInstance()
                .addAudioBlackList(mPlatformType, roleId);
        if (ret == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFail(ret, "addAudioBlackList onFail.");
            }
        }
    }

    /**
     * Same result mapping as addBlackList: 0 is success, any other value is the error code.
     */
    private void removeBlackList(String roleId, IAudioBlackListCallback callback) {
        int ret = OneVoiceSDK.getInstance()
                .removeAudioBlackList(mPlatformType, roleId);
        if (ret == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFail(ret, "removeAudioBlackList onFail.");
            }
        }
    }

    /**
     * The instance is created once, on the first getInstance call, when the JVM initializes
     * Holder.
     */
    public static AudioOperationManager getInstance() {

        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AudioOperationManager INSTANCE = new AudioOperationManager();
    }

    /**
     * Asks the engine with the current platform type, so before init it asks about the default
     * type.
     */
    public boolean isRoomEntered() {
        Logger.d("isRoomEntered");
        return OneVoiceSDK.getInstance().isRoomEntered(mPlatformType);
    }


    /**
     * Plays a local file after a config check that may fetch. Any earlier play callback moves to
     * the pre slot so its completion can still be matched. onStartPlaying fires before the engine
     * call, so a failed start gives the caller both onStartPlaying and onFail(-502); only the
     * current slot is then cleared.
     */
    public void playAudioFile(final String filePath, final IAudioPlayCallback callback) {
        SdkConfig.getInstance()
                .getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("playAudioFile filePath = " + filePath + ", isRoomEntered() = " + isRoomEntered());
                        checkGMEConfig(false, new IGMEInitCallback() {
                            @Override
                            public void onFail(int code, String msg) {
                                if (callback != null) {
                                    callback.onFail(code, msg);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (!TextUtils.isEmpty(filePath)) {
                                    // 因为会有播放完成回调过来，所以这里先存起来，在播放完成回调里面取出来使用
                                    if (mCurrentPlayCallback != null) {
                                        mPrePlayCallback = mCurrentPlayCallback;
                                    }
                                    mCurrentPlayCallback = new Pair<>(filePath, callback);

                                    Logger.d("playRecordedFilePlatform filePath = " + filePath + ", audioPlayCallback = " + callback);

                                    getPTT().setPlayVolumeMethod(81406837);

                                    if(callback instanceof IAudioStartPlayingCallback){
                                        ((IAudioStartPlayingCallback)callback).onStartPlaying();
                                    }

                                    if (OneVoiceSDK.getInstance().playRecordedFilePlatform(mPlatformType, filePath) != WMRTCErrorCode.Success) {
                                        if (callback != null) {
                                            callback.onFail(-502, "playRecordedFilePlatform failed.");
                                        }
                                        mCurrentPlayCallback = null;
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFail(-501, "params error. filePath is empty.");
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Only stops the engine. The play slots are left alone, so a stored callback is released only
     * when a PLAY_COMPLETE event for its path arrives.
     */
    public void stopPlayingAudioFile() {
        SdkConfig.getInstance()
                .runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("stopPlayingAudioFile");
                        OneVoiceSDK.getInstance().stopPlayFilePlatform(mPlatformType);
                    }
                });
    }

    public void pause() {
        SdkConfig.getInstance()
                .getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("pause");
                        OneVoiceSDK.getInstance().pause(mPlatformType);
                    }
                });
    }

    public void resume() {
        SdkConfig.getInstance()
                .getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("resume");
                        OneVoiceSDK.getInstance().resume(mPlatformType);
                    }
                });
    }

    /**
     * Does nothing before init and has no callback. The DfgaManager report turns the engine result
     * into 1 for success and 0 otherwise; a close also passes the raw result as its error code.
     */
    public void setLoudspeakerEnable(final boolean enable) {
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("setLoudspeakerEnable enable = " + enable);
                if (mIsInit) {
                    int res = OneVoiceSDK.getInstance().enableAudioPlayDevice(mPlatformType, enable);
                    if (enable) {
                        DfgaManager.getInstance()
                                .openSpeaker(mRoomId, 1, 1, res == 0 ? 1 : 0
                                        , getEnableMic() ? 1 : 0
                                        , getSpeakerVolume(), getMicVolume(), 0, getGMEVersion());
                    } else {
                        DfgaManager.getInstance()
                                .closeSpeaker(mRoomId, 1, 1, res == 0 ? 1 : 0
                                        , getEnableMic() ? 1 : 0
                                        , getSpeakerVolume(), getMicVolume(), res, getGMEVersion());
                    }
                }
            }
        });
    }

    /**
     * Raw engine value; getLoudspeakerEnable treats 1 as on.
     */
    final int getEnableSpeaker() {
        return OneVoiceSDK.getInstance().getEnableSpeakerWithPlatform(mPlatformType);
    }

    /**
     * 是否使用扬声器
     */
    public boolean getLoudspeakerEnable() {
        Logger.d("getLoudspeakerEnable");
        if (!mIsInit) {
            return false;
        }
        return getEnableSpeaker() == 1;
    }

    /**
     * Measures on the main-thread runner. A duration above 0 is success; 0 or a negative value
     * gives -501. Nothing happens when callback is null.
     */
    public void getVoiceFileDuration(final String filePath, final IAudioGetVoiceFileDurationCallback callback) {
        SdkConfig.getInstance()
                .runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            Logger.d("getVoiceFileDuration filePath = " + filePath);
                            int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, filePath);
                            if (duration > 0) {
                                callback.onSuccess(filePath, duration);
                            } else {
                                callback.onFail(-501, "getVoiceFileDuration error.");
                            }
                        }
                    }
                });
    }

    /**
     * Version string reported with every DfgaManager event.
     */
    final String getGMEVersion() {
        return OneVoiceSDK.getInstance().sdkVersionPlatform(mPlatformType);
    }

    /**
     * Builds a fresh file path and asks for microphone permission on the SDK handler. The
     * permission result goes to askBlueConnectPermissionWhenStartRecording, which starts the
     * engine. No config check runs here, so the engine must already be initialized by an earlier
     * call.
     */
    public void startRecording(final Activity activity,
                               final boolean isTranslate,
                               final IAudioRecordCallback callback) {
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The file is the current time in milliseconds plus ".ptt" in the record cache. It is
                // never empty, so the check below cannot fire.
                String filePath = MediaCacheManager.getInstance().getRecordPath(System.currentTimeMillis() + PTT_SUFFIX);
                Logger.d("startRecording filePath = " + filePath + ", isTranslate = " + isTranslate);

                if (TextUtils.isEmpty(filePath)) {
                    if (callback != null) {
                        callback.onFail(-501, "filePath is empty. filePath = " + filePath);
                    }
                    return;
                }

                PermissionRequester.getInstance().requestMicrophonePermission(activity, (granted, denied, rationale) ->
                        askBlueConnectPermissionWhenStartRecording(activity, granted, denied, rationale, callback, isTranslate, filePath));
            }
        });
    }

    /**
     * A cancel tells the caller at once with onFail(-502, "cancel") and clears the recording
     * state. A normal stop only stops the engine, and the caller then hears through the
     * RECORD_COMPLETE or STREAMINGRECOGNITION_COMPLETE event.
     */
    public void stopRecording(final boolean isCancel) {
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("stopRecording cancel = " + isCancel);
                if (isCancel) {
                    OneVoiceSDK.getInstance().cancelRecording(mPlatformType);
                    if (mRecordingCallback != null) {
                        mRecordingCallback.onFail(-502, "cancel");
                        mRecordingCallback = null;
                        mAudioRoomUserListManager.stopRecordRunnable();
                    }
                    mRecognizeText = "";
                } else {
                    OneVoiceSDK.getInstance().stopRecordingPlatform(mPlatformType);
                }
            }
        });
    }

    public PTT getPTT() {
        return PTT.getInstance();
    }

    /**
     * Speech-to-text for a remote URL. After a config check, it applies the decoded auth key and
     * sends a request with 16 kHz 16-bit mono PCM format, translation off and the downloaded file
     * kept. The callback is stored under a random uuid only when the engine accepts the request.
     */
    public void recognizeAudioUrl(final String url, final IAudioRecognizeCallback callback) {
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, "onFail msg = " + msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        SpeechUrlParam param = new SpeechUrlParam();
                        param.setCallbackUrl("");
                        param.setFormat(WMRTCAudioFormat.Format16kHz16bitMonoPcm);
                        param.setResTextFormat(0);
                        param.setSaveDownloadFile(true);
                        param.setToken("");
                        param.setTranslate(false);
                        param.setUrl(url);

                        if (OneVoiceSDK.getInstance()
                                .applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT))
                                != WMRTCErrorCode.Success) {
                            if (callback != null) {
                                callback.onFail(-501, "applyTranslationKeyPlatform failed. authBuffer = " + authBuffer);
                            }
                            return;
                        }

                        // A random key keeps concurrent recognitions of the same URL apart in
                        // mUploadRecognizeCallback.
                        String uuid = UUID.randomUUID().toString();
                        if (OneVoiceSDK.getInstance().speech2TextUrl(mPlatformType, param, uuid, null)
                                != WMRTCErrorCode.Success) {
                            if (callback != null) {
                                callback.onFail(-501, "params error.");
                            }
                        } else {
                            mUploadRecognizeCallback.put(uuid, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Answers false before init without asking the engine.
     */
    public boolean getMicEnable() {
        Logger.d("getMicEnable");
        if (!mIsInit) {
            return false;
        }
        return getEnableMic();
    }

    private boolean getEnableMic() {
        return OneVoiceSDK.getInstance().getEnableMicWithPlatform(mPlatformType);
    }

    /**
     * Reads the saved per-role value, or 100 when none is saved. It works before init because it
     * reads only preferences.
     */
    public int getMicVolume() {
        Logger.d("getMicVolume");
        String key = getMicVolumeKeyParam();
        int volume = PrefsCache.getInstance(SdkConfig.getInstance().getContext())
                .getIntOrDefault(key, 100);
        Logger.d("getSpeakerVolume.volume=" + volume + ",key=" + key);
        return volume;
    }

    /**
     * Saves and applies the mic volume on the main-thread runner. Ordinary values are clamped to
     * 0..200 (e.g. 250 becomes 200, -5 becomes 0) and saved even before init, so the ENTER_ROOM
     * sentinel call applies them later. The sentinel only reapplies the saved value.
     */
    public void setMicVolume(int volume) {
        Logger.d("setMicVolume.volume=" + volume);
        SdkConfig.getInstance()
                .runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String key = getMicVolumeKeyParam();
                        Logger.d("setMicVolume.volume=" + volume + ",key=" + key);

                        int setVolume = volume;

                        if (setVolume == CONSTANT_SPECIAL_VOLUME) {
                            setVolume = PrefsCache.getInstance(SdkConfig.getInstance().getContext())
                                    .getIntOrDefault(key, 100);
                            if (mIsInit) {
                                OneVoiceSDK.getInstance().setMicVolume(mPlatformType, setVolume);
                            }
                        } else {
                            if (setVolume > 200) {
                                setVolume = 200;
                            } else if (setVolume < 0) {
                                setVolume = 0;
                            }
                            PrefsCache.getInstance(SdkConfig.getInstance().getContext())
                                    .putInt(key, setVolume);
                            if (mIsInit) {
                                OneVoiceSDK.getInstance().setMicVolume(mPlatformType, setVolume);
                            }
                        }
                    }
                });
    }

    /**
     * Per-role key, so switching role in setUpWithAppId switches to that role's saved volume.
     */
    private String getMicVolumeKeyParam() {
        return mRoleId + "_" + CONSTANT_MIC_VOLUME;
    }

    /**
     * Same preference lookup as getMicVolume, with 100 as the default.
     */
    public int getSpeakerVolume() {
        Logger.d("getSpeakerVolume");
        String key = getSpeakerVolumeKeyParam();
        int volume = PrefsCache.getInstance(SdkConfig.getInstance().getContext())
                .getIntOrDefault(key, 100);
        Logger.d("getSpeakerVolume.volume=" + volume + ",key=" + key);
        return volume;
    }

    private String getSpeakerVolumeKeyParam() {
        return mRoleId + "_" + CONSTANT_SPEAKER_VOLUME;
    }

    /**
     * Mirror of setMicVolume for the speaker: the sentinel reapplies the saved value, and other
     * values are clamped to 0..200, saved, and pushed to the engine once initialized.
     */
    public void setSpeakerVolume(int volume) {
        Logger.d("setSpeakerVolume.volume=" + volume);
        SdkConfig.getInstance()
                .runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String key = getSpeakerVolumeKeyParam();
                        Logger.d("setSpeakerVolume.volume=" + volume + ",key=" + key);
                        int setVolume = volume;
                        if (setVolume == CONSTANT_SPECIAL_VOLUME) {
                            setVolume = PrefsCache.getInstance(SdkConfig.getInstance().getContext())
                                    .getIntOrDefault(key, 100);
                            if (mIsInit) {
                                OneVoiceSDK.getInstance().setSpeakerVolume(mPlatformType, setVolume);
                            }
                        } else {
                            if (setVolume > 200) {
                                setVolume = 200;
                            } else if (setVolume < 0) {
                                setVolume = 0;
                            }
                            PrefsCache.getInstance(SdkConfig.getInstance().getContext())
                                    .putInt(key, setVolume);
                            if (mIsInit) {
                                OneVoiceSDK.getInstance().setSpeakerVolume(mPlatformType, setVolume);
                            }
                        }
                    }
                });
    }

    /**
     * @param enable   true 开， false 关
     * @param callback 回调
     */
    public void setMicEnable(final Activity activity, final boolean enable, final IAudioMicCallback callback) {
        if (!mIsInit) {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
            return;
        }
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("setMicEnable enable = " + enable);
                if (enable) {
                    PermissionRequester.getInstance().requestMicrophonePermission(activity, (granted, denied, rationale) ->
                            askBlueConnectPermissionWhenSetMic(activity, granted, callback));
                } else {

                    // Turning the mic off needs no permission. Only enabling it goes through the
                    // microphone permission request.
                    int nRet = OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, false);
                    Logger.d("doSetMic OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, false) nRet = " + nRet);
                    if (nRet == 0) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        DfgaManager.getInstance()
                                .closeMicrophone(mRoomId, 1, 1, getEnableSpeaker(), 0
                                        , getSpeakerVolume(), getMicVolume(), 0, getGMEVersion());
                    } else {
                        if (callback != null) {
                            callback.onFail(nRet, "GME close mic fail.");
                        }
                        DfgaManager.getInstance()
                                .closeMicrophone(mRoomId, 1, 1, getEnableSpeaker(), 1
                                        , getSpeakerVolume(), getMicVolume(), -505, getGMEVersion());
                    }
                }
            }
        });
    }

    /**
     * Success is judged by reading the mic state back from the engine, not by the return code. The
     * raw code still goes to DfgaManager and to onFail.
     */
    private void doSetMic(IAudioMicCallback callback) {

        int nRet = OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, true);
        Logger.d("doSetMic status = " + nRet);

        if (getEnableMic()) {
            if (callback != null) {
                callback.onSuccess();
            }

            DfgaManager.getInstance()
                    .openMicrophone(mRoomId, 1, 1, getEnableSpeaker(), 1
                            , getSpeakerVolume(), getMicVolume(), nRet, getGMEVersion());

        } else {
            Logger.d("onPermissionResult getEnableMicWithPlatform false");
            if (callback != null) {
                callback.onFail(nRet, "GME open mic fail.");
            }
            DfgaManager.getInstance()
                    .openMicrophone(mRoomId, 1, 1, getEnableSpeaker(), 0
                            , getSpeakerVolume(), getMicVolume(), nRet, getGMEVersion());
        }
    }

    /**
     * The init check runs on the calling thread; the engine call itself runs on the SDK handler.
     */
    public void addAudioBlackList(final String roleId, final IAudioBlackListCallback callback) {
        Logger.d("addAudioBlackList roleId = " + roleId);
        if (!mIsInit) {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
            return;
        }
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                addBlackList(roleId, callback);
            }
        });
    }

    /**
     * Same split as addAudioBlackList: the init check now, the engine call on the handler.
     */
    public void removeAudioBlackList(final String roleId, final IAudioBlackListCallback callback) {
        Logger.d("removeAudioBlackList roleId = " + roleId);
        if (!mIsInit) {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
            return;
        }
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                removeBlackList(roleId, callback);
            }
        });
    }

    /**
     * Uploads a local file after a config check. The auth key is applied without checking its
     * result. A path already pending is rejected with -508 and an empty path with -501. The
     * callback is stored only after the engine accepts, and UPLOAD_COMPLETE removes it.
     */
    public void uploadAudioFile(final String filePath, final IAudioUploadCallback callback) {
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("uploadAudioFile , filePath = " + filePath);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        Logger.d("onFail code = " + code + ", msg = " + msg);
                        if (callback != null) {
                            callback.onFail(code, "uploadAudioFile onFail msg = " + msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        OneVoiceSDK.getInstance()
                                .applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT));

                        Logger.d("uploadRecordedFilePlatform applyTranslationKeyPlatform");
                        if (mUploadCallback != null
                                && mUploadCallback.size() > 0
                                && mUploadCallback.get(filePath) != null) {
                            if (callback != null) {
                                callback.onFail(-508, "filePath is uploading.");
                            }
                            return;
                        }

                        if (TextUtils.isEmpty(filePath)) {
                            if (callback != null) {
                                callback.onFail(-501, "filePath is empty.");
                            }
                        } else {
                            if (OneVoiceSDK.getInstance()
                                    .uploadRecordedFilePlatform(mPlatformType, filePath, -1)
                                    != WMRTCErrorCode.Success) {
                                if (callback != null) {
                                    callback.onFail(-502, "uploadRecordedFilePlatform failed.");
                                }
                            } else {
                                mUploadCallback.put(filePath, callback);
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Takes a full URL; the suffix for reports is the text after its last "/", e.g.
     * "host/dir/abc.ptt" gives "abc.ptt". An empty URL fails with -501 at once.
     */
    public void downloadAudioFile(final String urlPath,
                                  final String filePath, final IAudioDownloadCallback callback) {

        if (!TextUtils.isEmpty(urlPath)) {
            downloadAudioFile(urlPath.substring(urlPath.lastIndexOf("/") + 1),
                    urlPath, filePath, callback);
        } else {
            if (callback != null) {
                callback.onFail(-501, "params error.");
            }
        }
    }

    /**
     * Downloads by suffix only. After a config check, the URL is built from voiceFileHost and the
     * local path comes from MediaCacheManager for that URL.
     */
    public void downloadAudioFile(final String urlSuffix, final IAudioDownloadCallback callback) {
        Logger.d("downloadAudioFile urlSuffix = " + urlSuffix);
        checkGMEConfig(false, new IGMEInitCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, "onFail msg = " + msg);
                }
            }

            @Override
            public void onSuccess() {
                if (!TextUtils.isEmpty(urlSuffix)) {
                    String urlPath = voiceFileHost + "/" + urlSuffix;
                    downloadAudioFile(urlSuffix, urlPath,
                            MediaCacheManager.getInstance().getAudioPath(urlPath),
                            callback);
                } else {
                    if (callback != null) {
                        callback.onFail(-501, "params error.");
                    }
                }
            }
        });
    }

    /**
     * Shared download step on the SDK handler. A cached entry returns at once, with the cached
     * string as the first onSuccess argument. Otherwise all three inputs must be non-empty, the
     * auth key must apply, and the engine must accept the download; each failure gives -501. The
     * callback is then stored under filePath, so a second download to the same path replaces the
     * first one's callback.
     */
    private void downloadAudioFile(final String urlSuffix,
                                   final String urlPath,
                                   final String filePath, final IAudioDownloadCallback callback) {
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {

                Logger.d("filePath = " + filePath + ", urlPath = " + urlPath + ", urlSuffix = " + urlSuffix);
                // A cached entry (saved under the file id, i.e. urlPath) short-circuits the download. The duration is measured from the
                // path derived from urlPath, not from filePath.
                String cacheUrlPath = MediaCacheManager.getInstance().getString(urlPath);
                if (!TextUtils.isEmpty(cacheUrlPath)) {
                    if (callback != null) {
                        Logger.d("callback.onSuccess cacheUrlPath = " + cacheUrlPath);
                        String filePathTemp = MediaCacheManager.getInstance().getAudioPath(urlPath);
                        int duration = OneVoiceSDK.getInstance().getVoiceFileDuration(mPlatformType, filePathTemp);
                        callback.onSuccess(cacheUrlPath,
                                filePath,
                                duration);
                    }
                    return;
                }

                if (!TextUtils.isEmpty(filePath) &&
                        !TextUtils.isEmpty(urlPath) &&
                        !TextUtils.isEmpty(urlSuffix)) {

                    if (OneVoiceSDK.getInstance()
                            .applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT))
                            != WMRTCErrorCode.Success) {
                        if (callback != null) {
                            callback.onFail(-501, "applyTranslationKeyPlatform failed. authBuffer = " + authBuffer);
                        }
                        return;
                    }

                    if (OneVoiceSDK.getInstance().downloadRecordedFilePlatform(mPlatformType, urlPath, filePath, 6000) != WMRTCErrorCode.Success) {
                        if (callback != null) {
                            callback.onFail(-501, "params error.");
                        }
                    } else {
                        mDownloadCallback.put(filePath, new Pair<>(urlSuffix, callback));
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(-501, "params error.");
                    }
                }

            }
        });
    }

    /**
     * Enters a voice room. The room id is stored before the config fetch, which always runs here,
     * so room reports carry it. The callback is stored before joining so the ENTER_ROOM event
     * finds it. The join return value is only logged; the outcome reaches the caller through
     * ENTER_ROOM.
     */
    public void enterAudioRoom(final String roomId, final int roomType, final IAudioRoomCallback callback) {
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("enterAudioRoom roomId = " + roomId + ", roomType = " + roomType);

                mRoomId = roomId;

                checkGMEConfig(true, new IGMEInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, "onFail msg = " + msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        OneVoiceSDK.getInstance()
                                .applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT));
                        Logger.d("enterAudioRoom applyTranslationKeyPlatform");

                        if (!TextUtils.isEmpty(authBuffer)) {
                            GMERoomInfo roomInfo = new GMERoomInfo(roomId, roomType);
                            mRoomStatusCallback = callback;
                            Logger.d("checkGMEConfig onSuccess");

                            Logger.e("OneVoiceSDK.getInstance().joinRoomPlatform(PlatformType.WMRTCGME, roomInfo, null) = "
                                    + OneVoiceSDK.getInstance().joinRoomPlatform(mPlatformType, roomInfo, null, Base64.decode(authBuffer, Base64.DEFAULT)));
                        } else {
                            if (callback != null) {
                                callback.onFail(-502, "authBuffer is null. ");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the callback before leaving, because the result arrives only through the EXIT_ROOM
     * event, which reports and then clears it.
     */
    public void exitAudioRoom(final IAudioRoomExitCallback callback) {
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("exitAudioRoom");
                mAudioRoomExitCallback = callback;
                OneVoiceSDK.getInstance().leaveRoomPlatform(mPlatformType, null);
            }
        });
    }

    /**
     * Asks the backend for the room's member count. An empty room id fails with -501 at once; an
     * empty response or a transport error gives -502, and a non-zero backend code is passed on.
     */
    public void getUserNumberInChatRoom(final String roomId, final IAudioRoomUserCountCallback callback) {
        Logger.d("getUserNumberInChatRoom roomId = " + roomId);
        if (!TextUtils.isEmpty(roomId)) {
            SdkConfig.getInstance().runOnMainThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            ActivityApiRequests.createGmeRoomInfoCall(roomId).enqueue(new Callback<BaseHttpResponse<GMEAudioRoomInfo>>() {
                                @Override
                                public void onFailure(Call<BaseHttpResponse<GMEAudioRoomInfo>> call, Throwable t) {
                                    if (callback != null) {
                                        callback.onFail(-502, "getAudioGMERoomInfoHttpEngine error. msg = " + t.getMessage());
                                    }
                                }

                                @Override
                                public void onResponse(Call<BaseHttpResponse<GMEAudioRoomInfo>> call, Response<BaseHttpResponse<GMEAudioRoomInfo>> response) {
                                    if (response != null && response.body() != null) {
                                        Logger.d("getAudioGMERoomInfoHttpEngine response = " + GsonUtils.toJson(response.body()));
                                        if (response.body().getCode() == 0 && response.body().getResult() != null) {
                                            if (callback != null) {
                                                callback.onSuccess(response.body().getResult().getUserNumber());
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onFail(response.body().getCode(), "msg = " + response.body().getMessage()
                                                        + ", result = " + response.body().getResult());
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFail(-502, "getAudioGMERoomInfoHttpEngine response is empty.");
                                        }
                                    }
                                }
                            });
                        }
                    }
            );
        } else {
            if (callback != null) {
                callback.onFail(-501, "getUserNumberInChatRoom roomId is empty.");
            }
        }
    }

    /**
     * Delegates to AudioRoomManagement, with the current role as the acting user and the current
     * management callback for the answer.
     */
    public void forbidUserOperation(boolean forbidden, String openId) {
        mAudioRoomManagement.forbidUserOperation(mPlatformType, forbidden, mRoleId, openId, mRoomManagementCallback);
    }

    public void setUserEnableMic(boolean enable, String openId) {
        mAudioRoomManagement.setUserEnableMic(mPlatformType, enable, mRoleId, openId, mRoomManagementCallback);
    }

    /**
     * Level of one member's incoming stream, as the engine reports it for the current platform
     * type.
     */
    int getRecvStreamLevel(String openId) {
        return OneVoiceSDK.getInstance().getRecvStreamLevel(mPlatformType, openId);
    }

    /**
     * The listener is held by AudioRoomUserListManager, which owns the speaker list.
     */
    public void setUserMicStreamVolumeListener(IAudioUserMicVolumeListener listener) {
        mAudioRoomUserListManager.setIAudioUserMicVolumeListener(listener);
    }

    /**
     * Live microphone level from the engine, not the saved volume setting.
     */
    public int getRecordingMicVolume() {
        Logger.d("getRecordingMicVolume");
        return OneVoiceSDK.getInstance().getMicLevel(mPlatformType);
    }

    /**
     * 清空所有回调
     */
    private void unregisterAudioSubDispatcher() {
        // Drops every pending request and callback without notifying it, so those callers never
        // hear back. The exit callback is not part of this reset.
        Logger.d("unregisterAudioSubDispatcher");
        mDownloadCallback.clear();
        mCurrentPlayCallback = null;
        mPrePlayCallback = null;
        mRecordingCallback = null;
        mRoomStatusCallback = null;
        mRoomManagementCallback = null;
        mUploadCallback.clear();
        mUploadRecognizeCallback.clear();
        mRecognizeText = "";
    }

    /**
     * Role 0 maps to anchor and 1 to audience; any other value fails with -501. Becoming audience
     * first turns an enabled mic off, and a failure there stops the change with -500. Otherwise
     * the engine's role result decides success.
     */
    public void setAudioRole(final int role, final IAudioSetAudioRoleCallback callback) {
        Logger.d("setAudioRole role = " + role);
        if (!mIsInit) {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
            return;
        }
        SdkConfig.getInstance()
                .getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        ITMGContext.ITMG_AUDIO_MEMBER_ROLE audioRole;
                        if (role == 0) {
                            audioRole = ITMGContext.ITMG_AUDIO_MEMBER_ROLE.ITMG_AUDIO_MEMBER_ROLE_ANCHOR;
                        } else if (role == 1) {
                            audioRole = ITMGContext.ITMG_AUDIO_MEMBER_ROLE.ITMG_AUDIO_MEMBER_ROLE_AUDIENCE;
                            if (getMicEnable()) {
                                Logger.d("OneVoiceSDK setAudioRole setupEnableMic.");
                                if (OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, false) != 0) {
                                    if (callback != null) {
                                        callback.onFail(-500, "Not init.");
                                    }
                                    return;
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(-501, "error role value.");
                            }
                            return;
                        }
                        int ret = OneVoiceSDK.getInstance().setAudioRole(mPlatformType, audioRole);

                        Logger.d("OneVoiceSDK setAudioRole code = " + ret);
                        if (ret == 0) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(ret, "setAudioRole error.");
                            }
                        }
                    }
                });
    }

    /**
     * Current engine platform type, which stays the default until init() succeeds.
     */
    PlatformType getPlatType() {
        return mPlatformType;
    }

    boolean getIsInit() {
        return mIsInit;
    }

    String getRoomId() {
        return mRoomId;
    }

    /**
     * While set, member updates go to this callback as whole lists instead of per user to the room
     * status callback.
     */
    public void setRoomManagementCallback(IRoomManagementCallback callback) {
        mRoomManagementCallback = callback;
    }

    /**
     * Releases the engine on the SDK handler and drops pending callbacks. With mIsInit false, the
     * next checkGMEConfig runs init() again.
     */
    public void unsetPlatform() {
        SdkConfig.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("unsetPlatform");
                OneVoiceSDK.getInstance().unsetPlatform(mPlatformType);
                mIsInit = false;
                unregisterAudioSubDispatcher();
            }
        });
    }

    /**
     * 初始化语音房相关服务
     *
     * @param callback 回调。
     */
    public void setPlatformInit(final String roleId, final String userId,
                                final String serverId,
                                final int type,
                                final int sdkType,
                                final IAudioRoomInitCallback callback) {
        // Stores the identity, clears the room id and forces a config fetch, which also runs
        // init() when needed. On failure the manager is marked uninitialized and all pending
        // callbacks are dropped.
        Logger.d("setPlatformInit roleId = " + roleId + ", userId = " + userId + ", serverId = " + serverId + ", type = " + type);
        mRoleId = roleId;
        mUserId = userId;
        mServerId = serverId;
        mRoomId = "";
        this.sdkType = sdkType;
        this.type = type;
        checkGMEConfig(true, new IGMEInitCallback() {
            @Override
            public void onFail(int code, String msg) {
                mIsInit = false;
                unregisterAudioSubDispatcher();
                if (callback != null) {
                    callback.onFail(code, "gme config request error. msg = " + msg);
                }
            }

            @Override
            public void onSuccess() {
                Logger.d("checkGMEConfig onSuccess secretId = " + secretId
                        + ", mRoleId = " + mRoleId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Validates the app id against the configured signature map (-501 if unknown) and the role and
     * user ids. A different app id switches the SDK's app id and key and forces a fetch, and so
     * does any change of role, user, server, sdkType or type. Otherwise an unexpired config is
     * reused. Failure resets init state as in setPlatformInit.
     */
    public void setUpWithAppId(final String appId, final String roleId, final String userId,
                               final String serverId,
                               final int type,
                               final int sdkType,
                               final IAudioSetAppIdCallback callback) {
        Logger.d("setPlatformInit roleId = " + roleId
                + ", userId = " + userId + ", serverId = " + serverId + ", type = " + type
                + ", appId = " + appId);
        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(appId))) {
            if (callback != null) {
                callback.onFail(-501, "appId error.");
            }
            return;
        }

        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFail(-501, "userinfo error.");
            }
            return;
        }

        boolean request = false;
        if (!TextUtils.equals(appId, SdkConfig.getInstance().getAppId())) {
            SdkConfig.getInstance().setAppId(appId);
            SdkConfig.getInstance().setAppKey(
                    ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(appId)
            );
            request = true;
        }

        if (!request) {
            if (!TextUtils.equals(roleId, mRoleId) ||
                    !TextUtils.equals(userId, mUserId) ||
                    !TextUtils.equals(serverId, mServerId) ||
                    sdkType != this.sdkType ||
                    type != this.type) {
                request = true;
            }
        }

        mRoleId = roleId;
        mUserId = userId;
        mServerId = serverId;
        mRoomId = "";
        this.sdkType = sdkType;
        this.type = type;
        checkGMEConfig(request, new IGMEInitCallback() {
            @Override
            public void onFail(int code, String msg) {
                mIsInit = false;
                unregisterAudioSubDispatcher();
                if (callback != null) {
                    callback.onFail(code, "gme config request error. msg = " + msg);
                }
            }

            @Override
            public void onSuccess() {
                Logger.d("checkGMEConfig onSuccess secretId = " + secretId
                        + ", mRoleId = " + mRoleId);
                if (callback != null) {
                    callback.onSuccess(appId);
                }
            }
        });
    }

    /**
     * Internal result of checkGMEConfig: onSuccess means the config is current and the engine is
     * initialized.
     */
    interface IGMEInitCallback {
        void onFail(int code, String msg);

        void onSuccess();
    }
}
