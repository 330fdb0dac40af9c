/*
 * Base for type "2" network log events that carry optional string extras as a JSON body.
 * BaseEvent.complete() skips them when the logx type is blocked. Otherwise dispatch drops them
 * when the dfga_one_stop_reporting preference is true or the throttle reports them. NetCorrect
 * events are saved, and every other key goes straight to the realtime uploader.
 */
package com.wellevia.dfga.sdk.core.event;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.EventBean;
import com.wellevia.dfga.sdk.core.event.base.BaseEvent;
import com.wellevia.dfga.sdk.core.upload.realtime.RealtimeUploader;
import com.wellevia.dfga.sdk.manager.EventThrottle;
import com.wellevia.dfga.sdk.manager.PreferenceStore;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Map;

public abstract class LogxEvent extends BaseEvent {
    private Map<String, String> extras;

    /**
     * Goes through BaseEvent's four-argument constructor, so mode is 1 and complete() does not
     * call ParallelDispatch for these events.
     */
    public LogxEvent(Context context, int taskId, String eventKey, Map<String, String> extras, int priority) {
        super(context, taskId, eventKey, priority);
        this.extras = extras;
    }

    @Override
    protected String getType() {
        return "2";
    }

    @Override
    protected void dispatch(EventBean eventBean) {
        if (PreferenceStore.getBoolean(context, "dfga_one_stop_reporting", false)) {
            Logger.e("handleEvent() uploading logx was banned!!!");
            return;
        }
        if (EventThrottle.isThrottled(eventBean)) {
            Logger.d("---LogxEvent---logx runs continuously during the period.(60*1000)");
            return;
        }
        /**
         * NetCorrect events are stored; the others are reported in real time
         */
        if (TextUtils.equals(eventBean.getEventKey(), "NetCorrect")) {
            saveEvent(eventBean);
        } else {
            RealtimeUploader.getInstance().uploadEvent(context, RealtimeUploader.UploadType.REALTIME_NET_ERROR, eventBean);
        }
    }

    @Override
    protected String getBody() {
        return JsonUtils.mapToJson(extras);
    }
}
