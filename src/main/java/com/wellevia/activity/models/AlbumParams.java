/*
 * Copies the album picker options from the call's data into public fields; every number missing
 * from the data reads as 0, and useCompress reads as false.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;
import java.util.List;

/** Album picker and upload options. */
public class AlbumParams extends BaseInfo {
    public int mediaType;
    public int sourceType;
    public int extraInfo;
    public int uploadType;
    public int maxImageCount;
    /**
     * Size limits keep the units their names carry: kilobytes for images and megabytes for video.
     */
    public int imageLimitSizeKb;
    public int videoLimitSizeMb;
    public int videoLimitDuration;
    public boolean useCompress;
    public List<String> cropRatios;

    public AlbumParams(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        mediaType = data.optInt("mediaType");
        sourceType = data.optInt("sourceType");
        extraInfo = data.optInt("extraInfo");
        uploadType = data.optInt("uploadType");
        maxImageCount = data.optInt("maxImageCount");
        imageLimitSizeKb = data.optInt("imageLimitSizeKb");
        videoLimitSizeMb = data.optInt("videoLimitSizeMb");
        videoLimitDuration = data.optInt("videoLimitDuration");
        useCompress = data.optBoolean("useCompress");
        // A missing cropRatios array gives an empty list, never null.
        cropRatios = strings(data.optJSONArray("cropRatios"));
    }
}
