/*
 * Records app playback audio through an AudioRecord bound to a MediaProjection. On its own thread
 * it feeds the audio to an AAC MediaCodec, whose output MediaMuxer writes into an MPEG-4 file.
 * Calls go in order: startCapture, then startEncoding (which uses the AudioRecord created there),
 * then stopCapture. The volatile running flag is the only signal between caller and encoder
 * thread: clearing it makes the thread send end-of-stream, drain the codec and close the file.
 * stopCapture waits up to three seconds for that before releasing the recorder.
 */
package com.wellevia.activity.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.AudioAttributes;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;

import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Captures what the app plays (playback capture through the screen's MediaProjection, API 29+) and encodes it to AAC
 * in an .m4a under the recordFile cache folder, which RecordMixer muxes with the video.
 */
public class AudioRecordCapture {
    /**
     * 44.1 kHz stereo 16-bit PCM; the encoder format uses the same rate and channel count, so
     * samples pass straight in without conversion.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private final Context context;
    private MediaProjection mediaProjection;
    private AudioRecord audioRecord;
    private Thread encoder;
    /**
     * Written on the caller's thread and read on the encoder thread, hence volatile.
     */
    private volatile boolean running;
    /**
     * Set by startEncoding and null before it.
     */
    private String audioPath;

    public AudioRecordCapture(Context context, MediaProjection mediaProjection) {
        this.context = context;
        this.mediaProjection = mediaProjection;
    }

    /**
     * Affects only the next startCapture; an AudioRecord that is already built keeps its old
     * configuration.
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public String getAudioPath() {
        return audioPath;
    }

    @SuppressLint("MissingPermission")
    public void startCapture() {
        // Only playback tagged with the media, game or unknown usage is captured.
        AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .build();
        AudioFormat format = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(SAMPLE_RATE).setChannelMask(AudioFormat.CHANNEL_IN_STEREO).build();
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is twice the larger of the platform minimum and 4096 bytes; for example, a
        // minimum of 3528 gives 8192.
        audioRecord = new AudioRecord.Builder().setAudioFormat(format).setBufferSizeInBytes(Math.max(bufferSize, 4096) * 2)
                .setAudioPlaybackCaptureConfig(config).build();
        audioRecord.startRecording();
        // The flag is set only after recording starts, and the encoder reads PCM only while it is
        // true.
        running = true;
    }

    public void startEncoding() throws IOException {
        // The name carries the current time in milliseconds, so recordings started in different
        // milliseconds get separate files.
        File file = new File(RecordMixer.getCacheRootPath(context) + File.separator + "recordFile",
                System.currentTimeMillis() + "_input_audio.m4a");
        // Creates the recordFile folder when it does not exist yet.
        file.getParentFile().mkdirs();
        audioPath = file.getAbsolutePath();
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNELS);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // 128 kbit/s AAC-LC output.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        final MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // Opening the muxer creates the output file at once, before any sample is written.
        final MediaMuxer muxer = new MediaMuxer(audioPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        codec.start();
        // The thread captures the current AudioRecord in a local, so stopCapture setting the field
        // to null does not reach the lambda.
        final AudioRecord record = audioRecord;
        encoder = new Thread(() -> encode(record, codec, muxer), "AudioRecordCapture");
        encoder.start();
    }

    private void encode(AudioRecord record, MediaCodec codec, MediaMuxer muxer) {
        byte[] pcm = new byte[4096];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Presentation times are wall-clock microseconds since the loop started, not values
        // derived from the sample count.
        long startNs = System.nanoTime();
        int track = -1;
        boolean inputDone = false;
        try {
            while (true) {
                if (!inputDone) {
                    // 10 ms timeouts on both dequeues keep the loop alternating between feeding
                    // input and draining output.
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        // Once running is false no more PCM is read; each read is capped at the
                        // input buffer's free space, so put cannot overflow it.
                        int read = running ? record.read(pcm, 0, Math.min(pcm.length, buffer.remaining())) : 0;
                        long ptsUs = (System.nanoTime() - startNs) / 1000;
                        if (read > 0) {
                            buffer.put(pcm, 0, read);
                            codec.queueInputBuffer(in, 0, read, ptsUs, 0);
                        } else if (!running) {
                            codec.queueInputBuffer(in, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // A zero or negative read while still running hands the buffer back
                            // empty so the codec does not hold it.
                            codec.queueInputBuffer(in, 0, 0, ptsUs, 0);
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer gets its track only when the codec reports its real output format,
                    // and it must be started before any write.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (out >= 0) {
                    // Samples are written only once the track exists; empty buffers and
                    // codec-config data are skipped, since the output format already gave that
                    // config to the muxer.
                    if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        muxer.writeSampleData(track, codec.getOutputBuffer(out), info);
                    }
                    codec.releaseOutputBuffer(out, false);
                    // The loop ends only when the end-of-stream flag comes out of the codec, that
                    // is, after all queued input has been encoded.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            // Codec and muxer errors end the encoding and are only logged; the finally block still
            // frees both.
            Logger.e("AudioRecordCapture encode error = " + e.getMessage());
        } finally {
            codec.stop();
            codec.release();
            // muxer.stop is called only if a track was added, because MediaMuxer throws when
            // stopped without ever being started.
            if (track >= 0) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    public void stopCapture() {
        // Clearing the flag first makes the encoder thread queue end-of-stream and finish the
        // file.
        running = false;
        if (encoder != null) {
            try {
                // Waits at most 3 s for the file to be finished; if the wait is interrupted, the
                // thread's interrupt status is restored.
                encoder.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            encoder = null;
        }
        if (audioRecord != null) {
            // The recorder is stopped and released only after the join, so normally the encoder
            // has stopped reading from it.
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }
}
