/*
 * Appends a roleSign query parameter to a URL. The value is HashUtil.hash applied to the stored
 * game user's role id, server id and uid, joined with a secret. When the secret is empty or no
 * user info is stored, the URL is returned unchanged.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.HashUtil;
import com.wellevia.activity.utils.Logger;

public class RoleSignManager {

    private RoleSignManager() {}

    private static class RoleSignHolder {
        private static final RoleSignManager instance = new RoleSignManager();
    }

    public static RoleSignManager getInstance() {
        return RoleSignHolder.instance;
    }

    public String appendRoleSign(Context context, String finalUrl, String surveySecret) {

        String roleSign;

        if (TextUtils.isEmpty(surveySecret)) {
            Logger.d("appendRoleSign surveySecret null");
            return finalUrl;
        }
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo == null) {
            Logger.d("appendRoleSign gameUserInfo null");
            return finalUrl;
        }
        // Key names and their order are fixed, and the secret is appended right after the uid with
        // no separator, so changing either alters every signature. Null fields become the text
        // "null" through string concatenation.
        String needSignStr =
                "roleid=" + gameUserInfo.getRoleId() + "&serverid=" + gameUserInfo.getServiceId() + "&uid=" + gameUserInfo.getUid();
        Logger.d("appendRoleSign srcStr = " + needSignStr);
        roleSign = HashUtil.hash(needSignStr + surveySecret);

        Logger.d("appendRoleSign roleSign = " + roleSign);
        Logger.d("appendRoleSign url = " + finalUrl);


        // Example: "page?a=1" becomes "page?a=1&roleSign=<hash>", "page?" becomes
        // "page?roleSign=<hash>", and "page" becomes "page?roleSign=<hash>".
        if (finalUrl.contains("?")) {
            // ?结尾或者&结尾时,应该只追加参数
            if (finalUrl.endsWith("?") || finalUrl.endsWith("&")) {
                finalUrl += "roleSign=" + roleSign;
            } else { // 否则应该先添加&
                finalUrl += "&roleSign=" + roleSign;
            }
        } else {// 如果什么都没有，则应该先添加一个?
            finalUrl += "?roleSign=" + roleSign;
        }
        Logger.d("appendRoleSign url = " + finalUrl);

        return finalUrl;
    }

}
