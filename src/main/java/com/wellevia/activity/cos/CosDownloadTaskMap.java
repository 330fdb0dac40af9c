/*
 * Deduplicates downloads by key: callers register a callback with executeTask, and only the first
 * registration for a key is told to start the download. When that download ends, onTaskSuccess or
 * onTaskFail removes the key's callback list and passes the same result to every callback on it,
 * which frees the key. getLocalPath separately works out where a downloaded file is saved.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.ImageUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载任务的HashMap管理类
 */
public class CosDownloadTaskMap {
    /**
     * Maps each key to the list of callbacks waiting on it; a key stays here from its first
     * registration until a result is delivered for it.
     */
    private volatile HashMap taskMap = new HashMap();

    /**
     * Returns true only when this call creates the key's list, so the caller must start the
     * download; later callers just join the list and get false. A null callback or empty key is
     * rejected with false.
     */
    public synchronized boolean executeTask(String key, ICosDownloadCallback iCosDownloadCallback) {
        Logger.d("CosDownloadTaskMap executeTaskMap key = " + key + ", callback = " + iCosDownloadCallback);
        if (iCosDownloadCallback == null || TextUtils.isEmpty(key)) {
            return false;
        }
        List executeList;
        // A key mapped to null or an empty list counts as absent, so it gets a fresh list and
        // returns true.
        if (taskMap.containsKey(key) && taskMap.get(key) != null && ((List)taskMap.get(key)).size() > 0) {
            executeList = (List) taskMap.get(key);
            executeList.add(iCosDownloadCallback);
            Logger.d("CosDownloadTaskMap taskMap already exists.");
            Logger.d("CosDownloadTaskMap taskMap containsKey : " + key + ", all tasks : " + executeList.size());
            taskMap.put(key, executeList);
            return false;
        } else {
            executeList = new ArrayList();
            executeList.add(iCosDownloadCallback);
            Logger.d("CosDownloadTaskMap taskMap new task.");
            taskMap.put(key, executeList);
            return true;
        }
    }

    public void onTaskSuccess(String key, String url, String localImageName, byte[] uploadByte) {
        Logger.d("CosDownloadTaskMap onTaskSuccess key = " + key);
        if (!TextUtils.isEmpty(key) && taskMap.containsKey(key)) {
            List list;
            // Removing under the same lock as executeTask makes any later registration start a new
            // download rather than join a list already being notified.
            synchronized (this) {
                list = (List) taskMap.remove(key);
            }
            if (list != null && list.size() > 0) {
                Logger.d("CosDownloadTaskMap onTaskSuccess list.size() = " + list.size());
                // Callbacks run outside the lock, in registration order, on the calling thread.
                for (Object o : list) {
                    ICosDownloadCallback iCosDownloadCallback = (ICosDownloadCallback) o;
                    Logger.d("CosDownloadTaskMap onTaskSuccess iCosDownloadCallback = " + iCosDownloadCallback);
                    if (iCosDownloadCallback != null) {
                        iCosDownloadCallback.onSuccess(url, localImageName, uploadByte);
                    }
                }
            }
        }
    }

    /**
     * Same flow as onTaskSuccess, passing the error code and message instead.
     */
    public void onTaskFail(String key, String url, int errorCode, String errorMsg) {
        Logger.d("CosDownloadTaskMap onTaskFail key = " + key);
        if (!TextUtils.isEmpty(key) && taskMap.containsKey(key)) {
            List list;
            synchronized (this) {
                list = (List) taskMap.remove(key);
            }
            if (list != null && list.size() > 0) {
                Logger.d("CosDownloadTaskMap onTaskFail list.size() = " + list.size());
                for (Object o : list) {
                    ICosDownloadCallback iCosDownloadCallback = (ICosDownloadCallback) o;
                    Logger.d("CosDownloadTaskMap onTaskFail iCosDownloadCallback = " + iCosDownloadCallback);
                    if (iCosDownloadCallback != null) {
                        iCosDownloadCallback.onFail(url, errorCode, errorMsg);
                    }
                }
            }
        }
    }

    public String getLocalPath(Context context, String localImgPath, String url) {
        Logger.d("CosDownloadTaskMap getLocalPath filePath = " + localImgPath + ", url = " + url);
        String saveFilePath;
        if (!TextUtils.isEmpty(localImgPath)) {
            if (localImgPath.endsWith("/")) {
                saveFilePath = localImgPath + url.substring(url.lastIndexOf("/") + 1);
            } else {
                saveFilePath = localImgPath;
            }
        } else {
            // With no path given, the URL's last segment is used as a file name in the
            // "downloadFile" cache location, and that file goes through
            // FileUtils2.createOrExistsFile before its path is returned.
            File localImgFile = ImageUtils2.getCacheStorageFile(context, "downloadFile", url.substring(url.lastIndexOf("/") + 1));
            FileUtils2.createOrExistsFile(localImgFile);
            saveFilePath = localImgFile.getAbsolutePath();
        }
        Logger.d("CosDownloadTaskMap getLocalPath saveFilePath = " + saveFilePath);
        return saveFilePath;
    }
}
