/*
 * Shows a one-time user-agreement consent dialog and reports the result through a listener.
 * Consent is remembered in a static flag for the process and in SharedPreferences across restarts.
 * openUserTerm returns at once if consent was already given in this process. Otherwise it reads a
 * JSON channel descriptor from a classpath resource, maps its sdkName to a numeric channel id, and
 * picks the matching HTML text. If no stored consent exists, it builds a dialog from resources
 * looked up by name and shows it. One singleton holds the listener, dialog, channel id and
 * orientation between calls, so each openUserTerm call overwrites what the previous call set.
 */
package com.tortatix.pwim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import java.util.HashMap;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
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

/*
 * Constants for the user-term feature: the channel id, the log tag, the cache file and key
 * names, and the opening user-agreement HTML texts for several channels.
 */
public class UserTermManager {


    private static final String TAG = "UserTerm";
    private static final int EVDAVAN_CHANNEL_ID = 9;

    /**
     * isUserTermCacheAgree and saveUserTermCacheAgree use the same file and key names as literals.
     * The stored consent is a single boolean under this key in a private preferences file.
     */
    private static final String USER_TERM_CACHE_FILE = "sp_fatigue_user_term_cache_file";
    private static final String USER_TERM_CACHE_KEY = "sp_fatigue_user_term_agree_key";


    /**
     * Default first-part text. getContentPartByChannel returns it for any channel id without its
     * own case, including 0 when no channel was resolved. Html.fromHtml renders it, and its
     * anchors become link spans.
     */
    private static final String USER_TERM_CONTENT_FIRST = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星河游戏服务！<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.example/www/contract.html\" target=\"_blank\"><u>星河游戏用户协议</u></a>》《<a href=\"https://safestatic.games.example/www/privacy.html\" target=\"_blank\"><u>星河游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星河游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过渠道方等第三方登录和使用我们的手游服务时，该第三方通过我们的服务所收集的个人信息可以参见<u><a href=\"https://safestatic.games.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用该第三方的隐私政策。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    /**
     * Returned for channel id 3, which is reached when the resolved channel name maps to "3" in
     * CHANNEL_NAME_ID_MAP.
     */
    private static final String USER_TERM_CONTENT_FIRST_360_3 = "<body> <!-- 温馨提示2-1 --> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星河游戏服务！<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.example/www/contract.html\" target=\"_blank\"><u>星河游戏用户协议</u></a>》《<a href=\"https://safestatic.games.example/www/privacy.html\" target=\"_blank\"><u>星河游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星河游戏账号时，需提交手机号或电子邮箱地址。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过360渠道使用我们的服务，360渠道SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://sqhd.u.360.cn/prod_use_agreement.html\" target=\"_blank\" t=\"360手游SDK用户协议\">360手游SDK用户协议</a></u>、<u><a href=\"https://sqhd.u.360.cn/ue_plan.html\" target=\"_blank\" t=\"360手游SDK隐私政策\">隐私政策</a></u>。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p> </body>";

    /**
     * Returned for channel id 23, from the map value "23".
     */
    private static final String USER_TERM_CONTENT_FIRST_4399_23 = "<body> <!-- 温馨提示2-1 --> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星河游戏服务！<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.example/www/contract.html\" target=\"_blank\"><u>星河游戏用户协议</u></a>》《<a href=\"https://safestatic.games.example/www/privacy.html\" target=\"_blank\"><u>星河游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星河游戏账号时，需提交手机号或电子邮箱地址。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过4399渠道使用我们的服务，4399渠道SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://ptlogin.4399.com/www_resource/protocol.html\" target=\"_blank\" t=\"4399通行证用户服务协议\">4399通行证用户服务协议</a></u>。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p> </body>";

    /**
     * Returned for channel id 29, from the map value "29".
     */
    private static final String USER_TERM_CONTENT_FIRST_BBS_29 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星河游戏服务！<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.example/www/contract.html\" target=\"_blank\"><u>星河游戏用户协议</u></a>》《<a href=\"https://safestatic.games.example/www/privacy.html\" target=\"_blank\"><u>星河游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星河游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过爱奇艺渠道使用我们的服务，爱奇艺SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"http://sale.game.iqiyi.com/news-template/?cmsId=10520191028175615700&newsId=18\" target=\"_blank\" t=\"爱奇艺游戏隐私政策\">爱奇艺游戏隐私政策</a></u>。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";



