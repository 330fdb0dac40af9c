/*
 * Each field is filled through its own setter: code, msg, url and content are set independently.
 * Until set, code is 0 and the strings are null.
 */
package com.wellevia.activity.bean.open;

/** Result of a voice upload with its recognised text. */
public class AudioUploadResult {
    private int code;
    private String msg;
    private String url;
    private String content;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
