/*
 * Defines the shared life cycle of an analytics event. Subclasses supply the type, content, body,
 * URL and dispatch, and complete() turns them into a signed EventBean and hands it to dispatch.
 * Events compare by priority and then by sequence number, and onFailed removes an event from the
 * RequestQueue set through setRequestQueue. buildEventBean reads the config from MemoryCache and
 * also keeps the current scene there, so enter and exit scenario events change the scene seen by
 * every event built afterwards.
 */
package com.wellevia.dfga.sdk.core.event.base;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.bean.EventBean;
import com.wellevia.dfga.sdk.core.queue.RequestQueue;
import com.wellevia.dfga.sdk.core.upload.realtime.RealtimeUploader;
import com.wellevia.dfga.sdk.manager.MemoryCache;
import com.wellevia.dfga.sdk.manager.OaidManager;
import com.wellevia.dfga.sdk.manager.UploadSwitch;
import com.wellevia.dfga.sdk.manager.parallel.ParallelDispatch;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.storage.EventStorage;
import com.wellevia.dfga.sdk.utils.AppUtils;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.SignUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * describe the event and how to handle the event.
 */
public abstract class BaseEvent<T> implements Comparable {
    /**
     * Mode 1 is the default; mode 0 makes complete() bracket the dispatch with
     * ParallelDispatch.begin/end.
     */
    protected int mode = 1;
    protected String eventKey;
    protected int priority = 2;
    private int mTaskId;
    /**
     * Boxed and unset until setSequence is called; compare unboxes it, so both events need a
     * sequence before they are compared.
     */
    private Integer mSequence;
    private RequestQueue mRequestQueue;
    private boolean mCanceled = false;
    private Object tag;
    protected Context context;

    public BaseEvent(Context context, int taskId, String eventKey) {
        this(context, taskId, eventKey, 2);
    }

    public BaseEvent(Context context, int taskId, String eventKey, int priority) {
        this(context, taskId, eventKey, priority, 1);
    }

    /**
     * context must be non-null; only its application context is kept.
     */
    public BaseEvent(Context context, int taskId, String eventKey, int priority, int mode) {
        this.context = context.getApplicationContext();
        this.mTaskId = taskId;
        this.eventKey = eventKey;
        this.priority = priority;
        this.mode = mode;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * A smaller priority number compares first, and ties fall back to sequence. For example,
     * priorities 1 and 2 give -1, while equal priorities with sequences 5 and 3 give 2, so the
     * earlier sequence comes first.
     */
    public int compare(BaseEvent<T> other) {
        int left = getPriority();
        int right = other.getPriority();
        Logger.d("tag_request", "compareTo() this: " + this + ", other: " + other);
        return left == right ? mSequence - other.mSequence : left - right;
    }

    public BaseEvent setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    protected abstract String getType();

    @Override
    public String toString() {
        return "BaseEvent{" +
                ", mTaskId=" + mTaskId +
                ", mEventKey='" + eventKey + '\'' +
                ", mSequence=" + mSequence +
                ", mRequestQueue=" + mRequestQueue +
                ", mCanceled=" + mCanceled +
                ", mPriority=" + priority +
                '}';
    }

    protected abstract String buildContent(int taskId);

    public void setRequestQueue(RequestQueue requestQueue) {
        this.mRequestQueue = requestQueue;
    }

    protected abstract void dispatch(EventBean eventBean);

    /**
     * The result text is not used; the event only leaves its queue, if it has one.
     */
    public void onFailed(String result) {
        if (mRequestQueue != null) {
            mRequestQueue.remove(this);
        }
    }

    public BaseEvent setPriority(int newPriority) {
        priority = newPriority;
        return this;
    }

    protected abstract String getBody();

    /**
     * Retries the save once when it reports failure; the result of the second attempt is not
     * checked.
     */
    protected void saveEvent(EventBean eventBean) {
        Logger.d("---BaseEvent---DfgaSDK save event begin:" + eventBean);
        boolean isSaveSuccess = EventStorage.getInstance().save(context, eventBean);
        if (!isSaveSuccess) {
            Logger.e("DfgaSDK save event error! try again");
            EventStorage.getInstance().save(context, eventBean);
        }
    }

    /**
     * URL the event is reported for; network events return their own.
     */
    protected String getUrl() {
        return "default_url";
    }

    public final void setSequence(int sequence) {
        this.mSequence = sequence;
    }

    // Returns a negative integer, zero, or a positive integer as this object
    // is less than, equal to, or greater than the specified object.
    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException when given anything other than a BaseEvent.
        return compare((BaseEvent<T>) another);
    }

