/*
 * Decides whether the user must be shown a consent dialog for the terms and privacy text, shows it
 * when needed, and reports the outcome to a caller-supplied callback. A caller gets the shared
 * instance and calls show(); show() reads a channel name from a bundled JSON resource, maps it to
 * a numeric channel id, and then checkAndShow() either answers at once from a persisted flag or
 * picks the channel's HTML text and builds the dialog. The agree button may first swap the dialog
 * to a second page of text before it records consent. Consent is kept in two places: a static
 * in-memory flag and a SharedPreferences boolean that survives restarts. Any dismissal that is not
 * an agreement or a replacement of the dialog is reported as a refusal.
 */
package com.brimemex.userterm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The state below lives on one shared instance, so each show() call overwrites the callback,
 * orientation flag and page state left by the previous call, while channelId keeps its last value
 * whenever a new lookup fails.
 */
public class UserTermManager {
    /**
     * Maps the channel name read from the bundled config file to a numeric code given as a string;
     * show() parses the value to an int, and getHtmlByChannel() and the agree handler switch on
     * that int.
     */
    private static HashMap<String, String> channelCodes = new HashMap();
    /**
     * Static, so once set by an agreement it makes every later show() in the same process answer
     * onAgreed at once, without reading preferences or building a dialog.
     */
    private static boolean userTermAgreed;
    /**
     * Set by show() before the dialog is built; the agree, disagree and dismiss paths all report
     * through it.
     */
    private UserTermCallback callback;
    /**
     * Stays 0 unless a channel lookup succeeds, and 0 has no case in getHtmlByChannel(), so it
     * selects the default text.
     */
    private int channelId;
    private Dialog dialog;
    /**
     * True while the first page is on screen; the first agree click on most channels switches to
     * the second page and clears it, so the next click records consent.
     */
    private boolean needShowSecond = true;
    private boolean pending = false;
    /**
     * Raised just before the dialog is dismissed in order to be replaced, so the dismiss listener
     * does not treat that dismissal as a refusal; the listener lowers it again.
     */
    private boolean selfDismissing;
    /**
     * Chosen in checkAndShow() and read by showTerms() while the dialog is being built, so it must
     * be assigned before showDialog() runs.
     */
    private String termsHtml;
    /**
     * Copied from show()'s isLandscape; true gives the dialog a width of 540 dp, false gives it a
     * height of 540 dp.
     */
    private boolean fixedWidth= true;

    static {
        channelCodes.put("OneSDK渠道_360", "3");
        channelCodes.put("OneSDK渠道_小米", "6");
        channelCodes.put("OneSDK渠道_老虎", "9");
        channelCodes.put("OneSDK渠道_酷派", "44");
        channelCodes.put("OneSDK渠道_52tt", "78");
        channelCodes.put("OneSDK渠道_斗鱼", "126");
        channelCodes.put("OneSDK渠道_虎牙", "166");
        channelCodes.put("OneSDK渠道_哔哩哔哩", "123");
        channelCodes.put("OneSDK渠道_爱奇艺", "29");
        channelCodes.put("OneSDK渠道_游戏fan(聚合)", "154");
        channelCodes.put("OneSDK渠道_4399", "23");
        channelCodes.put("OneSDK渠道_oppo", "8");
        channelCodes.put("OneSDK渠道_金立", "43");

    }

    private UserTermManager() {
    }

