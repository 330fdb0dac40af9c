/*
 * Fetches a remote list of preload entries and picks the one whose app id matches the SDK's. In
 * the background it downloads and extracts that entry's zip packages and caches its images, then
 * resolves page resources to local copies. initLoad starts the chain: its task reads and parses
 * the config, stores the matching entry's URL in htmlUrl, queues one task for zips and one for
 * images through execute, and passes htmlUrl to the callback without waiting for those tasks. Zips
 * go through DownloadZipManager and UnZipManager; single files go through downloadAndCacheFile
 * into WebViewProxyCacheManager, which loadLocalFolderFile also falls back to. Download results
 * and elapsed nanoseconds are reported to DfgaManager with code 0 for success and -502 for
 * failure.
 */
package com.wellevia.activity.offline;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.PreloadResourceData;
import com.wellevia.activity.bean.open.PreloadZipInfo;
import com.wellevia.activity.cache.WebViewProxyCacheManager;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.offline.callback.OfflineCacheCallback;
import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.thread.SingleThreadRunner;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.HashUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;
import com.wellevia.activity.utils.UrlParamUtils;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class NewOfflineManager {
    /**
     * Set from the config entry that matches the app id; it stays "" until initLoad finds a
     * match.
     */
    private String htmlUrl = "";
    /**
     * Query parameter name read by isLoadTypeTwo.
     */
    private final String loadTypeKey = "loadtype";

    /**
     * Returns "" until initLoad's task has matched an entry, so a read right after initLoad may
     * still see "".
     */
    public String getHtmlUrl() {
        return htmlUrl;
    }

    /**
     * True only when the loadtype query parameter of url is exactly the string "2".
     */
    public boolean isLoadTypeTwo(String url){

        return TextUtils.equals("2", UrlParamUtils.getParam(url, loadTypeKey));
    }

    private static class NewOfflineManagerHolder {
        private static final NewOfflineManager INSTANCE = new NewOfflineManager();
    }

    public static NewOfflineManager getInstance() {
        return NewOfflineManagerHolder.INSTANCE;
    }

    private NewOfflineManager() {
    }


    /**
     * Elements must be PreloadZipInfo, since the task casts each one; a null or empty list queues
     * nothing.
     */
    private void downloadZips(List zipInfos) {
        if (zipInfos == null || zipInfos.size() <= 0) {
            return;
        }

        // This queues a further task behind the current one on the single thread, so zips start
        // only after initLoad's task has returned.
        execute(new Runnable() {
            // Entries are handled one at a time in list order: get or download the zip, then
            // extract it.
            @Override
            public void run() {
                String filePath;
                for (Object o : zipInfos) {
                    PreloadZipInfo preloadZipInfo = (PreloadZipInfo) o;
                    Logger.i("downloadZip preloadZipInfo = " + preloadZipInfo);
                    if (TextUtils.isEmpty(preloadZipInfo.getMd5())) {
                        continue;
                    }

                    //第一步：下载zip包
                    String zipLocalPath = DownloadZipManager.getInstance().getZipPath(SdkConfig.getInstance().getContext(), preloadZipInfo.getUrl());
                    // An empty path ends the whole task with return, so any remaining entries are
                    // not processed either.
                    if (TextUtils.isEmpty(zipLocalPath)) {
                        Logger.e("downloadZip zipLocalPath getPath is null.");
                        return;
                    }

                    // The extract folder and the zip path are both derived from the entry's page
                    // URL, not from its zip URL.
                    String zipLocalDir = DownloadZipManager.getInstance().getZipDirPath(SdkConfig.getInstance().getContext(), preloadZipInfo.getUrl());

                    if (TextUtils.isEmpty(zipLocalDir)) {
                        Logger.e("downloadZip zipLocalDir getPath is null.");
                        return;
                    }
                    File zipFile = new File(zipLocalPath);
                    // Stays -1 when an existing zip is reused; the reporting below runs only when
                    // it is positive, so only real downloads are timed and reported.
                    long zipStartTime = -1;
                    // download when the zip is missing or its md5 differs
                    if (!zipFile.exists() || (zipFile.exists() && zipFile.isFile()
                            && !TextUtils.equals(HashUtil.getFileMd5(zipFile), preloadZipInfo.getMd5()))) {
                        Logger.d("needDownloadZip event ");
                        zipStartTime = System.nanoTime();
                        // downloadZip repeats the MD5 check itself and returns "" on any failure.
                        filePath = DownloadZipManager.getInstance().downloadZip(SdkConfig.getInstance().getContext(), preloadZipInfo.getUrl(), preloadZipInfo.getZipUrl(), preloadZipInfo.getMd5());
                    } else {
                        filePath = zipFile.getAbsolutePath();
                    }
                    Logger.d("downloadZip zipLocalPathTemp = " + filePath);

                    // A failed download gives an empty path, which names no existing file, so the
                    // else branch reports -502 and moves on to the next entry.
                    if (new File(filePath).exists()) {
                        if (zipStartTime > 0) {
                            DfgaManager.getInstance().activityPreDownloadZip(preloadZipInfo.getUrl(), System.nanoTime() - zipStartTime, 0, "");
                        }
                    } else {
                        Logger.e("zipLocalPathTemp don't exist.");
                        if (zipStartTime > 0) {
                            DfgaManager.getInstance().activityPreDownloadZip(preloadZipInfo.getUrl(), System.nanoTime() - zipStartTime, -502, "download zip url error.");
                        }
                        continue;
                    }

                    //第二步：解压
                    UnZipManager.getInstance().unzip(filePath, zipLocalDir, new OnUnzipListener() {

                        // Extraction runs for every zip on disk, reused ones included; the
                        // listener only logs, so an unzip failure neither stops the loop nor gets
                        // reported.
                        @Override
                        public void onUnzipSuccess() {
                            Logger.d("downloadZip onUnzipSuccess.");
                        }

                        @Override
                        public void onUnzipFail(String msg) {
                            Logger.d("downloadZip onUnzipFail. message = " + msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * The callback fires only when an entry matches the app id; with no match, a non-200 response
     * or an exception it is never called.
     */
    public void initLoad(final OfflineCacheCallback callback) {
        Logger.d("NewOfflineManager initLoad()");
        execute(new Runnable() {
            @Override
            public void run() {
                String requestUrl = "";
                try {
                    // Version code 0 selects the first of the two config URLs; any other value
                    // selects the second.
                    if (SdkConfig.getInstance().getSdkVersionCode() == 0) {
                        requestUrl = "https://event-cdn.example/activities/sdk/sdkaccelerate.json";
                    } else {
                        requestUrl = "https://sdk-cdn.example/activities/sdk/sdkaccelerate.json";
                    }
                    URL realUrl = new URL(requestUrl);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) realUrl.openConnection();
                    httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                    // getResponseCode sends the request. For 4xx and 5xx responses
                    // HttpURLConnection.getInputStream throws an IOException, which the catch
                    // below logs, so the else branch sees only other non-200 codes.
                    int responseCode = httpURLConnection.getResponseCode();
                    Logger.e("NewOfflineManager " + " [" + requestUrl + " request responseCode] code : " + responseCode);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String data;
                    while ((data = bufferedReader.readLine()) != null) {
                        stringBuilder.append(data);
                    }

                    // The body is parsed as a JSON array of PreloadResourceData; a null or empty
                    // result just gets logged.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        List preloadResourceDataList = GsonUtils.fromJson(stringBuilder.toString(), new TypeToken<List<PreloadResourceData>>() {
                        }.getType());
                        if (preloadResourceDataList != null && preloadResourceDataList.size() > 0) {
                            for (Object o : preloadResourceDataList) {
                                PreloadResourceData preloadResourceData = (PreloadResourceData) o;
                                Logger.d("NewOfflineManager " + " preloadResourceData = " + preloadResourceData);

                                // The first entry whose appId equals the SDK's wins, and break
                                // ignores any later matches.
                                if (TextUtils.equals(SdkConfig.getInstance().getAppId(), preloadResourceData.getAppId())) {
                                    htmlUrl = preloadResourceData.getUrl();

                                    //第一步：下载html，css，js，图片等 压缩包
                                    downloadZips(preloadResourceData.getZipUrls());

                                    //第二步：下载预加载图片列表
                                    downloadPreloadImages(preloadResourceData.getImageUrl());
                                    // Runs on the worker thread, right after the two download
                                    // tasks are queued and before they run.
                                    if (callback != null) {
                                        callback.onComplete(htmlUrl);
                                    }
                                    break;
                                }
                            }
                        }
                        Logger.d("NewOfflineManager request success. preloadResourceDataList = " + preloadResourceDataList);
                    } else {
                        Logger.d("NewOfflineManager init request error. code = " + responseCode + ", stringBuilder = " + stringBuilder.toString());
                    }
                } catch (IOException e) {
                    Logger.d("NewOfflineManager init IOException. e.msg = " + e.getMessage());
                } catch (Exception e) {
                    Logger.d("NewOfflineManager init Exception. e.msg = " + e.getMessage());
                }
            }
        });
    }

    /**
     * The htmlUrl parameter shadows the field. The method returns a local path for loadFileUrl: a
     * file in the extracted page folder when one exists there, otherwise a freshly downloaded
     * cache path, or "" if that download fails.
     */
    public String loadLocalFolderFile(final String preSuffix, String htmlUrl, final String loadFileUrl) {
        Logger.d("loadLocalFolderFile preSuffix =" + preSuffix + ", htmlLocalFile = " + htmlUrl + ", loadFileUrl = " + loadFileUrl);
        String localPath = "";
        if (htmlUrl.startsWith("file://")) {
            String dirPath = htmlUrl.substring("file://".length(), htmlUrl.lastIndexOf("/") + 1);
            // Every occurrence of preSuffix is stripped, so loadFileUrl equal to preSuffix +
            // "css/a.css" maps to dirPath + "/css/a.css".
            File findFile = new File(dirPath + File.separator + loadFileUrl.replace(preSuffix, ""));
            // A path that resolves outside dirPath, for example through ".." segments, is treated
            // as missing and downloaded instead.
            if (findFile.exists() && isInsideDir(new File(dirPath), findFile)) {
                Logger.d("loadLocalFolderFile findFile.exists.");
                localPath = findFile.getAbsolutePath();
            } else {
                //无本地文件缓存，下载缓存在本地
                localPath = downloadAndCacheFile(loadFileUrl);
            }
        } else {
            //无本地文件缓存，下载缓存在本地
            localPath = downloadAndCacheFile(loadFileUrl);
        }

        return localPath;
    }

    /**
     * Compares canonical paths, so symlinks and ".." segments are resolved before the prefix test;
     * an IOException counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Without the trailing separator, "/a/bc/x" would pass as inside "/a/b".
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            Logger.e("isInsideDir IOException msg = " + e.getMessage());
            return false;
        }
    }

    /**
     * Blocks on the calling thread. It returns whatever cacheBytes gives for the downloaded bytes,
     * or "" after a malformed URL or an I/O error.
     */
    public String downloadAndCacheFile(String url) {
        Logger.d("downloadAndCacheFile start.");
        String localPath = "";
        try {
            URL urlNet = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlNet.openConnection();
            WebViewProxyCacheManager webViewProxyCacheManager = WebViewProxyCacheManager.getInstance();
            // The whole response body is read into memory before caching.
            localPath = webViewProxyCacheManager.cacheBytes(url, StreamUtils.readBytes(httpURLConnection.getInputStream()));
            Logger.d("downloadAndCacheFile remoteUrl = " + url + ", localPath = " + localPath);
        } catch (MalformedURLException e) {
            Logger.e("downloadAndCacheFile MalformedURLException msg = " + e.getMessage() + ", remoteUrl = " + url);
        } catch (IOException e) {
            Logger.e("downloadAndCacheFile IOException msg = " + e.getMessage() + ", remoteUrl = " + url);
        }
        return localPath;
    }

    /**
     * Elements must be String URLs; a null or empty list queues nothing.
     */
    private void downloadPreloadImages(final List imageUrls) {
        if (imageUrls == null || imageUrls.size() <= 0) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                for(Object o : imageUrls) {
                    String urlNet = (String) o;
                    Logger.e("downloadPreloadImg url = " + urlNet);
                    if (TextUtils.isEmpty(urlNet)) {
                        continue;
                    }

                    WebViewProxyCacheManager webViewProxyCacheManager = WebViewProxyCacheManager.getInstance();
                    // URLs already in the proxy cache are skipped, and nothing is reported for
                    // them.
                    String cachedPath = webViewProxyCacheManager.getCachedPath(urlNet);
                    if (!TextUtils.isEmpty(cachedPath)) {
                        continue;
                    }

                    // Elapsed time covers both the download and the cache write.
                    long start = System.nanoTime();
                    String localPath = downloadAndCacheFile(urlNet);
                    if (!TextUtils.isEmpty(localPath)) {
                        DfgaManager.getInstance().activityPreDownloadResource(urlNet, System.nanoTime() - start, 0, "");
                    } else {
                        DfgaManager.getInstance().activityPreDownloadResource(urlNet, System.nanoTime() - start, -502, "download preload img fail.");
                    }
                }
            }
        });
    }

    private void execute(Runnable runnable) {
        // Every background task in this class, including the nested ones queued from initLoad,
        // goes through this runner.
        SingleThreadRunner.runOnSingleThread(runnable);
    }

    public void downloadAndCacheFileAsync(final String url, final OfflineCacheCallback callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                // The callback receives "" when the download or caching fails.
                String locolPath = downloadAndCacheFile(url);
                if (callback != null) {
                    callback.onComplete(locolPath);
                }
            }
        });
    }
}