    /**
     * Returns the built bean even when dispatch is skipped for a blocked type. Returns null when
     * eventKey is empty or no config is cached; then nothing is dispatched, though mode 0 still
     * calls begin and end.
     */
    public EventBean complete() {
        Logger.d("tag_request", "completeEvent() this: " + this);
        EventBean eventBean = null;

        if (!TextUtils.isEmpty(eventKey)) {
            eventBean = buildEventBean();
        }
        // events of a blocked type are built but not dispatched
        if ("1".equals(getType())) {
            if (UploadSwitch.isLoggerBlocked(context)) {
                return eventBean;
            }
        } else if ("2".equals(getType())) {
            if (UploadSwitch.isLogxBlocked(context)) {
                return eventBean;
            }
        }
        // Begin and end must pair up, so begin comes after the blocked-type returns above.
        if (mode == 0) {
            ParallelDispatch.begin(context);
        }
        if (null != eventBean) {
            dispatch(eventBean);
        }

        if (mode == 0) {
            ParallelDispatch.end(context);
        }
        // Runs after dispatch and ParallelDispatch.end, and is never reached for blocked types,
        // which return earlier.
        if (eventBean != null && eventBean.getEventKey().equals("loginSDK")) {
            RealtimeUploader
                    .getInstance().onLoginEvent(context);
        }

        return eventBean;
    }

    /**
     * Returns null when MemoryCache holds no config. Fields the SDK does not fill, such as userId,
     * roleId and tvn, are set to the string "NULL", and an empty platform also becomes "NULL".
     */
    protected EventBean buildEventBean() {
        DfgaConfig dfgaConfig = MemoryCache.getInstance().getConfig();
        if (dfgaConfig == null) {
            Logger.e("---BaseEvent---MemoryCache dfgaConfig is null");
            return null;
        }
        int appId = dfgaConfig.appId;
        // One timestamp is shared by the sign input and the bean, so both carry the same value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        // The sign input joins task id, app id, key, timestamp and a fixed suffix with no
        // separator. For example, task 7, app 100, key "loginSDK" and time "123" give
        // "7100loginSDK123" followed by the suffix.
        builder.append(mTaskId);
        builder.append(appId);
        builder.append(eventKey);
        builder.append(timestamp);
        builder.append("YOUR_SIGN_SECRET");
        String sign = SignUtils.sign(builder.toString());
        String oaid;
        oaid = OaidManager.getInstance().getOaid(context);

        // In this chain getBody() runs before buildContent() and getUrl(), which matters for
        // NetErrorEvent, whose buildContent shortens its host. buildContent receives the
        // configured appId, not mTaskId.
        EventBean eventBean = new EventBean().setAppId(String.valueOf(dfgaConfig.appId))
                .setOneAppId(String.valueOf(dfgaConfig.oneAppId))
                .setPlatform(TextUtils.isEmpty(dfgaConfig.platform) ? "NULL" : dfgaConfig.platform)
                .setMediaId(String.valueOf(dfgaConfig.mediaId))
                .setUserId("NULL").setChannelId(String.valueOf(dfgaConfig.channelId)).setEventKey(eventKey)
                .setBody(getBody())
                .setRoleId("NULL")
                .setContent(buildContent(dfgaConfig.appId)).setSnid(DeviceInfoUtils.getSnid(context))
                .setTaskId(String.valueOf(mTaskId)).setTvn("NULL")
                .setTimestamp(timestamp)
                .setSign(sign)
                .setType(this.getType())
                .setVersionCode(AppUtils.getVersionCode(context))
                .setOaid(oaid)
                .setUrl(getUrl()).setPriority(priority)
                .setMode(String.valueOf(mode));
        // leaving a scene clears the cached scene; entering one moves it from the body into the cache
        if (eventKey.equals("exitScenarioPerformance")) {
            eventBean.setScene(MemoryCache.getInstance().getScene());
            MemoryCache.getInstance().setScene("NULL");
        } else {
            if (eventKey.equals("enterScenarioPerformance")) {
                // getBody() is called a second time here, so it must return the same JSON as
                // above. For example, {"scene":"s1","a":"b"} leaves "s1" in the cache and the body
                // as {"a":"b"}, and the bean's scene then becomes "s1" below.
                Map<String, String> virtual = (Map<String, String>) JsonUtils.fromJson(getBody(), new TypeToken<Map<String, String>>() {
                });
                if (virtual != null && virtual.containsKey("scene")) {
                    MemoryCache.getInstance().setScene(virtual.get("scene"));
                    virtual.remove("scene");
                    eventBean.setBody(JsonUtils.mapToJson(virtual));
                }
            }
            eventBean.setScene(MemoryCache.getInstance().getScene());
        }
        return eventBean;
    }
}