    // BiliBili
    private final static String USER_TERM_CONTENT_FIRST_BILIBILI_123 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰游戏服务！<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.publisher.example/www/contract.html\" target=\"_blank\"><u>星辰用户协议</u></a>》《<a href=\"https://static.publisher.example/www/privacy.html\" target=\"_blank\"><u>星辰游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份证号码和姓名以满足实名认证要求。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;如您通过bilibili渠道登录和使用我们的手游服务时，bilibili渠道SDK通过我们的服务所收集的个人信息可以参见<u><a href=\"https://static.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰渠道方信息收集与分享情况表\">这里</a></u>，并适用bilibili<u><a href=\"https://game.bilibili.com/yhxy/\" target=\"_blank\" t=\"哔哩哔哩游戏中心用户协议\">游戏中心用户协议</a></u>、<u><a href=\"https://www.bilibili.com/blackboard/privacy-h5.html\" target=\"_blank\" t=\"哔哩哔哩隐私政策\">隐私政策</a></u>。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    // Douyu
    private final static String USER_TERM_CONTENT_FIRST_DOUYU_126 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰游戏服务！<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.publisher.example/www/contract.html\" target=\"_blank\"><u>星辰游戏用户协议</u></a>》《<a href=\"https://static.publisher.example/www/privacy.html\" target=\"_blank\"><u>星辰游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过斗鱼渠道使用我们的服务，斗鱼SDK所收集的您的个人信息参见<u><a href=\"https://static.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"https://www.douyu.com/cms/ptgz/202007/31/16102.shtml\" target=\"_blank\" t=\"斗鱼用户注册协议\">斗鱼用户注册协议</a></u>》、《<u><a href=\"https://www.douyu.com/cms/ptgz/202008/06/16154.shtml\" target=\"_blank\" t=\"斗鱼隐私权协议\">斗鱼隐私权协议</a></u>》。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    // HuYa
    private final static String USER_TERM_CONTENT_FIRST_HUYA_166 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰游戏服务！<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.publisher.example/www/contract.html\" target=\"_blank\"><u>星辰游戏用户协议</u></a>》《<a href=\"https://static.publisher.example/www/privacy.html\" target=\"_blank\"><u>星辰游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过虎牙渠道使用我们的服务，虎牙联运SDK所收集的您的个人信息参见<u><a href=\"https://static.publisher.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://hd.huya.com/huyaDIYzt/6811/pc/index.html#diySetTab=1\" target=\"_blank\" t=\"虎牙游戏联运SDK隐私政策\">虎牙游戏联运SDK隐私政策</a></u>。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";



