/*
 * Builds a NetCorrect log event for a given URL, carrying rcd, ndl, the URL and an IP list in its
 * JSON content and any extras in its body. Because its key is NetCorrect, LogxEvent.dispatch saves
 * it to storage rather than sending it in real time. The nested Builder gathers the fields, and
 * build() calls the public constructor.
 */
package com.wellevia.dfga.sdk.core.event.network;

import android.content.Context;

import com.wellevia.dfga.sdk.core.event.LogxEvent;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.NetUtils;
import com.google.gson.JsonObject;

import java.util.Map;

/*
following events only are for RealTime network！！！
 */
public final class NetCorrectEvent extends LogxEvent {
    private String url;
    private String rcd;
    private int ndl;

    /**
     * The key is fixed to "NetCorrect". The builder's priority defaults to 0, and its context must
     * be set because BaseEvent calls getApplicationContext() on it.
     */
    public NetCorrectEvent(Builder builder) {
        super(builder.context, builder.taskId, "NetCorrect", builder.extras, builder.priority);
        this.url = builder.url;
        this.rcd = builder.rcd;
        this.ndl = builder.ndl;
    }

    @Override
    protected String buildContent(int taskId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("rcd", rcd);
        jsonObject.addProperty("ndl", ndl);
        jsonObject.addProperty("url", url);
        // The IP list is looked up when the bean is built, from the same URL that goes into the
        // url property.
        String ipl = NetUtils.getIpList(this.url);
        Logger.d("ipl:" + ipl);
        jsonObject.addProperty("ipl", ipl);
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
        private int ndl;

        public NetCorrectEvent.Builder setTaskId(int tdkId) {
            this.taskId = tdkId;
            return this;
        }

        public NetCorrectEvent.Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NetCorrectEvent.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetCorrectEvent.Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public NetCorrectEvent build() {
            return new NetCorrectEvent(this);
        }

        public NetCorrectEvent.Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NetCorrectEvent.Builder setRcd(String rcd) {
            this.rcd = rcd;
            return this;
        }

        public NetCorrectEvent.Builder setNdl(int ndl) {
            this.ndl = ndl;
            return this;
        }
    }
}
