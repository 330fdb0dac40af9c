/*
 * Privacy policy response: an int flag for whether the policy is enabled, plus two URLs, filled by
 * Gson and parceled after the base code and message.
 */
package com.dalsabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PrivacyPolicyTO extends BaseTO {
    /**
     * Kept as the raw int from JSON; the getter returns it unchanged, so callers decide which
     * values mean enabled.
     */
    @SerializedName("enable_privacy_policy")
    private int enablePrivacyPolicy;
    @SerializedName("privacy_policy_url")
    private String privacyPolicyUrl;
    @SerializedName("user_agreement_url")
    private String userAgreementUrl;

    public int getEnablePrivacyPolicy() {
        return enablePrivacyPolicy;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.enablePrivacyPolicy);
        dest.writeString(this.privacyPolicyUrl);
        dest.writeString(this.userAgreementUrl);
    }

    public PrivacyPolicyTO() {
    }

    /**
     * The order must mirror writeToParcel: the int flag, then the policy URL, then the agreement
     * URL. Swapping the two string reads would silently swap the URLs.
     */
    protected PrivacyPolicyTO(Parcel in) {
        super(in);
        this.enablePrivacyPolicy = in.readInt();
        this.privacyPolicyUrl = in.readString();
        this.userAgreementUrl = in.readString();
    }

    public static final Parcelable.Creator<PrivacyPolicyTO> CREATOR = new Parcelable.Creator<PrivacyPolicyTO>() {
        @Override
        public PrivacyPolicyTO createFromParcel(Parcel source) {
            return new PrivacyPolicyTO(source);
        }

        @Override
        public PrivacyPolicyTO[] newArray(int size) {
            return new PrivacyPolicyTO[size];
        }
    };
}