    // 44-酷派
    private static final String USER_TERM_CONTENT_FIRST_KUPAI_44 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星河游戏服务！<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.xinghe-games.example/www/contract.html\" target=\"_blank\"><u>星河游戏用户协议</u></a>》" +
            "《<a href=\"https://static.xinghe-games.example/www/privacy.html\" target=\"_blank\"><u>星河游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星河游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过酷派渠道使用我们的服务，酷派SDK所收集的您的个人信息参见<u><a href=\"https://static.xinghe-games.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://static.coolpad.com/help/coolpad_agreement.html\" target=\"_blank\" t=\"酷派用户协议\">酷派用户协议</a></u>、<u><a href=\"https://static.coolpad.com/help/coolpad_privacy.html\" target=\"_blank\" t=\"酷派SDK隐私政策\">酷派隐私政策</a></u>。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    //8-OPPO
    private static final String USER_TERM_CONTENT_FIRST_OPPO_8 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星河游戏服务！<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.xinghe-games.example/www/contract.html\" target=\"_blank\"><u>星河游戏用户协议</u></a>》" +
            "《<a href=\"https://static.xinghe-games.example/www/privacy.html\" target=\"_blank\"><u>星河游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星河游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过OPPO渠道登录和使用我们的手游服务时，OPPO渠道SDK通过我们的服务所收集的个人信息可以参见<u><a href=\"https://static.xinghe-games.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用OPPO<u><a href=\"https://ie-activity-cn.heytapimage.com/ie-activity/staticActivity/kpmYVr/htmls/kpmYVr.html\" target=\"_blank\" t=\"合作游戏SDK个人信息保护政策\">合作游戏SDK个人信息保护政策</a></u>。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    //9-通用第三方渠道
    private static final String USER_TERM_CONTENT_FIRST_TIGER_9 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星河游戏服务！<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.xinghe-games.example/www/contract.html\" target=\"_blank\"><u>星河游戏用户协议</u></a>》" +
            "《<a href=\"https://static.xinghe-games.example/www/privacy.html\" target=\"_blank\"><u>星河游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星河游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过渠道方等第三方登录和使用我们的手游服务时，该第三方通过我们的服务所收集的个人信息可以参见<u><a href=\"https://static.xinghe-games.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用该第三方的隐私政策。<br/>\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    /**
     * Returned for channel id 78, from the map value "78".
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
     * Returned for channel id 6, from the map value "6".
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
     * Returned through the YXFJH_CHANNEL_ID case (154). Its layout differs from the other texts:
     * separate paragraphs and a bold notice instead of the indented bullet list.
     */
    private static final String USER_TERM_CONTENT_FIRST_YXFJH_154 = "<body> <!-- 温馨提示1-0 --> <p>欢迎您使用安久科技的服务！我们将按照 《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=8d9d27f9-aff5-4598-8272-5376a0989982\" target=\"_blank\" t=\"安久科技用户协议</\">安久科技用户协议</a>》向您提供服务，并按照《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=adc2d417-0701-4f28-9e43-648c91a6042d\" target=\"_blank\" t=\"安久科技个人信息保护政策\">安久科技个人信息保护政策</a>》与《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=f75bfedc-931f-4d46-906d-bd80e297c75a\" target=\"_blank\" t=\"安久科技儿童个人信息保护指引\">安久科技儿童个人信息保护指引</a>》收集和处理您的个人信息。</p> <p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p> <p><b>点击“同意”表示您已理解并接受：</b></p> <p>《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=8d9d27f9-aff5-4598-8272-5376a0989982\" target=\"_blank\" t=\"安久科技用户协议\">安久科技用户协议</a>》 《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=adc2d417-0701-4f28-9e43-648c91a6042d\" target=\"_blank\" t=\"安久科技个人信息保护政策\">安久科技个人信息保护政策</a>》《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=f75bfedc-931f-4d46-906d-bd80e297c75a\" target=\"_blank\" t=\"安久科技儿童个人信息保护指引\">安久科技儿童个人信息保护指引</a>》</p> </body>";


    private static final String USER_TERM_CONTENT_SECOND = "<body>\n" +
            "<!-- 温馨提示2-2 --> <br/>\n" +
            "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;为使用渠道方账号登录和充值，渠道方会通过接入我们服务中的SDK或其他方式获取您的设备信息、登录和充值信息，并在得到您授权后获取存储权限或电话权限。</p> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;具体可参见《<a href=\"https://www.publisher-home.example/safestatic/channelprivacy.html#t2\" target=\"_blank\"><u>安卓渠道方处理个人信息列表</u></a>》。</p>\n" +
            "</body>";

    /**
     * Static, so once saveAgree sets it, every later openUserTerm in the same process returns
     * early without reading preferences. The persisted flag covers process restarts.
     */
    private static boolean mAgree = false;

    private boolean isDisagree = false;

    /**
     * HTML chosen in getUserTerm just before the dialog is built. initTextView reads it while
     * building the view, so it must be assigned first.
     */
    private String mContentPart1 = null;

    /**
     * The dialog currently or most recently shown. showUserTermDialog checks it so it can close an
     * open dialog before building a replacement.
     */
    private Dialog mDialog;

    /**
     * Callback from the latest openUserTerm call. saveAgree, saveDisAgree, the cached-consent path
     * and the exception path all report through it.
     */
    private IUserTermListener mUserTermListener;

    /**
     * Set just before a still-showing dialog is dismissed for replacement, so that dialog's
     * dismiss listener skips the disagree callback. The listener resets it to false after every
     * dismissal.
     */
    private boolean mAutoDismiss;

    /**
     * Decides which window dimension gets the fixed 540 dip size: the width when true, the height
     * when false.
     */
    private boolean mIsLandscape = true;

    /**
     * Stays 0 until a channel name maps to an id. Nothing resets it, so a later call that maps
     * nothing keeps the id found earlier.
     */
    private int mChannelId;

    /**
     * Equals the "154" value in CHANNEL_NAME_ID_MAP and is used as a case label in
     * getContentPartByChannel.
     */
    private final static int YXFJH_CHANNEL_ID = 154;

    private static final int VERSION = 7;

    //渠道名称和渠道ID的映射关系
    private static HashMap<String, String> CHANNEL_NAME_ID_MAP = new HashMap<String, String>();

