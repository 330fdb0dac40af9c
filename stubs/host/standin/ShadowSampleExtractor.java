// Stands in for the device's media extractor (Robolectric shadow of MediaExtractor): reads back the container that
// ShadowSampleMuxer writes (the device's MP4) and hands out the selected tracks' samples in file order; any other
// file is refused as a format the device can't read.
package standin;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Implements(MediaExtractor.class)
public class ShadowSampleExtractor {
    private record Sample(int track, long timeUs, int flags, byte[] data) {
    }

    private final List<MediaFormat> formats = new ArrayList<>();
    private final List<Sample> samples = new ArrayList<>();
    private final Set<Integer> selected = new HashSet<>();
    private int pos;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            if (!ShadowSampleMuxer.MAGIC.equals(in.readUTF())) {
                throw new IOException("Failed to instantiate extractor.");
            }
            for (int tracks = in.readInt(); formats.size() < tracks; ) {
                MediaFormat format = new MediaFormat();
                for (int keys = in.readInt(); keys > 0; keys--) {
                    String key = in.readUTF();
                    int type = in.readInt();
                    if (type == MediaFormat.TYPE_INTEGER) {
                        format.setInteger(key, in.readInt());
                    } else if (type == MediaFormat.TYPE_LONG) {
                        format.setLong(key, in.readLong());
                    } else if (type == MediaFormat.TYPE_FLOAT) {
                        format.setFloat(key, in.readFloat());
                    } else if (type == MediaFormat.TYPE_STRING) {
                        format.setString(key, in.readUTF());
                    } else {
                        format.setByteBuffer(key, ByteBuffer.wrap(in.readNBytes(in.readInt())));
                    }
                }
                formats.add(format);
            }
            while (true) {
                int track;
                try {
                    track = in.readInt();
                } catch (EOFException end) {
                    break;
                }
                long timeUs = in.readLong();
                int flags = in.readInt();
                samples.add(new Sample(track, timeUs, flags, in.readNBytes(in.readInt())));
            }
        }
    }

    @Implementation
    protected int getTrackCount() {
        return formats.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return formats.get(index);
    }

    @Implementation
    protected void selectTrack(int index) {
        selected.add(index);
        seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
    }

    /** Moves to the first selected sample at or after the time. */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        // The mode is ignored and sync flags aren't read: this lands at or after the time, where
        // Android's SEEK_TO_PREVIOUS_SYNC lands on a sync sample at or before it.
        pos = 0;
        while (pos < samples.size() && (!selected.contains(samples.get(pos).track) || samples.get(pos).timeUs < timeUs)) {
            pos++;
        }
    }

    @Implementation
    protected boolean advance() {
        do {
            pos++;
        } while (pos < samples.size() && !selected.contains(samples.get(pos).track));
        return pos < samples.size();
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (pos >= samples.size()) {
            return -1;
        }
        byte[] data = samples.get(pos).data;
        buffer.clear();
        buffer.position(offset);
        buffer.put(data);
        buffer.limit(offset + data.length).position(offset);
        return data.length;
    }

    @Implementation
    protected long getSampleTime() {
        return pos < samples.size() ? samples.get(pos).timeUs : -1;
    }

    @Implementation
    protected int getSampleFlags() {
        return pos < samples.size() ? samples.get(pos).flags : -1;
    }
}
