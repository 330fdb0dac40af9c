/*
 * Turns the "zipInfo" array inside "data" into a list of ZipInfo holders, one for each object
 * entry, parsing once in the constructor when checkJsonObjData() passes.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZipListInfo extends BaseInfo {
    public List zipInfos = new ArrayList();

    public ZipListInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data  = getJsonObject().optJSONObject("data");
            JSONArray array = data.optJSONArray("zipInfo");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Entries that are not JSON objects are skipped, so [obj, 5, obj] yields two
                    // ZipInfo items in their original order.
                    JSONObject zipListJsonObject   = array.optJSONObject(i);
                    if (zipListJsonObject != null) {
                        ZipInfo zipInfo = new ZipInfo();
                        // A missing version gives 0, and missing text fields give empty strings.
                        zipInfo.version     = zipListJsonObject.optInt("version", 0);
                        zipInfo.url         = zipListJsonObject.optString("url");
                        zipInfo.zipName        = zipListJsonObject.optString("zipName");
                        zipInfo.defaultImageUrl = zipListJsonObject.optString("defaultImageUrl");
                        zipInfo.zipFileMD5      = zipListJsonObject.optString("zipFileMD5");
                        zipInfos.add(zipInfo);
                    }
                }
            }
        }
    }
    /**
     * Plain mutable holder with no parsing of its own; it is filled only by the loop above.
     */
    public static class ZipInfo{
        public int version;
        public String url;
        public String zipName;
        public String defaultImageUrl;
        public String zipFileMD5;
    }

}
