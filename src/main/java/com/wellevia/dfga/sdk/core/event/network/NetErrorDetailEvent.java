/*
 * Builds a detailed NetError log event for a failed request URL. Its JSON content holds the url,
 * nec, rcd, nlb and nlv given to the builder, plus hoa and ipl parsed from the URL and the dnl
 * list. As a LogxEvent whose key is not NetCorrect, it goes through the realtime uploader unless
 * it is blocked, banned by the preference or throttled. Only the nested Builder can create it,
 * since the constructor is private.
 */
package com.wellevia.dfga.sdk.core.event.network;

import android.content.Context;

import com.wellevia.dfga.sdk.core.event.LogxEvent;
import com.wellevia.dfga.sdk.utils.NetUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetErrorDetailEvent extends LogxEvent {
    private String url;
    private String rcd;
    private String nec;
    private String nlb;
    private String nlv;

    private NetErrorDetailEvent(Builder builder) {
        // Extras become the JSON body through LogxEvent.getBody(); priority is 0 when the builder
        // leaves it unset, and the builder's context must be non-null.
        super(builder.context, builder.taskId, "NetError", builder.extras, builder.priority);
        this.url = builder.url;
        this.rcd = builder.rcd;
        this.nec = builder.nec;
        this.nlb = builder.nlb;
        this.nlv = builder.nlv;
    }

    @Override
    protected String buildContent(int taskId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("nec", nec);
        jsonObject.addProperty("rcd", rcd);
        jsonObject.addProperty("nlb", nlb);
        jsonObject.addProperty("nlv", nlv);
        // hoa and ipl come from the parsed URL map and dnl from NetUtils, all read at build time,
        // so the content reflects the network state when complete() runs.
        Map<String, String> urlInfo = NetUtils.parseHostInfo(url);
        jsonObject.addProperty("hoa", urlInfo.get("hoa"));
        jsonObject.addProperty("ipl", urlInfo.get("ipl"));
        jsonObject.addProperty("dnl", NetUtils.getDnsList());
        return jsonObject.toString();
    }

    @Override
    protected String getUrl() {
        return this.url;
    }

    public static class Builder {
        private int taskId;
        private Context context;
        private String url;
        private Map<String, String> extras;
        private int priority;
        private String rcd;
        private String nec;
        private String nlb;
        private String nlv;

        public NetErrorDetailEvent.Builder setTaskId(int tdkId) {
            this.taskId = tdkId;
            return this;
        }

        public NetErrorDetailEvent.Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NetErrorDetailEvent.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetErrorDetailEvent.Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public NetErrorDetailEvent build() {
            return new NetErrorDetailEvent(this);
        }

        public NetErrorDetailEvent.Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NetErrorDetailEvent.Builder setRcd(String rcd) {
            this.rcd = rcd;
            return this;
        }

        public NetErrorDetailEvent.Builder setNec(String nec) {
            this.nec = nec;
            return this;
        }

        public NetErrorDetailEvent.Builder setNlb(String nlb) {
            this.nlb = nlb;
            return this;
        }

        public NetErrorDetailEvent.Builder setNlv(String nlv) {
            this.nlv = nlv;
            return this;
        }
    }
}
