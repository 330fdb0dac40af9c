/*
 * Base response object. Gson fills msgCode and msgDesc from the msg_code and msg_desc JSON keys.
 * Subclasses add their own fields and write this pair to a Parcel first, then read it back first
 * in the same order.
 */
package com.dalsabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseTO implements Parcelable {
    public final static int CODE_SUCCESS = 200;
    @SerializedName("msg_code")
    private int msgCode;
    @SerializedName("msg_desc")
    private String msgDesc;

    public void setCode(int code){
        this.msgCode = code;
    }

    public void setMsg(String msg){
        msgDesc = msg;
    }

    public int getCode(){
        return msgCode;
    }

    public String getMsg(){
        return msgDesc;
    }

    /**
     * Only exactly 200 counts as success; a new object holds 0 and so reports failure until a code
     * is set.
     */
    public boolean isSuccess(){
        return msgCode == CODE_SUCCESS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.msgCode);
        dest.writeString(this.msgDesc);
    }

    public BaseTO() {
    }

    /**
     * Each subclass Parcel constructor calls this first, so the read position lines up with what
     * writeToParcel wrote.
     */
    protected BaseTO(Parcel in) {
        this.msgCode = in.readInt();
        this.msgDesc = in.readString();
    }

    public static final Parcelable.Creator<BaseTO> CREATOR = new Parcelable.Creator<BaseTO>() {
        @Override
        public BaseTO createFromParcel(Parcel source) {
            return new BaseTO(source);
        }

        @Override
        public BaseTO[] newArray(int size) {
            return new BaseTO[size];
        }
    };
}