    /**
     * The holder class is loaded only on the first call here, so the instance is created lazily,
     * and JVM class initialisation creates it once even with concurrent callers.
     */
    public static UserTermManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null callback throws before any state changes. Otherwise the method either answers from
     * the in-memory flag or resolves the channel, resets the page state and starts the check.
     */
    public void show(Activity context,boolean isLandscape, UserTermCallback callback) {
        // Assigned before the null check, so even a call that then throws changes the orientation
        // used by a later dialog.
        fixedWidth=isLandscape;
        if (callback == null) {
            throw new RuntimeException("IUserTermCallback can't be NULL!!!!");
        }
        // When consent was already given in this process, the callback is answered right away and
        // the rest of the call is skipped, including the channel lookup.
        if (userTermAgreed) {
            callback.onAgreed();
        } else {
            try {
                String channelName = getChannelName();
                Log.d("UserTerm", "channelName=" + channelName);
                // Requires a non-empty name and a non-empty mapped code; an unknown name or a
                // missing config file leaves channelId as it was, for example 0 on the first call,
                // which selects the default text.
                if (!(TextUtils.isEmpty(channelName) || TextUtils.isEmpty((CharSequence) channelCodes.get(channelName)))) {
                    // All map values are decimal strings, so for example "126" becomes 126; the
                    // catch blocks below only log, so a bad value also leaves channelId unchanged.
                    this.channelId = Integer.parseInt(channelCodes.get(channelName));
                }
            } catch (Exception e) {
                Log.e("UserTerm", e.getMessage());
            } catch (Error e2) {
                Log.e("UserTerm", e2.getMessage());
            }
            Log.d("UserTerm", "USER_TERM_VERSION_NAME=USER_TERM_VERSION_NAME_1.11");
            // Reset so every new dialog starts on the first page, even if an earlier dialog was
            // left on the second.
            this.needShowSecond = true;
            this.callback = callback;
            // If building or showing the dialog throws an Exception, the caller is still sent
            // onAgreed; an Error, by contrast, is only logged and no callback is made.
            try {
                checkAndShow(context);
            } catch (Exception e3) {
                e3.printStackTrace();
                if (this.callback != null) {
                    this.callback.onAgreed();
                }
                Log.e("UserTerm", "openUserTerm Exception:" + e3.getMessage());
            } catch (Error e4) {
                Log.e("UserTerm", e4.getMessage());
            }
        }
    }

    /**
     * The persisted flag is checked first, so a user who agreed in an earlier process is reported
     * as agreed without a dialog; only otherwise is the text chosen and the dialog built.
     */
    private void checkAndShow(Context context) {
        if (isAgreedCached(context)) {
            if (this.callback != null) {
                this.callback.onAgreed();
            }
        } else {
            // Must come before showDialog(), which copies termsHtml into the text view while
            // building the layout.
            this.termsHtml = getHtmlByChannel();
            showDialog(context);
        }
    }

