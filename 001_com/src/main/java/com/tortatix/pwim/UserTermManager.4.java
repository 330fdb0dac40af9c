package com.tortatix.pwim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import java.util.HashMap;

/**
 * Holds the first-part consent texts per channel id plus a shared second part, and drives one
 * consent dialog per process through a single shared instance.
 */
public class UserTermManager {
    /**
     * HTML shown as the first part for channel id 78, matching "OneSDK渠道_52tt" in the map below.
     */
    private static final String USER_TERM_CONTENT_FIRST_TT_78 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星河游戏服务！<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.publisher.example/www/contract.html\" target=\"_blank\"><u>星河游戏用户协议</u></a>》《<a href=\"https://static.publisher.example/www/privacy.html\" target=\"_blank\"><u>星河游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星河游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过TT玩加渠道使用我们的服务，TT玩加SDK所收集的您的个人信息参见<u><a href=\"https://static.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"http://tg.ttwanjia.com/tt/yisi20210316.html\" target=\"_blank\" t=\"TT玩加隐私保护指引\">TT玩加隐私保护指引</a></u>》。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    /**
     * First-part HTML for channel id 6, matching "OneSDK渠道_小米".
     */
    private static final String USER_TERM_CONTENT_FIRST_XIAOMI_6 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星河游戏服务！<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.publisher.example/www/contract.html\" target=\"_blank\"><u>星河游戏用户协议</u></a>》《<a href=\"https://static.publisher.example/www/privacy.html\" target=\"_blank\"><u>星河游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星河游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过小米渠道使用我们的服务，小米SDK所收集的您的个人信息参见<u><a href=\"https://static.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"https://privacy.mi.com/xiaomigame-sdk/zh_CN/\" target=\"_blank\" t=\"小米游戏服务隐私政策\">小米游戏服务隐私政策</a></u>》。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    /**
     * First-part HTML for channel id 154, the same value as YXFJH_CHANNEL_ID.
     */
    private static final String USER_TERM_CONTENT_FIRST_YXFJH_154 = "<body> <!-- 温馨提示1-0 --> <p>欢迎您使用安久科技的服务！我们将按照 《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=8d9d27f9-aff5-4598-8272-5376a0989982\" target=\"_blank\" t=\"安久科技用户协议</\">安久科技用户协议</a>》向您提供服务，并按照《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=adc2d417-0701-4f28-9e43-648c91a6042d\" target=\"_blank\" t=\"安久科技个人信息保护政策\">安久科技个人信息保护政策</a>》与《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=f75bfedc-931f-4d46-906d-bd80e297c75a\" target=\"_blank\" t=\"安久科技儿童个人信息保护指引\">安久科技儿童个人信息保护指引</a>》收集和处理您的个人信息。</p> <p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p> <p><b>点击“同意”表示您已理解并接受：</b></p> <p>《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=8d9d27f9-aff5-4598-8272-5376a0989982\" target=\"_blank\" t=\"安久科技用户协议\">安久科技用户协议</a>》 《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=adc2d417-0701-4f28-9e43-648c91a6042d\" target=\"_blank\" t=\"安久科技个人信息保护政策\">安久科技个人信息保护政策</a>》《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=f75bfedc-931f-4d46-906d-bd80e297c75a\" target=\"_blank\" t=\"安久科技儿童个人信息保护指引\">安久科技儿童个人信息保护指引</a>》</p> </body>";


    private static final String USER_TERM_CONTENT_SECOND = "<body>\n" +
            "<!-- 温馨提示2-2 --> <br/>\n" +
            "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;为使用渠道方账号登录和充值，渠道方会通过接入我们服务中的SDK或其他方式获取您的设备信息、登录和充值信息，并在得到您授权后获取存储权限或电话权限。</p> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;具体可参见《<a href=\"https://www.publisher-home.example/safestatic/channelprivacy.html#t2\" target=\"_blank\"><u>安卓渠道方处理个人信息列表</u></a>》。</p>\n" +
            "</body>";

    /**
     * Static, so one agreement covers every call for the life of the process.
     */
    private static boolean mAgree = false;

    private boolean isDisagree = false;

    private String mContentPart1 = null;

    private Dialog mDialog;

    private IUserTermListener mUserTermListener;

