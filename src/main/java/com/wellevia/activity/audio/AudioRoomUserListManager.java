/*
 * Polls each speaker's receive level and the recording mic volume on a main-thread Handler, and
 * pushes the values to listeners mRate times per second. Speaker ids are kept in a set guarded by
 * the class-wide lock. On each room tick, every id's level is read from AudioOperationManager and
 * reported, and then the loudest id is reported. Room polling starts once the set is non-empty, a
 * listener is set and the rate is non-zero, and it keeps rescheduling only while the room is
 * entered. Call setRate first, because a rate of 0 blocks every schedule. The record loop runs on
 * its own, from startRecordRunnable until stopRecordRunnable.
 */
package com.wellevia.activity.audio;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.activity.utils.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 语音房间列表管理
 */
public class AudioRoomUserListManager {
    private IAudioUserMicVolumeListener mAudioUserListCallback;
    private Handler mHandler;
    /**
     * A set, so adding an id twice keeps one entry; it is read and changed under the class lock.
     */
    private volatile Set<String> mUserListInRoom = new HashSet<>();
    /**
     * Ticks per second. Each delay is 1000 / mRate ms with integer division, so rate 3 gives 333
     * ms.
     */
    private int mRate = 0;

    private Runnable mTimeClockRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("AudioRoomUserListManager mTimeClockRunnable");
            synchronized (AudioRoomUserListManager.class) {
                if (mAudioUserListCallback != null && mUserListInRoom != null && mUserListInRoom.size() > 0) {
                    Iterator<String> iterator = mUserListInRoom.iterator();

                    String maxVolumeOpenId = "";
                    int maxVal = 0;
                    while (iterator.hasNext()) {
                        String openId = iterator.next();
                        int micVolume = AudioOperationManager.getInstance().getRecvStreamLevel(openId);
                        Logger.d("AudioRoomUserListManager openId = " + openId + ", level = " + micVolume);
                        mAudioUserListCallback.onMemberVolume(openId, micVolume);

                        // Because the test is >=, ties go to the later id in set order: levels A=4
                        // then B=4 report B. When every level is 0, the last id wins.
                        if (micVolume >= maxVal){
                            maxVolumeOpenId = openId;
                            maxVal = micVolume;
                        }
                    }

                    mAudioUserListCallback.maxVolume(maxVolumeOpenId, maxVal);

                    // Removing first keeps at most one pending tick, even if startClockInRoom has
                    // also posted one.
                    mHandler.removeCallbacks(this);
                    // Without enterRoom, only the tick posted by startClockInRoom runs. Once the
                    // set empties, the outer check fails and the loop stops.
                    if (mRate != 0 && enterRoomStatus) {
                        mHandler.postDelayed(this, 1000 / mRate);
                    }
                }
            }
        }
    };


    private Runnable mRecordTimeClockRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("AudioRoomUserListManager mRecordTimeClockRunnable");
            if (audioRecordCallback != null){
                audioRecordCallback.onMicVolume(AudioOperationManager.getInstance().getRecordingMicVolume());
            }

            // Keeps ticking until stopRecordRunnable clears the flag.
            if (mIsRecording && mHandler != null) {
                mHandler.removeCallbacks(this);
                if (mRate != 0) {
                    mHandler.postDelayed(this, 1000 / mRate);
                }
            }
        }
    };

    private volatile boolean mIsRecording = false;
    private IAudioRecordCallback audioRecordCallback = null;
    private volatile boolean enterRoomStatus = false;

    /**
     * Reposting restarts the delay, so each qualifying call pushes the next tick a full period
     * away.
     */
    private void startClockInRoom() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        Logger.d("AudioRoomUserListManager startClockInRoom mRate = " + mRate + ", audioUserListCallback = " + mAudioUserListCallback);
        if (!mUserListInRoom.isEmpty() && mAudioUserListCallback != null && mRate != 0) {
            mHandler.removeCallbacks(mTimeClockRunnable);
            mHandler.postDelayed(mTimeClockRunnable, 1000 / mRate);
        }
    }

    public void addSpeakerInRoom(String openId) {
        synchronized (AudioRoomUserListManager.class) {
            Logger.d("AudioRoomUserListManager addSpeakerInRoom openId = " + openId);
            mUserListInRoom.add(openId);
        }
        startClockInRoom();
    }

    public void enterRoom() {
        Logger.d("AudioRoomUserListManager enterRoom enterRoomStatus = " + enterRoomStatus);
        enterRoomStatus = true;
        startClockInRoom();
    }

    /**
     * Also clears the speakers, so after re-entering they must be added again.
     */
    public void exitRoom() {
        Logger.d("AudioRoomUserListManager exitRoom enterRoomStatus = " + enterRoomStatus);
        enterRoomStatus = false;
        synchronized (AudioRoomUserListManager.class) {
            if (mHandler != null) {
                mHandler.removeCallbacks(mTimeClockRunnable);
            }
            mUserListInRoom.clear();
        }
    }

    public void removeSpeakerInRoom(String openId) {
        synchronized (AudioRoomUserListManager.class) {
            Logger.d("AudioRoomUserListManager removeSpeakerInRoom openId = " + openId);
            mUserListInRoom.remove(openId);
        }
        if (mUserListInRoom.isEmpty() && mHandler != null) {
            mHandler.removeCallbacks(mTimeClockRunnable);
        }
    }

    public void setIAudioUserMicVolumeListener(IAudioUserMicVolumeListener audioUserListCallback) {
        mAudioUserListCallback = audioUserListCallback;
        startClockInRoom();
    }

    /**
     * Only stores the rate; running loops use the new period at their next reschedule.
     */
    public void setRate(int rate) {
        Logger.d("AudioRoomUserListManager setRate rate = " + rate);
        mRate = rate;
    }

    public void startRecordRunnable(IAudioRecordCallback audioRecordCallback){
        Logger.d("AudioRoomUserListManager startRecordRunnable");
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        mHandler.removeCallbacks(mRecordTimeClockRunnable);
        // With rate 0 or no callback, the pending tick is removed and nothing starts, and
        // mIsRecording stays as it was.
        if (mRate != 0 && audioRecordCallback != null) {
            mIsRecording = true;
            this.audioRecordCallback = audioRecordCallback;
            mHandler.postDelayed(mRecordTimeClockRunnable, 1000 / mRate);
        }
    }

    public void stopRecordRunnable(){
        if (mHandler == null){
            mHandler = new Handler(Looper.getMainLooper());
        }

        mIsRecording = false;
        audioRecordCallback = null;
        mHandler.removeCallbacks(mRecordTimeClockRunnable);
    }
}
