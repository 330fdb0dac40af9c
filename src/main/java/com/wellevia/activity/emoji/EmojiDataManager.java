/*
 * Keeps a single app-wide set of emoji packs on local storage. Each pack in a ZipListInfo list is
 * checked against the version saved in PrefsCache and against its unzipped folder, and only stale
 * or missing packs are downloaded (with the expected MD5 handed to OfflineManager) and unpacked by
 * UnZipManager. Work flows through a chain of nested objects: DownloadTask on WorkThreadPool, then
 * DownloadCallback, UnzipCallback and VersionUpdateTask, each holding the stage before it. Results
 * go to the current EmojiCallback, per-pack states go into zipStatusMap, and a shared counter per
 * batch clears isDownloading when it reaches the list size. downloadEmojiData must run first,
 * since checkoutLocalEmojiData depends on the callback and list it stores.
 */
package com.wellevia.activity.emoji;

import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.ZipListInfo;
import com.wellevia.activity.offline.OfflineManager;
import com.wellevia.activity.offline.UnZipManager;
import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.panel.view.panel.emotion.EmotionData;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.thread.WorkThreadPool;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.PrefsCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 表情管理
 */
public class EmojiDataManager {

    /**
     * True from the start of a batch in startDownloads until that batch's counter reaches the list
     * size; checkoutLocalEmojiData starts a new batch only while it is false.
     */
    private volatile boolean isDownloading = false;

    /**
     * Read at each completion rather than captured per task, so a callback swapped in by
     * checkoutLocalEmojiData also receives the results of downloads already in flight.
     */
    volatile EmojiCallback callback;

    // zip名称 -> 状态（0 已就绪，1 需下载，3 异常，4 下载或解压失败）
    volatile HashMap zipStatusMap = new HashMap();
    /**
     * Last list given to downloadEmojiData; getEmojiItems and checkoutLocalEmojiData read it,
     * while running tasks keep their own reference for counting.
     */
    private ZipListInfo emojiDataInfo = null;

    /**
     * 获取表情缓存文件夹
     *
     * @return
     */
    public File getEmojiDir() {
        // Parent of both the downloaded zip files and the per-pack unzip folders, under the root
        // chosen by getStorageRoot.
        return new File(getStorageRoot() + File.separator + "emoji");
    }

    /**
     * 获取缓存表情列表
     *
     * @return
     */
    public List getEmojiItems() {
        // Empty when no pack list is stored; otherwise one entry per pack in list order, with a
        // blank EmotionData for a null pack so positions line up with zipInfos. The path given is
        // the unzip folder whether or not it exists yet.
        List emojiItems = new ArrayList();
        if (null != emojiDataInfo && null != emojiDataInfo.zipInfos && emojiDataInfo.zipInfos.size() > 0) {
            for (ZipListInfo.ZipInfo zipInfo : (List<ZipListInfo.ZipInfo>) emojiDataInfo.zipInfos) {
                if (null != zipInfo) {
                    emojiItems.add(new EmotionData(zipInfo.url, zipInfo.defaultImageUrl, zipInfo.version,
                            zipInfo.zipName, getEmojiFile(zipInfo.zipName).getAbsolutePath()));
                } else {
                    emojiItems.add(new EmotionData());
                }
            }
        }
        return emojiItems;
    }

    /**
     * Private so that the only instance is the one SingletonHolder creates.
     */
    private EmojiDataManager() {
    }

    public static EmojiDataManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * JVM class initialization creates the instance once, on the first getInstance call.
     */
    private abstract static class SingletonHolder {
        private static final EmojiDataManager instance = new EmojiDataManager();
    }

    /**
     * 获取zip名称
     *
     * @param zipUrl
     * @return
     */
    final String getZipFileName(String zipUrl) {
        Logger.d(" EmojiDataManager getZipFileName url = " + zipUrl);
        // Cuts the query at the last '?', keeps the text after the last '/', and appends .zip if
        // missing: a/b/pack1?v=2 becomes pack1.zip, and a/b/pack2.zip stays pack2.zip. This names
        // only the downloaded file; the unzip folder uses zipInfo.zipName instead.
        String zipName = zipUrl;
        if (zipName.contains("?")) {
            zipName = zipName.substring(0, zipName.lastIndexOf("?"));

        }
        zipName = zipName.substring(zipName.lastIndexOf("/") + 1);

        if (!zipName.endsWith(".zip")) {
            zipName += ".zip";
        }
        Logger.d(" EmojiDataManager getZipFileName zipName = " + zipName);
        return zipName;
    }