    // Consent text for the current distribution channel; unlisted channels get the generic text.
    private String getHtmlByChannel() {
        // Channels 9 and 0 have no case of their own and fall through to the default text; 154 has
        // its own text and, in the agree handler, skips the second page.
        switch (this.channelId) {
            case 3:
                return "<body> <!-- 温馨提示2-1 --> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用云岚游戏服务！<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.publisher.example/www/contract.html\" target=\"_blank\"><u>云岚游戏用户协议</u></a>》《<a href=\"https://safestatic.games.publisher.example/www/privacy.html\" target=\"_blank\"><u>云岚游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册云岚游戏账号时，需提交手机号或电子邮箱地址。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过360渠道使用我们的服务，360渠道SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"云岚渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://sqhd.u.360.cn/prod_use_agreement.html\" target=\"_blank\" t=\"360手游SDK用户协议\">360手游SDK用户协议</a></u>、<u><a href=\"https://sqhd.u.360.cn/ue_plan.html\" target=\"_blank\" t=\"360手游SDK隐私政策\">隐私政策</a></u>。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p> </body>";
            case 6:
                return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用云岚游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.publisher.example/www/contract.html\" target=\"_blank\"><u>云岚游戏用户协议</u></a>》《<a href=\"https://safestatic.games.publisher.example/www/privacy.html\" target=\"_blank\"><u>云岚游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册云岚游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过小米渠道使用我们的服务，小米SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"云岚渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"https://privacy.mi.com/xiaomigame-sdk/zh_CN/\" target=\"_blank\" t=\"小米游戏服务隐私政策\">小米游戏服务隐私政策</a></u>》。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
            case 8:
                return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用云岚游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.publisher.example/www/contract.html\" target=\"_blank\"><u>云岚游戏用户协议</u></a>》《<a href=\"https://safestatic.games.publisher.example/www/privacy.html\" target=\"_blank\"><u>云岚游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册云岚游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过欢太渠道登录和使用我们的手游服务时，欢太渠道SDK通过我们的服务所收集的个人信息可以参见<u><a href=\"https://safestatic.games.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"云岚渠道方信息收集与分享情况表\">这里</a></u>，并适用欢太<u><a href=\"https://ie-activity-cn.heytapimage.com/ie-activity/staticActivity/kpmYVr/htmls/kpmYVr.html\" target=\"_blank\" t=\"合作游戏SDK个人信息保护政策\">合作游戏SDK个人信息保护政策</a></u>。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
            case 23:
                return "<body> <!-- 温馨提示2-1 --> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用云岚游戏服务！<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.publisher.example/www/contract.html\" target=\"_blank\"><u>云岚游戏用户协议</u></a>》《<a href=\"https://safestatic.games.publisher.example/www/privacy.html\" target=\"_blank\"><u>云岚游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册云岚游戏账号时，需提交手机号或电子邮箱地址。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过4399渠道使用我们的服务，4399渠道SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"云岚渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://ptlogin.4399.com/www_resource/protocol.html\" target=\"_blank\" t=\"4399通行证用户服务协议\">4399通行证用户服务协议</a></u>。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p> </body>";
            case 29:
                return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用云岚游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.publisher.example/www/contract.html\" target=\"_blank\"><u>云岚游戏用户协议</u></a>》《<a href=\"https://safestatic.games.publisher.example/www/privacy.html\" target=\"_blank\"><u>云岚游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册云岚游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过爱奇艺渠道使用我们的服务，爱奇艺SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"云岚渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"http://sale.game.iqiyi.com/news-template/?cmsId=10520191028175615700&newsId=18\" target=\"_blank\" t=\"爱奇艺游戏隐私政策\">爱奇艺游戏隐私政策</a></u>。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
            case 43:
                return "<body> <!-- 温馨提示2-1 --> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用云岚游戏服务！<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.publisher.example/www/contract.html\" target=\"_blank\"><u>云岚游戏用户协议</u></a>》《<a href=\"https://safestatic.games.publisher.example/www/privacy.html\" target=\"_blank\"><u>云岚游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册云岚游戏账号时，需提交手机号或电子邮箱地址。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过金立渠道使用我们的服务，金立渠道SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"云岚渠道方信息收集与分享情况表\">这里</a></u>，并适用金立<u><a href=\"https://dev-game.gionee.com/help/page/id/174.html\" target=\"_blank\" t=\"金立SDK隐私政策\">隐私政策</a></u>。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p> </body>";
            case 44:
                return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用云岚游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.publisher.example/www/contract.html\" target=\"_blank\"><u>云岚游戏用户协议</u></a>》《<a href=\"https://safestatic.games.publisher.example/www/privacy.html\" target=\"_blank\"><u>云岚游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册云岚游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过酷派渠道使用我们的服务，酷派SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"云岚渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://static.coolpad.com/help/coolpad_agreement.html\" target=\"_blank\" t=\"酷派用户协议\">酷派用户协议</a></u>、<u><a href=\"https://static.coolpad.com/help/coolpad_privacy.html\" target=\"_blank\" t=\"酷派SDK隐私政策\">酷派隐私政策</a></u>。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
            case 78:
                return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用云岚游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.publisher.example/www/contract.html\" target=\"_blank\"><u>云岚游戏用户协议</u></a>》《<a href=\"https://safestatic.games.publisher.example/www/privacy.html\" target=\"_blank\"><u>云岚游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册云岚游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过TT玩加渠道使用我们的服务，TT玩加SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"云岚渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"http://tg.ttwanjia.com/tt/yisi20210316.html\" target=\"_blank\" t=\"TT玩加隐私保护指引\">TT玩加隐私保护指引</a></u>》。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
            case 123:
                return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用云岚游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.publisher.example/www/contract.html\" target=\"_blank\"><u>云岚用户协议</u></a>》《<a href=\"https://safestatic.games.publisher.example/www/privacy.html\" target=\"_blank\"><u>云岚游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册云岚游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份证号码和姓名以满足实名认证要求。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;如您通过bilibili渠道登录和使用我们的手游服务时，bilibili渠道SDK通过我们的服务所收集的个人信息可以参见<u><a href=\"https://safestatic.games.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"云岚渠道方信息收集与分享情况表\">这里</a></u>，并适用bilibili<u><a href=\"https://game.bilibili.com/yhxy/\" target=\"_blank\" t=\"哔哩哔哩游戏中心用户协议\">游戏中心用户协议</a></u>、<u><a href=\"https://www.bilibili.com/blackboard/privacy-h5.html\" target=\"_blank\" t=\"哔哩哔哩隐私政策\">隐私政策</a></u>。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
            case 126:
                return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用云岚游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.publisher.example/www/contract.html\" target=\"_blank\"><u>云岚游戏用户协议</u></a>》《<a href=\"https://safestatic.games.publisher.example/www/privacy.html\" target=\"_blank\"><u>云岚游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册云岚游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过斗鱼渠道使用我们的服务，斗鱼SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"云岚渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"https://www.douyu.com/cms/ptgz/202007/31/16102.shtml\" target=\"_blank\" t=\"斗鱼用户注册协议\">斗鱼用户注册协议</a></u>》、《<u><a href=\"https://www.douyu.com/cms/ptgz/202008/06/16154.shtml\" target=\"_blank\" t=\"斗鱼隐私权协议\">斗鱼隐私权协议</a></u>》。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
            // Unlike the other cases, this text has no per-channel bullet and is the only page
            // that channel sees, because the agree handler records consent on the first click for
            // 154.
            case 154:
                return "<body> <!-- 温馨提示1-0 --> <p>欢迎您使用安久科技的服务！我们将按照 《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=8d9d27f9-aff5-4598-8272-5376a0989982\" target=\"_blank\" t=\"安久科技用户协议</\">安久科技用户协议</a>》向您提供服务，并按照《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=adc2d417-0701-4f28-9e43-648c91a6042d\" target=\"_blank\" t=\"安久科技个人信息保护政策\">安久科技个人信息保护政策</a>》与《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=f75bfedc-931f-4d46-906d-bd80e297c75a\" target=\"_blank\" t=\"安久科技儿童个人信息保护指引\">安久科技儿童个人信息保护指引</a>》收集和处理您的个人信息。</p> <p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p> <p><b>点击“同意”表示您已理解并接受：</b></p> <p>《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=8d9d27f9-aff5-4598-8272-5376a0989982\" target=\"_blank\" t=\"安久科技用户协议\">安久科技用户协议</a>》 《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=adc2d417-0701-4f28-9e43-648c91a6042d\" target=\"_blank\" t=\"安久科技个人信息保护政策\">安久科技个人信息保护政策</a>》《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=f75bfedc-931f-4d46-906d-bd80e297c75a\" target=\"_blank\" t=\"安久科技儿童个人信息保护指引\">安久科技儿童个人信息保护指引</a>》</p> </body>";
            case 166:
                return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用云岚游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.publisher.example/www/contract.html\" target=\"_blank\"><u>云岚游戏用户协议</u></a>》《<a href=\"https://safestatic.games.publisher.example/www/privacy.html\" target=\"_blank\"><u>云岚游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册云岚游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过虎牙渠道使用我们的服务，虎牙联运SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"云岚渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://hd.huya.com/huyaDIYzt/6811/pc/index.html#diySetTab=1\" target=\"_blank\" t=\"虎牙游戏联运SDK隐私政策\">虎牙游戏联运SDK隐私政策</a></u>。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
            default:
                return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用云岚游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.publisher.example/www/contract.html\" target=\"_blank\"><u>云岚游戏用户协议</u></a>》《<a href=\"https://safestatic.games.publisher.example/www/privacy.html\" target=\"_blank\"><u>云岚游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册云岚游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过渠道方等第三方登录和使用我们的手游服务时，该第三方通过我们的服务所收集的个人信息可以参见<u><a href=\"https://safestatic.games.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"云岚渠道方信息收集与分享情况表\">这里</a></u>，并适用该第三方的隐私政策。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
        }
    }

