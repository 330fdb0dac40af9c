/*
 * Login status response built on BaseTO. Gson maps the snake_case JSON keys onto the fields below,
 * and the Parcel methods carry them in one fixed order after the base code and message. The
 * constructor that reads from a Parcel must read exactly the types and order that writeToParcel
 * writes, or every later field is shifted.
 */
package com.dalsabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class LoginStatusTO extends BaseTO {
    @SerializedName("login_forbid")
    private int loginForbid;
    @SerializedName("login_forbid_tip")
    private String loginForbidTip;
    @SerializedName("other_info")
    private Map<String,Object> otherInfo;
    @SerializedName("change_login_status")
    private int changeLoginStatus;
    @SerializedName("forword_url")
    private String forwordUrl;
    @SerializedName("sys_time_stamp")
    private long sysTimeStamp;
    @SerializedName("enable_privacy_policy")
    private int enablePrivacyPolicy;
    @SerializedName("privacy_policy_url")
    private String privacyPolicyUrl;
    @SerializedName("user_agreement_url")
    private String userAgreementUrl;

    public int getLoginForbid(){
       return loginForbid;
    }

    public String getLoginForbidTip(){
       return loginForbidTip;
    }

    public Map<String,Object> getOtherInfo(){
       return otherInfo;
    }

    public int getChangeLoginStatus(){
        return changeLoginStatus;
    }

    public String getForwordUrl(){
        return forwordUrl;
    }

    public long getSysTimeStamp(){
        return sysTimeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.loginForbid);
        dest.writeString(this.loginForbidTip);
        // writeMap needs every value in otherInfo to be a type Parcel can write; a null map is
        // written as a length of -1.
        dest.writeMap(this.otherInfo);
        dest.writeInt(this.changeLoginStatus);
        dest.writeString(this.forwordUrl);
        // The server time is a long, so it is written with writeLong and read with readLong; using
        // an int at this spot would shift the rest of the stream.
        dest.writeLong(this.sysTimeStamp);
        dest.writeInt(this.enablePrivacyPolicy);
        dest.writeString(this.privacyPolicyUrl);
        dest.writeString(this.userAgreementUrl);
    }

    public LoginStatusTO() {
    }

    protected LoginStatusTO(Parcel in) {
        super(in);
        this.loginForbid = in.readInt();
        this.loginForbidTip = in.readString();
        // readHashMap returns null when a null map was written; the HashMap class loader is used
        // for any value that needs one.
        this.otherInfo = in.readHashMap(HashMap.class.getClassLoader());
        this.changeLoginStatus = in.readInt();
        this.forwordUrl = in.readString();
        this.sysTimeStamp = in.readLong();
        this.enablePrivacyPolicy = in.readInt();
        this.privacyPolicyUrl = in.readString();
        this.userAgreementUrl = in.readString();
    }

    /**
     * Parcel looks up a static field named CREATOR, so each subclass declares its own; without it
     * the inherited BaseTO creator would rebuild only the base fields.
     */
    public static final Parcelable.Creator<LoginStatusTO> CREATOR = new Parcelable.Creator<LoginStatusTO>() {
        @Override
        public LoginStatusTO createFromParcel(Parcel source) {
            return new LoginStatusTO(source);
        }

        @Override
        public LoginStatusTO[] newArray(int size) {
            return new LoginStatusTO[size];
        }
    };
}
