// Stands in for the maker's voice SDK (com.wellevia.voicesdk, GME backend): the request of a speech-to-text by URL.
package com.wellevia.voicesdk;

public class SpeechUrlParam {
    String callbackUrl;
    WMRTCAudioFormat format;
    int resTextFormat;
    boolean saveDownloadFile;
    String token;
    boolean translate;
    String url;

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setFormat(WMRTCAudioFormat format) {
        this.format = format;
    }

    public void setResTextFormat(int resTextFormat) {
        this.resTextFormat = resTextFormat;
    }

    public void setSaveDownloadFile(boolean saveDownloadFile) {
        this.saveDownloadFile = saveDownloadFile;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTranslate(boolean translate) {
        this.translate = translate;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
