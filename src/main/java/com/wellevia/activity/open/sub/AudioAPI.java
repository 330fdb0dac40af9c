/*
 * Wraps audio features behind one lazily created singleton: reading a URL's duration, driving the
 * shared system recorder, uploading a recording and returning its speech-recognition result, and
 * playing audio through one reused AudioPlayer. Every public method first checks that ActivitySDK
 * is initialised; the playback methods also need the TXVodPlayer class on the classpath, and that
 * check is cached in mIsInit. Recorder calls and the upload flow are posted to the main thread,
 * while the duration lookup runs on a background thread and returns on the main thread.
 * getPlayerLicense must succeed before playAudio can play by fileId, because it sets the app id
 * that playAudio checks. Player events go to the player's own listener or, failing that, to the
 * one stored here.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.belnofen.networksdk.ApiServiceManager;
import com.tencent.ugc.TXUGCBase;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.AudioSystemRecorder;
import com.wellevia.activity.audio.IAudioGetLicenseCallback;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioPlayerListener;
import com.wellevia.activity.audio.IAudioRecognizedCallback;
import com.wellevia.activity.audio.IAudioRecordAmplitudeCallback;
import com.wellevia.activity.audio.IAudioSystemCallback;
import com.wellevia.activity.audio.IGetAudioDurationCallback;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.bean.open.AudioRecognizedResult;
import com.wellevia.activity.bean.open.AudioUploadResult;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.net.IActServiceInterface;
import com.wellevia.activity.net.RequestParams;
import com.wellevia.activity.player.model.AudioInfo;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;
import com.wellevia.activity.player.widget.AudioPlayer;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.ChannelUtils;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.IntParser;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioAPI {

    /**
     * Caches only a successful playback check; it is volatile so a value written on one thread is
     * seen by callers on other threads.
     */
    private volatile boolean mIsInit = false;
    /**
     * The single player used by every playback method, created on first playAudio and then reused;
     * while it is null, pause and resume return -2, stopAudio and seek return -1, and setVolume
     * and setRate do nothing.
     */
    private AudioPlayer mActVoicePlayer = null;
    /**
     * Kept here so that a player created later can be given it, and so errors can still be
     * reported before any player exists.
     */
    private IAudioPlayerListener mPlayerListener = null;
    /**
     * Stays 0 until getPlayerLicense succeeds; playAudio refuses fileId playback while it is not
     * positive and copies it into the AudioInfo it plays.
     */
    private int mTXAppId = 0;


    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, once, with no explicit
     * locking.
     */
    private static class AudioAPIHolder {
        public static final AudioAPI INSTANCE = new AudioAPI();
    }

    private AudioAPI() {
    }

    public static AudioAPI getInstance() {
        return AudioAPIHolder.INSTANCE;
    }

    /**
     * Gate for the playback methods: the SDK check runs on every call, but the class lookup runs
     * only until it first succeeds.
     */
    private boolean checkInit() {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return false;
        }
        // Once the class has been found the lookup is skipped; a failed lookup is tried again on
        // the next call.
        if (mIsInit) {
            return mIsInit;
        }
        try {
            // Only tests whether the player class can be loaded; no player is created here.
            Class.forName("com.tencent.rtmp.TXVodPlayer");
            mIsInit = true;
        } catch (ClassNotFoundException e) {
            Logger.e("checkInit e = " + e.getMessage());
            mIsInit = false;
        }
        return mIsInit;
    }

    /**
     * 通过url获取音频总时长，单位为秒
     *
     * @param url    url
     * @param callback callback
     */
    public void getAudioUrlDuration(final String url, final IGetAudioDurationCallback callback) {
        // When the SDK is not initialised the method returns at once and the callback is never
        // called.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = null;
                try {
                    mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(url, new HashMap<String, String>());
                    // The metadata value is in milliseconds, and integer division drops the
                    // remainder, so 125400 ms reports 125 seconds.
                    final int duration = IntParser.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(url, duration);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, from setDataSource or from parsing, reports -1 with the same
                    // URL, again on the main thread.
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(url, -1);
                            }
                        }
                    });
                } finally {
                    // The retriever is released on both the success and the failure path; an
                    // IOException from release is ignored.
                    try {
                        if (mmr != null) {
                            mmr.release();
                        }
                    } catch (IOException ignore) {
                    }
                }
            }
        });
    }


    /**
     * 拉起系统录音器，录制语音
     *
     * @param maxDuration          最大录制时长
     * @param audioSystemCallback audioSystemCallback
     */
    public void startRecordVoice(final Activity activity, final int maxDuration,
                                 final IAudioSystemCallback audioSystemCallback) {
        // As in the other recorder methods, the SDK check returns quietly, so the callback passed
        // in is never called when the SDK is not ready.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        // The work goes to the shared AudioSystemRecorder on the main thread, so this method
        // returns before recording has started.
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().startRecordVoice(activity, maxDuration,
                        audioSystemCallback);
            }
        });

    }

    /**
     * 停止录制语音
     */
    public void stopRecordVoice() {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        // Stop, cancel and playback calls below use the same main-thread hand-off, so they run in
        // the order they are posted.
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().stopRecordVoice();
            }
        });
    }

    /**
     * 取消录制语音
     */
    public void cancelRecordVoice() {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().cancelRecordVoice();
            }
        });

    }

    /**
     * 播放录制的语音文件
     *
     * @param filePath          语音文件地址
     * @param audioPlayCallback audioPlayCallback
     */
    public void playRecordVoice(final String filePath, final IAudioPlayCallback audioPlayCallback) {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        // Playback of a recorded file goes through the recorder, not through mActVoicePlayer, so
        // pause, resume and stopAudio do not affect it.
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().playRecordVoice(filePath, audioPlayCallback);
            }
        });
    }

    /**
     * 停止播放录制的语音文件
     */
    public void stopPlayRecordVoice() {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().stopPlayRecordVoice();
            }
        });
    }

    /**
     * 获取录音强度
     * @param audioRecordAmplitudeCallback audioRecordAmplitudeCallback
     */
    public void getMediaRecorderDB(final IAudioRecordAmplitudeCallback audioRecordAmplitudeCallback) {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        // The amplitude value is delivered by the recorder through the callback; this method
        // returns nothing itself.
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().getMediaRecorderDB(audioRecordAmplitudeCallback);
            }
        });
    }

    /**
     * 上传录制的语音文件到cos并做语音识别，回调cos上的地址和识别内容
     *
     * @param context    当前上下文
     * @param uploadBean 上传文件的一些参数
     * @param callback   回调
     */
    public void uploadRecordVoiceFile(final Context context, final CosUploadBean uploadBean,
                                      final IAudioRecognizedCallback callback) {
        // Two asynchronous steps run in a chain: upload to COS, then send the uploaded URL for
        // speech recognition; every outcome except an empty upload URL ends in exactly one
        // onComplete call.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        Logger.d("uploadRecordVoiceFile uploadBean = " + uploadBean);
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The upload starts on the main thread; the recognition request is only sent from
                // inside its success callback.
                ActivitySDK.getInstance().cosAPI().uploadFile(context, uploadBean, new ICosUploadCallback() {
                    @Override
                    public void onSuccess(String key, final String url) {
                        Logger.d("uploadRecordVoiceFile onSuccess url = " + url);
                        // An empty URL from a successful upload ends the flow here, with no
                        // onComplete call.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        Map<String, String> paramMap = new HashMap<>();
                        paramMap.put("appId", SdkConfig.getInstance().getAppId());
                        // uid and token are added only when user info exists; without it the
                        // request goes out without them.
                        if (GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getContext()) != null) {
                            paramMap.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getContext()).getUid());
                            paramMap.put("token", GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getContext()).getToken());
                        }
                        ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
                        // A non-empty value from ActivityConfig takes priority; otherwise
                        // ChannelUtils supplies the channel id, and mediaId below follows the same
                        // rule.
                        paramMap.put("channelId", activityConfig != null && !TextUtils.isEmpty(activityConfig.mChannelId) ? activityConfig.mChannelId : ChannelUtils.getChannelId());
                        paramMap.put("mediaId", activityConfig != null && !TextUtils.isEmpty(activityConfig.mMediaId) ? activityConfig.mMediaId : ChannelUtils.getMediaId());
                        paramMap.put("voiceUrl", url);
                        paramMap.put("businessType", uploadBean.businessType);
                        // The timestamp is put in the map before signParams runs, so it is part of
                        // the signed parameters.
                        paramMap.put("t", String.valueOf(System.currentTimeMillis()));
                        // The request goes to the COS host; its outcome is mapped to one
                        // AudioUploadResult, with -502 for a missing body or a network failure.
                        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class).checkVoiceAsr(RequestParams.createBaseUrlParams(DomainManager.getInstance().getCosHost()), RequestParams.signParams(paramMap)).enqueue(new Callback<BaseHttpResponse<AudioRecognizedResult>>() {
                            @Override
                            public void onResponse(Call<BaseHttpResponse<AudioRecognizedResult>> call, Response<BaseHttpResponse<AudioRecognizedResult>> response) {
                                // With no body there is no server code, so -502 is reported and
                                // the URL is left empty even though the upload succeeded.
                                if (response == null || response.body() == null) {
                                    if (callback != null) {
                                        AudioUploadResult audioUploadResult = new AudioUploadResult();
                                        audioUploadResult.setCode(-502);
                                        audioUploadResult.setMsg("response error.");
                                        audioUploadResult.setUrl("");
                                        audioUploadResult.setContent("");
                                        callback.onComplete(audioUploadResult);
                                    }
                                } else {
                                    // Code 0 with a result means recognition ran; its own result
                                    // field then decides between the normal and the labelled
                                    // outcome.
                                    if (response.body().getCode() == 0 && response.body().getResult() != null) {
                                        AudioRecognizedResult recognizedResult = response.body().getResult();
                                        // For example, result 0 gives code 0 with the URL and the
                                        // recognised text; any other value reports label as the
                                        // code and labelName as the message.
                                        if (recognizedResult.result == 0) {
                                            //正常
                                            if (callback != null) {
                                                AudioUploadResult audioUploadResult = new AudioUploadResult();
                                                audioUploadResult.setCode(0);
                                                audioUploadResult.setUrl(url);
                                                audioUploadResult.setContent(recognizedResult.content);
                                                callback.onComplete(audioUploadResult);
                                            }
                                        } else {
                                            // 识别结果异常，回传标签信息
                                            if (callback != null) {
                                                AudioUploadResult audioUploadResult = new AudioUploadResult();
                                                audioUploadResult.setCode(recognizedResult.label);
                                                audioUploadResult.setMsg(recognizedResult.labelName);
                                                audioUploadResult.setUrl(url);
                                                audioUploadResult.setContent(recognizedResult.content);
                                                callback.onComplete(audioUploadResult);
                                            }
                                        }
                                    } else {
                                        // A non-zero server code, or a code of 0 with no result,
                                        // passes the server's code and message through with the
                                        // uploaded URL and empty content.
                                        if (callback != null) {
                                            AudioUploadResult audioUploadResult = new AudioUploadResult();
                                            audioUploadResult.setCode(response.body().getCode());
                                            audioUploadResult.setMsg(response.body().getMessage());
                                            audioUploadResult.setUrl(url);
                                            audioUploadResult.setContent("");
                                            callback.onComplete(audioUploadResult);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseHttpResponse<AudioRecognizedResult>> call, Throwable t) {
                                // On network failure the URL is left empty and the throwable's
                                // message becomes msg.
                                if (callback != null) {
                                    AudioUploadResult audioUploadResult = new AudioUploadResult();
                                    audioUploadResult.setCode(-502);
                                    audioUploadResult.setMsg(t.getMessage());
                                    audioUploadResult.setUrl("");
                                    audioUploadResult.setContent("");
                                    callback.onComplete(audioUploadResult);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(String key, int code, String msg) {
                        // An upload failure passes the upload's own code and message through, so
                        // these codes differ from the recognition codes above.
                        if (callback != null) {
                            AudioUploadResult audioUploadResult = new AudioUploadResult();
                            audioUploadResult.setCode(code);
                            audioUploadResult.setMsg(msg);
                            audioUploadResult.setUrl("");
                            audioUploadResult.setContent("");
                            callback.onComplete(audioUploadResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Lets each error path say what to tell the listener while executePlayerListener decides which
     * listener gets it.
     */
    private interface IGetPlayerListener {
        void run(IAudioPlayerListener listener);
    }

    /**
     * Prefers the listener already set on the player and falls back to the stored one; with
     * neither, the event is dropped.
     */
    private void executePlayerListener(IGetPlayerListener runnable) {
        if (mActVoicePlayer != null && mActVoicePlayer.getPlayerListener() != null) {
            Logger.d("executePlayerListener mActVoicePlayer.getAudioPlayerListener()");
            runnable.run(mActVoicePlayer.getPlayerListener());
        } else if (mPlayerListener != null) {
            Logger.d("executePlayerListener mPlayerListener");
            runnable.run(mPlayerListener);
        }
    }

    /**
     * 播放
     *
     * @param activity  activity
     * @param audioInfo 音频信息
     * @return 结果码
     */
    public int playAudio(final Activity activity, final AudioInfo audioInfo) {
        Logger.d("playAudio mTXAppId = " + mTXAppId + ", audioInfo = " + audioInfo);
        // Return codes: -1 when not initialised (listener gets -500), -501 for bad input, 0 once a
        // fileId check has been queued, else the player's own result for URL playback.
        if (checkInit()) {
            // A null activity or audioInfo skips straight to the -501 return without notifying any
            // listener.
            if (activity != null && audioInfo != null) {
                if (audioInfo.isUrl) {
                    // The player is created lazily on first use and then reused, so it gets the
                    // application context, not the Activity, which may be finished later.
                    if (mActVoicePlayer == null) {
                        mActVoicePlayer = new AudioPlayer(activity.getApplicationContext());
                    }
                    // The stored listener is applied only when the player has none, so a listener
                    // already on the player is kept.
                    if (mActVoicePlayer.getPlayerListener() == null) {
                        mActVoicePlayer.setPlayerListener(mPlayerListener);
                    }
                    return mActVoicePlayer.startPlay(audioInfo);
                } else {
                    // fileId playback needs a license-derived app id plus a non-empty fileId and
                    // fileSign; for example, with mTXAppId still 0 this block is skipped and the
                    // listener gets -501.
                    if (mTXAppId > 0
                            && !TextUtils.isEmpty(audioInfo.fileId)
                            && !TextUtils.isEmpty(audioInfo.fileSign)) {
                        ThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Playback only starts after the server confirms the fileId and
                                // signature pair, so the result comes later through the listener,
                                // not through the return value.
                                ActivityApiRequests.createCheckFileIdSignCall(SdkConfig.getInstance().getContext(), audioInfo.fileId, audioInfo.fileSign).enqueue(new Callback<BaseHttpResponse<Boolean>>() {
                                    @Override
                                    public void onResponse(Call<BaseHttpResponse<Boolean>> call, final Response<BaseHttpResponse<Boolean>> response) {
                                        Logger.d("playAudio response = " + GsonUtils.toJson(response));
                                        // Each failure path sends playError and then endPlaying
                                        // with the fileId, so a listener sees the attempt end.
                                        if (response == null || response.body() == null) {
                                            executePlayerListener(new IGetPlayerListener() {
                                                @Override
                                                public void run(IAudioPlayerListener listener) {
                                                    listener.playError(-503, "response is empty.");
                                                    listener.endPlaying(audioInfo.fileId);
                                                }
                                            });
                                        } else {
                                            // Only code 0 with a result of true counts as a pass;
                                            // a false or null result goes to the error branch with
                                            // the server's code.
                                            if (response.body().getCode() == 0 && response.body().getResult() != null && response.body().getResult()) {
                                                if (mActVoicePlayer == null) {
                                                    // The player may not exist yet here, so it is
                                                    // created the same way as in the URL branch.
                                                    mActVoicePlayer = new AudioPlayer(activity.getApplicationContext());
                                                }
                                                if (mActVoicePlayer.getPlayerListener() == null) {
                                                    mActVoicePlayer.setPlayerListener(mPlayerListener);
                                                }
                                                // The app id is written into the caller's AudioInfo
                                                // object before playback starts.
                                                audioInfo.txAppId = mTXAppId;
                                                mActVoicePlayer.startPlay(audioInfo);
                                            } else {
                                                executePlayerListener(new IGetPlayerListener() {
                                                    @Override
                                                    public void run(IAudioPlayerListener listener) {
                                                        listener.playError(response.body().getCode(), response.body().getMessage());
                                                        listener.endPlaying(audioInfo.fileId);
                                                    }
                                                });
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseHttpResponse<Boolean>> call, final Throwable throwable) {
                                        // A network failure is reported as -502 with the
                                        // throwable's message.
                                        executePlayerListener(new IGetPlayerListener() {
                                            @Override
                                            public void run(IAudioPlayerListener listener) {
                                                listener.playError(-502, "checkFileIdSign error. throwable = " + throwable.getMessage());
                                                listener.endPlaying(audioInfo.fileId);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        // 0 means only that the check was queued; success or failure arrives later
                        // through the listener.
                        return 0;
                    }
                }
                // Reached when a non-URL request lacks the app id, fileId or fileSign; unlike the
                // asynchronous errors, endPlaying is not sent.
                executePlayerListener(new IGetPlayerListener() {
                    @Override
                    public void run(IAudioPlayerListener listener) {
                        listener.playError(-501, "playAudio : audioInfo illegal.");
                    }
                });
            }
            return -501;
        }
        // Not initialised: the listener gets -500 while the caller receives -1.
        executePlayerListener(new IGetPlayerListener() {
            @Override
            public void run(IAudioPlayerListener listener) {
                listener.playError(-500, "not init.");
            }
        });
        return -1;
    }

    /**
     * 设置语音播放监听器，请按需设置
     *
     * @param listener listener
     */
    public void setAudioPlayerListener(IAudioPlayerListener listener) {
        // The listener is stored even when the check fails, so a player created later can still
        // pick it up.
        final boolean init = checkInit();
        Logger.d("AudioAPI setIAudioPlayerListener init = " + init + ", listener = " + listener);
        // An existing player gets the new listener directly, replacing whatever it had.
        if (init && mActVoicePlayer != null) {
            mActVoicePlayer.setPlayerListener(listener);
        }
        mPlayerListener = listener;
    }

    /**
     * 获取语音当前播放内容信息
     *
     * @return 播放信息
     */
    public AudioPlayerInfoBean getAudioPlayerInfoBean() {
        // Without initialisation or a player, a fresh bean is built with play state -2, so callers
        // never get null.
        if (checkInit() && mActVoicePlayer != null) {
            return mActVoicePlayer.getInfoBean();
        }
        AudioPlayerInfoBean.InfoBuilder builder = new AudioPlayerInfoBean.InfoBuilder();
        builder.setPlayState(-2);
        return builder.build();
    }

    /**
     * 获取并设置播放器license
     *
     * @param callback 回调
     */
    public void getPlayerLicense(final IAudioGetLicenseCallback callback) {
        // On success the license is applied to TXUGCBase and mTXAppId is set, which is what
        // enables fileId playback in playAudio.
        if (this.checkInit()) {
            ActivityApiRequests.createTencentLicenseCall("player").enqueue(new Callback<BaseHttpResponse<AlbumLicenseResult>>() {
                @Override
                public void onResponse(Call<BaseHttpResponse<AlbumLicenseResult>> call, Response<BaseHttpResponse<AlbumLicenseResult>> response) {
                    Logger.d("getPlayerLicense onResponse. response = " + GsonUtils.toJson(response));
                    // A missing response or body goes to the network-error branch with -503 at the
                    // end.
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            Logger.d("getPlayerLicense onResponse. response.getResult() = " + response.body().getResult());
                            if (response.body().getResult() != null) {
                                Logger.d("getPlayerLicense onResponse. response.getResult().getLicense() = " + response.body().getResult().getLicense()
                                        + ", response.getResult().getLicenseKey() = " + response.body().getResult().getLicenseKey());
                                // Applying the license and reading the app id share one try block,
                                // so an exception in either reports -502 and onSuccess is not
                                // called.
                                try {
                                    TXUGCBase.getInstance().setLicence(SdkConfig.getInstance().getContext(), response.body()
                                            .getResult().getLicense(), response.body().getResult().getLicenseKey());
                                    // The app id is set only after setLicence has returned without
                                    // throwing.
                                    mTXAppId = response.body().getResult().getPlayerAppId();
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                    Logger.d("getPlayerLicense onResponse done.");
                                    return;
                                } catch (Exception e) {
                                    Logger.e("AlbumApi initLicence AlbumManager.init exception. e = " + e.getMessage());
                                    if (callback != null) {
                                        callback.onFail(-502, e.getMessage());
                                    }
                                }
                                return;
                            }
                        }
                        // A non-zero code, or a code of 0 with no result, is passed to onFail with
                        // the server's code and message.
                        if (callback != null) {
                            callback.onFail(response.body().getCode(), response.body().getMessage());
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onFail(-503, "network error");
                    }
                }

                @Override
                public void onFailure(Call<BaseHttpResponse<AlbumLicenseResult>> call, Throwable throwable) {
                    Logger.e("ActivityAlbumManager onError. throwable = " + throwable.getMessage());
                    if (callback != null) {
                        callback.onFail(-502, throwable.getMessage());
                    }
                }
            });
        } else {
            // When the check fails no request is sent and onFail gets -502 at once.
            if (callback != null) {
                callback.onFail(-502, "ActivitySDK: not init.");
            }
        }
    }

    /**
     * 暂停播放
     */
    public int pause() {
        // -1 means not initialised, -2 means no player yet, and any other value comes from the
        // player; resume uses the same codes.
        if (checkInit()) {
            if (mActVoicePlayer != null) {
                return mActVoicePlayer.pause();
            }
            return -2;
        }
        return -1;
    }

    /**
     * 恢复播放
     *
     * @return 结果码
     */
    public int resume() {
        if (checkInit()) {
            if (mActVoicePlayer != null) {
                return mActVoicePlayer.resume();
            }
            return -2;
        }
        return -1;
    }

    /**
     * 停止播放
     *
     * @return 结果码
     */
    public int stopAudio() {
        // Unlike pause and resume, a missing player and a failed check both return -1 here and in
        // seek.
        if (checkInit()) {
            if (mActVoicePlayer != null) {
                return mActVoicePlayer.stopPlay();
            }
        }
        return -1;
    }

    /**
     * seek 到对应时长
     *
     * @param time 时长
     * @return 结果码
     */
    public int seek(int time) {
        // time is passed to seekTo unchanged; its unit and range are set by AudioPlayer.
        if (checkInit()) {
            if (mActVoicePlayer != null) {
                return mActVoicePlayer.seekTo(time);
            }
        }
        return -1;
    }


    /**
     * 设置播放音量
     *
     * @param volume 播放音量
     */
    public void setVolume(int volume) {
        // With no player the volume is not stored, so it is not applied to a player created later;
        // setRate behaves the same way.
        if (checkInit() && mActVoicePlayer != null) {
            mActVoicePlayer.setVolume(volume);
        }
    }

    /**
     * 设置播放速率
     *
     * @param rate 速率
     */
    public void setRate(float rate) {
        if (checkInit() && mActVoicePlayer != null) {
            mActVoicePlayer.setRate(rate);
        }
    }
}
