// Stands in for the device's media encoder behind MediaRecorder (Robolectric's shadow, plus the output file): the
// device draws no picture and plays no sound here. An MPEG-4 recording goes through MediaMuxer (the device's
// container, ShadowSampleMuxer): a video recording gets one empty key frame per frame interval of the time recorded;
// other formats get the container's header only.
package standin;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@Implements(MediaRecorder.class)
public class ShadowRecordingMediaRecorder extends ShadowMediaRecorder {
    private static final byte[] ADTS_HEADER = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x00, 0x1F, (byte) 0xFC};
    private long startedMs;

    @Override
    @Implementation
    protected void start() {
        super.start();
        startedMs = SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) {
            return;
        }
        if (getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4) {
            writeMp4((SystemClock.uptimeMillis() - startedMs) * 1000);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(ADTS_HEADER);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void writeMp4(long recordedUs) {
        MediaMuxer muxer;
        try {
            muxer = new MediaMuxer(getOutputPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        int track = -1;
        int fps = getVideoFrameRate() > 0 ? getVideoFrameRate() : 30;
        if (getVideoWidth() > 0) {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, getVideoWidth(), getVideoHeight());
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            track = muxer.addTrack(format);
        }
        muxer.start();
        MediaCodec.BufferInfo frame = new MediaCodec.BufferInfo();
        for (long t = 0; track >= 0 && t < recordedUs; t += 1_000_000 / fps) {
            frame.set(0, 0, t, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeSampleData(track, ByteBuffer.allocate(0), frame);
        }
        muxer.stop();
        muxer.release();
    }
}