    static {
        // openUserTerm parses each value with Integer.parseInt, and the result must match a case
        // label in getContentPartByChannel. A channel name missing from this map falls through to
        // the default text.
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

    /**
     * agree is called when consent is already recorded, is newly given, or when showing the prompt
     * throws an Exception. disagree is called when the dialog closes without consent and is not
     * being replaced.
     */
    public interface IUserTermListener {

        public void agree();

        public void disagree();

    }

    /**
     * Private, so the holder below creates the only instance.
     */
    private UserTermManager() {

    }

    /**
     * The JVM initialises this holder class on the first getInstance call. That creates the
     * instance lazily and once, with no explicit locking.
     */
    private static class UserTermManagerHolder {
        private static final UserTermManager INSTANCE = new UserTermManager();
    }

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
        // Defaults to landscape: the dialog width is fixed at 540 dip and the height fills the
        // window.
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
        // Stored before the null check, so even a rejected call changes the orientation used by
        // the next dialog.
        mIsLandscape = isLandscape;

        // A null callback fails fast here instead of leaving the caller without any outcome.
        if (callback == null) {
            throw new RuntimeException("IUserTermCallback can't be NULL!!!!");
        }

        // 已同意过协议，直接回调
        if (mAgree) {

            // Consent given earlier in this process skips channel lookup, preferences and the
            // dialog entirely.
            callback.agree();
            return;
        }

        // Channel detection failures are only logged. In that case mChannelId keeps its previous
        // value. Example: an sdkName mapped to "44" parses to 44 and later selects that channel's
        // text.
        try {
            String channelName = getChannelName();
            Log.d("UserTerm", "channelName=" + channelName);


            // Both the name and its mapped value must be non-empty. An unknown name therefore
            // leaves mChannelId untouched instead of passing null to parseInt.
            if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(CHANNEL_NAME_ID_MAP.get(channelName))) {
                mChannelId = Integer.parseInt(CHANNEL_NAME_ID_MAP.get(channelName));
            }
        } catch (Exception e) {
            Log.e("UserTerm", e.getMessage());
        } catch (Error e) {
            Log.e("UserTerm", e.getMessage());
        }

        // Assigned before getUserTerm because both the cached-consent path and the dialog buttons
        // report through this field.
        mUserTermListener = callback;
        // If reading preferences or building the dialog throws an Exception, the listener is told
        // agree so the caller's flow continues. An Error is only logged, and no callback runs.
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
     * Stored consent from an earlier run reports agree at once. This path does not set the static
     * mAgree, so every such call reads preferences again.
     */
    private void getUserTerm(final Context context) {
        boolean isCacheAgree = isUserTermCacheAgree(context);

        if (isCacheAgree) {
            if (mUserTermListener != null) {
                mUserTermListener.agree();
            }
        } else {
            // Chosen before showUserTermDialog, which reads mContentPart1 through initTextView
            // while building the view.
            mContentPart1 = getContentPartByChannel();

            showUserTermDialog(context);
        }
    }

    /**
     * First-part text for the resolved channel id; unknown ids get the default text.
     */
    private String getContentPartByChannel() {
        // Example: a name mapped to "126" leaves mChannelId at 126 and returns that channel's
        // text. A value of 0 (nothing resolved), or any id without a case, returns the default
        // text.
        switch (mChannelId) {
            case 3:
                return USER_TERM_CONTENT_FIRST_360_3;
            case 6:
                return USER_TERM_CONTENT_FIRST_XIAOMI_6;
            case 8:
                return USER_TERM_CONTENT_FIRST_OPPO_8;
            case 9:
                return USER_TERM_CONTENT_FIRST_TIGER_9;
            case 23:
                return USER_TERM_CONTENT_FIRST_4399_23;
            case 29:
                return USER_TERM_CONTENT_FIRST_BBS_29;
            case 44:
                return USER_TERM_CONTENT_FIRST_KUPAI_44;
            case 78:
                return USER_TERM_CONTENT_FIRST_TT_78;
            case 123:
                return USER_TERM_CONTENT_FIRST_BILIBILI_123;
            case 126:
                return USER_TERM_CONTENT_FIRST_DOUYU_126;
            case YXFJH_CHANNEL_ID:
                return USER_TERM_CONTENT_FIRST_YXFJH_154;
            case 166:
                return USER_TERM_CONTENT_FIRST_HUYA_166;
            default:
                return USER_TERM_CONTENT_FIRST;
        }
    }




