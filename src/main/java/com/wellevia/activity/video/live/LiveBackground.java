/*
 * Loads one background image for the live player and exposes it as a Drawable. It reads a cached
 * JPEG named after a hash of its URL, or downloads the image when no cache exists. The work runs
 * on a background thread. The loading flag turns true before that work starts and false when it
 * ends. Success is announced by posting onChanged to SdkConfig's handler. The URL of the most
 * recently created loader is kept in a static field that callers compare against.
 */
package com.wellevia.activity.video.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.FairyHttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.HashUtil;
import com.wellevia.activity.utils.ImageUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;

public class LiveBackground {
    /**
     * Static, so all instances share it: each constructor overwrites it, and getBackgroundUrl
     * reports the URL of the most recently created loader whether or not its load has finished.
     */
    private static String backgroundUrl;
    /**
     * The posted runnables read this field when they run rather than capturing it, so calling
     * setCallback(null) before the post runs suppresses the notification.
     */
    private volatile BackgroundCallback callback;
    private Drawable background;
    private String fileName;
    private volatile boolean loading;

    public LiveBackground(final String url, BackgroundCallback callback) {
        this.callback = callback;
        backgroundUrl = url;
        fileName = HashUtil.hash(url) + ".jpg";
        final File file = ImageUtils2.getStorageFile(SdkConfig.getInstance().getContext(), "livePlayerBG", fileName);
        // A zero-length file counts as absent, so the empty file created below before a download
        // never passes for a cached image.
        if (file.exists() && file.length() > 0) {
            // 加载本地资源
            loading = true;
            ThreadHelper.runInBackground(new Runnable() {
                @Override
                public void run() {
                    Logger.d("setBackgroundRes Runnable.");
                    background = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    // background is assigned before the volatile loading flag is cleared, so a
                    // thread that reads isLoading as false also sees the decoded drawable.
                    loading = false;
                    SdkConfig.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (LiveBackground.this.callback != null) {
                                LiveBackground.this.callback.onChanged(url);
                            }
                        }
                    });
                }
            });
        } else {
            // 加载线上资源
            FileUtils2.createOrExistsFile(file);
            loading = true;
            ThreadHelper.runInBackground(new Runnable() {
                @Override
                public void run() {
                    FairyHttpEngine.downloadImage(url, new ResultCallback() {
                        @Override
                        public void onError(Throwable throwable) {
                            // On failure background stays null and loading ends, but no onChanged
                            // is posted, so a waiting callback is never called for this URL.
                            background = null;
                            file.delete();
                            Logger.d("LivePlayerBackgroundResModel throwable = " + throwable.getMessage());
                            loading = false;

                        }

                        @Override
                        public void onResult(Object t) {
                            // 下载成功，保存图片，并通知回调
                            Bitmap result = (Bitmap) t;
                            Logger.d("setBackgroundRes onResponse result = " + result);
                            // The bitmap is written at JPEG quality 100 and then decoded back from
                            // that file, so the drawable matches the cached copy a later loader
                            // will read.
                            ImageUtils2.saveBitmapAsJpeg(result, file.getAbsolutePath(), 100);
                            background = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()));
                            loading = false;
                            SdkConfig.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (LiveBackground.this.callback != null) {
                                        LiveBackground.this.callback.onChanged(url);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

    }

    public Drawable getBackground() {
        return background;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setCallback(BackgroundCallback callback) {
        this.callback = callback;
    }

    public static String getBackgroundUrl() {
        return backgroundUrl;
    }

    public interface BackgroundCallback {
        void onChanged(String url);
    }
}
