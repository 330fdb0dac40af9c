/*
 * Builds a NetError log event from a host string rather than a full URL. It rebuilds a URL from
 * the first listed host, the number passed to buildContent and nem2. Its content fixes nec to "-1"
 * and rcd, nlb and nlv to "NULL", and its body comes from HostUtils.toBody rather than from
 * extras. As a LogxEvent whose key is not NetCorrect, it goes to the realtime uploader unless it
 * is blocked, banned or throttled.
 */
package com.wellevia.dfga.sdk.core.event.network;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.core.event.LogxEvent;
import com.wellevia.dfga.sdk.utils.HostUtils;
import com.wellevia.dfga.sdk.utils.NetUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetErrorEvent extends LogxEvent {
    private String host;
    private String nem2;
    private String nlv;
    private String nem;

    public NetErrorEvent(Builder builder) {
        // Extras are null because getBody() is overridden below and never reads them.
        super(builder.context, builder.taskId, "NetError", null, builder.priority);
        this.nem2 = builder.nem2;
        this.host = builder.host;
        this.nlv = builder.nlv;
        this.nem = builder.nem;
    }

    @Override
    protected String buildContent(int taskId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("nem", nem);
        jsonObject.addProperty("nec", String.valueOf(-1));
        jsonObject.addProperty("rcd", "NULL");
        jsonObject.addProperty("nlb", "NULL");
        jsonObject.addProperty("nlv", "NULL");
        // Keeps only the first comma-separated host and overwrites the field. buildEventBean calls
        // getBody() before this and getUrl() after it, so for "a.com,b.com" the body uses the
        // whole string while the bean's url becomes "a.com".
        if (!TextUtils.isEmpty(this.host) && this.host.contains(",")) {
            this.host = this.host.split(",")[0];
        }
        // taskId here is the configured appId that buildEventBean passes in; for example, appId
        // 100 and nem2 "x" give HostUtils.toUrl("a.com") + "/100/x".
        String url = HostUtils.toUrl(this.host)
                + "/" + taskId + "/" + nem2;
        jsonObject.addProperty("url", url);
        Map<String, String> urlInfo = NetUtils.parseHostInfo(url);
        jsonObject.addProperty("hoa", urlInfo.get("hoa"));
        jsonObject.addProperty("ipl", urlInfo.get("ipl"));
        jsonObject.addProperty("dnl", NetUtils.getDnsList());
        return jsonObject.toString();
    }

    @Override
    protected String getBody() {
        return HostUtils.toBody(this.host);
    }

    @Override
    protected String getUrl() {
        // Returns the host, already cut to its first entry by buildContent, not the URL built
        // there.
        return this.host;
    }

    public static class Builder {
        private int taskId;
        private Context context;
        private String host;
        private int priority;
        private String nlv;
        private String nem;
        private String nem2;

        public NetErrorEvent.Builder setTaskId(int tdkId) {
            this.taskId = tdkId;
            return this;
        }

        public NetErrorEvent.Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NetErrorEvent.Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public NetErrorEvent build() {
            return new NetErrorEvent(this);
        }

        public NetErrorEvent.Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NetErrorEvent.Builder setNlv(String nlv) {
            this.nlv = nlv;
            return this;
        }

        public NetErrorEvent.Builder setNem(String nem) {
            this.nem = nem;
            return this;
        }

        public NetErrorEvent.Builder setNem2(String nem2) {
            this.nem2 = nem2;
            return this;
        }
    }
}