    /**
     * 根据zip名称获取表情解压目录
     *
     * @param zipName
     * @return
     */
    public File getEmojiFile(String zipName) {
        // Same path that onDownLoadSuccess unzips into and isUnzipped tests, so EmotionData paths
        // point at the extracted contents.
        return new File(getStorageRoot() + File.separator + "emoji" + File.separator + zipName);
    }

    /**
     * 下载并缓存表情数据
     * @param emojiItems
     * @param callback
     */
    public void downloadEmojiData(ZipListInfo emojiItems, EmojiCallback callback) {
        Logger.d(" downloadEmojiData emojiDataInfo = " + emojiItems + ", callback = " + callback);
        // Storing the callback and list before starting lets checkoutLocalEmojiData re-report or
        // restart this batch later.
        this.callback = callback;
        this.emojiDataInfo = emojiItems;
        startDownloads(emojiItems);
    }

    /**
     * 查询本地表情是否准备好了
     *
     * @param callback
     */
    public void checkoutLocalEmojiData(EmojiCallback callback) {
        Logger.d(" checkoutLocalEmojiData   callback = " + callback + ", mEmojiDataInfo = " + emojiDataInfo);
        // Nothing happens until downloadEmojiData has stored a non-null callback; the argument
        // only replaces an existing one.
        if (null == this.callback) {
            return;
        }
        this.callback = callback;

        if (null != emojiDataInfo && null != emojiDataInfo.zipInfos && emojiDataInfo.zipInfos.size() > 0) {
            for (ZipListInfo.ZipInfo detail : (List<ZipListInfo.ZipInfo>) emojiDataInfo.zipInfos) {
                Logger.d(" checkoutLocalEmojiData  for  detail = " + detail);
                // Packs never seen by needDownloadEmoji have no status entry and are passed over
                // here.
                if (null == detail || zipStatusMap.get(detail.zipName) == null) {
                    continue;
                }
                Logger.d(" checkoutLocalEmojiData  for  zipStatusHashMap.get(detail.zipName) = " + zipStatusMap.get(detail.zipName) + ", detail.zipName = " + detail.zipName);
                // Only status 0 is reported here; packs that failed (3 or 4) or still need
                // downloading (1) are left to the new batch below.
                if (((Integer) zipStatusMap.get(detail.zipName)).intValue() == 0) {

                    this.callback.onEmojiReady(toEmojiItem(detail));
                }
            }

            Logger.d(" checkoutLocalEmojiData   mIsDownloading = " + isDownloading);
            // When no batch is running, a new one re-checks every pack, so failed packs are
            // retried and ready packs already reported above are reported a second time through
            // startDownloads.
            if (!isDownloading) {
                startDownloads(emojiDataInfo);
            }
        }
    }

    private void startDownloads(ZipListInfo emojiDataInfo) {
        Logger.d(" EmojiDataManager downloadEmojiData.");
        if (emojiDataInfo != null) {
            if (null != emojiDataInfo.zipInfos && emojiDataInfo.zipInfos.size() > 0) {
                Logger.d(" EmojiDataManager emojiDataInfo . List.size() = " + emojiDataInfo.zipInfos.size());
                // A fresh counter per batch; each pack, skipped or downloaded, bumps it when its
                // outcome is known, and reaching zipInfos.size() clears isDownloading.
                AtomicInteger timeInteger = new AtomicInteger(0);
                isDownloading = true;
                for (int i = 0; i < emojiDataInfo.zipInfos.size(); i++) {
                    final ZipListInfo.ZipInfo detail = (ZipListInfo.ZipInfo) emojiDataInfo.zipInfos.get(i);
                    Logger.d(" EmojiDataManager detail = " + detail);

                    // Short-circuit order matters: needDownloadEmoji only runs for non-null packs
                    // with a name, and it records status 0 or 1 as a side effect.
                    if (null == detail || TextUtils.isEmpty(detail.zipName) || !needDownloadEmoji(detail, i)) {
                        if (null != callback) {
                            // Packs that need no download are reported ready at once on the
                            // calling thread and counted immediately.
                            callback.onEmojiReady(toEmojiItem(detail));
                        }
                        incrementAndCheckAll(timeInteger, emojiDataInfo.zipInfos.size());
                        continue;
                    }

                    // The download runs off the calling thread; its outcome is counted by the task
                    // itself or by one of its callbacks.
                    WorkThreadPool.execute(new DownloadTask(EmojiDataManager.this, detail, timeInteger, emojiDataInfo));
                }
            }
        }
    }

