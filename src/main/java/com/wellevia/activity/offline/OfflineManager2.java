package com.wellevia.activity.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.manager.DebugManager;
import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.thread.SingleThreadRunner;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineManager2 {
    /**
     * Query-less url of the page most recently resolved by getUrlByOffline. unzipCurrentHtml
     * unpacks this page.
     */
    private String currentHtmlUrl;

    /**
     * Cleared after the first offline-mode call to getUrlByOffline. Because the instance is a
     * singleton, the cache size check runs at most once per process.
     */
    private boolean firstCacheCheck = true;

    private String lastFileUpdateJson;

    /**
     * Fileupdate description JSON for each query-less page url, filled by checkFileUpdateNet. A
     * successful unzip records the download status only for urls found here.
     */
    private final ConcurrentHashMap<String, String> fileUpdateJsonMap = new ConcurrentHashMap<String, String>();

    /**
     * Pages whose update check has started. A url is marked before its request is sent, so a
     * failed check is never retried for the life of the process.
     */
    private HashMap requestedUrlMap = new HashMap();
    //如果一个页面正在下载中， 此时是不允许解压的。
    private volatile boolean downloading = false;

    /**
     * While false, a finished download leaves its zip on disk without unpacking it.
     * preDownloadOffline clears the flag; preDownloadHtmlResource and unzipCurrentHtml set it.
     */
    private volatile boolean unzipEnabled;

    /**
     * Set by unzipCurrentHtml and cleared when the unzip ends. While it is set, getUrlByOffline
     * returns the network url.
     */
    private volatile boolean inUnZip;

    private OfflineManager2() {

    }
    /**
     * The holder class is initialized on the first getInstance call. The singleton is therefore
     * created lazily, and JVM class initialization guarantees it is created once.
     */
    private static abstract class InstanceHolder {
        private final static OfflineManager2 INSTANCE = new OfflineManager2();
    }
    public static OfflineManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only loadtype equal to the string 1 selects offline handling. Any other value, including
     * null, counts as online; for example ?loadtype=2 loads from the network.
     */
    private boolean isHtmlUrlLoadOnline(String htmlUrl) {
        String loadType = UrlParamUtils.getParam(htmlUrl, "loadtype");
        Logger.d("OfflineManager  isHtmlUrlLoadOnline loadType=" + loadType);
        return !"1".equals(loadType);
    }

    /**
     * The recorded state is read before the background update check is scheduled. The answer
     * therefore describes the copy present now, not one the check may fetch later. The copy counts
     * only when the recorded directory exists and equals the directory computed for this url, so a
     * record that points elsewhere is ignored.
     */
    public boolean isOfflineAvailable(Context context, final String htmlUrl) {
        boolean downloadComplete = OfflineDownloadStatus.isDownloadComplete(context, htmlUrl);
        String offlineDirPath = OfflineDownloadStatus.getOfflineDirPath(context, htmlUrl);
        preDownloadOffline(context, htmlUrl);
        if (offlineDirPath == null || TextUtils.isEmpty(offlineDirPath) || !new File(offlineDirPath).exists()
                || !offlineDirPath.equals(OfflinePathUtil.getHtmlDirPath(context, htmlUrl))) {
            // 文件不存在
            return false;
        }
        return downloadComplete;
    }


    public String getUrlByOffline(Context context, String htmlUrl) {
        DebugManager.getInstance().initDebug(context);
        // A null context, an empty url, an online page and a pending unzip all return the caller's
        // url unchanged.
        if (context == null || TextUtils.isEmpty(htmlUrl)) {
            Logger.e("OfflineManager  getUrlByOffline invalid: htmlUrl =" + htmlUrl + " context=" + context);
            return htmlUrl;
        }
        if( isHtmlUrlLoadOnline(htmlUrl) ){
            Logger.d("OfflineManager  isHtmlUrlLoadOnline true.");
            return htmlUrl;
        }

        // 第一次调用时检查缓存大小是否超限
        if (firstCacheCheck) {
            checkOfflineCacheSize(context);
            firstCacheCheck = false;
        }

        // The query is kept aside so the local url can carry it.
        String fullUrl = htmlUrl;
        htmlUrl = htmlUrl.substring(0, htmlUrl.lastIndexOf("?"));
        currentHtmlUrl = htmlUrl;
        Logger.d("OfflineManager getUrlByOffline htmlUrl=" + htmlUrl);
        // An unzip deletes and rewrites the page directory, so the network url is returned rather
        // than pointing at files that are being replaced.
        if (inUnZip) {
            Logger.d("OfflineManager  getUrlByOffline mInUnZip =" + inUnZip + ", htmlUrl=" + htmlUrl);
            return fullUrl;
        }

        if (isOfflineAvailable(context, htmlUrl)) {
            String paramsString = getParamUrl(fullUrl);
            String lastUrl = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1);
            String localUrl = "file://" + OfflinePathUtil.getHtmlDirPath(context, htmlUrl) + lastUrl;
            Logger.d("OfflineManager  getUrlByOffline localUrl =" + localUrl);
            Logger.d("OfflineManager  getUrlByOffline paramUrl =" + paramsString);
            Logger.d("OfflineManager  getUrlByOffline lastUrl =" + lastUrl);
            if (!TextUtils.isEmpty(paramsString)) {
                localUrl += paramsString;
            }
            return localUrl;
        }

        return fullUrl;
    }

    /**
     * Performs a blocking HTTP request, so it is only called from tasks given to runInBackground.
     * It stops early and saves nothing when the url was already checked, the response is empty, or
     * the description lacks a version, a file url or an md5.
     */
    public void checkFileUpdateNet(final Context context, final String htmlUrl) {
        Boolean isInMap = (Boolean) requestedUrlMap.get(htmlUrl);

        if (isInMap != null && isInMap) {
            Logger.d("OfflineManager  checkFileUpdateNet isInMap=" + isInMap + ", htmlUrl=" + htmlUrl);
            return;
        }

        requestedUrlMap.put(htmlUrl, true);

        String fileUpdtUrl = OfflinePathUtil.getFileUpdateJsonUrl(htmlUrl);
        Logger.d("OfflineManager  htmlUrl=" + htmlUrl);
        Logger.d("OfflineManager  requestUrl=" + fileUpdtUrl);

        String result = FileUpdateFetcher.requestFileUpdateJson(fileUpdtUrl);
        Logger.d("OfflineManager  result=" + result);

        if (TextUtils.isEmpty(result)) {
            Logger.d("OfflineManager  FileUpdate json empty.");
            return;
        }

        FileUpdateBean fileUpdateBean = FileUpdateBean.fromJson(result);
        if (fileUpdateBean == null || TextUtils.isEmpty(fileUpdateBean.getFileversion())
                || TextUtils.isEmpty(fileUpdateBean.getFileurl())
                || TextUtils.isEmpty(fileUpdateBean.getFilemd5())) {
            // 解析json失败， 无缓存
            Logger.d("OfflineManager  FileUpdate json invalid.");
            return;
        }
        // 保存描述信息
        lastFileUpdateJson = fileUpdateBean.toJson();
        // This map entry is what unzipOfflineZip later saves as the page's download status once
        // its zip is unpacked.
        fileUpdateJsonMap.put(htmlUrl, lastFileUpdateJson);
        compareFileUpdate(context, htmlUrl, fileUpdateBean);
    }

    /**
     * Returns the query with its leading '?', taken from the first '?', or null when there is
     * none. For example, a.html?x=1?y=2 gives ?x=1?y=2.
     */
    private String getParamUrl(String htmlUrl) {
        if(!TextUtils.isEmpty(htmlUrl) && htmlUrl.contains("?")){
            int index = htmlUrl.indexOf('?');
            return htmlUrl.substring(index);
        }
        return null;
    }
    private void preDownloadOffline(final Context context, final String htmlUrl) {
        if (context == null || TextUtils.isEmpty(htmlUrl)) {
            Logger.e("OfflineManager  preDownloadOffline invalid: htmlUrl =" + htmlUrl);
            return;
        }
        // A single-page preload only downloads. The unzip waits until unzipCurrentHtml or a list
        // preload sets the flag again. The flag is shared, so this also affects downloads already
        // in progress.
        unzipEnabled = false;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                checkFileUpdateNet(context, htmlUrl);
            }
        });
    }


    public void preDownloadHtmlResource(final Context context, final List<String> urlList) {
        if (context == null || urlList == null || urlList.size() <= 0) {
            Logger.e("OfflineManager  preDownloadHtmlResource invalid: htmlUrlList =" + urlList);
            return;
        }
        // List preloads unpack each zip as soon as its download succeeds.
        unzipEnabled = true;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                for(String htmlUrl : urlList){
                    if(TextUtils.isEmpty(htmlUrl)){
                        continue;
                    }
                    // Queries are stripped the same way as in getUrlByOffline, so both paths use
                    // the same map keys and directories. Unlike there, a url without '?' is used
                    // as it is.
                    if (htmlUrl.contains("?")) {
                        htmlUrl = htmlUrl.substring(0, htmlUrl.lastIndexOf("?"));
                    }
                    checkFileUpdateNet(context, htmlUrl);
                }

            }
        });
    }

    // md5有值，且与本地filemd5不相同，就需要去根据filedurl下载最新的zip包
    private void compareFileUpdate(final Context context, final String htmlUrl, FileUpdateBean fileUpdateBean) {
        if (fileUpdateBean == null || TextUtils.isEmpty(fileUpdateBean.getFilemd5())) {
            Logger.e("OfflineManager  fileUpdateBean is invalid.");
            return;
        }
        String filePath = OfflinePathUtil.getHtmlDirPath(context, htmlUrl);
        Logger.d("OfflineManager  Local file filePath = " + filePath);

        String savedMd5 = OfflineDownloadStatus.getFileMd5(context, htmlUrl);
        Logger.d("OfflineManager  Local file saved md5 = " + savedMd5);

        File offlineFile = new File(filePath);

        Logger.d("OfflineManager  Net file md5 = " + fileUpdateBean.getFilemd5());
        // Spaces are removed from the remote md5 and case is ignored, so AB CD 12 matches a saved
        // abcd12. A null saved md5 never matches. The download is skipped only when the page
        // directory also exists.
        if (fileUpdateBean.getFilemd5().replaceAll(" ", "").equalsIgnoreCase(savedMd5)
                && offlineFile.exists()) {
            // 当前文件是最新的， 无需下载更新
            Logger.d("OfflineManager  fileUpdateBean is same to local.");
            return;
        }

        downloadFileUpdate(htmlUrl, fileUpdateBean, context);
        return;
    }

    /**
     * inUnZip is set before the task is scheduled, so getUrlByOffline stops returning the local
     * directory immediately; unzipOfflineZip clears it on every outcome. While a download is
     * running, only unzipEnabled is set, and the download's success callback then does the unzip.
     */
    public void unzipCurrentHtml(final Context context) {
        if(TextUtils.isEmpty(currentHtmlUrl)){
            Logger.d("OfflineManager unZipFile mCurrentHtmUrl null.");
            return ;
        }
        if (downloading) {
            // 不进行解压, 等待下载完成时候，进行解压
            unzipEnabled = true;
            Logger.d("OfflineManager unZipFile mCurrentHtmUrl is downloading.");
            return;
        }
        inUnZip = true;
        unzipEnabled = true;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // currentHtmlUrl is read when the task runs, not when it is scheduled. A
                // getUrlByOffline call in between therefore changes which page is unpacked.
                unzipOfflineZip(context, currentHtmlUrl);
            }
        });
    }

    /**
     * downloading is cleared on both outcomes. A failed download deletes whatever is at the zip
     * path.
     */
    public void downloadFileUpdate(final String htmlUrl, final FileUpdateBean fileUpdateBean, Context context) {
        downloading = true;
        final Context finalContext = context;
        final String offlineFilePath = OfflinePathUtil.getOfflineZipPath(context, htmlUrl);
        OfflineManager.getInstance().download(fileUpdateBean.getFileurl(), offlineFilePath, fileUpdateBean.getFilemd5(), new OnDownloadListener() {

            @Override
            public void onDownLoadProgress(double progress) {
            }

            @Override
            public void onDownLoadFail(String message) {
                downloading = false;
                Logger.e("OfflineManager  downloadFileUpdate onDownLoadFail message=" + message);
                FileUtils2.deleteFileOrDir(new File(offlineFilePath));
            }

            @Override
            public void onDownLoadSuccess() {
                downloading = false;
                Logger.d("OfflineManager  downloadFileUpdate onDownLoadSuccess offlineFilePath=" + offlineFilePath);
                // The zip is unpacked only if unzipEnabled is set at this moment. Otherwise it
                // stays on disk for a later unzipCurrentHtml.
                unzipOfflineZip(finalContext, htmlUrl);
            }
        });
    }

    /**
     * Both unzip outcomes delete the zip and clear inUnZip. On success, the status is recorded
     * only when this process fetched the description, because the saved JSON comes from
     * fileUpdateJsonMap.
     */
    public void unzipOfflineZip(final Context context, final String htmlUrl) {
        if (!unzipEnabled) {
            Logger.d("OfflineManager unZipFile return.");
            // The zip is kept and only inUnZip is reset, so getUrlByOffline can choose between
            // local and network urls again.
            inUnZip = false;
            return;
        }
        final String offlineZipPath = OfflinePathUtil.getOfflineZipPath(context, htmlUrl);
        final String offlineDirPath = OfflinePathUtil.getHtmlDirPath(context, htmlUrl);
        UnZipManager.getInstance().unzip(offlineZipPath, offlineDirPath, new OnUnzipListener() {
            @Override
            public void onUnzipSuccess() {
                Logger.d("OfflineManager  downloadFileUpdate onUnzipSuccess");
                String fileUpdateJson = fileUpdateJsonMap.get(htmlUrl);
                if (fileUpdateJson != null) {
                    OfflineDownloadStatus.saveOfflineDownloadStatus(context, htmlUrl, fileUpdateJson, offlineDirPath);
                }
                FileUtils2.deleteFileOrDir(new File(offlineZipPath));
                inUnZip = false;
            }

            @Override
            public void onUnzipFail(String message) {
                Logger.e("OfflineManager  downloadFileUpdate onUnzipFail message = " + message);
                FileUtils2.deleteFileOrDir(new File(offlineZipPath));
                inUnZip = false;
            }
        });
    }
    private void runInBackground(Runnable runnable) {
        SingleThreadRunner.runOnSingleThread(runnable);
    }

    /**
     * 当缓存大于700M， 清除缓存
     */
    private void checkOfflineCacheSize(Context context) {
        String offlinePath = OfflinePathUtil.getOfflineRootPath(context);
        Logger.d("OfflineManager  checkOfflineCacheSize path=" + offlinePath);
        long size = FileUtils2.getFileOrDirSize(new File(offlinePath));
        Logger.d("OfflineManager  checkOfflineCacheSize size=" + size + " sizeMB = " + (size >> 20));
        // 700 * (1<<20) is 734,003,200 bytes. At or above that size, every key in the
        // OfflineCacheStore preferences is cleared and the whole offline root is deleted,
        // including zips and page directories.
        if ((size  - 700 * (1<<20)) >= 0) {
            OfflineCacheStore.getInstance(context).clearAll();
            FileUtils2.deleteFileOrDir(new File(offlinePath));
            Logger.d("OfflineManager  checkOfflineCacheSize clear offline dir.");
        }
    }
}
