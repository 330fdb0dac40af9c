/*
 * Mutable event record built by chained setters, each returning this so calls can be strung
 * together. Only a few fields have getters; the rest reach the collector when RealtimeUploader
 * serializes the bean with Gson, which reads the fields directly. Every value is a string except
 * priority.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * One analytics event as the collector receives it; the sign covers taskId, appId, eventKey and
 * timestamp.
 */
public class EventBean {
    /**
     * Numeric values such as taskId and timestamp are kept as text, so EventThrottle builds its
     * keys from these strings.
     */
    private String appId, oneAppId, platform, mediaId, userId, channelId, eventKey, body, roleId, content, snid,
            taskId, tvn, timestamp, sign, type, versionCode, oaid, url, scene, mode;
    /**
     * The only numeric field; it is 0 when setPriority is never called.
     */
    private int priority;

    public EventBean setAppId(String v) { appId = v; return this; }
    public EventBean setOneAppId(String v) { oneAppId = v; return this; }
    public EventBean setPlatform(String v) { platform = v; return this; }
    public EventBean setMediaId(String v) { mediaId = v; return this; }
    public EventBean setUserId(String v) { userId = v; return this; }
    public EventBean setChannelId(String v) { channelId = v; return this; }
    public EventBean setEventKey(String v) { eventKey = v; return this; }
    public EventBean setBody(String v) { body = v; return this; }
    public EventBean setRoleId(String v) { roleId = v; return this; }
    public EventBean setContent(String v) { content = v; return this; }
    public EventBean setSnid(String v) { snid = v; return this; }
    public EventBean setTaskId(String v) { taskId = v; return this; }
    public EventBean setTvn(String v) { tvn = v; return this; }
    public EventBean setTimestamp(String v) { timestamp = v; return this; }
    public EventBean setSign(String v) { sign = v; return this; }
    public EventBean setType(String v) { type = v; return this; }
    public EventBean setVersionCode(String v) { versionCode = v; return this; }
    public EventBean setOaid(String v) { oaid = v; return this; }
    public EventBean setUrl(String v) { url = v; return this; }
    public EventBean setScene(String v) { scene = v; return this; }
    public EventBean setMode(String v) { mode = v; return this; }
    public EventBean setPriority(int v) { priority = v; return this; }

    /**
     * Only these eight fields can be read back from the bean.
     */
    public String getAppId() { return appId; }
    public String getChannelId() { return channelId; }
    public String getEventKey() { return eventKey; }
    public String getOaid() { return oaid; }
    public String getSnid() { return snid; }
    public String getTaskId() { return taskId; }
    public String getTimestamp() { return timestamp; }
    public String getTvn() { return tvn; }

    @Override
    public String toString() {
        // Prints only the task, the key and the body; all other fields are left out.
        return "EventBean{taskId=" + taskId + ", eventKey=" + eventKey + ", body=" + body + "}";
    }
}