    /**
     * Builds the EmotionData sent through EmojiCallback, pointing at the pack's unzip folder.
     */
    public EmotionData toEmojiItem(ZipListInfo.ZipInfo detail) {
        return new EmotionData(detail.url, detail.defaultImageUrl, detail.version,
                detail.zipName, getEmojiFile(detail.zipName).getAbsolutePath());
    }

    /**
     * One pack's download job. It holds the batch counter and the list it came from, so completion
     * is counted against that batch's size even if emojiDataInfo is replaced meanwhile.
     */
    class DownloadTask implements Runnable {
        final EmojiDataManager manager;
        final ZipListInfo.ZipInfo zipInfo;
        final AtomicInteger counter;
        final ZipListInfo zipListInfo;

        DownloadTask(EmojiDataManager manager, ZipListInfo.ZipInfo zipInfo, AtomicInteger index, ZipListInfo zipListInfo) {
            this.manager = manager;
            this.zipInfo = zipInfo;
            counter = index;
            this.zipListInfo = zipListInfo;
        }

        @Override
        public void run() {
            try {
                // The zip file name comes from the URL, not from zipName, so it can differ from
                // the unzip folder name.
                final String zipNamePath = manager.getEmojiDir() + File.separator + manager.getZipFileName(zipInfo.url);

                Logger.d(" EmojiDataManager zipNamePath = " + zipNamePath);

                OfflineManager.getInstance().download(zipInfo.url, zipNamePath, zipInfo.zipFileMD5,
                        new DownloadCallback(this, zipNamePath));
            } catch (Exception e) {
                // An exception thrown while starting the download marks status 3 and still counts
                // the pack, so the batch can reach its total.
                if (manager.callback != null) {
                    manager.callback.onEmojiFailed(manager.toEmojiItem(zipInfo), e.getMessage());
                }
                Logger.e(" EmojiDataManager Exception. e = " + e.getMessage());
                manager.zipStatusMap.put(zipInfo.zipName, 3);
                manager.incrementAndCheckAll(counter, zipListInfo.zipInfos.size());
            }
        }

        /**
         * Carries the zip path on to the unzip step and to the deletion after a successful unzip.
         */
        class DownloadCallback implements OnDownloadListener {
            final DownloadTask task;
            final String zipNamePath;

            DownloadCallback(DownloadTask task, String zipNamePath) {
                this.task = task;
                this.zipNamePath = zipNamePath;
            }

            @Override
            public void onDownLoadProgress(final double progress) {
            }

            @Override
            public void onDownLoadFail(String info) {
                if (task.manager.callback != null) {
                    task.manager.callback.onEmojiFailed(task.manager.toEmojiItem(task.zipInfo), info);
                }
                // Status 4 is shared with unzip failure, so zipStatusMap alone does not tell the
                // two apart.
                task.manager.zipStatusMap.put(task.zipInfo.zipName, 4);
                Logger.e(" EmojiDataManager onDownLoadFail. message = " + info + ", detail.url = " + task.zipInfo.url);

                task.manager.incrementAndCheckAll(task.counter, task.zipListInfo.zipInfos.size());
            }

            @Override
            public void onDownLoadSuccess() {
                Logger.d(" EmojiDataManager onDownLoadSuccess. detail.url = " + task.zipInfo.url);

                // Extracts into emoji/zipName, the folder isUnzipped checks later.
                String unzipDir = task.manager.getEmojiDir() + File.separator + task.zipInfo.zipName;
                Logger.d(" EmojiDataManager unzipDir = " + unzipDir);

                UnZipManager.getInstance().unzip(zipNamePath, unzipDir, new UnzipCallback(this));
            }

            class UnzipCallback implements OnUnzipListener {
                final DownloadCallback downloadCallback;

                UnzipCallback(DownloadCallback downloadCallback) {
                    this.downloadCallback = downloadCallback;
                }

                @Override
                public void onUnzipFail(String info) {
                    if (downloadCallback.task.manager.callback != null) {
                        downloadCallback.task.manager.callback.onEmojiFailed(downloadCallback.task.manager.toEmojiItem(downloadCallback.task.zipInfo), info);
                    }
                    downloadCallback.task.manager.zipStatusMap.put(downloadCallback.task.zipInfo.zipName, 4);
                    Logger.e(" EmojiDataManager onUnzipFail. message = " + info + ", zipNamePath = " + downloadCallback.zipNamePath);

                    downloadCallback.task.manager.incrementAndCheckAll(downloadCallback.task.counter, downloadCallback.task.zipListInfo.zipInfos.size());
                }

