package com.tortatix.pwim;

/*
 * Constants for the user-term feature: the channel id, the log tag, the cache file and key
 * names, and the opening user-agreement HTML texts for several channels.
 */
public class UserTermManager {


    /**
     * Tag used only for this feature's log lines, so its messages can be filtered apart from the
     * rest of the program.
     */
    private static final String TAG = "UserTerm";
    /**
     * Channel id compared against the running channel. The value must match the id that channel
     * reports, or its special handling never applies.
     */
    private static final int EVDAVAN_CHANNEL_ID = 9;

    /**
     * Name of the local cache file that holds the agreement state. Renaming it orphans any stored
     * value, so users who already agreed would be asked again.
     */
    private static final String USER_TERM_CACHE_FILE = "sp_fatigue_user_term_cache_file";
    /**
     * Key under which the agreement flag is stored in the cache file. It must stay in step with
     * the file name above, since both are needed to find the saved value.
     */
    private static final String USER_TERM_CACHE_KEY = "sp_fatigue_user_term_agree_key";


    /**
     * Default opening text, shown as HTML. It links the user agreement, the privacy policy and the
     * channel data-sharing table, and ends by saying that tapping agree accepts them all.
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
     * Same text as the default, except the last bullet names one channel's SDK and links that
     * channel's own user agreement and privacy policy. The HTML is on one line, so blanks stand
     * where the default has newlines.
     */
    private static final String USER_TERM_CONTENT_FIRST_360_3 = "<body> <!-- 温馨提示2-1 --> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星河游戏服务！<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.example/www/contract.html\" target=\"_blank\"><u>星河游戏用户协议</u></a>》《<a href=\"https://safestatic.games.example/www/privacy.html\" target=\"_blank\"><u>星河游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星河游戏账号时，需提交手机号或电子邮箱地址。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过360渠道使用我们的服务，360渠道SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://sqhd.u.360.cn/prod_use_agreement.html\" target=\"_blank\" t=\"360手游SDK用户协议\">360手游SDK用户协议</a></u>、<u><a href=\"https://sqhd.u.360.cn/ue_plan.html\" target=\"_blank\" t=\"360手游SDK隐私政策\">隐私政策</a></u>。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p> </body>";

    /**
     * Single-line variant whose last bullet links one channel's account service agreement instead
     * of the general third-party wording.
     */
    private static final String USER_TERM_CONTENT_FIRST_4399_23 = "<body> <!-- 温馨提示2-1 --> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星河游戏服务！<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://safestatic.games.example/www/contract.html\" target=\"_blank\"><u>星河游戏用户协议</u></a>》《<a href=\"https://safestatic.games.example/www/privacy.html\" target=\"_blank\"><u>星河游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星河游戏账号时，需提交手机号或电子邮箱地址。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过4399渠道使用我们的服务，4399渠道SDK所收集的您的个人信息参见<u><a href=\"https://safestatic.games.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://ptlogin.4399.com/www_resource/protocol.html\" target=\"_blank\" t=\"4399通行证用户服务协议\">4399通行证用户服务协议</a></u>。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p> </body>";

    /**
     * Multi-line variant whose last bullet links a channel's game privacy policy. That link uses
     * plain http, while the others in these texts use https.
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

}
