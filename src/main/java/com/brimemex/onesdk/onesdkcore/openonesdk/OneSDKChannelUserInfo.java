/*
 * A mutable bean of channel-side user attributes with an emptiness check per field, a copy method
 * and a flattened string form. isNeedInfoEmpty decides whether there is anything besides the uids
 * and extras, and userInfoToString gives a comparable snapshot of the channel uid, attributes and
 * extras that leaves out the OneSDK uid. cloneSelf also copies the extras map, so a kept snapshot
 * does not change when the live object's extras are edited.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * What the channel knows of its user (sex, real-name state, age...), uploaded to the OneSDK server
 * for the logged-in OneSDK user.
 */
public class OneSDKChannelUserInfo {
    private String oneUid;
    private String channelUid;
    private String sex;
    private String realNameAuth;
    private String adult;
    private String birthday;
    private String age;
    private String pi;
    /**
     * Never null: set here, with no setter, and entries are added through getExtraJson.
     */
    private Map<String, String> extraJson = new HashMap<>();

    public String getOneUid() {
        return oneUid;
    }

    public void setOneUid(String oneUid) {
        this.oneUid = oneUid;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public boolean isChannelUidEmpty() {
        // TextUtils.isEmpty treats both null and "" as empty; the other emptiness checks work the
        // same way.
        return TextUtils.isEmpty(channelUid);
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isSexEmpty() {
        return TextUtils.isEmpty(sex);
    }

    public String getRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(String realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public boolean isRealNameAuthEmpty() {
        return TextUtils.isEmpty(realNameAuth);
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public boolean isAdultEmpty() {
        return TextUtils.isEmpty(adult);
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isBirthdayEmpty() {
        return TextUtils.isEmpty(birthday);
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isAgeEmpty() {
        return TextUtils.isEmpty(age);
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public boolean isPiEmpty() {
        return TextUtils.isEmpty(pi);
    }

    /**
     * Returns the live map, so entries put into it change this object and its userInfoToString.
     */
    public Map<String, String> getExtraJson() {
        return extraJson;
    }

    /** True when there is nothing but the uid to upload. */
    public boolean isNeedInfoEmpty() {
        // Channel uid and extras are not checked: an object with only a channel uid and extras
        // still counts as empty.
        return isSexEmpty() && isRealNameAuthEmpty() && isAdultEmpty() && isBirthdayEmpty() && isAgeEmpty() && isPiEmpty();
    }

    public OneSDKChannelUserInfo cloneSelf() {
        OneSDKChannelUserInfo copy = new OneSDKChannelUserInfo();
        copy.oneUid = oneUid;
        copy.channelUid = channelUid;
        copy.sex = sex;
        copy.realNameAuth = realNameAuth;
        copy.adult = adult;
        copy.birthday = birthday;
        copy.age = age;
        copy.pi = pi;
        // A new map, so later edits to either object's extras do not reach the other; the Strings
        // inside are immutable and can be shared.
        copy.extraJson = new HashMap<>(extraJson);
        return copy;
    }

    /**
     * The uploaded values as one string, to tell whether they changed since the last upload; without
     * the OneSDK uid, which the request fills in only after comparing.
     */
    public String userInfoToString() {
        // Null fields print as "null", so null and "" give different strings. Example: channelUid
        // "c1", sex "1", the rest null and no extras give c1|1|null|null|null|null|null|{}.
        return channelUid + "|" + sex + "|" + realNameAuth + "|" + adult + "|" + birthday
                + "|" + age + "|" + pi + "|" + extraJson;
    }
}
