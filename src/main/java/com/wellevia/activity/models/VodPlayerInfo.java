/*
 * Parses a video-on-demand player request from the base info's data into public fields that
 * callers read directly. The play list is kept three ways, as raw items and as their urls and
 * resolutions, and the area can be updated after construction.
 */
package com.wellevia.activity.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A video-on-demand player: playList items {url, resolution} (urls/resolutions hold them by
 * index, index picks the start item), area (dp), start position and the controls to show.
 */
public class VodPlayerInfo extends BaseInfo {
    public String playerId;
    public String url;
    public String title;
    public int index;
    public int position;
    /**
     * Field initializers run after super returns and before parseJson, so the three lists exist
     * when the constructor fills them.
     */
    public List<JSONObject> playList = new ArrayList<>();
    public List<String> urls = new ArrayList<>();
    public List<String> resolutions = new ArrayList<>();
    public float x;
    public float y;
    public float width;
    public float height;
    public boolean customLayout;
    public boolean hideHeader;
    public boolean showBackStage;
    public boolean showDefinition;
    public boolean showFloatWindow;
    public boolean showFullScreen;
    public boolean showRate;
    public boolean showSaveVideo;

    public VodPlayerInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        playerId = data.optString("playerId");
        url = data.optString("url");
        title = data.optString("title");
        // index is taken as given and is not checked against the play list size.
        index = data.optInt("index");
        position = data.optInt("position");
        JSONArray items = data.optJSONArray("playList");
        // Items that are not JSON objects are skipped and all three lists grow together, so
        // urls.get(i) and resolutions.get(i) always belong to playList.get(i); a missing playList
        // leaves all three empty.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                playList.add(item);
                urls.add(item.optString("url"));
                resolutions.add(item.optString("resolution"));
            }
        }
        customLayout = data.optBoolean("customLayout");
        hideHeader = data.optBoolean("hideHeader");
        showBackStage = data.optBoolean("showBackStage");
        showDefinition = data.optBoolean("showDefinition");
        showFloatWindow = data.optBoolean("showFloatWindow");
        showFullScreen = data.optBoolean("showFullScreen");
        showRate = data.optBoolean("showRate");
        showSaveVideo = data.optBoolean("showSaveVideo");
        // The area key here is "location"; fewer than four numbers leave x, y, width and height at
        // 0.
        updateLocation(floats(data.optJSONArray("location")));
    }

    /** location: {x, y, width, height}; null keeps the area. */
    public void updateLocation(float[] location) {
        if (location != null && location.length >= 4) {
            x = location[0];
            y = location[1];
            width = location[2];
            height = location[3];
        }
    }
}
