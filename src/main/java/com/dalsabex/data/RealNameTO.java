/*
 * Response wrapper that pairs the base code and message with one nested RealNameInfoTO, read from
 * the realNameInfo JSON key.
 */
package com.dalsabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RealNameTO extends BaseTO {
    @SerializedName("realNameInfo")
    private RealNameInfoTO realNameInfo;

    public void setRealNameInfo(RealNameInfoTO realNameInfo){
        this.realNameInfo = realNameInfo;
    }

    public RealNameInfoTO getRealNameInfo(){
        return realNameInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the nested class name before its fields, so a null info is
        // written as a null name.
        dest.writeParcelable(this.realNameInfo, flags);
    }

    public RealNameTO() {
    }

    protected RealNameTO(Parcel in) {
        super(in);
        // RealNameInfoTO's class loader is passed so its CREATOR can be found; an info written as
        // null comes back as null.
        this.realNameInfo = in.readParcelable(RealNameInfoTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<RealNameTO> CREATOR = new Parcelable.Creator<RealNameTO>() {
        @Override
        public RealNameTO createFromParcel(Parcel source) {
            return new RealNameTO(source);
        }

        @Override
        public RealNameTO[] newArray(int size) {
            return new RealNameTO[size];
        }
    };
}