                @Override
                public void onUnzipSuccess() {
                    // Order: report ready and mark status 0, queue the version save, count the
                    // pack, then delete the downloaded zip, leaving only the extracted folder.
                    if (downloadCallback.task.manager.callback != null) {
                        downloadCallback.task.manager.callback.onEmojiReady(downloadCallback.task.manager.toEmojiItem(downloadCallback.task.zipInfo));
                    }

                    downloadCallback.task.manager.zipStatusMap.put(downloadCallback.task.zipInfo.zipName, 0);
                    // The version is queued through ThreadHelper.post rather than written inline;
                    // needDownloadEmoji reads it, together with the folder check, to skip this
                    // pack next time.
                    ThreadHelper.post(new VersionUpdateTask(this));

                    downloadCallback.task.manager.incrementAndCheckAll(downloadCallback.task.counter, downloadCallback.task.zipListInfo.zipInfos.size());
                    FileUtils2.deleteFileOrDir(new File(downloadCallback.zipNamePath));
                    Logger.d(" EmojiDataManager onUnzipSuccess. zipNamePath = " + downloadCallback.zipNamePath);
                }

                class VersionUpdateTask implements Runnable {

                    final UnzipCallback unzipCallback;

                    VersionUpdateTask(UnzipCallback u) {
                        unzipCallback = u;
                    }

                    @Override
                    public void run() {
                        // Saves the remote version under zipName; needDownloadEmoji compares it
                        // with the version in the next list.
                        PrefsCache.getInstance(SdkConfig.getInstance().getContext())
                                .putInt(unzipCallback.downloadCallback.task.zipInfo.zipName, unzipCallback.downloadCallback.task.zipInfo.version);
                    }
                }
            }
        }
    }

    /**
     * Example: with three packs where one is cached and two download, the skip makes the count 1,
     * the two finishes make it 2 and 3, and the third call clears isDownloading. The test is for
     * equality, so counts beyond length change nothing.
     */
    private void incrementAndCheckAll(AtomicInteger index, int length) {
        index.incrementAndGet();
        Logger.d(" incrementAndCheckAll   timeInteger.get() = " + index.get() + ", length = " + length);
        if (index.get() == length) {
            isDownloading = false;
        }
    }

    private boolean needDownloadEmoji(ZipListInfo.ZipInfo zipInfo, int index) {

        if (null == zipInfo || TextUtils.isEmpty(zipInfo.zipName)) {
            return true;
        }

        // Example: saved 3, remote 2, folder present gives status 0 and no download; saved 2 with
        // remote 3, or a missing folder, gives status 1 and a download. A saved value of 0 or
        // below always forces a download.
        int localVersion = PrefsCache.getInstance(SdkConfig.getInstance().getContext()).getInt(zipInfo.zipName);
        Logger.d(" EmojiDataManager needDownloadEmoji localVersion = " + localVersion + ", dataDetail.version = " + zipInfo.version);
        // 本地版本不低于当前版本且已解压，就不需要重复下载表情
        if (localVersion > 0 && localVersion >= zipInfo.version && isUnzipped(zipInfo.zipName)) {
            zipStatusMap.put(zipInfo.zipName, 0);
            return false;
        } else {
            zipStatusMap.put(zipInfo.zipName, 1);
            return true;
        }
    }

    /**
     * Only checks that the folder exists as a directory; its contents are not inspected.
     */
    private boolean isUnzipped(String zipName) {
        File emojiDir = new File(getEmojiDir() + File.separator + zipName);
        return emojiDir.exists() && emojiDir.isDirectory();
    }


    /**
     * Called on whichever thread finishes a step: the caller's thread for packs that need no
     * download, otherwise the threads on which the download and unzip listeners fire.
     */
    public interface EmojiCallback {
        void onEmojiFailed(EmotionData itemInfo, String message);

        void onEmojiReady(EmotionData itemInfo);
    }

    private String getStorageRoot() {
        // Uses the internal files dir only when external storage is both not mounted and
        // removable; in every other case it uses the app's external files dir.
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable() ?
                SdkConfig.getInstance().getContext().getFilesDir().getPath()
                : SdkConfig.getInstance().getContext().getExternalFilesDir(null).getPath();
    }
}
