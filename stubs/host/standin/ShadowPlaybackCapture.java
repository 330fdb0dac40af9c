// Stands in for the device's playback-audio capture (Robolectric shadow of AudioRecord.Builder): the system's audio
// policy is a device service, so a capture record is a plain recorder of the device's (silent) sound.
package standin;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioRecord.Builder.class)
public class ShadowPlaybackCapture {
    @Implementation
    protected AudioRecord buildAudioPlaybackCaptureRecord() {
        return new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, 8192);
    }
}
