/*
 * Single-method callback, so a lambda can implement it.
 */
package com.wellevia.activity.offline.callback;

/** Gets the local path or page URL once an offline resource is ready. */
public interface OfflineCacheCallback {
    void onComplete(String result);
}
