/*
 * Reads the upload request from the call's data: type numbers, media type, file paths, cover and
 * fallback url.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

import java.util.List;

/** Native files to upload (filePaths; "files" is the same list), with an optional cover. */
public class UploadFileParams extends BaseInfo {
    public int type;
    public int uploadType;
    public String mediaType;
    public List<String> filePaths;
    public List<String> files;
    public String coverPath;
    public String fallbackUrl;

    public UploadFileParams(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        type = data.optInt("type");
        uploadType = data.optInt("uploadType");
        mediaType = data.optString("mediaType");
        // An absent filePaths array gives an empty list.
        filePaths = strings(data.optJSONArray("filePaths"));
        // The same list object, not a copy, so a change made through either field shows in both.
        files = filePaths;
        coverPath = data.optString("coverPath");
        fallbackUrl = data.optString("fallbackUrl");
    }
}
