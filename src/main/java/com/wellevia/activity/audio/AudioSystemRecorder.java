/*
 * Single shared instance that records the microphone to an AAC ADTS cache file after a permission
 * request, and plays a file back through MediaPlayer. Recording state lives in fields shared by
 * start, stop, cancel and the recorder's info and error listeners. Whichever path reports first
 * calls onComplete or onFail and then nulls the callback, so the same recording is not reported
 * again. release is the common teardown. Playback is separate and uses one player held in
 * mMediaPlayer until stopPlayRecordVoice.
 */
package com.wellevia.activity.audio;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.activity.cache.MediaCacheManager;
import com.wellevia.activity.manager.PermissionRequester;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AudioSystemRecorder {
    /**
     * Path of the current or last recording, set once permission is granted; stop and cancel read
     * it.
     */
    private String mRecordFilePath = "";
    private MediaRecorder mMediaRecorder;
    /**
     * True only from a successful start until release, so stop and cancel do nothing outside that
     * window.
     */
    private boolean mIsRecording = false;
    /**
     * Wall-clock ms taken before prepare; stopRecordVoice subtracts it to get the duration.
     */
    private volatile long mStartTimeClock = 0;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Callback of the recording in progress, nulled after its first report.
     */
    private IAudioSystemCallback mAudioSystemCallback;


    /**
     * 获取单例对象
     */
    public static AudioSystemRecorder getInstance() {
        // Holder is initialised on the first call, which creates the one instance.
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AudioSystemRecorder INSTANCE = new AudioSystemRecorder();
    }

    /**
     * 释放引擎
     */
    private void release() {
        Logger.d("MediaRecorder release");
        if (mMediaRecorder != null) {
            try {
                // The error listener is detached first so a failing stop does not report through
                // onError. MediaRecorder.stop throws if no audio was captured; that is swallowed,
                // and release in finally still frees the recorder.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.stop();
            } catch (Exception e) {
                // donothing
            } finally {
                mMediaRecorder.release();
            }
            mMediaRecorder = null;
        }
        // Reset even when no recorder exists.
        mIsRecording = false;
    }

    /**
     * 取消录音
     */
    public void cancelRecordVoice() {
        Logger.d("MediaRecorder cancelRecordVoice");
        if (mIsRecording) {
            release();
            File file = new File(mRecordFilePath);

            if (mAudioSystemCallback != null){
                // A cancellation is reported as failure -508 before the file is deleted.
                mAudioSystemCallback.onFail(-508, "record cancel.");
                mAudioSystemCallback = null;
            }

            FileUtils2.deleteFileOrDir(file);
        }
    }

    /**
     * 获取录音的分贝值
     */
    public void getMediaRecorderDB(IAudioRecordAmplitudeCallback callback) {
        Logger.d("getMediaRecorderDB mMediaRecorder = " + mMediaRecorder);
        if (mMediaRecorder != null) {
            try {
                // getMaxAmplitude returns the peak since its previous call, so each reading covers
                // the time since the last poll.
                double db = mMediaRecorder.getMaxAmplitude();
                double decibel = 0;
                // Converts amplitude to decibels as 20·log10: 1000 gives 60, 32767 gives about
                // 90.3, and 1 or less stays 0.
                if (db > 1) {
                    decibel = 20 * Math.log10(db);
                }

                Logger.d("分贝值：" + decibel);
                if (callback != null){
                    callback.onMicDB(decibel);
                }
            } catch (Exception e) {
                Logger.d("getMediaRecorderDB e = " + e.getMessage());
                if (callback != null){
                    // -1 marks a failed read or no recorder, distinct from 0 for silence.
                    callback.onMicDB(-1);
                }
            }
        } else {
            if (callback != null){
                callback.onMicDB(-1);
            }
        }
    }

    /**
     * 播放录音
     */
    public void playRecordVoice(final String filePath, final IAudioPlayCallback audioPlayCallback) {
        Logger.d("MediaRecorder playRecordVoice filePath = " + filePath);
        // An empty path or a missing file fails with -501.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            Uri uri = Uri.fromFile(new File(filePath));
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Logger.d("playRecordVoice filePath = " + uri);
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(SdkConfig.getInstance().getContext(), uri);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.stop();
                        mediaPlayer.release();

                        if (audioPlayCallback != null){
                            audioPlayCallback.onComplete(filePath);
                        }
                    }
                });
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mMediaPlayer.start();
                        // Start is signalled only to callbacks that implement
                        // IAudioStartPlayingCallback.
                        if (audioPlayCallback instanceof IAudioStartPlayingCallback){
                            ((IAudioStartPlayingCallback)audioPlayCallback).onStartPlaying();
                        }
                        Logger.d("playRecordVoice onPrepared");
                    }
                });
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int i1) {
                        if (audioPlayCallback != null){
                            audioPlayCallback.onFail(-502, "play error. what = " + what);
                        }
                        // Returning false makes MediaPlayer then call its OnCompletionListener, so
                        // onComplete can follow this onFail.
                        return false;
                    }
                });
                // Prepares asynchronously; playback starts in onPrepared.
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                if (audioPlayCallback != null){
                    audioPlayCallback.onFail(-502, "play error. msg = " + e.getMessage());
                }
            }
        } else {
            if (audioPlayCallback != null){
                audioPlayCallback.onFail(-501, "file is empty.");
            }
        }
    }

    /**
     * 开始录音-系统录音
     */
    public void startRecordVoice(final Activity context, final int duration, final IAudioSystemCallback audioSystemCallback) {
        Logger.d("MediaRecorder startRecordVoice mIsRecording = " + mIsRecording + ", duration = " + duration);
        // A second start while recording is rejected with -502 and nothing changes.
        if (mIsRecording) {
            if (audioSystemCallback != null) {
                audioSystemCallback.onFail(-502, "already recording.");
            }
            return;
        }

        // Duration is in ms. Values ≤0 or above 60000 fall back to 60000, then a 3000 floor
        // applies: 0 gives 60000, 1000 gives 3000, 20000 stays 20000.
        int maxTime = 60000;
        if (duration > 0 && duration <= 60000) {
            maxTime = duration;
        }

        final int finalTime = Math.max(3000, maxTime);
        // Stored before the permission request, so every later report reads the field.
        mAudioSystemCallback = audioSystemCallback;

        PermissionRequester.getInstance().requestMicrophonePermission(context, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> grantedPermissions, List<String> deniedNeverAskAgain, List<String> failedPermissions) {
                    int permissionState = grantedPermissions.size();
                    // Any granted permission counts as permission to record.
                    if (permissionState > 0) {
                        // The setter order follows MediaRecorder's state machine: source, then
                        // output format, then encoder and options, then prepare.
                        mMediaRecorder = new MediaRecorder();
                        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);

                        // File name is the current ms time with .aac.
                        mRecordFilePath = MediaCacheManager.getInstance().getRecordPath(System.currentTimeMillis() + ".aac");
                        mMediaRecorder.setAudioChannels(1);

                        mStartTimeClock = System.currentTimeMillis();
                        Logger.d("MediaRecorder startRecordVoice mStartTimeClock = " + mStartTimeClock + ", time = "+finalTime);

                        // When the limit is reached, the recorder stops itself and fires
                        // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED below.
                        mMediaRecorder.setMaxDuration(finalTime);
                        mMediaRecorder.setAudioSamplingRate(16000);
                        mMediaRecorder.setAudioEncodingBitRate(128000);
                        mMediaRecorder.setOutputFile(mRecordFilePath);
                        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                            @Override
                            public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                                Logger.e("MediaRecorder onInfo what = " + what);
                                // Other info codes are only logged.
                                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                                    if (mAudioSystemCallback != null) {
                                        // The limit ended recording: it lasted the clamped limit.
                                        mAudioSystemCallback.onComplete(mRecordFilePath, finalTime);
                                        mAudioSystemCallback = null;
                                    }
                                    // Teardown comes after reporting; a stop failure inside
                                    // release is swallowed.
                                    release();
                                }
                            }
                        });

                        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                            @Override
                            public void onError(MediaRecorder mediaRecorder, int what, int i1) {
                                Logger.e("MediaRecorder onError what = " + what);
                                if (mAudioSystemCallback != null) {
                                    mAudioSystemCallback.onFail(-502, "mMediaRecorder error. what = " + what);
                                    mAudioSystemCallback = null;
                                }
                                release();
                            }
                        });


                        try {
                            mMediaRecorder.prepare();
                            mMediaRecorder.start();
                            // Set only after start succeeds, so stop or cancel before this point
                            // do nothing.
                            mIsRecording = true;
                            if (mAudioSystemCallback instanceof IAudioSystemStartCallback){
                                ((IAudioSystemStartCallback)mAudioSystemCallback).onStartRecording();
                            }
                        } catch (IOException | RuntimeException e) {
                            Logger.e("prepare() failed");
                            release();
                            if (mAudioSystemCallback != null) {
                                mAudioSystemCallback.onFail(-502, "MediaRecorder start error. e =  " + e.getMessage());
                                mAudioSystemCallback = null;
                            }
                        }
                    } else {
                        // No granted permission fails with -504.
                        if (mAudioSystemCallback != null) {
                            mAudioSystemCallback.onFail(-504, "MediaRecorder no permissions. ");
                            mAudioSystemCallback = null;
                        }
                    }
            }
        });

    }

    /**
     * 停止语音播放
     */
    public void stopPlayRecordVoice() {
        Logger.d("MediaRecorder stopPlayRecordVoice");
        if (mMediaPlayer != null) {
            // Listeners are cleared so stop and reset cannot fire completion or error callbacks.
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnErrorListener(null);
            try{
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }catch (Exception e){
                Logger.d("stopPlayRecordVoice stop exception = " + e.getMessage());
            } finally {
                // stop runs again on a player that may already be reset, and any exception is
                // logged. The field is then nulled so the next play builds a fresh player.
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                } catch (Exception e) {
                    Logger.d("stopPlayRecordVoice finally exception = " + e.getMessage());
                }

                mMediaPlayer = null;
            }
        }
    }

    /**
     * 停止录音
     */
    public void stopRecordVoice() {
        Logger.d("MediaRecorder stopRecordVoice");
        if (mIsRecording) {
            release();
            // Includes setup time, since the clock started before prepare: started at 10000,
            // stopped at 14500, this reports 4500 ms.
            long duration = System.currentTimeMillis() - mStartTimeClock;

            File file = new File(mRecordFilePath);
            Logger.e("stopRecordVoice duration = " + duration + ", mRecordFilePath = " + mRecordFilePath);
            // A missing output file fails with -502.
            if (file.exists()) {
                if (mAudioSystemCallback != null) {
                    mAudioSystemCallback.onComplete(mRecordFilePath, (int)duration);
                    mAudioSystemCallback = null;
                }
            } else {
                if (mAudioSystemCallback != null) {
                    mAudioSystemCallback.onFail(-502, "mMediaRecorder error. no exists.");
                    mAudioSystemCallback = null;
                }
            }
        }
    }
}
