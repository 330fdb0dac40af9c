/*
 * Holds one settings object, built through the Builder or filled field by field, that
 * ActivitySDK.init receives. Parcelling writes the two maps, the domain list and four strings
 * first. It then writes every boolean packed into one array, every int into another, and finally
 * the three upload limits. The private Parcel constructor reads them back in exactly that order. A
 * new field must take the same position on both sides, or every value after it is restored into
 * the wrong field.
 */
package com.wellevia.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellevia.activity.ActivitySDK.OnJsActionListener;
import com.wellevia.activity.ActivitySDK.OnSurveyFinishListener;
import com.wellevia.activity.ActivitySDK.OnWebCloseListener;
import com.wellevia.activity.ActivitySDK.OnWebCompleteListener;
import com.wellevia.activity.dfga.IDfgaInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of the SDK and of its web views. Fields are read and written directly; the Builder
 * fills the common ones. mSignatureInfo maps appId to appKey, its first entry is the SDK's app.
 * A dialog saves it in its state: the values travel, the listeners and the dfga receiver do not.
 */
public class ActivityConfig implements Parcelable {

    /** Null until an entry is added, so readers that take the first entry never meet an empty map. */
    public Map<String, String> mSignatureInfo;
    /**
     * Extra header pairs in insertion order once addHeadInfo creates the map; null until then.
     */
    public Map<String, String> mHeaderInfo;
    /**
     * The Builder stores the caller's list itself, not a copy, so later changes to that list show
     * here.
     */
    public List<String> mWebSecurityDomains;
    public String mChannelId;
    public String mMediaId;
    public String mUrl;
    /**
     * Set separately from mBgColor; this class never derives one from the other.
     */
    public String mBgColorHex;
    public boolean mDebug;
    public boolean isSurvey;
    public boolean useByEngine;
    public boolean serviceEnable;
    public boolean momentEnable;
    public boolean cutAlbumVideoEnable;
    public boolean offlineEnable;
    public boolean cutOutAdapt;
    public boolean canTouchOutside;
    public boolean mIsSupportZoom;
    /**
     * The only field that starts true. It is parcelled like the others, so a restored config keeps
     * false if it was cleared.
     */
    public boolean mIsSupportDomStorage = true;
    /** 0 domestic (native/OneSDK), else overseas. */
    public int channelType;
    public int sdkType;
    public int barStyle;
    public int mWidth;
    public int mHeight;
    public int mX;
    public int mY;
    public int mBgColor;
    public int mBgImage;
    public int mErrorImage;
    /**
     * The three upload limits have no Builder setter, so they stay 0 unless assigned directly.
     */
    public long uploadImageSize;
    public long uploadVideoSize;
    public long uploadFileSize;
    public IDfgaInterface mDfgaInterface;
    public OnJsActionListener mOnJsActionListener;
    public OnWebCloseListener mOnWebCloseListener;
    public OnWebCloseListener mOnSurveyCloseListener;
    public OnSurveyFinishListener mOnSurveyFinishListener;
    public OnWebCompleteListener mOnWebCompleteListener;

    /**
     * Fields keep Java defaults except mIsSupportDomStorage; the Builder also starts from this
     * constructor.
     */
    public ActivityConfig() {
    }

    @SuppressWarnings("unchecked")
    private ActivityConfig(Parcel in) {
        // readHashMap gives null when a null map was written, so an unset map stays null after
        // restore.
        mSignatureInfo = in.readHashMap(String.class.getClassLoader());
        mHeaderInfo = in.readHashMap(String.class.getClassLoader());
        // Likewise null for a null list, matching the check in writeToParcel.
        mWebSecurityDomains = in.createStringArrayList();
        mChannelId = in.readString();
        mMediaId = in.readString();
        mUrl = in.readString();
        mBgColorHex = in.readString();
        // These indexes pair with the array built in writeToParcel, from 0 mDebug to 10
        // mIsSupportDomStorage. An array shorter than eleven throws ArrayIndexOutOfBoundsException
        // here.
        boolean[] flags = in.createBooleanArray();
        mDebug = flags[0];
        isSurvey = flags[1];
        useByEngine = flags[2];
        serviceEnable = flags[3];
        momentEnable = flags[4];
        cutAlbumVideoEnable = flags[5];
        offlineEnable = flags[6];
        cutOutAdapt = flags[7];
        canTouchOutside = flags[8];
        mIsSupportZoom = flags[9];
        mIsSupportDomStorage = flags[10];
        // Same pairing for ints: 0 channelType to 9 mErrorImage.
        int[] ints = in.createIntArray();
        channelType = ints[0];
        sdkType = ints[1];
        barStyle = ints[2];
        mWidth = ints[3];
        mHeight = ints[4];
        mX = ints[5];
        mY = ints[6];
        mBgColor = ints[7];
        mBgImage = ints[8];
        mErrorImage = ints[9];
        // The longs come last and are read one by one, in the order they were written.
        uploadImageSize = in.readLong();
        uploadVideoSize = in.readLong();
        uploadFileSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(mSignatureInfo);
        dest.writeMap(mHeaderInfo);
        // The check avoids building an ArrayList from null, which would throw; null is written as
        // null and read back as null.
        dest.writeStringList(mWebSecurityDomains == null ? null : new ArrayList<>(mWebSecurityDomains));
        dest.writeString(mChannelId);
        dest.writeString(mMediaId);
        dest.writeString(mUrl);
        dest.writeString(mBgColorHex);
        // Eleven flags in one array, and its order is the contract with the constructor. For
        // example, moving mDebug to the end would restore isSurvey from mDebug's slot.
        dest.writeBooleanArray(new boolean[]{mDebug, isSurvey, useByEngine, serviceEnable, momentEnable,
                cutAlbumVideoEnable, offlineEnable, cutOutAdapt, canTouchOutside, mIsSupportZoom, mIsSupportDomStorage});
        // Ten ints in the same fixed order the constructor reads them.
        dest.writeIntArray(new int[]{channelType, sdkType, barStyle, mWidth, mHeight, mX, mY, mBgColor, mBgImage, mErrorImage});
        dest.writeLong(uploadImageSize);
        dest.writeLong(uploadVideoSize);
        dest.writeLong(uploadFileSize);
    }