    private boolean mAutoDismiss;

    private boolean mIsLandscape = true;

    /**
     * Stays 0 until a channel name resolves through CHANNEL_NAME_ID_MAP.
     */
    private int mChannelId;

    private final static int YXFJH_CHANNEL_ID = 154;

    private static final int VERSION = 7;

    //渠道名称和渠道ID的映射关系
    private static HashMap<String, String> CHANNEL_NAME_ID_MAP = new HashMap<String, String>();

    static {
        // Values are decimal strings because they are passed to Integer.parseInt; a value that
        // does not parse throws and is handled in openUserTerm.
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_360", "3");

        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_小米", "6");

        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_老虎", "9");

        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_酷派", "44");

        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_52tt", "78");

        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_斗鱼", "126");

        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_虎牙", "166");

        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_哔哩哔哩", "123");

        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_爱奇艺", "29");

        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_游戏fan(聚合)", "154");

        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_4399", "23");

        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_oppo", "8");
    }

    public interface IUserTermListener {

        public void agree();

        public void disagree();

    }

    private UserTermManager() {

    }

    private static class UserTermManagerHolder {
        private static final UserTermManager INSTANCE = new UserTermManager();
    }

    /**
     * The holder class defers creating the single instance until the first call and relies on
     * class initialisation for thread-safe creation.
     */
    public static UserTermManager getInstance() {
        return UserTermManagerHolder.INSTANCE;
    }

    /**
     * 是否显示玩家协议
     *
     * @param activity
     * @param callback
     *            回调
     */
    public void openUserTerm(Activity activity, IUserTermListener callback) {
        // Defaults to landscape.
        openUserTerm(activity, true, callback);
    }

    /**
     * 是否显示玩家协议
     *
     * @param activity
     * @param isLandscape
     *            界面横竖屏显示
     * @param callback
     *            回调
     */
    public void openUserTerm(Activity activity, boolean isLandscape,
                             IUserTermListener callback) {
        mIsLandscape = isLandscape;

        // The null check comes after mIsLandscape is set, so a rejected call still changes the
        // orientation used by the next dialog.
        if (callback == null) {
            throw new RuntimeException("IUserTermCallback can't be NULL!!!!");
        }

        // 已同意过协议，直接回调
        if (mAgree) {

            callback.agree();
            return;
        }

        // Any failure while resolving the channel, including a non-numeric map value or an Error,
        // is only logged, so the dialog flow below still runs with whatever channel id is already
        // set.
        try {
            String channelName = getChannelName();
            Log.d("UserTerm", "channelName=" + channelName);


            // Both the name and its mapped value must be non-empty before parsing; an unknown or
            // blank channel name leaves mChannelId at its previous value, which is 0 on first use
            // since no default is assigned.
            if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(CHANNEL_NAME_ID_MAP.get(channelName))) {
                mChannelId = Integer.parseInt(CHANNEL_NAME_ID_MAP.get(channelName));
            }
        } catch (Exception e) {
            Log.e("UserTerm", e.getMessage());
        } catch (Error e) {
            Log.e("UserTerm", e.getMessage());
        }

        // The listener is kept in a field because the dialog answers later, outside this call;
        // each new call replaces the previous listener.
        mUserTermListener = callback;
        // If building or showing the dialog throws an Exception, the caller is told agree() rather
        // than left waiting; an Error is only logged and no callback fires.
        try {
            getUserTerm(activity);
        } catch (Exception e) {
            e.printStackTrace();

            if (mUserTermListener != null) {
                mUserTermListener.agree();
            }

            Log.e("UserTerm", "openUserTerm Exception:" + e.getMessage());
        } catch (Error e) {
            Log.e("UserTerm", e.getMessage());
        }
    }

    /**
     * A cached agreement answers agree() without building any content; otherwise the
     * channel-specific first-part text is chosen and the dialog is shown.
     */
    private void getUserTerm(final Context context) {
        boolean isCacheAgree = isUserTermCacheAgree(context);

        if (isCacheAgree) {
            if (mUserTermListener != null) {
                mUserTermListener.agree();
            }
        } else {
            mContentPart1 = getContentPartByChannel();

            showUserTermDialog(context);
        }
    }
}
