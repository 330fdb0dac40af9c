// Stands in for the device's playback-audio capture (Robolectric shadow of AudioRecord.Builder): the system's audio
// policy is a device service, so a capture record is a plain recorder of the device's (silent) sound, which the
// device hands over as it plays: a read waits for the time its bytes take to play.
package standin;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

@Implements(AudioRecord.Builder.class)
public class ShadowPlaybackCapture {
    private static final int RATE = 44100;
    private static final int BYTES_PER_FRAME = 4;

    @Implementation
    protected AudioRecord buildAudioPlaybackCaptureRecord() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / (RATE * BYTES_PER_FRAME));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // The builder's format, buffer size and capture config are ignored: each record is 44100
        // Hz stereo 16-bit with an 8192-byte buffer.
        return new AudioRecord(MediaRecorder.AudioSource.DEFAULT, RATE, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, 8192);
    }
}
