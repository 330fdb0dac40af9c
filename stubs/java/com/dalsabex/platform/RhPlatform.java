// Stand-in for the Rh channel SDK core (closed SDK), as its sample "SimpleSDK" channel: init
// succeeds; login opens the in-tree SimpleLoginDialog and pay the in-tree SimplePayDialog, and
// only the user's choice there (or closing them: cancelled) answers. No real-name service. Each
// call is recorded in the sample's TestLog. Real-name info is what the user set in the sample's
// real-name dialog (age from the ID number's birth date); none set: not real-named. Results that
// the SDK's own web pages report (through DalsaBex) go to the same listeners.
package com.dalsabex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.dalsabex.PayParams;
import com.dalsabex.RhCode;
import com.dalsabex.RhToken;
import com.dalsabex.channel.sample.SimpleLoginDialog;
import com.dalsabex.channel.sample.SimplePayDialog;
import com.dalsabex.channel.sample.TestLog;
import com.dalsabex.data.RoleInfo;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RhPlatform {
    private static final String TAG = "RhPlatform";
    private static final RhPlatform INSTANCE = new RhPlatform();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RhInitListener initListener;
    private RhLoginListener loginListener;
    private RhLogoutListener logoutListener;
    private RhSwitchAccountListener switchAccountListener;
    private RhExitListener exitListener;
    private RhPayListener payListener;
    private RhToken user;

    private RhPlatform() {
    }

    public static RhPlatform getInstance() {
        return INSTANCE;
    }

    private static void record(String name, Object params) {
        Log.d(TAG, name + " " + params);
        TestLog.put(new TestLog.TestRecord(name, String.valueOf(params)));
    }

    /** The signed-in account, or null. */
    public RhToken getUser() {
        return user;
    }

    public void setInitListener(RhInitListener listener) {
        initListener = listener;
    }

    public void setLoginListener(RhLoginListener listener) {
        loginListener = listener;
    }

    public void setLogoutListener(RhLogoutListener listener) {
        logoutListener = listener;
    }

    public void setSwitchAccountListener(RhSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public void setExitListener(RhExitListener listener) {
        exitListener = listener;
    }

    public void setPayListener(RhPayListener listener) {
        payListener = listener;
    }

    public void init(Activity activity) {
        record("初始化init", activity);
        mainHandler.post(() -> {
            if (initListener != null) {
                initListener.onSuccess();
            }
        });
    }

    /** The channel uid of a sample account name. */
    public static long uidOf(String name) {
        return name.hashCode() & 0x7fffffffL;
    }

    public void login(Activity activity) {
        record("登录login", activity);
        final SimpleLoginDialog dialog = new SimpleLoginDialog(activity);
        final boolean[] answered = {false};
        dialog.setOnSuccessListener((View v) -> {
            answered[0] = true;
            String name = dialog.getUserName();
            user = new RhToken(uidOf(name), name, UUID.randomUUID().toString());
            loginListener.onSuccess(user);
        });
        dialog.setOnFailListener((View v) -> {
            answered[0] = true;
            loginListener.onFailed("login failed");
        });
        dialog.setOnDismissListener((DialogInterface d) -> {
            if (!answered[0]) {
                loginListener.onCancel();
            }
        });
        dialog.show();
    }

    /** The game's own logout; logouts the SDK starts itself are told to the logout listener. */
    public void logout(Activity activity) {
        record("游戏内注销logout", activity);
        user = null;
    }

    public void pay(Activity activity, PayParams payParams) {
        record("支付pay", payParams);
        SimplePayDialog dialog = new SimplePayDialog(activity, payParams);
        final boolean[] answered = {false};
        dialog.setOnSuccessListener((View v) -> {
            answered[0] = true;
            payListener.onSuccess();
        });
        dialog.setOnFailListener((View v) -> {
            answered[0] = true;
            payListener.onFailed("pay failed");
        });
        dialog.setOnDismissListener((DialogInterface d) -> {
            if (!answered[0]) {
                payListener.onCancel();
            }
        });
        dialog.show();
    }

    /** A web page's result (RhCode); a login's comes with its account, a logout signs the account out. */
    public void onResult(int code, String msg, RhToken token) {
        record("页面结果onResult", code + " " + msg);
        if (code == RhCode.CODE_LOGIN_SUCCESS && token != null) {
            user = token;
            loginListener.onSuccess(token);
        } else if (code == RhCode.CODE_LOGIN_FAIL) {
            loginListener.onFailed(msg);
        } else if (code == RhCode.CODE_PAY_SUCCESS) {
            payListener.onSuccess();
        } else if (code == RhCode.CODE_PAY_FAIL) {
            payListener.onFailed(msg);
        } else if (code == RhCode.CODE_LOGOUT_SUCCESS && user != null) {
            user = null;
            logoutListener.onSuccess();
        }
    }

    public boolean hasExitGameDialog() {
        return false;
    }

    public void exit(Activity activity) {
        record("退出游戏exit", activity);
        mainHandler.post(() -> {
            if (exitListener != null) {
                exitListener.onSuccess();
            }
        });
    }

    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        record("创建角色createNewRole", roleInfo);
    }

    public void enterGame(Activity activity, RoleInfo roleInfo) {
        record("进入游戏enterGame", roleInfo);
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        record("角色升级roleLevelUp", roleInfo);
    }

    public boolean isSupportRealName() {
        return true;
    }

    public void getRealNameInfo(Activity activity, RhExtendCallback callback) {
        record("实名信息getRealNameInfo", activity);
        if (user == null) {
            callback.onFailed("not logged in");
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE);
        String name = prefs.getString("simple_real_name", "");
        String idCard = prefs.getString("simple_id_card", "");
        Map<String, Object> info = new HashMap<>();
        info.put("dalsaBexUid", user.getDalsaBexUid());
        info.put("realName", name);
        info.put("idCard", idCard);
        info.put("resumeGame", true);
        info.put("extra", "");
        int age = 0;
        boolean realName = !name.isEmpty() && idCard.matches("\\d{17}[\\dXx]");
        if (realName) {
            LocalDate birthday = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            info.put("birthday", birthday.toString());
            age = Period.between(birthday, LocalDate.now()).getYears();
        }
        info.put("isRealName", realName);
        info.put("isAdult", age >= 18);
        info.put("age", age);
        callback.onSuccess(info);
    }

    public void onCreate(Activity activity) {
        record("生命周期onCreate", activity);
    }

    public void onStart(Activity activity) {
        record("生命周期onStart", activity);
    }

    public void onRestart(Activity activity) {
        record("生命周期onRestart", activity);
    }

    public void onResume(Activity activity) {
        record("生命周期onResume", activity);
    }

    public void onPause(Activity activity) {
        record("生命周期onPause", activity);
    }

    public void onStop(Activity activity) {
        record("生命周期onStop", activity);
    }

    public void onDestroy(Activity activity) {
        record("生命周期onDestroy", activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        record("生命周期onNewIntent", intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("生命周期onActivityResult", requestCode + "," + resultCode);
    }
}
