package com.tortatix.pwim;

/**
 * Holds the first-run consent text shown before the game service is used, one HTML body per
 * distribution channel. The constant name ends in the channel number, matching the comment above
 * it (44, 8, 9). All three bodies are identical except the bullet on channel-SDK data collection,
 * so a wording change to the shared paragraphs must be copied into every constant or the channels
 * will show different terms. Each body is one paragraph broken with <br/>, and indentation is six
 * &nbsp; entities per line, so a renderer that collapses whitespace keeps the layout. Links carry
 * target="_blank" and some carry a nonstandard t attribute holding a title; a viewer that opens
 * links or reads titles would depend on these. The closing line says tapping "同意" means
 * acceptance, so the agree button text in the dialog must stay "同意" to match. Channel 9 is the
 * generic fallback that names no specific third-party policy.
 */
public class UserTermManager {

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
}
