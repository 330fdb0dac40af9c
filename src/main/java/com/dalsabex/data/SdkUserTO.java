/*
 * Channel login user: uid, token, names, gender, avatar and an extra map, read from JSON keys such
 * as channel_uid and channel_token and moved through a Parcel in one fixed order. It does not
 * extend BaseTO, so the stream starts with the uid. toString hands the whole object to
 * Utils.toJsonString.
 */
package com.dalsabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dalsabex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class SdkUserTO implements Parcelable {
    /**
     * The uid field maps to channel_uid and token to channel_token, so JSON that uses plain uid or
     * token keys leaves them null.
     */
    @SerializedName("channel_uid")
    private String uid;
    @SerializedName("channel_token")
    private String token;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("nick_name")
    private String nickName;
    /**
     * Gender is a string here, while RoleInfo and RealNameInfoTO keep gender as an int.
     */
    @SerializedName("gender")
    private String gender;
    @SerializedName("avatar")
    private String avatar;
    /**
     * Stored by reference: setExtra and getExtra share the caller's map rather than a copy.
     */
    @SerializedName("extra")
    private Map<String,Object> extra;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public String getAvatar() {
        return avatar;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public String getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.token);
        dest.writeString(this.userName);
        dest.writeString(this.nickName);
        dest.writeString(this.gender);
        dest.writeString(this.avatar);
        // The map goes last; a null map is written as -1 and read back as null by readHashMap.
        dest.writeMap(this.extra);
    }

    public SdkUserTO() {
    }

    protected SdkUserTO(Parcel in) {
        this.uid = in.readString();
        this.token = in.readString();
        this.userName = in.readString();
        this.nickName = in.readString();
        this.gender = in.readString();
        this.avatar = in.readString();
        this.extra = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Parcelable.Creator<SdkUserTO> CREATOR = new Parcelable.Creator<SdkUserTO>() {
        @Override
        public SdkUserTO createFromParcel(Parcel source) {
            return new SdkUserTO(source);
        }

        @Override
        public SdkUserTO[] newArray(int size) {
            return new SdkUserTO[size];
        }
    };

    /**
     * Delegates to Utils.toJsonString, so the text is whatever that method produces for this
     * object rather than a field-by-field listing.
     */
    @Override
    public String toString(){
        return Utils.toJsonString(this);
    }
}
