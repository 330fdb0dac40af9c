/*
 * Uploads the channel uid and the sex, real-name auth, adult, birthday, age, pi and extra fields
 * of a OneSDKChannelUserInfo. The constructor keeps a copy only when the data has a channel uid
 * and the needed info. execute sends nothing in three cases: there is no copy; its serialized form
 * equals the last one saved under "realname" in the onesdk_user_info preferences; or no uid other
 * than empty or "0" can be found. A reply with code 0 saves the serialized form, so the same data
 * is not sent twice. No spinner is shown, and errors are only logged.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.bean.RequestChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.bean.RequestCommon;
import com.brimemex.onesdk.onesdkcore.bean.ResponseCommon;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ChannelUserInfoRequest extends BaseRequest<ResponseCommon> {

    private static final String TAG = ChannelUserInfoRequest.class.getSimpleName();
    private OneSDKChannelUserInfo channelUserInfo;

    public ChannelUserInfoRequest(Activity activity, OneSDKChannelUserInfo data) {
        // The null dialog text means no progress dialog is shown. If the data fails the checks,
        // channelUserInfo stays null and execute only cancels.
        super(activity, DownloadParams.getChannelUserInfoUrl(), ResponseCommon.class, null);
        if (data == null || data.isChannelUidEmpty() || data.isNeedInfoEmpty()) {
            return;
        }
        channelUserInfo = data.cloneSelf();
    }

    /**
     * Returns null when nothing has been saved yet, so the equality check in execute is false and
     * the first upload goes ahead.
     */
    private String readRealName(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("onesdk_user_info", Context.MODE_PRIVATE);
        return sharedPreferences.getString("realname", null);
    }

    private void saveRealName(Context context, OneSDKChannelUserInfo data) {
        if (data != null) {
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("onesdk_user_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("realname", data.userInfoToString());
            // commit writes synchronously and its boolean result is ignored. If the write fails,
            // the same info is sent again on the next execute.
            editor.commit();
        }
    }

    @Override
    protected void onError(VolleyError error) {
        LogUtil.d(TAG, "onError\uff1a" + error);
    }

    @Override
    protected void onSuccess(ResponseCommon response) {
        // Only code 0 saves the info. Any other code leaves the saved value unchanged, so the next
        // execute sends again. An exception while saving is printed and not passed on.
        if (response.getCode() == 0) {
            try {
                saveRealName(activity, channelUserInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNetworkError(String errorText) {
        LogUtil.d(TAG, "onNetworkError\uff1a" + errorText);
    }

    @Override
    public void execute() {
        if (channelUserInfo == null) {
            cancel();
            return;
        }
        // If the saved string equals the current serialized info, the upload is skipped and the
        // sender cancelled.
        if (channelUserInfo.userInfoToString().equals(readRealName(activity))) {
            cancel();
            return;
        }
        String oneUid = channelUserInfo.getOneUid();
        // An empty or "0" oneUid is replaced by the core manager's current user id. If that is
        // also empty or "0", nothing is sent, because the body's uid would otherwise be empty or
        // 0.
        if (TextUtils.isEmpty(oneUid) || "0".equals(oneUid)) {
            oneUid = OneSDKCoreManager.getInstance().getUserId();
            if (TextUtils.isEmpty(oneUid) || "0".equals(oneUid)) {
                cancel();
                return;
            }
            channelUserInfo.setOneUid(oneUid);
        }
        super.execute();
    }


    @Override
    public RequestCommon buildRequest() {
        RequestChannelUserInfo requestChannelUserInfo = new RequestChannelUserInfo();
        // execute has already ensured the uid is set and not "0" when this runs.
        requestChannelUserInfo.setUid(channelUserInfo.getOneUid());
        requestChannelUserInfo.setT(System.currentTimeMillis());
        // Each optional field is copied only when its empty check is false, so absent fields stay
        // unset in the body.
        if (!channelUserInfo.isChannelUidEmpty()) {
            requestChannelUserInfo.setChannelUid(channelUserInfo.getChannelUid());
        }
        if (!channelUserInfo.isSexEmpty()) {
            requestChannelUserInfo.setSex(channelUserInfo.getSex());
        }
        if (!channelUserInfo.isRealNameAuthEmpty()) {
            requestChannelUserInfo.setRealNameAuth(channelUserInfo.getRealNameAuth());
        }
        if (!channelUserInfo.isAdultEmpty()) {
            requestChannelUserInfo.setAdult(channelUserInfo.getAdult());
        }
        if (!channelUserInfo.isBirthdayEmpty()) {
            requestChannelUserInfo.setBirthday(channelUserInfo.getBirthday());
        }
        if (!channelUserInfo.isAgeEmpty()) {
            requestChannelUserInfo.setAge(channelUserInfo.getAge());
        }
        if (!channelUserInfo.isPiEmpty()) {
            requestChannelUserInfo.setPi(channelUserInfo.getPi());
        }

        // A new HashMap is built so that adding channelVersion does not change the map held by
        // channelUserInfo.
        Map<String, String> extra = new HashMap<String, String>(channelUserInfo.getExtraJson());
        extra.put("channelVersion", String.valueOf(OneSDKCoreManager.getInstance().getChannelVersion()));

        requestChannelUserInfo.setExtra(extra);
        return requestChannelUserInfo;
    }
}
