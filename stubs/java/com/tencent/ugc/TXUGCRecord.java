// Stand-in for Tencent LiteAV UGC's camera recorder. The camera is a device, so this one films
// nothing: it keeps the preview settings, times the parts on the app clock (progress each 500 ms),
// writes each part and, on stop, the video and cover files the caller named, and reports the
// record events, progress and result to the listener on the main thread.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TXUGCRecord {
    private static TXUGCRecord instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager parts = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXCloudVideoView preview;
    private boolean front, mute;
    private String videoPath, coverPath;
    private long partStart = -1, recordedMs;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onRecordProgress(elapsed());
            }
            main.postDelayed(this, 500);
        }
    };

    private TXUGCRecord(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord(context);
        }
        return instance;
    }

    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        preview = view;
        front = config.isFront;
    }

    public void startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        preview = view;
        front = config.isFront;
    }

    public void stopCameraPreview() {
        preview = null;
    }

    /**
     * The mode is ignored in this stub, while LiteAV uses it to set how the preview fills the
     * view.
     */
    public void setVideoRenderMode(int mode) {
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setRenderRotation(int rotation) {
    }

    /**
     * The speed is ignored here, while LiteAV records at the given speed.
     */
    public void setRecordSpeed(int speed) {
    }

    public void setHomeOrientation(int orientation) {
    }

    /**
     * The ratio is ignored here, while LiteAV records in the given aspect ratio.
     */
    public void setAspectRatio(int ratio) {
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public boolean switchCamera(boolean front) {
        this.front = front;
        return preview != null;
    }

    /** 0 when recording starts; -1 without a camera preview, -2 while a recording runs. */
    public int startRecord(String videoPath, String coverPath) {
        if (preview == null) {
            return -1;
        }
        if (this.videoPath != null) {
            return -2;
        }
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        recordedMs = 0;
        beginPart(1);
        return 0;
    }

    public void pauseRecord() {
        if (partStart >= 0) {
            endPart();
            event(2);
        }
    }

    public void resumeRecord() {
        if (videoPath != null && partStart < 0 && preview != null) {
            beginPart(3);
        }
    }

    public void stopRecord() {
        if (videoPath == null) {
            return;
        }
        if (partStart >= 0) {
            endPart();
        }
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        try (OutputStream video = new FileOutputStream(mkdirs(videoPath))) {
            for (String part : parts.getPartsPathList()) {
                video.write(Files.readAllBytes(new File(part).toPath()));
            }
            if (coverPath != null) {
                try (OutputStream cover = new FileOutputStream(mkdirs(coverPath))) {
                    frame().compress(Bitmap.CompressFormat.JPEG, 90, cover);
                }
            }
            result.descMsg = "recorded " + recordedMs + " ms";
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = e.toString();
        }
        videoPath = null;
        main.post(() -> {
            if (listener != null) {
                listener.onRecordComplete(result);
            }
        });
    }

    /**
     * This is empty because the stub plays no background music, while LiteAV stops the music it
     * plays during recording.
     */
    public void stopBGM() {
    }

    public void snapshot(TXRecordCommon.ITXSnapshotListener snapshotListener) {
        if (preview != null) {
            Bitmap frame = frame();
            main.post(() -> snapshotListener.onSnapshot(frame));
        }
    }

    public TXUGCPartsManager getPartsManager() {
        return parts;
    }

    public void release() {
        main.removeCallbacks(tick);
        partStart = -1;
        videoPath = null;
        preview = null;
        listener = null;
        synchronized (TXUGCRecord.class) {
            instance = null;
        }
    }

    private long elapsed() {
        return recordedMs + (partStart < 0 ? 0 : SystemClock.uptimeMillis() - partStart);
    }

    private void beginPart(int event) {
        partStart = SystemClock.uptimeMillis();
        main.postDelayed(tick, 500);
        event(event);
    }

    private void endPart() {
        main.removeCallbacks(tick);
        long ms = SystemClock.uptimeMillis() - partStart;
        recordedMs += ms;
        partStart = -1;
        File part = new File(context.getCacheDir(), "txugc_parts/part" + System.nanoTime() + ".mp4");
        String text = "part " + ms + " ms, " + (front ? "front" : "back") + " camera" + (mute ? ", muted" : "") + "\n";
        try {
            Files.write(mkdirs(part.getPath()).toPath(), text.getBytes(StandardCharsets.UTF_8));
            parts.add(part.getPath());
        } catch (IOException e) {
            android.util.Log.e("TXUGCRecord", "part not written", e);
        }
    }

    private void event(int event) {
        main.post(() -> {
            if (listener != null) {
                listener.onRecordEvent(event, new Bundle());
            }
        });
    }

    /** A camera frame: black, the preview's size. */
    private Bitmap frame() {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, preview == null ? 1 : preview.getWidth()),
                Math.max(1, preview == null ? 1 : preview.getHeight()), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }

    private static File mkdirs(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return file;
    }
}
