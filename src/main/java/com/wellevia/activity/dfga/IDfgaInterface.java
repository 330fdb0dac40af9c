/*
 * initAppInfo takes a context and a task version; uploadEvent takes an event key and a raw HashMap
 * of hints.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import java.util.HashMap;

/**
 * Receiver of the SDK's telemetry events (set through ActivityConfig.mDfgaInterface).
 */
public interface IDfgaInterface {

    void initAppInfo(Context context, String taskVersion);

    void uploadEvent(String eventKey, HashMap hintMap);
}
