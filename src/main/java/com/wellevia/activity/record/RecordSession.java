/*
 * Captures the screen into one MP4 file. startRecording prepares a MediaRecorder with a surface
 * video source and H.264 settings from the config, mirrors the projection onto a virtual display
 * that draws into the recorder's surface, and then starts encoding. setConfig must be called
 * before startRecording, since both helpers read width, height, bit rate and frame rate from the
 * config. stopRecording finalises the file, and release tears down the display, the projection and
 * the recorder.
 */
package com.wellevia.activity.record;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;

import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.IOException;

public class RecordSession {

    private MediaRecorder mediaRecorder;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private RecordScreenConfig config;
    private Context context;

    private String videoPath;

    public RecordSession(Context context, MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
        this.context = context;
    }

    /**
     * This empty callback is registered before the display is created and unregistered in release
     * on Android 14 and later, since those versions require a registered callback before
     * createVirtualDisplay.
     */
    private static final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
    };

    private void initRecorder() throws IOException {
        Logger.d("initRecorder");
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        try {
            // The path is the cache root, then a recordFile folder, then the current milliseconds
            // plus a suffix, as in .../recordFile/<millis>_input_video.mp4. Any failure here
            // becomes a RuntimeException.
            videoPath = RecordMixer.getCacheRootPath(context) + File.separator + "recordFile" + File.separator + System.currentTimeMillis() + "_input_video.mp4";
        } catch (Exception e) {
            throw new RuntimeException("create video temp file error.");
        }
        // create video temp file
        File file = new File(videoPath);
        videoPath = file.getAbsolutePath();
        // The folder and the empty file are created if absent before the recorder is pointed at
        // the path.
        FileUtils2.createOrExistsFile(file);

        Logger.d("initRecorder mVideoPath =" + videoPath);
        mediaRecorder.setOutputFile(videoPath);
        mediaRecorder.setVideoSize(config.getWidth(context), config.getHeight(context));
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoEncodingBitRate(config.getBitRate(context));
        mediaRecorder.setVideoFrameRate(config.getFrameRate());

        // MediaRecorder needs this order: source, output format, then file and encoder settings,
        // then prepare. prepare must finish before createVirtualDisplay calls getSurface.
        mediaRecorder.prepare();
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void release() {
        Logger.d("onDestroy");
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            // Callback removal and projection stop happen only in this branch, that is after
            // initRecorder has created a recorder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                mediaProjection.unregisterCallback(projectionCallback);
            }
            mediaProjection.stop();
            mediaRecorder.reset();
        }
    }

    public void startRecording() throws IOException {
        // The display needs the prepared recorder's surface, so initRecorder must run before
        // createVirtualDisplay, and start comes last.
        initRecorder();
        createVirtualDisplay();
        mediaRecorder.start();
    }

    public void stopRecording() {
        Logger.d("stopRecord");
        mediaRecorder.stop();
        mediaRecorder.reset();
        virtualDisplay.release();
    }

    public void setConfig(RecordScreenConfig config) {
        this.config = config;
    }

    private void createVirtualDisplay() {
        Logger.d("createVirtualDisplay");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            mediaProjection.registerCallback(projectionCallback, null);
        }
        // Density 1 with AUTO_MIRROR onto the recorder surface mirrors the screen at the
        // configured size. No display callback or handler is given.
        virtualDisplay = mediaProjection.createVirtualDisplay("VirtualScreen",
                config.getWidth(context),
                config.getHeight(context),
                1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(),
                null,
                null);
    }
}
