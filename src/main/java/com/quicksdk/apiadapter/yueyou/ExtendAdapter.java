/*
 * Handles extension function type 105, which asks RhPlatform for the player's real-name
 * information. callFunction, callFunctionWithParams and callFunctionWithParamsCallBack all start
 * the same asynchronous request, but only the last one passes a caller callback. Whatever the
 * platform answers, the outcome becomes a JSON object with uid, age, realName, resumeGame and
 * other. That object goes to the callback if one was given, the values are written back into the
 * current UserAdapter user info, and that user info is then passed to Extend.callPlugin. Any other
 * function type is logged and ignored.
 */
package com.quicksdk.apiadapter.yueyou;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.dalsabex.platform.RhExtendCallback;
import com.dalsabex.platform.RhPlatform;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {
    private boolean adultChannel;
    private int ageChannel;
    /**
     * Copied from ActivityAdapter.channelTag when this singleton is created on the first
     * getInstance call; if that happens before onApplicationInit, the tag stays empty.
     */
    final String logTag = ActivityAdapter.channelTag;

    /**
     * Starts the request and returns at once; the outcome arrives later through one of three
     * callback methods, and each of them ends by updating user info and calling the plugin.
     */
    private void requestRealNameInfo(final Activity activity, final BaseCallBack baseCallBack) {
        RhPlatform.getInstance().getRealNameInfo(activity, new RhExtendCallback() {
            @Override
            public void onCancel() {
                // A cancel reports an unknown age of -1, realName false and resumeGame true, so
                // the game may go on without verification.
                Log.d(logTag, "getRealNameInfo==============onCancel()");
                JSONObject result = new JSONObject();
                try {
                    result.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
                    result.put("age", -1);
                    result.put("realName", false);
                    result.put("resumeGame", true);
                    result.put("other", "");
                } catch (JSONException unused) {
                }
                String resultJson = result.toString();
                Log.d(logTag, resultJson);
                if (baseCallBack != null) {
                    baseCallBack.onSuccess(result);
                }
                // Stores "0" for both fields, the same values onSuccess stores for an unverified
                // player under 18.
                UserAdapter.getInstance().getUserInfo(activity).setRealName("0");
                UserAdapter.getInstance().getUserInfo(activity).setAge("0");
                Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
            }

            @Override
            public void onFailed(String str) {
                // A failure builds exactly the same result as a cancel; the error text in str is
                // not used.
                Log.d(logTag, "getRealNameInfo==============onCancel()");
                JSONObject result = new JSONObject();
                try {
                    result.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
                    result.put("age", -1);
                    result.put("realName", false);
                    result.put("resumeGame", true);
                    result.put("other", "");
                } catch (JSONException unused) {
                }
                String resultJson = result.toString();
                Log.d(logTag, resultJson);
                if (baseCallBack != null) {
                    baseCallBack.onSuccess(result);
                }
                UserAdapter.getInstance().getUserInfo(activity).setRealName("0");
                UserAdapter.getInstance().getUserInfo(activity).setAge("0");
                Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                JSONObject result = new JSONObject();
                // Declared outside the try so the catch can assign fallback values, which the JSON
                // step below then uses.
                boolean isRealName;
                int age;
                try {
                    Log.d(logTag, "获取实名信息成功\n" + map.keySet() + "\n");
                    // Each map value goes through String.valueOf, so a missing key becomes the
                    // text "null"; parseBoolean turns that into false, while parseLong and
                    // parseInt throw and jump to the catch.
                    long userId = Long.parseLong(String.valueOf(map.get("dalsaBexUid")));
                    isRealName = Boolean.parseBoolean(String.valueOf(map.get("isRealName")));
                    boolean isAdult = Boolean.parseBoolean(String.valueOf(map.get("isAdult")));
                    boolean resumeGame = Boolean.parseBoolean(String.valueOf(map.get("resumeGame")));
                    String realName = String.valueOf(map.get("realName"));
                    String idCard = String.valueOf(map.get("idCard"));
                    String birthday = String.valueOf(map.get("birthday"));
                    // If this parse fails after isRealName was already parsed, the catch still
                    // resets isRealName to false, because it applies both fallbacks for any
                    // exception in the block.
                    age = Integer.parseInt(String.valueOf(map.get("age")));
                    String extra = String.valueOf(map.get("extra"));
                    Log.d(logTag, "userId==========" + userId);
                    Log.d(logTag, "isAdult==========" + isAdult);
                    Log.d(logTag, "resumeGame2==========" + resumeGame);
                    Log.d(logTag, "age2==========" + age);
                    Log.d(logTag, "extra==========" + extra);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(logTag, "Exception==========" + e.getMessage());
                    isRealName = false;
                    age = -1;
                }
                try {
                    result.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
                    result.put("age", age);
                    result.put("realName", isRealName);
                    // resumeGame is always sent as true, whatever value the platform map held.
                    result.put("resumeGame", true);
                    result.put("other", "");
                } catch (JSONException unused) {
                }
                String resultJson = result.toString();
                Log.d(logTag, resultJson);
                if (baseCallBack != null) {
                    baseCallBack.onSuccess(result);
                }
                UserAdapter.getInstance().getUserInfo(activity).setRealName(isRealName ? "1" : "0");
                // Age is reduced to two buckets: an age of 25 stores "18", while 17 or the
                // fallback -1 store "0".
                UserAdapter.getInstance().getUserInfo(activity).setAge(age >= 18 ? "18" : "0");
                // Runs last, after the caller's callback and the user-info update.
                Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
            }
        });
    }

    public static ExtendAdapter getInstance() {
        return ExtendAdapter$AdapterHolder.instance;
    }

    // funcType 105 requests the real-name info
    @Override
    public String callFunction(Activity activity, int i) {
        Log.d(this.logTag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + i);
        if (i == 105) {
            // No callback is passed here, so the result reaches the game only through the
            // user-info update and callPlugin.
            requestRealNameInfo(activity, null);
            return "";
        }
        return "";
    }

    @Override
    public void callFunctionWithParams(Activity activity, int i, Object... objArr) {
        Log.d(this.logTag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + i);
        if (i == 105) {
            requestRealNameInfo(activity, null);
        }
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int i, BaseCallBack baseCallBack, Object... objArr) {
        Log.d(this.logTag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + i);
        if (i == 105) {
            // The only entry point that hands the JSON result back to the caller; objArr is
            // ignored.
            requestRealNameInfo(activity, baseCallBack);
        }
    }

    @Override
    public boolean isFunctionSupported(int i) {
        Log.d(this.logTag, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" + i);
        if (i == 105) {
            // The platform decides at call time whether 105 is supported; every other type is
            // reported as unsupported.
            return RhPlatform.getInstance().isSupportRealName();
        }
        return false;
    }

    public void setAdultChannel(boolean z) {
        this.adultChannel = z;
        Log.d(this.logTag, "adultChannel=======" + z);
    }

    public void setAgeChannel(int i) {
        this.ageChannel = i;
        Log.d(this.logTag, "ageChannel=======" + i);
    }
}
