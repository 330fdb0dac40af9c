/*
 * Reports an SDK error straight to the realtime uploader, without storing it, as a JSON object
 * holding a "device" map and an "event" map. The constructor keeps the message and a hint map to
 * which miitErrorCode is added. complete() in BaseEvent builds the EventBean, and dispatch
 * combines fields from that bean with device details read at dispatch time. getType() returns
 * null, so complete() applies neither the logger block nor the logx block.
 */
package com.wellevia.dfga.sdk.core.event;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.EventBean;
import com.wellevia.dfga.sdk.core.event.base.BaseEvent;
import com.wellevia.dfga.sdk.core.upload.realtime.RealtimeUploader;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.AppUtils;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.NetUtils;
import com.wellevia.framework.base.device.DeviceUtilsExtra;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/*
 following events only for SDK Error！！！
 */
public final class SdkErrorEvent extends BaseEvent {
    private Map<String, String> hint;
    private String message;

    public SdkErrorEvent(Context context, int taskId, String eventKey, String message
            , Map<String, String> hint) {

        super(context, taskId, eventKey);
        this.message = message;
        // A null hint gets a fresh map; a non-null one is kept and changed in place, so the
        // caller's map gains the miitErrorCode entry.
        if (hint == null) {
            hint = new HashMap<>();
        }
        this.hint = hint;
        this.hint.put("miitErrorCode", DeviceUtilsExtra.getCoreMiitErrorCode(context));
    }

    /**
     * Copies ids, key, timestamp and task id from the built bean and adds the hint, the message
     * and the app version code. The oaid key is added only when NetUtils.isEmpty reports the oaid
     * as not empty.
     */
    private Map<String, Object> buildEventMap(EventBean eventBean) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("aid", eventBean.getAppId());
        eventMap.put("chn", eventBean.getChannelId());
        eventMap.put("code", eventBean.getEventKey());
        eventMap.put("hint", hint);
        eventMap.put("msg", message);
        eventMap.put("snid", eventBean.getSnid());
        eventMap.put("tid", eventBean.getTaskId());
        eventMap.put("ts", eventBean.getTimestamp());
        eventMap.put("tvn", eventBean.getTvn());
        eventMap.put("vc", AppUtils.getVersionCode(context));
        String oaid = eventBean.getOaid();
        if (!NetUtils.isEmpty(oaid)) {
            eventMap.put("oaid", String.valueOf(oaid));
        }
        return eventMap;
    }

    /**
     * Device details are read afresh on each dispatch; "jb" is always "NULL" and "sdk" is the
     * fixed string shown.
     */
    private Map<String, String> buildDeviceMap() {
        Map<String, String> deviceMap = new HashMap<>();
        deviceMap.put("dmd", DeviceInfoUtils.getDeviceModel());
        deviceMap.put("dss", DeviceInfoUtils.getScreenSize());
        deviceMap.put("dtp", DeviceInfoUtils.getDeviceType());
        deviceMap.put("jb", "NULL");
        deviceMap.put("os", DeviceInfoUtils.getOsVersion());
        deviceMap.put("pn", context.getPackageName());
        deviceMap.put("sdk", "2.34.0");
        deviceMap.put("udid", DeviceInfoUtils.getUdid(context
                , DeviceInfoUtils.getPrimaryId(context), DeviceInfoUtils.getSecondaryId(context)));
        deviceMap.put("lag", Locale.getDefault().toString());
        return deviceMap;
    }

    @Override
    protected String getType() {
        return null;
    }

    @Override
    protected String buildContent(int taskId) {
        return null;
    }

    @Override
    protected void dispatch(EventBean eventBean) {
        Map<String, Map<String, ?>> allMap = new HashMap<>();
        // 设备信息
        allMap.put("device", buildDeviceMap());
        // 错误事件信息
        allMap.put("event", buildEventMap(eventBean));
        // Sent as one JSON string shaped like {"device":{...},"event":{...}}; saveEvent is not
        // called, so this event is not written to storage.
        RealtimeUploader.getInstance().uploadJson(context, RealtimeUploader.UploadType.REALTIME_SDK_ERROR, JsonUtils.toJson((Object) allMap));
    }


    @Override
    protected String getBody() {
        return null;
    }

}
