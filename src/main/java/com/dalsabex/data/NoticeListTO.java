/*
 * Response that carries a list of notices; the list is parceled after the base code and message.
 */
package com.dalsabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NoticeListTO extends BaseTO {

    @SerializedName("data_list")
    private List<NoticeTO> dataList;

    public List<NoticeTO> getDataList(){
        return dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.dataList);
    }

    public NoticeListTO() {
    }

    protected NoticeListTO(Parcel in) {
        super(in);
        // A null list is written with a length of -1, and readList then adds nothing, so after
        // unparceling dataList is an empty list, not null.
        this.dataList = new ArrayList<NoticeTO>();
        // Each element is rebuilt through NoticeTO's own creator, using its class loader.
        in.readList(this.dataList, NoticeTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<NoticeListTO> CREATOR = new Parcelable.Creator<NoticeListTO>() {
        @Override
        public NoticeListTO createFromParcel(Parcel source) {
            return new NoticeListTO(source);
        }

        @Override
        public NoticeListTO[] newArray(int size) {
            return new NoticeListTO[size];
        }
    };
}