    /**
     * mAgree is set before the listener runs, and the agree button calls this before dismissing.
     * The dismiss listener therefore sees consent and does not also report disagree.
     */
    private void saveAgree(Context context) {
        mAgree = true;
        isDisagree = false;
        saveUserTermCacheAgree(context);
        if (mUserTermListener != null) {
            mUserTermListener.agree();
        }
    }

    /**
     * Reached only from the dismiss listener. Nothing is persisted, so the next openUserTerm
     * prompts again.
     */
    private void saveDisAgree() {
        mAgree = false;
        isDisagree = false;
        if (mUserTermListener != null) {
            mUserTermListener.disagree();
        }
    }

    /**
     * Replaces any dialog still showing, then builds a new one from a layout and view ids looked
     * up by name. It wires the buttons and dismiss listener, shows the dialog only on a live
     * Activity, and sizes the window afterwards.
     */
    private void showUserTermDialog(final Context context) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                // Marked before dismissing so the old dialog's listener treats the close as a
                // replacement, not a refusal. If the context fails the Activity check, the old
                // dialog stays and no new one is built.
                mAutoDismiss = true;
                if (isActivityInvalid("UserTerm", context)) {
                    mDialog.dismiss();
                } else {
                    Log.d("UserTerm", "showUserTermDialog dismiss context not invalid!!!");
                    return;
                }
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built on the caller's context. The button listeners capture this same dialog and
        // context.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids are resolved by name at runtime, so renaming them in the resources
        // breaks this only at runtime. getIdentifier returns 0 for a name it cannot find.
        View contentView = LayoutInflater.from(context).inflate(getResId(context, "lib_tip_textview_user_term", "layout"), null);
        Button disagreeBtn = contentView.findViewById(getResId(context, "lib_tip_serveTerms_disagreeButton", "id"));
        Button agreeBtn = contentView.findViewById(getResId(context, "lib_tip_serveTerms_agreeButton", "id"));
        TextView textView = contentView.findViewById(getResId(context, "lib_tip_textview", "id"));
        TextView titleText = contentView.findViewById(getResId(context, "lib_tip_title_text", "id"));

