// Stands in for the device's MP4 muxer (Robolectric shadow of MediaMuxer): writes a plain container of its own, which
// ShadowSampleExtractor reads back: the track formats (typed key/value pairs), then each sample with its track,
// time and flags.
package standin;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@Implements(MediaMuxer.class)
public class ShadowSampleMuxer {
    static final String MAGIC = "standin-samples-1";
    private String path;
    private final List<MediaFormat> formats = new ArrayList<>();
    private DataOutputStream out;

    @Implementation
    protected void __constructor__(String path, int format) {
        // The output format is ignored and the file is opened only at start(); Android's
        // constructor opens it and rejects an unknown format.
        this.path = path;
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        // A track added after start() gets an index but never reaches the file's header, where
        // Android throws IllegalStateException.
        formats.add(format);
        return formats.size() - 1;
    }

    @Implementation
    protected void start() {
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
            out.writeUTF(MAGIC);
            out.writeInt(formats.size());
            for (MediaFormat format : formats) {
                out.writeInt(format.getKeys().size());
                for (String key : format.getKeys()) {
                    int type = format.getValueTypeForKey(key);
                    out.writeUTF(key);
                    out.writeInt(type);
                    if (type == MediaFormat.TYPE_INTEGER) {
                        out.writeInt(format.getInteger(key));
                    } else if (type == MediaFormat.TYPE_LONG) {
                        out.writeLong(format.getLong(key));
                    } else if (type == MediaFormat.TYPE_FLOAT) {
                        out.writeFloat(format.getFloat(key));
                    } else if (type == MediaFormat.TYPE_STRING) {
                        out.writeUTF(format.getString(key));
                    } else {
                        ByteBuffer data = format.getByteBuffer(key).duplicate();
                        out.writeInt(data.remaining());
                        out.write(bytes(data));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected void writeSampleData(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        ByteBuffer sample = buffer.duplicate();
        sample.clear();
        sample.position(info.offset).limit(info.offset + info.size);
        try {
            out.writeInt(track);
            out.writeLong(info.presentationTimeUs);
            out.writeInt(info.flags);
            out.writeInt(info.size);
            out.write(bytes(sample));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected void stop() {
        try {
            out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected void release() {
    }

    private static byte[] bytes(ByteBuffer data) {
        byte[] b = new byte[data.remaining()];
        data.get(b);
        return b;
    }
}
