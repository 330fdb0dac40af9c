/*
 * Keeps one JSON record per page URL in OfflineCacheStore, under the key
 * OfflinePathUtil.getHtmlDirName(htmlUrl), and reads single fields back from it. Readers go
 * through getOfflineDownloadInfo and return null, or false, when the store is unavailable, nothing
 * is stored, or the text is not valid JSON. saveOfflineDownloadStatus writes the fields the
 * readers look for: a completion flag, the offline folder path and a save time.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDownloadStatus {
    public static String getFileMd5(Context context, String htmlUrl) {
        JSONObject jsonObject = getOfflineDownloadInfo(context, htmlUrl);
        if (jsonObject != null) {
            // optString gives "" when the record lacks "filemd5", which is distinct from the null
            // returned when no record exists.
            return jsonObject.optString("filemd5");
        }
        return null;
    }

    public static boolean isDownloadComplete(Context context, String htmlUrl) {
        JSONObject jsonObject = getOfflineDownloadInfo(context, htmlUrl);
        if (jsonObject != null) {
            return jsonObject.optBoolean("downComplete");
        }
        return false;
    }

    /**
     * context must be non-null, because getApplicationContext is called on it before any check.
     */
    private static JSONObject getOfflineDownloadInfo(Context context, String htmlUrl) {
        OfflineCacheStore store = OfflineCacheStore.getInstance(context.getApplicationContext());
        if (store != null) {
            String key = OfflinePathUtil.getHtmlDirName(htmlUrl);
            String offlineDownloadInfo = store.getString(key);
            Logger.d("getOfflineDownloadInfo htmlUrl=" + htmlUrl);
            Logger.d("getOfflineDownloadInfo key=" + key);
            Logger.d("getOfflineDownloadInfo offlineDownloadInfo=" + offlineDownloadInfo);

            // An empty or absent stored value means nothing has been saved for this key yet.
            if (TextUtils.isEmpty(offlineDownloadInfo)) {
                return null;
            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(offlineDownloadInfo);
                } catch (JSONException e) {
                    Logger.e("getOfflineDownloadInfo JSONException e =" + e.getMessage());
                }
                return jsonObject;
            }
        }
        return null;
    }

    public static String getOfflineDirPath(Context context, String htmlUrl) {
        JSONObject jsonObject = getOfflineDownloadInfo(context, htmlUrl);
        if (jsonObject != null) {
            return jsonObject.optString("offlineDirPath");
        }
        return null;
    }

    /**
     * Writes under the same key the readers use, so a later isDownloadComplete for this htmlUrl
     * returns true.
     */
    public static void saveOfflineDownloadStatus(Context context, String htmlUrl, String fileMd5, String offlineDirPath) {
        OfflineCacheStore store = OfflineCacheStore.getInstance(context.getApplicationContext());
        if (store != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(fileMd5);
                jsonObject.put("downComplete", true);
                jsonObject.put("offlineDirPath", offlineDirPath);
                jsonObject.put("offlineTimestamp", System.currentTimeMillis());
            } catch (JSONException e) {
                Logger.e("saveOfflineDownloadStatus JSONException e =" + e.getMessage());
            }
            // If building the object throws, jsonObject stays null and nothing is written, leaving
            // any earlier record unchanged.
            if (jsonObject == null) {
                return;
            }
            String key = OfflinePathUtil.getHtmlDirName(htmlUrl);
            String offlineDownloadInfo = jsonObject.toString();
            Logger.d("saveOfflineDownloadStatus htmlUrl=" + htmlUrl);
            Logger.d("saveOfflineDownloadStatus key=" + key);
            Logger.d("saveOfflineDownloadStatus offlineDownloadInfo=" + offlineDownloadInfo);

            store.saveString(key, offlineDownloadInfo);
        }
    }
}
