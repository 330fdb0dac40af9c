/*
 * Reads the options for picking an image or video from the "data" object, once in the constructor
 * and only when checkJsonObjData() passes; each missing key falls back to a default.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description : 选择图片或视频参数实体类
 */
public class MediaPickInfo extends BaseInfo{

    public int fileType;                //文件类型
    public int callbackType;            //回调类型
    public int videoLimitDuration;      //视频限制时长
    public String filePath;             //文件路径
    public List cutTypes = new ArrayList();   //裁剪类型

    public MediaPickInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            fileType = data.optInt("fileType", 0);
            // Defaults to 1 when the key is missing, but stays 0 if checkJsonObjData() fails and
            // nothing is parsed.
            callbackType = data.optInt("callbackType", 1);
            videoLimitDuration = data.optInt("videoLimitDuration", 0);
            filePath = data.optString("filePath", "");
            // The JSON key is "cutType"; each entry is added to cutTypes as a string.
            JSONArray array = data.optJSONArray("cutType");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    cutTypes.add(array.optString(i));
                }
            }
        }
    }
}
