/*
 * One notice as sent by the server, with an id, type, times, text, picture, link and title. It
 * extends BaseTO, so each notice also carries its own code and message in the Parcel, ahead of its
 * eight own fields.
 */
package com.dalsabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NoticeTO extends BaseTO {
    /**
     * Only content, pic, url and title have getters; the id, type and both times are only moved
     * between JSON and Parcel.
     */
    @SerializedName("id")
    private int noticeId;
    @SerializedName("type")
    private int noticeType;
    @SerializedName("publish_time")
    private long publishTime;//发布时间
    @SerializedName("content")
    private String content;
    @SerializedName("pic")
    private String pic;
    @SerializedName("url")
    private String url;
    @SerializedName("expire_time")
    private long expireTime;
    @SerializedName("title")
    private String title;

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.noticeId);
        dest.writeInt(this.noticeType);
        // Both times are longs and use writeLong; readers must match them with readLong at the
        // same positions.
        dest.writeLong(this.publishTime);
        dest.writeString(this.content);
        dest.writeString(this.pic);
        dest.writeString(this.url);
        dest.writeLong(this.expireTime);
        dest.writeString(this.title);
    }

    public NoticeTO() {
    }

    /**
     * Reads the base pair first, then the eight fields in the order writeToParcel wrote them.
     */
    protected NoticeTO(Parcel in) {
        super(in);
        this.noticeId = in.readInt();
        this.noticeType = in.readInt();
        this.publishTime = in.readLong();
        this.content = in.readString();
        this.pic = in.readString();
        this.url = in.readString();
        this.expireTime = in.readLong();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<NoticeTO> CREATOR = new Parcelable.Creator<NoticeTO>() {
        @Override
        public NoticeTO createFromParcel(Parcel source) {
            return new NoticeTO(source);
        }

        @Override
        public NoticeTO[] newArray(int size) {
            return new NoticeTO[size];
        }
    };
}
