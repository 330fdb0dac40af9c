/*
 * Queues asset download-address lookups by key, runs at most five at once and parks the rest,
 * merging callbacks that share a key. The public request either starts work on WorkThreadPool or
 * parks it in an insertion-ordered waiting map. The worker started by startRequest calls finish in
 * its finally block, which frees the running slot and restarts a waiting entry through the private
 * list-taking request. getDownloadHttpEngine builds signed POST parameters, and the url in the
 * JSON reply goes to each callback. Both request overloads and finish are synchronized on the
 * singleton, which guards the two maps.
 */
package com.wellevia.activity.net;

import android.text.TextUtils;
import android.util.Pair;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.thread.WorkThreadPool;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.HashUtil;
import com.wellevia.activity.utils.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CosRequestQueue {
    /**
     * Cap on waiting entries. When a new key arrives and the map already holds this many, the
     * first (oldest) waiting entry is removed to make room.
     */
    private final static int READY_REQUEST = 100;

    /**
     * Keys of requests handed to startRequest; its size is what limits concurrency against
     * RUNNING_CONNECTION.
     */
    private volatile LinkedHashMap<String, CosDownloadBean> mRunningReq =
            new LinkedHashMap<>();

    /**
     * Waiting requests by key, each holding the bean and every callback merged under that key.
     * Insertion order makes the first entry the oldest, which is the one evicted.
     */
    private volatile LinkedHashMap<String, Pair<CosDownloadBean, List<DownloadCallback>>> mReadyReq =
            new LinkedHashMap<>();

    /**
     * Once mRunningReq holds this many keys, further requests are parked in mReadyReq instead of
     * started.
     */
    private final static int RUNNING_CONNECTION = 5;

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this class, and class
     * initialization makes that happen once.
     */
    private abstract static class SingletonHolder {
        private static final CosRequestQueue INSTANCE = new CosRequestQueue();
    }

    /**
     * Sorts keys by natural String order and joins only the values, then appends the app key and
     * hashes. For example, {"b":"2","a":"1"} hashes "12" followed by the app key.
     */
    private static String generateSign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return compareKeys(lhs, rhs);
            }

            public int compareKeys(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        StringBuilder result = new StringBuilder();
        for (String v : keys) {
            // Key names are not part of the string; a null value adds nothing.
            result.append(null == params.get(v) ? "" : params.get(v));
        }

        result.append(SdkConfig.getInstance().getAppKey());

        return HashUtil.hash(result.toString());
    }

    /**
     * Builds a POST engine for one uuid. The millisecond timestamp "t" changes the signature on
     * each call.
     */
    public static CosHttpEngine getDownloadHttpEngine(final String uuid) {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getContext())
                .getUid());
        map.put("appId", SdkConfig.getInstance().getAppId());
        map.put("channel", String.valueOf(SdkConfig.getInstance().getSdkType()));
        map.put("t", String.valueOf(System.currentTimeMillis()));
        // The signature is computed before "sign" is put, so it covers the other five parameters
        // but not itself.
        map.put("sign", generateSign(map));
        if (!ActivityApiRequests.assetGetUrl.startsWith("https://")) {
            ActivityApiRequests.assetGetUrl = DomainManager.getInstance().getCosHost() + "/api/asset/get";
        }
        return new CosHttpEngine(ActivityApiRequests.assetGetUrl, CosHttpEngine.CosRequestMethod.POST).addParams(map);
    }

    public static CosRequestQueue getInstance() {
        return CosRequestQueue.SingletonHolder.INSTANCE;
    }

    /**
     * Nothing is scheduled when callbacks is null or empty.
     */
    private void startRequest(final CosDownloadBean downloadBean, final List<DownloadCallback> callbacks) {
        if (null != callbacks && callbacks.size() > 0) {
            WorkThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When downUrlAddress is set, no lookup is made and each callback gets
                        // onSuccess with an empty string.
                        if(!downloadBean.downUrlAddress) {
                            getDownloadHttpEngine(downloadBean.uuid).execute(new ResultCallback<String>() {
                                @Override
                                public void onResult(String result) {
                                    handleResponse(result);
                                }

                                public void handleResponse(String result) {
                                    Logger.d("CosRequestQueue onResponse ---- thread name = " + Thread.currentThread().getName() + ", control = " + callbacks.size() + ", result = " + result);
                                    BaseHttpResponse response = GsonUtils.fromJson(result, new TypeToken<BaseHttpResponse<DownloadResult>>() {
                                    }.getType());
                                    Logger.d("CosRequestQueue response = " + response + ", response.getCode() = " + response.getCode());
                                    // Code 0 alone is not success: a null result or an empty url
                                    // still reports onError(null) to every callback.
                                    if (response.getCode() == 0) {
                                        Logger.d("CosRequestQueue response.getResult() = " + response.getResult());
                                        if (null == response.getResult()
                                                || TextUtils.isEmpty(((DownloadResult) response.getResult()).getUrl())) {
                                            for (DownloadCallback callback : callbacks) {
                                                callback.onError(null);
                                            }
                                        } else {
                                            Logger.d("CosRequestQueue control = " + callbacks.size());
                                            for (DownloadCallback callback : callbacks) {
                                                callback.onSuccess(((DownloadResult) response.getResult()).getUrl());
                                            }
                                        }
                                    } else {
                                        for (DownloadCallback callback : callbacks) {
                                            callback.onError(null);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    for (DownloadCallback callback : callbacks) {
                                        callback.onError(t);
                                    }
                                }
                            });
                        } else {
                            for (DownloadCallback callback : callbacks) {
                                callback.onSuccess("");
                            }
                        }
                    } finally {
                        Logger.e("CosRequestQueue finally ---- thread name = " + Thread.currentThread().getName());
                        // Runs in finally so the running slot is released and a waiting entry
                        // started even if building or executing the engine throws.
                        finish(downloadBean);
                    }
                }
            });
        }
        Logger.d("CosRequestQueuemExecutor -----" + WorkThreadPool.getTaskCount());
    }

    /**
     * Must derive the key exactly as request does, or the running entry would never be removed and
     * the slot would stay taken.
     */
    public synchronized void finish(CosDownloadBean downloadBean) {
        String key;
        if(downloadBean.downUrlAddress) {
            key = downloadBean.url;
        } else {
            key = downloadBean.businessType + downloadBean.uuid;
        }

        if (mRunningReq.size() > 0) {
            mRunningReq.remove(key);
        }

        Logger.d("CosRequestQueue finish---- mReadyReq.size() = " + mReadyReq.size() + ", mRunningReq.size() = " + mRunningReq.size());

        // Start the most recently queued waiting task, if any
        if (mReadyReq.size() > 0) {
            Map.Entry<String, Pair<CosDownloadBean, List<DownloadCallback>>> nextMap = getTail(mReadyReq);
            if (null != nextMap) {
                mReadyReq.remove(nextMap.getKey());
                // Re-enters the private request on the same thread, which is allowed because the
                // lock is reentrant. If the running map is still full, the entry is parked again.
                request(nextMap.getValue().first, nextMap.getValue().second);
            }
        }
    }

    /**
     * Reports the thread pool's active count, which can differ from the number of keys in
     * mRunningReq.
     */
    public int getRunningTask() {
        return WorkThreadPool.getActiveCount();
    }

    /**
     * Walks the whole map to reach the last entry. Returns null for an empty map.
     */
    public <K, V> Map.Entry<K, V> getTail(LinkedHashMap<K, V> map) {
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        Map.Entry<K, V> tail = null;
        while (iterator.hasNext()) {
            tail = iterator.next();
        }
        return tail;
    }

    /**
     * A null callback is ignored. The key is the url for direct-address beans, otherwise
     * businessType joined with uuid; for example, businessType "1" and uuid "abc" give "1abc".
     */
    public synchronized void request(CosDownloadBean downloadBean, DownloadCallback callback) {

        if (null == callback) {
            return;
        }

        String key = downloadBean.downUrlAddress ? downloadBean.url : (downloadBean.businessType + downloadBean.uuid);

        Logger.d("CosRequestQueue key = " + key + ", mRunningReq.size() = " + mRunningReq.size());

        // Callbacks for a key are merged only while all slots are busy. With a free slot, a
        // repeated key starts another lookup and overwrites its running entry.
        if (mRunningReq.size() >= RUNNING_CONNECTION) {
            Pair<CosDownloadBean, List<DownloadCallback>> pair = mReadyReq.get(key);
            Logger.d("CosRequestQueue : pair = " + pair);
            if (null != pair) {
                pair.second.add(callback);
            } else {
                Logger.d("CosRequestQueue : mReadyReq.size() = " + mReadyReq.size());
                if (mReadyReq.size() >= READY_REQUEST) {
                    Logger.d("CosRequestQueue : mReadyReq.remove");
                    // The first entry in iteration order is the oldest insertion.
                    Map.Entry<String, Pair<CosDownloadBean, List<DownloadCallback>>> entry = mReadyReq.entrySet().iterator().next();
                    mReadyReq.remove(entry.getKey());
                }

                Logger.d("CosRequestQueue : mReadyReq already tasks.");
                List<DownloadCallback> callbacks = new ArrayList<>();
                callbacks.add(callback);
                mReadyReq.put(key, new Pair<>(downloadBean, callbacks));
            }
        } else {
            mRunningReq.put(key, downloadBean);
            List<DownloadCallback> callbacks = new ArrayList<>();
            callbacks.add(callback);
            Logger.d("CosRequestQueue mRunningReq startRequest.");
            startRequest(downloadBean, callbacks);
        }
    }

    private CosRequestQueue() {
    }

    /**
     * Used by finish to restart a parked entry with all its callbacks. When parking, the list is
     * copied, and this path does not apply the READY_REQUEST cap.
     */
    private synchronized void request(CosDownloadBean downloadBean, List<DownloadCallback> callbacks) {
        if (null == callbacks || callbacks.size() == 0) {
            return;
        }

        String key = downloadBean.downUrlAddress ? downloadBean.url : (downloadBean.businessType + downloadBean.uuid);

        if (mRunningReq.size() >= RUNNING_CONNECTION) {
            Pair<CosDownloadBean, List<DownloadCallback>> pair = mReadyReq.get(key);
            if (null != pair) {
                pair.second.addAll(callbacks);
            } else {
                List<DownloadCallback> newCallbacks = new ArrayList<>(callbacks);
                mReadyReq.put(key, new Pair<>(downloadBean, newCallbacks));
            }
        } else {
            mRunningReq.put(key, downloadBean);
            startRequest(downloadBean, callbacks);
        }
    }

    /**
     * onError may receive null when the server answers but gives no usable url.
     */
    public interface DownloadCallback {

        void onSuccess(String result);

        void onError(Throwable t);
    }
}
