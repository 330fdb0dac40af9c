/*
 * Wraps the TXUGCRecord instance from getInstance with a small state machine for camera preview
 * and recording. setConfig must supply a RecordConfig before startPreview applies it and registers
 * this object as the recorder's listener. startRecord, pause, resume and stop then move between
 * STOPED, STARTED, PAUSE and RESUME, taking or giving back audio focus. Progress, events and
 * completion are forwarded to one RecordListener, and completion resets the state to STOPED.
 */
package recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

public class VideoRecorder implements TXRecordCommon.ITXVideoRecordListener{

    public TXUGCRecord recorder; // 录制
    private Context context;
    private RecordConfig config;

    private boolean isPreviewing = false;

    static final int RECORD_STATE_STARTED = 1;
    static final int RECORD_STATE_STOPED = 2;
    static final int RECORD_STATE_RESUME = 3;
    static final int RECORD_STATE_PAUSE = 4;
    private int state = RECORD_STATE_STOPED;

    /**
     * Toggled by switchCamera and passed to the recorder; it starts false and release resets it to
     * false.
     */
    private boolean isFrontCamera = false;

    private RecordListener listener = null;
    private AudioFocus audioFocus;


    public interface RecordListener {
        void onProgress(Long progress);
        void onRecordComplete(TXRecordCommon.TXRecordResult result);
        void onRecordEvent(int event, Bundle bundle);
    }
    public interface SnapshotCallback{
        void onSnapshot(Bitmap bitmap);
    }

    public VideoRecorder(Context context) {
        this.context = context;
        audioFocus = new AudioFocus();
        recorder = TXUGCRecord.getInstance(this.context);
        state = RECORD_STATE_STOPED;
    }

    public void setConfig(RecordConfig config) {
        this.config = config;
    }

    // 全释放
    public void release() {
        recorder.stopBGM();
        recorder.stopCameraPreview();
        recorder.setVideoRecordListener(null);
        recorder.getPartsManager().deleteAllParts();
        recorder.release();
        isPreviewing = false;
        isFrontCamera = false;
        audioFocus.abandonFocus();
    }

    public void resume() {
        if (state == RECORD_STATE_PAUSE) {
            recorder.resumeRecord();
            audioFocus.requestFocus(context);
            // State becomes RESUME only when it was paused, so a stopped recorder stays stopped.
            state = RECORD_STATE_RESUME;
        }
    }

    public void stopPreview() {
        recorder.stopCameraPreview();
        isPreviewing = false;
    }

    // 拍摄结束
    public void stop() {
        // The call is ignored only when the state is STOPED and no recorded segments exist. A
        // recorder that is already stopped but still holds parts still reaches stopRecord.
        int count = recorder.getPartsManager().getPartsPathList().size();
        if ((this.state == RECORD_STATE_STOPED) && (count == 0)) {
            return;
        }
        recorder.stopBGM();
        recorder.stopRecord();

        audioFocus.abandonFocus();
        state = RECORD_STATE_STOPED;
    }


    public void switchCamera(){
        isFrontCamera = !isFrontCamera;
        recorder.switchCamera(isFrontCamera);
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // Completion from the SDK resets the state even if stop was never called, so the next
        // startRecord begins a new recording instead of resuming.
        state = RECORD_STATE_STOPED;
        if (listener != null) {
            listener.onRecordComplete(result);
        }
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {
        if (listener!=null){
            listener.onRecordEvent(event,param);
        }
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        if (listener!=null){
            listener.onProgress(milliSecond);
        }
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }


    // 截图，结果通过回调返回
    public void setListener(final SnapshotCallback callback) {

        // This overload does not store the callback. Each call takes one snapshot immediately and
        // hands the bitmap to the given callback if it is not null.
        recorder.snapshot(new TXRecordCommon.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                if (callback!=null){
                    callback.onSnapshot(bitmap);
                }
            }
        });
    }

    public void startPreview(TXCloudVideoView txCloudVideoView){
        //防止重复调用
        if (this.isPreviewing) {
            return;
        }
        this.isPreviewing = true;
        // A videoQuality of 0 or more, such as the default 3, takes the simple preset path and
        // also sets render mode and mute. A negative value takes the custom path with resolution,
        // bitrate, GOP and fps instead.
        if (config.videoQuality >= 0) {
            TXRecordCommon.TXUGCSimpleConfig simpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
            simpleConfig.videoQuality = config.videoQuality;
            simpleConfig.minDuration = config.minDuration;
            simpleConfig.maxDuration = config.maxDuration;
            simpleConfig.isFront = config.isFront;
            simpleConfig.touchFocus = config.touchFocus;
            simpleConfig.needEdit = config.needEdit;
            recorder.setVideoRenderMode(config.videoRenderMode);
            recorder.setMute(config.mute);
            recorder.startCameraSimplePreview(simpleConfig, txCloudVideoView);
        } else {
            TXRecordCommon.TXUGCCustomConfig customConfig = new TXRecordCommon.TXUGCCustomConfig();
            customConfig.videoResolution = config.videoResolution;
            customConfig.minDuration = config.minDuration;
            customConfig.maxDuration = config.maxDuration;
            customConfig.videoBitrate = config.videoBitrate;
            customConfig.videoGop = config.videoGop;
            customConfig.videoFps = config.videoFps;
            customConfig.isFront = config.isFront;
            customConfig.touchFocus = config.touchFocus;
            customConfig.needEdit = config.needEdit;
            recorder.startCameraCustomPreview(customConfig, txCloudVideoView);
        }
        // These settings and the listener registration apply on both paths, after the preview has
        // started.
        recorder.setRenderRotation(config.renderRotation);
        recorder.setRecordSpeed(config.recordSpeed);
        recorder.setHomeOrientation(config.homeOrientation);
        recorder.setAspectRatio(config.aspectRatio);
        recorder.setVideoRecordListener(this);
    }

    public int startRecord(String videoPath, String coverImagePath) {
        int result = 0;
        // From STOPED, a non-zero SDK code is returned at once, with the state unchanged and focus
        // not requested. From PAUSE, resume briefly sets RESUME before the assignment below
        // overwrites it with STARTED. In STARTED or RESUME nothing is called and 0 is returned.
        if (state == RECORD_STATE_STOPED) {
            result = recorder.startRecord(videoPath, coverImagePath);
            if (result != 0) {
                return result;
            }
            audioFocus.requestFocus(context);
        } else if (state == RECORD_STATE_PAUSE) {
            resume();
        }
        state = RECORD_STATE_STARTED;
        return result;
    }


    public void pause() {
        // Only a running recording is paused. In every state the call clears isPreviewing, so the
        // next startPreview passes its guard and reapplies the config, and it gives up audio
        // focus.
        if (state == RECORD_STATE_STARTED || state == RECORD_STATE_RESUME) {
            recorder.pauseRecord();
            state = RECORD_STATE_PAUSE;
        }
        isPreviewing = false;
        audioFocus.abandonFocus();
    }
}
