/*
 * Builds a type "1" event whose body is a JSON object of string extras and which is stored rather
 * than uploaded. The nested Builder collects the context, task id, key, extras, priority and mode,
 * and build() passes it to the private constructor. That constructor adds a miitErrorCode entry
 * unless the key is "getemn". BaseEvent.complete() then builds the EventBean and skips dispatch
 * when the logger type is blocked; otherwise dispatch marks throttled events and saves every event
 * to storage.
 */
package com.wellevia.dfga.sdk.core.event;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.EventBean;
import com.wellevia.dfga.sdk.core.event.base.BaseEvent;
import com.wellevia.dfga.sdk.manager.EventThrottle;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.framework.base.device.DeviceUtilsExtra;

import java.util.HashMap;
import java.util.Map;

public final class ExtraInfoEvent extends BaseEvent {
    private Map<String, String> extras;

    private ExtraInfoEvent(Builder builder) {
        super(builder.context, builder.taskId, builder.key, builder.priority, builder.mode);
        // The builder's map is used as is, so when a map was given, the miitErrorCode put below
        // also lands in the caller's map.
        extras = builder.extras;
        if (null == extras) {
            extras = new HashMap<>();
        }
        if (!"getemn".equals(builder.key)) {
            extras.put("miitErrorCode", DeviceUtilsExtra.getCoreMiitErrorCode(builder.context));
        }
    }

    @Override
    protected String getType() {
        return "1";
    }

    @Override
    protected String buildContent(int taskId) {
        return null;
    }

    @Override
    protected void dispatch(EventBean eventBean) {
        // Throttled events are only marked here; unlike in LogxEvent, they are still saved below.
        if (EventThrottle.isThrottled(eventBean)) {
            EventThrottle.markThrottled(eventBean);
        }
        saveEvent(eventBean);
    }

    @Override
    protected String getBody() {
        return JsonUtils.mapToJson(extras);
    }

    public static class Builder {
        private int taskId;
        /**
         * Must be set before build(), because BaseEvent calls getApplicationContext() on it and a
         * null context throws.
         */
        private Context context;
        private String key;
        private Map<String, String> extras;
        /**
         * Defaults to 0 when never set, not the 2 that BaseEvent uses when no priority is passed.
         */
        private int priority;
        private int mode = 1;

        public ExtraInfoEvent.Builder setTaskId(int tdkId) {
            this.taskId = tdkId;
            return this;
        }

        public ExtraInfoEvent.Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ExtraInfoEvent.Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public ExtraInfoEvent.Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public ExtraInfoEvent build() {
            return new ExtraInfoEvent(this);
        }

        public ExtraInfoEvent.Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public ExtraInfoEvent.Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }
    }
}