    @Override
    public int describeContents() {
        // 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * The platform uses this to rebuild a config from a parcel, such as a dialog's saved state.
     */
    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        @Override
        public ActivityConfig createFromParcel(Parcel in) {
            return new ActivityConfig(in);
        }

        @Override
        public ActivityConfig[] newArray(int size) {
            return new ActivityConfig[size];
        }
    };

    /**
     * Each setter writes straight into one shared config and returns this, so calls chain in any
     * order and a later call for the same field wins.
     */
    public static class Builder {
        /**
         * build returns this same instance every time. Building twice gives one object, and
         * setters used after build change a config already handed out.
         */
        private final ActivityConfig config = new ActivityConfig();

        public Builder setUseByEngine(boolean useByEngine) {
            config.useByEngine = useByEngine;
            return this;
        }

        public Builder setSize(int width, int height) {
            config.mWidth = width;
            config.mHeight = height;
            return this;
        }

        public Builder setPosition(int x, int y) {
            config.mX = x;
            config.mY = y;
            return this;
        }

        public Builder setCanTouchOutside(boolean canTouchOutside) {
            config.canTouchOutside = canTouchOutside;
            return this;
        }

        public Builder setBackgroundColorHex(String colorHex) {
            config.mBgColorHex = colorHex;
            return this;
        }

        public Builder setBarStyle(int barStyle) {
            config.barStyle = barStyle;
            return this;
        }

        public Builder setServiceEnable(boolean serviceEnable) {
            config.serviceEnable = serviceEnable;
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            config.mIsSupportZoom = supportZoom;
            return this;
        }

        public Builder setSupportDomStorage(boolean supportDomStorage) {
            config.mIsSupportDomStorage = supportDomStorage;
            return this;
        }

        public Builder setWebSecurityDomains(List<String> domains) {
            // Stored by reference, the same list the caller passed.
            config.mWebSecurityDomains = domains;
            return this;
        }

        public Builder setOnJsActionListener(OnJsActionListener listener) {
            config.mOnJsActionListener = listener;
            return this;
        }

        public Builder setOnWebCloseListener(OnWebCloseListener listener) {
            config.mOnWebCloseListener = listener;
            return this;
        }

        public Builder setIsSurvey(boolean isSurvey) {
            config.isSurvey = isSurvey;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            config.mBgColor = color;
            return this;
        }

        public Builder setBackgroundImage(int resId) {
            config.mBgImage = resId;
            return this;
        }

        public Builder setErrorImage(int resId) {
            config.mErrorImage = resId;
            return this;
        }

        public Builder setOfflineEnable(boolean offlineEnable) {
            config.offlineEnable = offlineEnable;
            return this;
        }

        public Builder setCutOutAdapt(boolean cutOutAdapt) {
            config.cutOutAdapt = cutOutAdapt;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            config.mMediaId = mediaId;
            return this;
        }

        public Builder setChannelId(String channelId) {
            config.mChannelId = channelId;
            return this;
        }

        public Builder addSignInfo(String appId, String appKey) {
            // Created lazily as a LinkedHashMap so the first appId added stays first. Repeating an
            // appId replaces its key but keeps its place: add(a,1), add(b,2), add(a,3) leaves a=3
            // first, then b=2.
            if (config.mSignatureInfo == null) {
                config.mSignatureInfo = new LinkedHashMap<>();
            }
            config.mSignatureInfo.put(appId, appKey);
            return this;
        }

        public Builder setSdkType(int sdkType) {
            config.sdkType = sdkType;
            return this;
        }

        public Builder setChannelType(int channelType) {
            config.channelType = channelType;
            return this;
        }

        public Builder addHeadInfo(String key, String value) {
            // Lazy like addSignInfo; once any header is added the map is never null again.
            if (config.mHeaderInfo == null) {
                config.mHeaderInfo = new LinkedHashMap<>();
            }
            config.mHeaderInfo.put(key, value);
            return this;
        }

        public ActivityConfig build() {
            // No validation happens here. Without addSignInfo the config reaches init with a null
            // mSignatureInfo, which ActivitySDK.init(Context, config) turns into a false isInit.
            return config;
        }
    }
}
