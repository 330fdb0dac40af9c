/*
 * Holds one image's outcome of a batch upload and is delivered inside the list given to
 * ICosUploadImageListCallback.onResult. It has setters only and no getters of its own.
 */
package com.wellevia.activity.bean.open;

/** Result of one image of a batch upload. */
public class CosUploadImageResult {
    private int code;
    private String msg;
    private String url;
    private String extendJson;
    private String businessType;
    private String customFileName;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCustomFileName(String customFileName) {
        this.customFileName = customFileName;
    }
}
