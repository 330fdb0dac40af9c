// Stands in for the device's media encoder behind MediaRecorder (Robolectric's shadow, plus the output file):
// the device records no picture, and as sound only the words its mic hears (`heard`, set by a test or the host's
// `mic <words>` line): stop() leaves the container's header followed by those words, which the device's player and
// metadata reader then know as that long. At the max duration the device stops by itself. A video recording (MPEG-4
// with a video size) goes through MediaMuxer (the device's container, ShadowSampleMuxer) as one empty key frame per
// frame interval of the time recorded.
package standin;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@Implements(MediaRecorder.class)
public class ShadowRecordingMediaRecorder extends ShadowMediaRecorder {
    private static final byte[] ADTS_HEADER = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x00, 0x1F, (byte) 0xFC};
    private static final byte[] MP4_HEADER = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
    /** What the mic hears; silence when empty. */
    public static String heard = "";
    @RealObject
    private MediaRecorder real;
    private long startedAt;

    @Override
    @Implementation
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
        if (getMaxDuration() > 0) {
            // This fires only when the main looper is run past the max duration, and the recorder
            // is stopped before the listener is told.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (getState() == STATE_RECORDING) {
                    stop();
                    if (getInfoListener() != null) {
                        getInfoListener().onInfo(real, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
                    }
                }
            }, getMaxDuration());
        }
    }

    @Implementation
    protected int getMaxAmplitude() {
        // A fixed 16384 while words are heard, else 0; Android returns the peak since the last
        // call.
        return getState() == STATE_RECORDING && !heard.isEmpty() ? 16384 : 0;
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) {
            return;
        }
        if (getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4 && getVideoWidth() > 0) {
            writeMp4((SystemClock.uptimeMillis() - startedAt) * 1000);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4 ? MP4_HEADER : ADTS_HEADER);
            out.write(heard.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        int ms = (int) (SystemClock.uptimeMillis() - startedAt);
        for (String source : new String[]{getOutputPath(), Uri.fromFile(new File(getOutputPath())).toString()}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(ms, 0));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        }
    }

    private void writeMp4(long recordedUs) {
        MediaMuxer muxer;
        try {
            muxer = new MediaMuxer(getOutputPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        int fps = getVideoFrameRate() > 0 ? getVideoFrameRate() : 30;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, getVideoWidth(), getVideoHeight());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        int track = muxer.addTrack(format);
        muxer.start();
        MediaCodec.BufferInfo frame = new MediaCodec.BufferInfo();
        // Android writes the encoded frames; here each frame is empty, 1_000_000 / fps µs apart
        // (33333 µs at the default 30 fps), with no audio track.
        for (long t = 0; t < recordedUs; t += 1_000_000 / fps) {
            frame.set(0, 0, t, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeSampleData(track, ByteBuffer.allocate(0), frame);
        }
        muxer.stop();
        muxer.release();
    }
}
