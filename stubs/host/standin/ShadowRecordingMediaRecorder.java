// Stands in for the device's media encoder behind MediaRecorder (Robolectric's shadow, plus the output file):
// the device records no sound or picture, so stop() leaves a file with the container's header only.
package standin;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class ShadowRecordingMediaRecorder extends ShadowMediaRecorder {
    private static final byte[] MP4_HEADER = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
    private static final byte[] ADTS_HEADER = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x00, 0x1F, (byte) 0xFC};

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4 ? MP4_HEADER : ADTS_HEADER);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
