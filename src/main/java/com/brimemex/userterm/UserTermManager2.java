/*
 * Shows a consent screen for the user agreement and privacy policy on top of a game Activity, and
 * reports the user's choice through a callback. show() works out a channel code by reading a JSON
 * classpath resource and mapping its sdkName through CHANNEL_CODES. checkAndShow() then either
 * answers at once from a SharedPreferences flag or builds the screen, whose text comes first from
 * a matching entry in a JSON asset and otherwise from built-in HTML picked by channel code. For
 * most codes the agree button first swaps in a second sharing notice, and only the second agree
 * saves consent. The singleton's fields carry state from show() to the button listeners, and the
 * static sAgreed answers later calls in the same process straight away.
 */
package com.brimemex.userterm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton reached only through getInstance(); every show() call works on the same fields, so a
 * second show() while a screen is open overwrites the callback and channel state used by the open
 * screen's listeners.
 */
public class UserTermManager2 {

    /**
     * Maps an sdkName read from the channel resource to a channel code stored as a string; show()
     * parses it into channelId, and resolveContent, findChannelTerm and the agree listener all
     * branch on that number.
     */
    private static final HashMap<String, String> CHANNEL_CODES = new HashMap<>(); // 渠道名与渠道号的对应关系

    static {
        // Keys must equal the resource's sdkName exactly, prefix included; a name with no key
        // leaves channelId unchanged. For example the key mapped to "6" gives channelId 6 and the
        // case 6 text, while code 9 has a key but no case in resolveContent, so it gets the
        // default text and is also one of the codes that skip the second page.
        CHANNEL_CODES.put("OneSDK渠道_360", "3");   // 360渠道
        CHANNEL_CODES.put("OneSDK渠道_小米", "6");   // 小米渠道
        CHANNEL_CODES.put("OneSDK渠道_老虎", "9");
        CHANNEL_CODES.put("OneSDK渠道_酷派", "44");  // 酷派
        CHANNEL_CODES.put("OneSDK渠道_52tt", "78");  // 52tt
        CHANNEL_CODES.put("OneSDK渠道_斗鱼", "126"); // 斗鱼渠道
        CHANNEL_CODES.put("OneSDK渠道_虎牙", "166"); //虎牙渠道
        CHANNEL_CODES.put("OneSDK渠道_哔哩哔哩", "123");
        CHANNEL_CODES.put("OneSDK渠道_爱奇艺", "29"); // 爱奇艺
        CHANNEL_CODES.put("OneSDK渠道_游戏fan(聚合)", "154"); // 游戏fan聚合
        CHANNEL_CODES.put("OneSDK渠道_4399", "23"); // 4399
        CHANNEL_CODES.put("OneSDK渠道_oppo", "8"); // oppo
        CHANNEL_CODES.put("OneSDK渠道_金立", "43"); // 金立
        CHANNEL_CODES.put("OneSDK渠道_TapTap篝火测试", "177");//TapTap
        CHANNEL_CODES.put("OneSDK渠道_QuickSDK", "153");  //QuickSDK
        CHANNEL_CODES.put("OneSDK渠道_233乐园", "181");// 233乐园
        CHANNEL_CODES.put("OneSDK渠道_荣耀", "182");// 荣耀
        CHANNEL_CODES.put("OneSDK渠道_游戏饭聚合工会版", "176"); // 游戏饭聚合工会版
    }

    /**
     * Process-wide memo of consent: set true only by onAgreed and false only by onDisagreed. While
     * true, show() calls onAgree at once without reading preferences or touching the Activity; the
     * lasting record is the SharedPreferences flag.
     */
    private static boolean sAgreed = false;
    /**
     * True while the screen shows its first page; the agree listener sets it false after swapping
     * in the second page, and show() and the disagree listener reset it to true.
     */
    private boolean firstPrompt = true;           // 是否首次提示，第二次切换渠道隐私协议

    /**
     * Assigned by show() only after its null check; the catch blocks in show(), onAgreed and
     * onDisagreed all read this field rather than a parameter.
     */
    private UserTermCallback callback;              // 回调，正常情况非空
    /**
     * Set by resolveContent to the asset entry for the current channel, or null when the asset is
     * missing or has no matching entry; the agree listener reads its contentPart2 for the second
     * page.
     */
    private ChannelTerm channelTerm;
    /**
     * Stays 0 until a mapped channel name is found; show() does not reset it, so a later call
     * whose lookup fails keeps the code from an earlier call.
     */
    private int channelId;//本地获取的渠道号