        // Forces 11 dip text regardless of the layout's setting, before the HTML is applied.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        initTextView(textView);
        initDialogListener(agreeBtn, disagreeBtn, textView, titleText, mDialog, context);
        mDialog.setContentView(contentView);
        // Touching outside cannot close the dialog. Closing happens through the buttons or other
        // dismissals such as the back key, and the listener below treats those as disagree.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reports disagree only when consent was not given and the close is not a
                // replacement. mAutoDismiss is cleared after every dismissal, whichever branch
                // ran.
                if (!mAgree) {
                    if (!mAutoDismiss) {
                        saveDisAgree();
                    }
                }
                mAutoDismiss = false;
            }
        });
        // Shown only when isActivityInvalid returns true, meaning an Activity that is not
        // finishing. Otherwise the dialog is built but never shown, and no callback runs.
        if (isActivityInvalid("UserTerm", context)) {
            mDialog.show();
        } else {
            Log.d("UserTerm", "showUserTermDialog show context not invalid!!!");
            return;
        }
        // Sizing happens after show. It copies the window's current attributes and overrides only
        // width and height. Example: at density 2.0, 540 dip becomes 1080 pixels.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            if (mIsLandscape) {
                lp.width = getPixelByDIP(context, 540);
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = getPixelByDIP(context, 540);
            }
            window.setAttributes(lp);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The enter animation style is looked up by name like the other resources. An
            // unresolved name gives 0.
            window.setWindowAnimations(getResId(context, "LibTipDialog_EnterAnimationDialog", "style"));
        }
    }

    private void initTextView(TextView textView) {
        // Uses the text chosen in getUserTerm. An empty value leaves the layout's own text in
        // place.
        loadRequestData(textView, mContentPart1);
    }

    /**
     * Agree records consent only when the context is a live Activity; otherwise the click is just
     * logged and the dialog stays open. Disagree only dismisses, and the dismiss listener then
     * reports the refusal.
     */
    private void initDialogListener(View agreeBtn, View disagreeBtn, TextView textView, TextView titleText, final Dialog dialog, final Context context) {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("UserTerm", "agreeBtn mChannelId=" + mChannelId);
                if (isActivityInvalid("UserTerm", context)) {
                    // saveAgree must run before dismiss. Reversing the order would let the dismiss
                    // listener see mAgree false and report disagree as well.
                    saveAgree(context);
                    dialog.dismiss();
                } else {
                    Log.d("UserTerm", "initDialogListener agreeBtn context not invalid!!!");
                }

            }
        });
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("UserTerm", "disagreeBtn mChannelId=" + mChannelId);
                dialog.dismiss();
            }
        });
    }

    private void loadRequestData(TextView textView, String contents) {
        // Null or empty contents leave the TextView untouched.
        if (!TextUtils.isEmpty(contents)) {
            textView.setText(Html.fromHtml(contents));
            // LinkMovementMethod is what makes the link spans from fromHtml respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }




    private <T> T fromJson(String json, Type value) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        T t = null;
        try {
            t = (T) gson.fromJson(json, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * Returns true only for a non-null Activity that is not finishing. A null context, a
     * non-Activity context such as the application, or a finishing Activity gives false and a log
     * line.
     */
    private boolean isActivityInvalid(final String log, final Context context) {
        boolean invalid = false;
        if (context != null) {
            // not check application
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    invalid = true;
                } else {
                    Log.d(log, "isActivityInvalid " + context.getClass().getName() + " is finishing!!!");
                }
            } else {
                Log.d(log, "isActivityInvalid " + context.getClass().getName() + " is Not Activity!!!");
            }
        } else {
            Log.d(log, "isActivityInvalid context is NULL!!!");
        }
        return invalid;
    }

    /**
     * Reads through the application context, so the result does not depend on which Activity asks.
     * A null context or a missing key reads as not agreed.
     */
    private boolean isUserTermCacheAgree(Context context) {
        if (context == null) {
            Log.d("UserTerm", "isUserTermCacheAgree context null!");
            return false;
        }
        Log.d("UserTerm", "isUserTermCacheAgree");
        boolean isLocalAgree = false;
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            isLocalAgree = sharedPreferences.getBoolean("sp_fatigue_user_term_agree_key", false);
            Log.d("UserTerm", "isUserTermCacheAgree isLocalAgree=" + isLocalAgree);
        } else {
            Log.d("UserTerm", "isUserTermCacheAgree sharedPreferences null.");
        }
        return isLocalAgree;
    }

    /**
     * commit writes synchronously and its result is not checked. A null context skips the write,
     * so consent then lasts only for this process through mAgree.
     */
    private void saveUserTermCacheAgree(Context context) {
        if (context == null) {
            Log.d("UserTerm", "saveUserTermCacheAgree context null!");
            return;
        }
        Log.d("UserTerm", "saveUserTermCacheAgree");
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
            Log.d("UserTerm", "saveUserTermCacheAgree isLocalAgree=true");
        }
    }

    /**
     * Returns sdkName from the channel JSON. It returns null when the resource is empty, fails to
     * parse, or has no sdkName.
     */
    private String getChannelName() {
        String result = getResourceAsStream();
        if (TextUtils.isEmpty(result)) {
            Log.d("UserTerm", "oneChannel");
        }
        try {
            if (!TextUtils.isEmpty(result)) {
                OneChannelTxt channelTxt = fromJson(result, new TypeToken<OneChannelTxt>() {
                }.getType());
                if (channelTxt != null) {
                    return channelTxt.getSdkName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the classpath resource line by line and appends a newline after each line. A missing
     * resource gives a null stream, the reader constructor throws, and the empty builder's text is
     * returned.
     */
    private String getResourceAsStream() {
        InputStream inputStream = UserTermManager.class.getResourceAsStream("/wellevia/sdk/ver_onesdk_channel.txt");
        StringBuilder result = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String buffer;
            while ((buffer = bufferedReader.readLine()) != null) {
                result.append(buffer + "\n");
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Looks up a resource id by name and type in the running app's package. The value 0 means no
     * such resource.
     */
    private static int getResId(Context context, String res, String type) {
        return context.getResources().getIdentifier(res, type, context.getPackageName());
    }






    /**
     * Gson target for the channel resource JSON. Only the sdkName key is read, and openUserTerm
     * matches it against the CHANNEL_NAME_ID_MAP keys.
     */
    public static class OneChannelTxt {
        @Expose
        @SerializedName("sdkName")
        private String sdkName;

        public String getSdkName() {
            return sdkName;
        }

        public void setSdkName(String sdkName) {
            this.sdkName = sdkName;
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel for positive values. Example:
     * 11 dip at density 1.5 gives 16.5 + 0.5 = 17.0, so 17. 540 dip at density 1.33 gives 718.2 +
     * 0.5 = 718.7, so 718.
     */
    private int getPixelByDIP(Context context, int dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
