/*
 * Describes one option in a player selection list, either a playback rate (type 0) or a play line
 * (type 1), built through PlayItemBuilder, whose constructor argument fixes the type.
 */
package com.wellevia.activity.player.model;

import android.text.TextUtils;

/**
 * 播放选项条目，表示一个倍速或一条播放线路
 */
public class PlayItem extends BaseItem {

    public String url; //播放地址
    public String title;
    public float rate;

    /**
     * Lets a caller relabel an existing item; the title chosen at construction is not recomputed.
     */
    public void setType(int type) {
        super.type = type;
    }

    /** The fallback title depends on the type: "<rate>X" for a rate, the url for a line. */
    private PlayItem(PlayItemBuilder playItemBuilder) {
        this.type = playItemBuilder.type;
        this.url = playItemBuilder.url;
        this.rate = playItemBuilder.rate;
        // Without a title, a rate item is named from its rate, so 1.25f gives "1.25X" and 1.0f
        // gives "1.0X"; any non-zero type takes its url, which may itself be null.
        if (TextUtils.isEmpty(playItemBuilder.title)) {
            if (this.getType() == 0) {
                this.title = String.valueOf(this.rate) + "X";
            } else
                this.title = playItemBuilder.url;
        } else {
            this.title = playItemBuilder.title;
        }
    }

    /**
     * 0：速率 1：线路
     */
    public int getType() {
        return this.type;
    }
    public static final class PlayItemBuilder {
        private String url;
        private String title;
        private float rate;
        private int type;

        public PlayItemBuilder(int i) {
            this.type = i;
        }

        public final PlayItemBuilder setTitle(String s) {
            this.title = s;
            return this;
        }

        public final PlayItemBuilder setUrl(String s) {
            this.url = s;
            return this;
        }

        public final PlayItemBuilder setRate(float f) {
            this.rate = f;
            return this;
        }

        public final PlayItem build() {
            return new PlayItem(this);
        }
    }
}
