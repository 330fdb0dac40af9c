/*
 * Copies the permission type and the texts of its dialogs from the call's data; every missing text
 * reads as an empty string.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** Permission request (camera, recordAudio, readExternalStorage, writeExternalStorage) and its dialog texts. */
public class PermissionParams extends BaseInfo {
    public String type;
    public String messageTitle;
    public String messageBody;
    public String retryMessage;
    /**
     * Two rationale texts are kept, a general one and rationaleVideo; this class does not choose
     * between them.
     */
    public String rationale;
    public String rationaleVideo;

    public PermissionParams(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        type = data.optString("type");
        messageTitle = data.optString("messageTitle");
        messageBody = data.optString("messageBody");
        retryMessage = data.optString("retryMessage");
        rationale = data.optString("rationale");
        rationaleVideo = data.optString("rationaleVideo");
    }
}
