/*
 * Collects image file paths and image URLs from the "data" object into one list, plus a start
 * index, parsing once in the constructor when checkJsonObjData() passes.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImagePreviewInfo extends BaseInfo {
    public List imageList = new ArrayList();            //图片List
    public int index;                                   //启动图的index

    public ImagePreviewInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data    = getJsonObject().optJSONObject("data");
            JSONArray array = data.optJSONArray("imageFilePaths");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    imageList.add(array.optString(i));
                }
            }
            // URLs are appended after all file paths, so two paths and one URL give the list
            // [path0, path1, url0].
            JSONArray array1 = data.optJSONArray("imageUrls");
            if (array1 != null) {
                for (int i = 0; i < array1.length(); i++) {
                    imageList.add(array1.optString(i));
                }
            }
            // Defaults to 0 when the key is missing or not numeric.
            index = data.optInt("index", 0);
        }
    }
}
