/*
 * Carries a post to publish: text content, picture list, video, the int settings showLocation and
 * visibility, a topic id and a type. It can be made directly from already-serialized strings, or
 * through Builder, which turns a List<ImageInfo> and a VideoInfo into JSON strings with GsonUtils
 * before build() copies every field into the entity. Fields cannot change after construction since
 * the entity has no setters.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.activity.bean.VideoInfo;
import com.wellevia.activity.utils.GsonUtils;

import java.util.List;

public class MomentEntity {
    private String content;

    private String picList;

    private String video;

    private int showLocation;

    private int visibility;

    private String topicId;

    private int type;

    /**
     * Expects picList and video as JSON text already, the same form Builder produces; nothing is
     * parsed or checked here.
     */
    public MomentEntity(String content, String picList, String video, int showLocation, int visibility, String topicId, int type) {
        this.content = content;
        this.picList = picList;
        this.video = video;
        this.showLocation = showLocation;
        this.visibility = visibility;
        this.topicId = topicId;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public String getPicList() {
        return picList;
    }

    public int getShowLocation() {
        return showLocation;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * picList and video print as their stored JSON text, not as objects.
     */
    @Override
    public String toString() {
        return "MomentEntity{" +
                "content='" + content + '\'' +
                ", picList='" + picList + '\'' +
                ", video='" + video + '\'' +
                ", showLocation=" + showLocation +
                ", visibility=" + visibility +
                ", topicId='" + topicId + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Copies each Builder field; those never set stay null or 0.
     */
    public MomentEntity(Builder builder) {
        content = builder.content;
        picList = builder.picList;
        video = builder.video;
        showLocation = builder.showLocation;
        visibility = builder.visibility;
        topicId = builder.topicId;
        type = builder.type;
    }

    public static class Builder {
        private String content;

        private String picList;

        private String video;

        private int showLocation;

        private int visibility;

        private String topicId;

        private int type;


        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Serializes the list at call time, so later changes to the list do not reach the entity.
         */
        public Builder setPicList(List<ImageInfo> picList) {
            this.picList = GsonUtils.toJson(picList);
            return this;
        }

        public Builder setShowLocation(int showLocation) {
            this.showLocation = showLocation;
            return this;
        }

        public Builder setTopicId(String topicId) {
            this.topicId = topicId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Stores the video as JSON text at call time, the same way as the picture list.
         */
        public Builder setVideo(VideoInfo video) {
            this.video = GsonUtils.toJson(video);
            return this;
        }

        public Builder setVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }

        public MomentEntity build() {
            return new MomentEntity(this);
        }
    }
}
