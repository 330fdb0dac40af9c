/*
 * Holds one shared instance that creates VOD player views, supplies the fixed list of playback
 * rates and keeps the current play list. play() takes a player from createPlayer() and replaces
 * the stored list, either with the caller's items or with one line item built from the url. It
 * then sets the title and starts playback of that url, so getPlayList() reflects the last play()
 * call.
 */
package com.wellevia.activity.player;

import android.content.Context;

import com.wellevia.activity.player.model.PlayItem;
import com.wellevia.activity.player.widget.WMVodPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播播放器管理单例，负责创建播放器并维护播放列表
 */
public class VodPlayerManager {
    private static VodPlayerManager instance;
    private String currentUrl;
    private List playList;

    private VodPlayerManager() {
        this.playList = new ArrayList();
    }

    /**
     * Lazily creates the instance on the first call; later calls return the same object.
     */
    public static VodPlayerManager getInstance() {
        if (instance == null) {
            instance = new VodPlayerManager();
        }
        return instance;
    }

    public WMVodPlayer createPlayer(Context context) {
        WMVodPlayer wMVodPlayer = new WMVodPlayer(context);
        return wMVodPlayer;
    }

    /**
     * Builds a new list on each call with six type-0 items from 2.0 down to 0.5, whose titles fall
     * back to the rate, for example "1.25X".
     */
    public List getRateList() {
        List arrayList = new ArrayList();
        arrayList.add(new PlayItem.PlayItemBuilder(0).setRate(2.0f).build());
        arrayList.add(new PlayItem.PlayItemBuilder(0).setRate(1.5f).build());
        arrayList.add(new PlayItem.PlayItemBuilder(0).setRate(1.25f).build());
        arrayList.add(new PlayItem.PlayItemBuilder(0).setRate(1.0f).build());
        arrayList.add(new PlayItem.PlayItemBuilder(0).setRate(0.75f).build());
        arrayList.add(new PlayItem.PlayItemBuilder(0).setRate(0.5f).build());
        return arrayList;
    }

    public void play(WMVodPlayer wMVodPlayer, String str, String str2, String str3, List list) {
        this.currentUrl = str;
        // The list is cleared first, so a list returned earlier by getPlayList() is emptied here
        // as well.
        this.playList.clear();
        if (list == null || list.size() == 0) {
            PlayItem.PlayItemBuilder playItemBuilder = new PlayItem.PlayItemBuilder(1);
            playItemBuilder.setUrl(str);
            playItemBuilder.setTitle(str3);
            playItemBuilder.setRate(1.0f);
            this.playList.add(playItemBuilder.build());
        } else {
            this.playList.addAll(list);
        }
        wMVodPlayer.setTitle(str2, str3);
        wMVodPlayer.startPlay(this.currentUrl);
    }

    public List getPlayList() {
        return this.playList;
    }
}