    private boolean needAgreement = false;
    /**
     * HTML of the first page, set in checkAndShow just before showDialog and rendered by
     * showContent.
     */
    private String contentHtml;
    /**
     * Set only when an asset entry supplies contentPart1; otherwise it keeps its earlier value
     * and, while empty, the layout's own title text is shown.
     */
    private String title;
    /**
     * Overwritten by the asset entry's showLogo when that entry is used; a null from the entry
     * counts as empty and keeps the logo visible.
     */
    private String logoMode = "1";//为空或"1"时展示logo，其他值隐藏logo

    /**
     * Private so the only instance is the one created in InstanceHolder.
     */
    private UserTermManager2() {
        //no instance
    }

    /**
     * The holder class is initialised on first access, so the JVM's class-initialisation rules
     * create exactly one instance, lazily and without explicit locking.
     */
    public static UserTermManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 展示用户协议
     *
     * @param callback 回调
     * @param activity 上下文
     */
    public void show(Activity activity, boolean needAgreement, UserTermCallback callback) {
        this.needAgreement = needAgreement;
        Log.d("USER_TERM", "USER_TERM_VERSION_NAME=USER_TERM_VERSION_NAME_1.26");
        // Every outcome is delivered through the callback, so without one the method returns
        // before reading the channel or showing anything.
        if (callback == null) {
            Log.e("USER_TERM", "UserTermManager IUserTermCallback can't be NULL!!!!");
            return;
        }
        // 已同意过，直接回调
        if (sAgreed) {
            callback.onAgree();
            return;
        }
        // Any failure in the channel lookup, such as a missing resource, bad JSON or a code that
        // Integer.parseInt rejects with NumberFormatException, is only logged and leaves channelId
        // as it was; the screen is still shown.
        try {
            String channelName = readChannelName();
            Log.d("USER_TERM", "channelName=" + channelName);
            if (!TextUtils.isEmpty(channelName)) {
                if (!TextUtils.isEmpty(CHANNEL_CODES.get(channelName))) {
                    // Example: an sdkName whose key maps to "126" yields channelId 126, which
                    // later picks the case 126 text and, if present, the asset entry with
                    // channelId 126.
                    channelId = Integer.parseInt(CHANNEL_CODES.get(channelName));
                }
            }
        } catch (Exception | Error e) {
            Log.e("USER_TERM", e.getMessage());
        }
        // Starts every new screen on page one even if an earlier screen was removed while on page
        // two.
        firstPrompt = true;
        // Assigned before applyFullscreen and checkAndShow because both the catch blocks below and
        // the button listeners read the field, not the parameter.
        this.callback = callback;
        // Any Exception or Error while going fullscreen or building the screen is reported as
        // agreement through onAgree; sAgreed stays false and nothing is saved, so the next show()
        // tries again.
        try {
            // 展示
            applyFullscreen(activity);
            checkAndShow(activity);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onAgree();
            }
            Log.e("USER_TERM", "openUserTerm Exception:" + e.getMessage());
        } catch (Error error) {
            error.printStackTrace();
            if (this.callback != null) {
                this.callback.onAgree();
            }
            Log.e("USER_TERM", error.getMessage());
        }
    }

    /**
     * 获取缓存，没有时展示隐私协议
     *
     * @param activity 上下文
     */
    private void checkAndShow(Activity activity) {
        // 已同意，返回结果
        if (isCachedAgree(activity)) {
            // A saved agreement answers immediately; sAgreed is not set here, so each later show()
            // reads the preferences again until onAgreed runs in this process.
            if (callback != null) {
                callback.onAgree();
            }
        } else {
            // 展示隐私弹窗
            contentHtml = resolveContent(activity);
            showDialog(activity);
        }
    }

    /**
     * 全屏适配
     *
     * @param activity top界面
     */
    private void applyFullscreen(Activity activity) {
        // Hides the navigation bar and lays content out beneath it; with the non-sticky IMMERSIVE
        // flag a user swipe brings the bar back and clears these flags.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // layoutInDisplayCutoutMode exists only from API 28; SHORT_EDGES lets the window extend
        // into a display cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 解析隐私内容
     *
     * @param context 上下文
     * @return 隐私内容
     */
    private String resolveContent(Context context) {
        // 优先使用本地的
        channelTerm = findChannelTerm(context);
        // The asset entry wins only when its contentPart1 is non-empty; its title and showLogo
        // then replace the fields even if they are null. When contentPart1 is empty, channelTerm
        // still stays set, so its contentPart2 can still supply the second page.
        if (channelTerm != null && !TextUtils.isEmpty(channelTerm.getContentPart1())) {
            Log.d("USER_TERM", "use asset contentFirst");
            logoMode = channelTerm.getShowLogo();
            title = channelTerm.getTitle();
            return channelTerm.getContentPart1();
        }
        // Each case returns a complete HTML body for one channel code, and every path returns a
        // non-empty string, so showContent always has text; codes without a case, including 0 for
        // an unresolved channel, fall to default.
        switch (channelId) {
            case 126:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过斗鱼渠道使用我们的服务，斗鱼SDK所收集的您的个人信息参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用<u><font color='#5A90D4'><a href=\"https://www.douyu.com/cms/ptgz/202007/31/16102.shtml\" target=\"_blank\" t=\"斗鱼用户注册协议\">斗鱼用户注册协议</a></font></u>、<u><font color='#5A90D4'><a href=\"https://www.douyu.com/cms/ptgz/202008/06/16154.shtml\" target=\"_blank\" t=\"斗鱼隐私权协议\">斗鱼隐私权协议</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 166:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过虎牙渠道使用我们的服务，虎牙联运SDK所收集的您的个人信息参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用<u><font color='#5A90D4'><a href=\"https://hd.huya.com/huyaDIYzt/6811/pc/index.html#diySetTab=1\" target=\"_blank\" t=\"虎牙游戏联运SDK隐私政策\">虎牙游戏联运SDK隐私政策</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 44:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过酷派渠道使用我们的服务，酷派SDK所收集的您的个人信息参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用<u><font color='#5A90D4'><a href=\"https://static.coolpad.com/help/coolpad_agreement.html\" target=\"_blank\" t=\"酷派用户协议\">酷派用户协议</a></font></u>、<u><font color='#5A90D4'><a href=\"https://static.coolpad.com/help/coolpad_privacy_sdk.html\" target=\"_blank\" t=\"酷派SDK隐私政策\">酷派隐私政策</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 153:  // QuickSDK
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用一番游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://www.yifanhuyu.com/nd.jsp?id=9#_np=102_460\" target=\"_blank\"><u>一番游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://www.yifanhuyu.com/nd.jsp?id=10#_np=102_460\" target=\"_blank\"><u>一番游戏隐私协议</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过通过联运渠道方账号登录和使用我们的手游服务，该渠道方通过我们的服务收集的个人信息适用第三方的隐私政策。" +
                        "</p>\n" +
                        "</body>";
            case 78:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过TT玩加渠道使用我们的服务，TT玩加SDK所收集的您的个人信息参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用<u><font color='#5A90D4'><a href=\"http://tg.ttwanjia.com/tt/yisi20210316.html\" target=\"_blank\" t=\"TT玩加隐私保护指引\">TT玩加隐私保护指引</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 177:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用云溪游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>云溪个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过通过联运渠道方账号登录和使用我们的手游服务，该渠道方通过我们的服务收集的个人信息适用第三方的隐私政策。" +
                        "</p>\n" +
                        "</body>";
            case 181:   //233乐园
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过233乐园渠道使用我们的服务，233乐园所收集的您的个人信息参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用233乐园<u><font color='#5A90D4'><a href=\"https://www.233leyuan.com/yhxy.html\" target=\"_blank\" t=\"233乐园用户协议\">用户协议</a></font></u>、<u><font color='#5A90D4'><a href=\"https://www.233leyuan.com/policy.html\" target=\"_blank\" t=\"233乐园隐私政策\">隐私政策</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 182:   //荣耀
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过荣耀渠道使用我们的服务，荣耀所收集的您的个人信息参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用<u><font color='#5A90D4'><a href=\"https://agreement.itsec.hihonor.com/asm/agrFile/getHtmlFile?agrNo=1183&country=cn&branchId=0&langCode=zh-cn\" target=\"_blank\" t=\"《荣耀游戏服务用户协议》\">《荣耀游戏服务用户协议》</a></font></u>、<u><font color='#5A90D4'><a href=\"https://agreement.itsec.hihonor.com/asm/agrFile/getHtmlFile?agrNo=1184&country=cn&branchId=0&langCode=zh-cn\" target=\"_blank\" t=\"《关于荣耀游戏服务与隐私的声明》\">《关于荣耀游戏服务与隐私的声明》</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 123:   //哔哩哔哩
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过bilibili渠道登录和使用我们的手游服务时，bilibili渠道SDK通过我们的服务所收集的个人信息可以参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用bilibili<u><font color='#5A90D4'><a href=\"https://game.bilibili.com/yhxy/\" target=\"_blank\" t=\"哔哩哔哩游戏中心用户协议\">游戏中心用户协议</a></font></u>、<u><font color='#5A90D4'><a href=\"https://www.bilibili.com/blackboard/privacy-h5.html\" target=\"_blank\" t=\"哔哩哔哩隐私政策\">隐私政策</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 29:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过爱奇艺渠道使用我们的服务，爱奇艺SDK所收集的您的个人信息参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用<u><font color='#5A90D4'><a href=\"http://sale.game.iqiyi.com/news-template/?cmsId=10520191028175615700&newsId=18\" target=\"_blank\" t=\"爱奇艺游戏隐私政策\">爱奇艺游戏隐私政策</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 23:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过4399渠道使用我们的服务，4399渠道SDK所收集的您的个人信息参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用<u><font color='#5A90D4'><a href=\"https://ptlogin.4399.com/www_resource/protocol.html\" target=\"_blank\" t=\"4399通行证用户服务协议\">4399通行证用户服务协议</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 8:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过欢太渠道登录和使用我们的手游服务时，欢太渠道SDK通过我们的服务所收集的个人信息可以参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用欢太<u><font color='#5A90D4'><a href=\"https://ie-activity-cn.heytapimage.com/ie-activity/staticActivity/kpmYVr/htmls/kpmYVr.html\" target=\"_blank\" t=\"合作游戏SDK个人信息保护政策\">合作游戏SDK个人信息保护政策</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 43:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过金立渠道使用我们的服务，金立渠道SDK所收集的您的个人信息参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用金立<u><font color='#5A90D4'><a href=\"https://dev-game.gionee.com/help/page/id/174.html\" target=\"_blank\" t=\"金立SDK隐私政策\">隐私政策</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 3:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过360渠道使用我们的服务，360渠道SDK所收集的您的个人信息参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用<u><font color='#5A90D4'><a href=\"https://sqhd.u.360.cn/prod_use_agreement.html\" target=\"_blank\" t=\"360手游SDK用户协议\">360手游SDK用户协议</a></font></u>、<u><font color='#5A90D4'><a href=\"http://sqhd.u.360.cn/ue_plan.html\" target=\"_blank\" t=\"360手游SDK隐私政策\">隐私政策</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 6:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过小米渠道使用我们的服务，小米SDK所收集的您的个人信息参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用<u><font color='#5A90D4'><a href=\"https://privacy.mi.com/xiaomigame-sdk/zh_CN/\" target=\"_blank\" t=\"小米游戏服务隐私政策\">小米游戏服务隐私政策</a></font></u>。" +
                        "</p>\n" +
                        "</body>";
            case 154:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用安久科技的服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://protocol.youxifan.com/protocol?recordUuid=8d9d27f9-aff5-4598-8272-5376a0989982\" target=\"_blank\" t=\"安久科技用户协议</\">安久科技用户协议</a></font>、<font color='#5A90D4'><a href=\"https://protocol.youxifan.com/protocol?recordUuid=adc2d417-0701-4f28-9e43-648c91a6042d\" target=\"_blank\" t=\"安久科技个人信息保护政策\">安久科技个人信息保护政策</a></font>和<font color='#5A90D4'><a href=\"https://protocol.youxifan.com/protocol?recordUuid=f75bfedc-931f-4d46-906d-bd80e297c75a\" target=\"_blank\" t=\"安久科技儿童个人信息保护指引\">安久科技儿童个人信息保护指引</a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过通过联运渠道方账号登录和使用我们的手游服务，该渠道方通过我们的服务收集的个人信息适用第三方的隐私政策。" +
                        "</p>\n" +
                        "</body>";
            case 176:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用青蓝冰水的服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://protocol.qlbs66.com/protocol?recordUuid=1b08e474-79cb-487d-b5eb-7e0e8ba2c9ea\" target=\"_blank\" t=\"青蓝冰水用户协议</\">青蓝冰水用户协议</a></font>、<font color='#5A90D4'><a href=\"https://protocol.qlbs66.com/protocol?recordUuid=592708a7-ee29-4147-a1f5-e10caa5b3320\" target=\"_blank\" t=\"青蓝冰水个人信息保护政策\">青蓝冰水个人信息保护政策</a></font>和<font color='#5A90D4'><a href=\"https://protocol.qlbs66.com/protocol?recordUuid=7da396ef-bf0e-4fbc-b71d-b3f284030c8f\" target=\"_blank\" t=\"青蓝冰水儿童个人信息保护指引\">青蓝冰水儿童个人信息保护指引</a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过通过联运渠道方账号登录和使用我们的手游服务，该渠道方通过我们的服务收集的个人信息适用第三方的隐私政策。" +
                        "</p>\n" +
                        "</body>";
            // Used for channelId 0, for code 9, and for any code later added to CHANNEL_CODES
            // without a matching case here.
            default:
                return "<body>\n" +
                        "<!-- 用户协议和个人信息保护政策-1 -->\n" +
                        "<p>欢迎使用示例游戏服务！在您使用我们的服务前，请您审慎阅读<font color='#5A90D4'><a href=\"https://terms.studio.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a></font>和<font color='#5A90D4'><a href=\"https://terms.studio.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a></font>，以了解我们的服务内容和个人信息处理规则。<br/><br/>\n" +
                        "<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。</b><br/><br/>\n" +
                        "如您通过通过联运渠道方账号登录和使用我们的手游服务，该渠道方通过我们的服务收集的个人信息可参见<u><font color='#5A90D4'><a href=\"https://terms.studio.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></font></u>，并适用该第三方的隐私政策。" +
                        "</p>\n" +
                        "</body>";
        }
    }


    /**
     * 同意回调
     *
     * @param context 上下文
     */
    private void onAgreed(Context context) {
        // Set before saving and calling back, so a show() made from inside onAgree returns onAgree
        // at once instead of opening another screen.
        sAgreed = true;
        // Writes the lasting flag that isCachedAgree checks, so a later process start skips the
        // screen.
        saveAgree(context);
        if (callback != null) {
            callback.onAgree();
        }
    }

    /**
     * 默认不同意回调
     */
    private void onDisagreed() {
        // Writes nothing to preferences, and no code here clears the saved flag, so an agreement
        // saved earlier still counts in the next checkAndShow.
        sAgreed = false;
        // 不同意协议，回调给游戏
        if (null != callback) {
            callback.onDisagree();
        }
    }

    /**
     * Builds the consent view and places it over the Activity's content with addContentView rather
     * than opening a Dialog; the button listeners take it down again by removing it from its
     * parent.
     */
    private void showDialog(Activity activity) {
        // #3，展示自定义界面
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the method returns with no view and no callback, so show() gives the
        // caller no answer in this case.
        if (inflater == null) {
            return;
        }
        // getIdentifier gives 0 when no layout has the name, so 0 here means the custom layout is
        // absent and the default one is used.
        int resourceLayoutId = 0;
        try {
            // 自定义的layout
            resourceLayoutId = getResourceId(activity, "game_one_sdk_user_term", "layout");
            Log.d("USER_TERM", "showUserTermView customResourceLayoutId=" + resourceLayoutId);
        } catch (Exception e) {
            Log.d("USER_TERM", "showUserTermView customEResourceLayoutId=" + resourceLayoutId);
        }
        // A game can supply its own layout under the first name; it must still define the same
        // view ids, which are looked up by name below.
        if (resourceLayoutId <= 0) {
            // 默认layout
            resourceLayoutId = getResourceId(activity, "lib_auto_one_sdk_user_term", "layout");
            Log.d("USER_TERM", "showUserTermView defaultResourceLayoutId=" + resourceLayoutId);
        }
        // If neither layout exists the id is 0 and inflate throws, which show() catches and
        // reports as agreement. The null parent means the root's own layout params are ignored;
        // addContentView supplies MATCH_PARENT ones.
        View rootView = inflater.inflate(resourceLayoutId, null);
        // 初始化隐私政策文本框
        Button disagreeBtn = rootView.findViewById(getResourceId(activity, "lib_tip_serveTerms_disagreeButton",
                "id"));
        // Ids are resolved by name in the app package, so both layouts must define the two
        // buttons, the text view and the title view; a missing one yields null and an exception
        // later, which show() turns into onAgree.
        Button agreeBtn = rootView.findViewById(getResourceId(activity, "lib_tip_serveTerms_agreeButton", "id"));
        TextView contentView = rootView.findViewById(getResourceId(activity, "lib_tip_textview", "id"));
        TextView titleView = rootView.findViewById(getResourceId(activity, "lib_tip_title_text", "id"));
        Log.d("USER_TERM", "showUserTermView orientation=" + activity.getResources().getConfiguration().orientation);
        // logo显示区域的处理，逻辑一样，但是防止id不匹配
        try {
            // The logo views are optional: they are hidden only when logoMode is non-empty and not
            // "1" and both views exist. For example "0" hides them, while null, "" or "1" leaves
            // them shown.
            ImageView logoImg = rootView.findViewById(getResourceId(activity, "lib_tip_logo_img", "id"));
            View logoDiv = rootView.findViewById(getResourceId(activity, "lib_tip_logo_divider", "id"));
            if (!TextUtils.isEmpty(logoMode) && !"1".equals(logoMode) && logoImg != null && logoDiv != null) {
                logoImg.setVisibility(View.GONE);
                logoDiv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a title taken from the asset entry replaces the layout's title text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // #4 添加展示内容
        showContent(contentView);
        // #5，添加按钮事件
        bindButtons(agreeBtn, disagreeBtn, rootView, contentView, titleView, activity);
        // #6 添加自定义界面展示
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Added last, after the text and listeners are in place, so the view covers the content
        // only once it can respond.
        activity.addContentView(rootView, layoutParams);
    }

    /**
     * 展示隐私内容
     */
    private void showContent(TextView contentView) {
        // contentHtml is always set by checkAndShow before this runs, so the empty-string guard in
        // setHtmlText does not skip it.
        setHtmlText(contentView, contentHtml);

    }

    /**
     * 给两个按钮绑定事件
     */
    private void bindButtons(View agreeBtn, View disagreeBtn, final View rootView,
                             final TextView contentView, final TextView titleView, final Context context) {
        // One listener serves both pages: firstPrompt and channelId decide whether a click moves
        // to the second page or closes the view and records agreement.
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("USER_TERM", "agreeBtn mChannelId=" + channelId);
                // Codes 9, 154 and 177 have a single page, so the first agree click closes the
                // view and saves consent. For example channelId 154 ends after one click, while
                // channelId 6 needs two.
                if (channelId == 9 || channelId == 154 || channelId == 177) {
                    // 这些渠道没有第二份协议
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                    onAgreed(context);
                } else if (firstPrompt) {
                    titleView.setText("个人信息共享提示");
                    setHtmlText(contentView, channelTerm == null || TextUtils.isEmpty(
                            channelTerm.contentPart2) ? "<body> <!-- " +
                            "温馨提示2-2 -->" +
                            " <p>在您使用<b>当前账号</b>（指您当前使用的<b>游戏分发平台或应用商店账号</b>）登录和充值时，该账号方会通过接入我们服务中的SDK或其他方式" +
                            "获取您的登录和充值信息、设备信息、相关系统权限（如您授权），具体可参见《<font color='#5A90D4'>" +
                            "<a href=\"https://www.studio.example/safestatic/channelprivacy.html#t2\" target=\"_blank\"><u>安卓渠道方处理个人信息列表</u></a>" +
                            "</font>》中<b>关于该渠道方的规定</b>。" +
                            " <p>如您不同意，您将无法使用<b>当前账号</b>登录游戏。</p> </body>" : channelTerm.getContentPart2());
                    // Cleared after the swap so the next agree click reaches the else branch and
                    // finishes.
                    firstPrompt = false;
                } else {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                    // Second agree click: the view is removed before onAgreed so the callback runs
                    // with the game's own content visible again.
                    onAgreed(context);
                }

            }
        });
        // Disagree works on either page: it resets firstPrompt, removes the view and reports
        // onDisagree; nothing is saved, so a later show() rebuilds the screen from page one.
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstPrompt = true;
                ((ViewGroup) rootView.getParent()).removeView(rootView);
                onDisagreed();
            }
        });
    }

    /**
     * Html设置
     *
     * @param textView  控件
     * @param htmlTxt   Html字符串
     */
    private void setHtmlText(TextView textView, String htmlTxt) {
        // Empty or null text leaves whatever the view already shows.
        if (TextUtils.isEmpty(htmlTxt)) {
            return;
        }
        textView.setText(toHtml(htmlTxt));
        // LinkMovementMethod makes the anchor tags clickable; without it the links render but do
        // not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Html对象转换
     *
     * @param html Html字符串
     * @return 转换后对象
     */
    @SuppressWarnings("deprecation")
    private static Spanned toHtml(String html) {
        // FROM_HTML_MODE_LEGACY on API 24 and later matches what the one-argument overload does on
        // older releases, so both paths give the same spans.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    // #################################################
    // json序列化工具
    // #################################################

    /**
     * json 反序列化
     *
     * @param json String
     * @param type Type
     * @param <T>  T
     * @return T?
     */
    private <T> T fromJson(String json, Type type) {
        // Only fields marked @Expose are bound, so any new field in SdkChannel or ChannelTerm
        // needs that annotation. A parse failure is printed and null is returned, which callers
        // treat as no data.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        T target = null;
        try {
            target = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return target;
    }

    // #################################################
    // SharedPreferences使用工具
    // #################################################

    /**
     * 是否缓存同意用户协议
     *
     * @param context 上下文
     * @return true缓存同意协议，false未缓存同意
     */
    private boolean isCachedAgree(Context context) {
        // Without a context the answer is "not agreed", so the screen is shown rather than
        // skipped.
        if (null == context) {
            Log.d("USER_TERM", "isUserTermCacheAgree context null!");
            return false;
        }
        Log.d("USER_TERM", "isUserTermCacheAgree");
        // File name and key must stay identical to those in saveAgree; the application context is
        // used so the same file is read whichever Activity is passed.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences
                ("sp_one_user_term_cache_file", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // Defaults to false, so a fresh install or cleared data shows the screen.
            boolean isLocalAgree = sharedPreferences.getBoolean("sp_one_user_term_agree_key", false);
            Log.d("USER_TERM", "isUserTermCacheAgree isLocalAgree=" + isLocalAgree);
            return isLocalAgree;
        }
        Log.d("USER_TERM", "isUserTermCacheAgree sharedPreferences null.");
        return false;
    }

    /**
     * 缓存同意用户协议
     *
     * @param context 上下文
     */
    void saveAgree(Context context) {
        // Without a context nothing is saved; the in-memory sAgreed set by onAgreed still holds
        // for this process.
        if (null == context) {
            Log.d("USER_TERM", "saveUserTermCacheAgree context null!");
            return;
        }
        Log.d("USER_TERM", "saveUserTermCacheAgree");
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences
                ("sp_one_user_term_cache_file", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor shareUtil = sharedPreferences.edit();
            // commit writes synchronously, so the flag is on disk before onAgreed calls back; its
            // boolean result is not checked.
            shareUtil.putBoolean("sp_one_user_term_agree_key", true).commit();
            Log.d("USER_TERM", "saveUserTermCacheAgree isLocalAgree=true");
        }
    }

    // #################################################
    // Utils使用工具
    // #################################################

    /**
     * 读取渠道
     *
     * @return 渠道名
     */
    private String readChannelName() {
        // 读取文件
        String channelJson = readChannelFile();
        // An absent or empty resource is only logged; the check below then skips parsing and null
        // is returned, which show() treats as no channel.
        if (TextUtils.isEmpty(channelJson)) {
            Log.d("USER_TERM", "oneChannel");
        }
        try {
            if (!TextUtils.isEmpty(channelJson)) {
                // The anonymous TypeToken subclass captures SdkChannel as the target type for
                // Gson.
                SdkChannel sdkChannel = fromJson(channelJson, new TypeToken<SdkChannel>() {
                }.getType());
                if (null != sdkChannel) {
                    // May return null when the JSON has no sdkName key, which show() treats like
                    // an empty name.
                    return sdkChannel.getSdkName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 读取渠道文件
     *
     * @return 文件中的String
     */
    private String readChannelFile() {
        // The leading slash makes the path absolute from the classpath root rather than relative
        // to this class's package. When the resource is absent the stream is null, the reader
        // constructor throws NullPointerException, the catch logs it, and an empty string is
        // returned.
        InputStream inputStream = UserTermManager2.class.getResourceAsStream("/wellevia/sdk/ver_onesdk_channel.txt");
        StringBuilder result = new StringBuilder();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufReader.readLine()) != null) {
                // A newline is appended after every line, including the last; Gson ignores this
                // whitespace.
                result.append(line).append("\n");
            }
            inputStream.close();
        } catch (Exception e) {
            Log.d("USER_TERM", "getResourceAsStream no ver_onesdk_channel.txt");
        }

        return result.toString();
    }

    /**
     * 获取资源文件
     *
     * @param context 上下文
     * @param name    名称
     * @param type    类型
     * @return 资源文件
     */
    private static int getResourceId(Context context, String name, String type) {
        // Looks the name up in the app's own package and returns 0 when no resource of that name
        // and type exists, which callers use as the "not found" signal.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }


    // #################################################
    // 产品数据结构
    // #################################################

    /**
     * 单例Holder
     */
    private static class InstanceHolder {
        /**
         * Created on first access to InstanceHolder, which happens only through getInstance().
         */
        private static final UserTermManager2 INSTANCE = new UserTermManager2();
    }

    /**
     * 用户协议页面回调接口
     */
    public interface UserTermCallback {
        // 同意用户协议，并写入了本地缓存
        void onAgree();

        // 未同意用户协议
        void onDisagree();
    }

    /**
     * 渠道名
     */
    public static class SdkChannel {

        /**
         * The channel resource is expected to be a single JSON object whose sdkName value is one
         * of the CHANNEL_CODES keys.
         */
        @SerializedName("sdkName")
        @Expose
        private String sdkName;

        public String getSdkName() {
            return sdkName;
        }
    }

    // #################################################
    // 本地配置数据结构
    // #################################################

    /**
     * 渠道自定义隐私配置
     */
    public static class ChannelTerm {

        /**
         * Compared with the resolved channelId in findChannelTerm; an entry that omits it parses
         * as 0 and so matches when no channel code was resolved.
         */
        @SerializedName("channelId")
        @Expose
        private int channelId;

        /**
         * HTML for the first page; only a non-empty value makes resolveContent use this entry's
         * text, title and showLogo.
         */
        @SerializedName("contentPart1")
        @Expose
        private String contentPart1;

        /**
         * HTML for the second page; when null or empty the agree listener uses the built-in notice
         * instead.
         */
        @SerializedName("contentPart2")
        @Expose
        private String contentPart2;

        /**
         * Replaces the layout's title text on the first page when non-empty.
         */
        @SerializedName("title")
        @Expose
        private String title;

        /**
         * Copied into logoMode; any non-empty value other than "1" hides the logo views.
         */
        @SerializedName("showLogo")
        @Expose
        private String showLogo;

        public int getChannelId() {
            return channelId;
        }

        public String getContentPart1() {
            return contentPart1;
        }

        public String getContentPart2() {
            return contentPart2;
        }

        public String getTitle() {
            return title;
        }

        public String getShowLogo() {
            return showLogo;
        }
    }

    // #################################################
    // 读取assets文件
    // #################################################

    /**
     * 寻找渠道SDK条件配置
     */
    private ChannelTerm findChannelTerm(Context context) {
        // The asset holds a JSON array of ChannelTerm objects, and the first entry whose channelId
        // equals the resolved code wins, so later duplicates are ignored. A missing asset, an
        // empty array or a parse failure all give null.
        String contentJson = readPrivacyJson(context);

        // Json对象转换
        try {
            if (!TextUtils.isEmpty(contentJson)) {
                List<ChannelTerm> channelAgreeList = fromJson(contentJson, new TypeToken<List<ChannelTerm>>() {
                }.getType());
                if (null != channelAgreeList && channelAgreeList.size() > 0) {
                    for (ChannelTerm item : channelAgreeList) {
                        // Subtracting two ints and comparing with zero gives the same result as
                        // comparing them for equality.
                        if (channelId - item.getChannelId() == 0) {
                            return item;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 读取合规文件
     *
     * @param context 上下文
     * @return Json String
     */
    private String readPrivacyJson(Context context) {
        InputStream inputStream = null;
        try {
            // When the asset does not exist, open throws IOException, which the catch logs before
            // null is returned.
            inputStream = context.getAssets().open("lib_wellevia_one_channel_customize_privacy" +
                    ".json");
            byte[] byteData = new byte[inputStream.available()];
            inputStream.read(byteData);

            // Decodes as UTF-8 so the HTML text in the asset keeps its characters.
            return bytesToString(byteData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after both the return and the catch, so the stream is closed on either path.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 数据转换
     *
     * @param data    byte[]
     * @param charset charset
     * @return 转换后的String
     */
    public static String bytesToString(byte[] data, String charset) {

        // A null array gives null instead of an exception, so callers get "no content".
        if (data == null) {
            Log.e("USER_TERM", "UserTermManager getString charset may not be null or empty");
            return null;
        }

        // Delegates with the whole array as the range.
        return bytesToString(data, 0, data.length, charset);
    }

    /**
     * 数据转换
     *
     * @param data    byte[]
     * @param offset  offset
     * @param length  length
     * @param charset charset
     * @return 转换后的String
     */
    public static String bytesToString(final byte[] data, final int offset, final int length,
                                       String charset) {

        if (data == null) {
            Log.e("USER_TERM", "UserTermManager getString charset may not be null or empty");
            return null;
        }

        // Without a charset name no decoding is attempted and null is returned.
        if (charset == null || charset.length() == 0) {
            Log.e("USER_TERM", "UserTermManager getString charset may not be null or empty");
            return null;
        }

        try {
            // This constructor throws UnsupportedEncodingException when the JVM does not know the
            // charset name.
            return new String(data, offset, length, charset);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset, so an unknown charset name still yields
            // text.
            return new String(data, offset, length);
        }
    }
}