    /**
     * Sets the static flag before the caller dismisses the dialog, so the dismiss listener sees
     * userTermAgreed as true and does not also send onDisagreed.
     */
    private void onUserAgree(Context context) {
        userTermAgreed = true;
        this.pending = false;
        // Persists the consent so that isAgreedCached() returns true in later processes; a null
        // context skips the save but the callback still fires.
        saveAgreedCache(context);
        if (this.callback != null) {
            this.callback.onAgreed();
        }
    }

    /**
     * Clears the in-memory flag, which a later show() reads, and sends onDisagreed; nothing is
     * written to preferences, so an earlier saved agreement stays in place.
     */
    private void onUserDisagree() {
        userTermAgreed = false;
        this.pending = false;
        if (this.callback != null) {
            this.callback.onDisagreed();
        }
    }

    /**
     * Replaces any dialog already on screen, inflates the layout by resource name, fills in the
     * text and buttons, and then shows and sizes the window only when the context is an Activity
     * that is not finishing.
     */
    private void showDialog(Context context) {
        try {
            // A dialog that is still showing from an earlier call is dismissed before a new one is
            // built, so two copies never stack.
            if (this.dialog != null && this.dialog.isShowing()) {
                // Marks the dismissal below as a replacement, so the old dialog's listener does
                // not send onDisagreed for it.
                this.selfDismissing = true;
                if (isContextValid("UserTerm", context)) {
                    this.dialog.dismiss();
                    this.dialog = null;
                } else {
                    Log.d("UserTerm", "showUserTermDialog dismiss context not invalid!!!");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(1);
        // The layout, views and animation style are all looked up by name at run time, so the
        // names passed here must match resources in the host app's package.
        View view = LayoutInflater.from(context).inflate(getResourceId(context, "lib_function_sdk_user_term", "layout"), null);
        Button disagreeBtn = (Button) view.findViewById(getResourceId(context, "lib_tip_serveTerms_disagreeButton", "id"));
        Button agreeBtn = (Button) view.findViewById(getResourceId(context, "lib_tip_serveTerms_agreeButton", "id"));
        TextView textView = (TextView) view.findViewById(getResourceId(context, "lib_tip_textview", "id"));
        TextView titleView = (TextView) view.findViewById(getResourceId(context, "lib_tip_title_text", "id"));
        // The first argument is passed to TextView.setTextSize as its unit code and 11 as the
        // size.
        textView.setTextSize(1, 11.0f);
        showTerms(textView);
        bindButtons(agreeBtn, disagreeBtn, textView, titleView, this.dialog, context);
        this.dialog.setContentView(view);
        // Touches outside the dialog do not close it, so the only ways to close it are the buttons
        // or other dismissals such as back, which the listener counts as refusals.
        this.dialog.setCanceledOnTouchOutside(false);
        // A dismiss that is neither an agreement nor a replacement of the dialog counts as a refusal.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (!(UserTermManager.userTermAgreed || UserTermManager.this.selfDismissing)) {
                    UserTermManager.this.onUserDisagree();
                }
                // Cleared after every dismissal, so only the single dismissal that showDialog()
                // started in order to replace the dialog is ignored.
                UserTermManager.this.selfDismissing = false;
            }
        });
        // The dialog is built for any context but shown only for a live Activity; if not shown, no
        // callback is made from here.
        if (isContextValid("UserTerm", context)) {
            this.dialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = this.dialog.getWindow();
            if (window != null) {
                lp.copyFrom(window.getAttributes());
                // The window attributes are copied and then changed, so settings other than width
                // and height are kept; for example, with density 2.0 a landscape dialog is 1080 px
                // wide and gets -1 as its height.
                if (fixedWidth){
                    lp.width = dpToPx(context, 540);
                    lp.height = -1;
                } else{
                    lp.width = -1;
                    lp.height = dpToPx(context, 540);
                }
                window.setAttributes(lp);
                // Passing the same value as flag and mask sets exactly that window flag and leaves
                // the other flags unchanged.
                window.setFlags(1024, 1024);
                window.setWindowAnimations(getResourceId(context, "LibTipDialog_EnterAnimationDialog", "style"));
                return;
            }
            return;
        }
        Log.d("UserTerm", "showUserTermDialog show context not invalid!!!");
    }

    /**
     * Shows the text chosen in checkAndShow(); if termsHtml is empty, setHtml() leaves the
     * layout's own text in place.
     */
    private void showTerms(TextView textView) {
        setHtml(textView, this.termsHtml);
    }

    /**
     * Wires the two buttons to the state machine: the agree listener either records consent or
     * advances from the first page to the second, and the disagree listener resets the page state
     * and dismisses.
     */
    private void bindButtons(View agreeBtn, View disagreeBtn, final TextView textView, final TextView titleView, final Dialog dialog, final Context context) {
        View.OnClickListener agreeListener = new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("UserTerm", "agreeBtn mChannelId=" + UserTermManager.this.channelId + ", mNeedShowSecond=" + UserTermManager.this.needShowSecond);
                // Channels 9 and 154 record consent on the first click with no second page; if the
                // context is no longer valid, only a log line is written and the dialog stays
                // open.
                if (UserTermManager.this.channelId == 9 || UserTermManager.this.channelId == 154) {
                    if (UserTermManager.this.isContextValid("UserTerm", context)) {
                        UserTermManager.this.onUserAgree(context);
                        dialog.dismiss();
                        return;
                    }
                    Log.d("UserTerm", "initDialogListener agreeBtn context not invalid!!!");
                } else if (UserTermManager.this.needShowSecond) {
                    titleView.setText("个人信息共享提示");
                    UserTermManager.this.setHtml(textView, "<body> <!-- 温馨提示2-2 --> <br/> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用<b>当前账号</b>（指您当前使用的<b>游戏分发平台或应用商店账号</b>）登录和充值时，该账号方会通过接入我们服务中的SDK或其他方式获取您的登录和充值信息、设备信息、相关系统权限（如您授权），具体可参见《<a href=\"https://www.publisher.example/safestatic/channelprivacy.html#t2\" target=\"_blank\"><u>安卓渠道方处理个人信息列表</u></a>》中<b>关于该渠道方的规定</b>。 <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;如您不同意，您将无法使用<b>当前账号</b>登录游戏。</p> </body>");
                    UserTermManager.this.needShowSecond = false;
                } else if (UserTermManager.this.isContextValid("UserTerm", context)) {
                    UserTermManager.this.onUserAgree(context);
                    dialog.dismiss();
                } else {
                    Log.d("UserTerm", "initDialogListener disagreeBtn context not invalid!!!");
                }
            }
        };
        View.OnClickListener disagreeListener = new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("UserTerm", "disagreeBtn mChannelId=" + UserTermManager.this.channelId);
                // Resetting the page flag before dismiss means a dialog shown again later starts
                // on the first page; the dismissal itself leads to onUserDisagree() through the
                // listener, because neither the agreed flag nor selfDismissing is set here.
                UserTermManager.this.needShowSecond = true;
                dialog.dismiss();
            }
        };
        agreeBtn.setOnClickListener(agreeListener);
        disagreeBtn.setOnClickListener(disagreeListener);
    }

    /**
     * Null or empty text is ignored and leaves the current content; otherwise the HTML is rendered
     * as spans, and LinkMovementMethod lets the anchors in it respond to taps.
     */
    private void setHtml(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(Html.fromHtml(text));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private <T> T fromJson(String json, Type type) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        T val = null;
        try {
            val = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Only an Activity that is not finishing counts as valid; a null context or any non-Activity
     * context, such as an application context, is rejected and the reason is logged under the
     * given tag.
     */
    private boolean isContextValid(String tag, Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    return true;
                }
                Log.d(tag, "isActivityInvalid " + context.getClass().getName() + " is finishing!!!");
            } else {
                Log.d(tag, "isActivityInvalid " + context.getClass().getName() + " is Not Activity!!!");
            }
        } else {
            Log.d(tag, "isActivityInvalid context is NULL!!!");
        }
        return false;
    }

    /**
     * Reads the persisted consent through the application context, so the flag is the same no
     * matter which Activity asks; a missing key reads as false.
     */
    private boolean isAgreedCached(Context context) {
        if (context == null) {
            Log.d("UserTerm", "isUserTermCacheAgree context null!");
            return false;
        }
        Log.d("UserTerm", "isUserTermCacheAgree");
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", 0);
        if (sharedPreferences != null) {
            boolean isLocalAgree = sharedPreferences.getBoolean("sp_fatigue_user_term_agree_key", false);
            Log.d("UserTerm", "isUserTermCacheAgree isLocalAgree=" + isLocalAgree);
            return isLocalAgree;
        }
        Log.d("UserTerm", "isUserTermCacheAgree sharedPreferences null.");
        return false;
    }

    /**
     * Writes true under the same file and key that isAgreedCached() reads; no path here ever
     * writes false.
     */
    private void saveAgreedCache(Context context) {
        if (context == null) {
            Log.d("UserTerm", "saveUserTermCacheAgree context null!");
            return;
        }
        Log.d("UserTerm", "saveUserTermCacheAgree");
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", 0);
        if (sharedPreferences != null) {
            // commit() writes synchronously, so the flag is on disk before the callback runs.
            sharedPreferences.edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
            Log.d("UserTerm", "saveUserTermCacheAgree isLocalAgree=true");
        }
    }

    /**
     * Returns the sdkName from the bundled JSON, or null when the file is empty or missing, the
     * JSON is malformed, or the key is absent; the caller treats null as no channel.
     */
    private String getChannelName() {
        String readChannelFile = readChannelFile();
        if (TextUtils.isEmpty(readChannelFile)) {
            Log.d("UserTerm", "oneChannel");
        }
        String sdkName = null;
        try {
            if (!TextUtils.isEmpty(readChannelFile)) {
                // An anonymous TypeToken subclass captures ChannelConfig as the target type for
                // Gson.
                ChannelConfig channelConfig = fromJson(readChannelFile, new TypeToken<ChannelConfig>() {
                }.getType());
                if (channelConfig != null) {
                    sdkName = channelConfig.getSdkName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkName;
    }

    private String readChannelFile() {
        // The resource is read from the classpath; if it is absent, the stream is null, the reader
        // throws, the catch logs it, and an empty string is returned.
        InputStream is = UserTermManager.class.getResourceAsStream("/wellevia/sdk/ver_onesdk_channel.txt");
        StringBuilder result = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            while (true) {
                String temp = br.readLine();
                if (temp == null) {
                    break;
                }
                // Each line gets a newline added back, so the text differs from the file only in
                // its line endings, which does not affect JSON parsing.
                result.append(temp + "\n");
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Resolves a resource by name in the host app's package; Resources.getIdentifier returns 0
     * when no such resource exists.
     */
    private static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel instead of truncating; for example,
     * density 2.625 and 540 dp give 1417.5 + 0.5, which becomes 1418.
     */
    private int dpToPx(Context context, int dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * ((float) dp)) + 0.5f);
    }

    /**
     * Exactly one of these is called per decision: onAgreed on agreement, on an existing consent,
     * or when showing fails with an Exception, and onDisagreed on any other dismissal.
     */
    public interface UserTermCallback {
        void onAgreed();

        void onDisagreed();
    }

    /**
     * Target of the channel-file JSON; only sdkName is read, and show() uses it as the key into
     * channelCodes.
     */
    public static class ChannelConfig {
        @Expose
        @SerializedName("sdkName")
        private String sdkName;

        public String getSdkName() {
            return this.sdkName;
        }
    }

    /**
     * Holds the single instance; being a nested class, it is initialised only when getInstance()
     * first touches it.
     */
    private static class SingletonHolder {
        private static final UserTermManager INSTANCE = new UserTermManager();
    }
}
