/*
 * Manages a voice room through the voice SDK. Forbidding a member's audio adds or removes that
 * member on the engine's audio blacklist, and the own mic is switched in the engine. Operator
 * events that arrive as Intents are unpacked into their fields. Every path ends the same way: the
 * optional IRoomManagementCallback receives the operation type, the member id, the value and a
 * result code.
 */
package com.wellevia.activity.audio;

import android.content.Intent;

import com.wellevia.activity.utils.Logger;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.PlatformType;

/**
 * Room management in a voice room: forbidding a member's audio (the engine's audio blacklist), the own mic, and the
 * operator events the engine reports.
 */
public class AudioRoomManagement {
    /**
     * These are the operation types this class reports in onOperation. receiveAudioSendMsg instead
     * passes on the engine's own OperateType unchanged, or 0 when that extra is missing.
     */
    static final int OPERATE_FORBID_AUDIO = 1;
    static final int OPERATE_ENABLE_MIC = 2;

    public void receiveAudioSendMsg(Intent intent, IRoomManagementCallback callback) {
        int operateType = intent.getIntExtra("OperateType", 0);
        String senderId = intent.getStringExtra("SenderID");
        boolean value = intent.getBooleanExtra("OperateValue", false);
        // Reads "Result" first, then falls back to lowercase "result", and then to -2 when neither
        // extra is present.
        int result = intent.getIntExtra("Result", intent.getIntExtra("result", -2));
        Logger.d("AudioRoomManagement receiveAudioSendMsg operateType = " + operateType + ", senderId = " + senderId
                + ", value = " + value + ", result = " + result);
        if (callback != null) {
            callback.onOperation(operateType, senderId, value, result);
        }
    }

    public void forbidUserOperation(PlatformType platformType, boolean forbidden, String roleId, String openId,
                                    IRoomManagementCallback callback) {
        // The blacklist is keyed by openId, but the callback reports roleId as the member.
        int ret = forbidden ? OneVoiceSDK.getInstance().addAudioBlackList(platformType, openId)
                : OneVoiceSDK.getInstance().removeAudioBlackList(platformType, openId);
        Logger.d("AudioRoomManagement forbidUserOperation openId = " + openId + ", forbidden = " + forbidden + ", ret = " + ret);
        if (callback != null) {
            // ret is the engine's return code, passed on unchanged as the result.
            callback.onOperation(OPERATE_FORBID_AUDIO, roleId, forbidden, ret);
        }
    }

    // Only the own mic can be switched from this side; another member's mic is that member's device.
    public void setUserEnableMic(PlatformType platformType, boolean enable, String roleId, String openId,
                                 IRoomManagementCallback callback) {
        // When roleId is null or differs from openId, the engine is never called and -501 is
        // reported. Example: roleId "a" with openId "b" gives the result -501.
        int ret = roleId != null && roleId.equals(openId) ? OneVoiceSDK.getInstance().setupEnableMic(platformType, enable) : -501;
        Logger.d("AudioRoomManagement setUserEnableMic openId = " + openId + ", enable = " + enable + ", ret = " + ret);
        if (callback != null) {
            callback.onOperation(OPERATE_ENABLE_MIC, roleId, enable, ret);
        }
    }
}
