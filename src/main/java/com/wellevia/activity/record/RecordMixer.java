/*
 * Copies every track of a recorded video file and a recorded audio file into one MP4 through
 * MediaMuxer, then reports the result to an optional listener. getCacheRootPath picks the cache
 * directory that default output paths are built under. mixVideoAndAudio validates the three paths,
 * registers all extractor tracks with the muxer, starts it, streams each track's samples in turn,
 * then stops the muxer and deletes both inputs. The work is synchronous and blocks the caller
 * until the copy ends; the service in this package calls it from a worker thread.
 */
package com.wellevia.activity.record;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.VideoUtils;
import com.wellevia.activity.utils.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

public class RecordMixer {

    /**
     * Uses the app's external cache when external storage is mounted or built in and
     * getExternalCacheDir is non-null, and the internal cache otherwise.
     */
    public static String getCacheRootPath(Context context) {
        String cachePath ;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            if(context.getExternalCacheDir() != null){
                cachePath = context.getExternalCacheDir().getPath();
            }else{
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return cachePath;
    }

    /**
     * Error code -501 marks a missing or empty input or output path, -502 a failure once the muxer
     * has finished; the validation returns all happen before any muxer or extractor exists, so
     * nothing needs releasing there.
     */
    public static void mixVideoAndAudio(Context context, String inputVideoFile, String inputAudioFile, String outputMixFile, boolean saveAlbum, ActivitySDK.IRecordingScreenListener recordingScreenListener) throws IOException {
        Logger.e("mixVideoAndAudio outputMixFile = "+outputMixFile);
        if (TextUtils.isEmpty(inputVideoFile)) {
            Logger.d("param->inputVideoFile is empty.");
            if (recordingScreenListener != null) {
                recordingScreenListener.onFail(-501,"param->inputVideoFile is empty.");
            }
            return;
        } else {
            File videoFile = new File(inputVideoFile);
            // A zero-length file counts as missing, so a recording that wrote no bytes is rejected
            // before a muxer is opened.
            if(!videoFile.exists() || videoFile.length() <= 0){
                Logger.d("inputVideoFile file not exist.");
                if (recordingScreenListener != null) {
                    recordingScreenListener.onFail(-501, "inputVideoFile file not exist.");
                }
                return;
            }
        }

        if (TextUtils.isEmpty(inputAudioFile)) {
            Logger.d("param->inputAudioFile is empty.");
            if (recordingScreenListener != null) {
                recordingScreenListener.onFail(-501, "param->inputAudioFile is empty.");
            }
            return;
        } else {
            File audioFile = new File(inputAudioFile);
            if (!audioFile.exists() || audioFile.length() <= 0) {
                Logger.d("inputAudioFile file not exist.");
                if (recordingScreenListener != null) {
                    recordingScreenListener.onFail(-501, "inputAudioFile file not exist.");
                }
                return;
            }
        }

        if (TextUtils.isEmpty(outputMixFile)) {
            Logger.d("param->outputMixFile is empty.");
            if (recordingScreenListener != null) {
                recordingScreenListener.onFail(-501, "param->outputMixFile is empty.");
            }
            return;
        }
        File outputFile = new File(outputMixFile);
        // Ensuring the file and then deleting it leaves the path free for MediaMuxer to create the
        // output itself.
        FileUtils2.createOrExistsFile(outputFile);
        // 删除已存在的输出文件
        FileUtils2.deleteFileOrDir(outputFile);

        // Maps each (extractor, source track index) pair to the index the muxer assigned; ArrayMap
        // orders its keys by hash, so the copy loop below need not visit tracks in the order they
        // were added.
        Map<Pair<MediaExtractor, Integer>, Integer> indexMap =new ArrayMap<>();

        MediaMuxer muxer = new MediaMuxer(outputMixFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        MediaExtractor videoExtractor = new MediaExtractor();
        try {
            // A failure here is reported to the listener and the mix stops, so no output
            // is produced without the video.
            videoExtractor.setDataSource(inputVideoFile);
        } catch (IOException e) {
            String err = "error creating video extractor: " + e.getMessage();
            Logger.e(err);
            e.printStackTrace();
            videoExtractor.release();
            muxer.release();
            if (recordingScreenListener != null) {
                recordingScreenListener.onFail(-501, err);
            }
            return;
        }
        Logger.d(inputVideoFile + " track count: " + videoExtractor.getTrackCount());

        // Every track in the video file is added, not only a video track, so whatever the recorder
        // wrote is carried into the output.
        for(int i = 0; i < videoExtractor.getTrackCount(); i ++){
            int muxId = muxer.addTrack(videoExtractor.getTrackFormat(i));
            Logger.d("created video extractor format" + videoExtractor.getTrackFormat(i).toString() + ", muxId = " + muxId);
            indexMap.put(Pair.create(videoExtractor, i), muxId);
        }

        MediaExtractor audioExtractor = new MediaExtractor();
        try {
            audioExtractor.setDataSource(inputAudioFile);
        } catch (IOException e) {
            String err = "error creating audio extractor: " + e.getMessage();
            Logger.e(err);
            e.printStackTrace();
        }
        Logger.d(inputAudioFile + " audio track count: " + audioExtractor.getTrackCount());

        for(int i = 0; i < audioExtractor.getTrackCount(); i ++){
            int muxId = muxer.addTrack(audioExtractor.getTrackFormat(i));
            Logger.d("created audio extractor format" + audioExtractor.getTrackFormat(i).toString() + ", muxId = " + muxId);
            indexMap.put(Pair.create(audioExtractor, i), muxId);
        }


        // MediaMuxer takes no addTrack after start, so all tracks from both inputs must be
        // registered above first.
        muxer.start();

        for (Pair<MediaExtractor, Integer> pair : indexMap.keySet()) {
            MediaExtractor me = pair.first;
            me.selectTrack(pair.second);

            int muxId = indexMap.get(pair);
            Logger.d("track format: " + me.getTrackFormat(pair.second));

            // Each copy begins at the first sample, and one track's samples are written in full
            // before the next track starts.
            me.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

            // Samples are read at offset 0 (the arrayOffset of a freshly allocated heap buffer)
            // into 4 MiB, i.e. 4,194,304 bytes, so each single sample must fit; a new buffer is
            // made per track.
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 1024 * 4);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // readSampleData returns the sample size, or -1 once the selected track is exhausted,
            // which ends the loop; the size goes straight into bufferInfo so the muxer writes
            // exactly that many bytes.
            while ((bufferInfo.size = me.readSampleData(byteBuffer, byteBuffer.arrayOffset())) >= 0) {
                // Timestamps and sync flags are copied unchanged, so each track keeps its source
                // timing.
                bufferInfo.presentationTimeUs = me.getSampleTime();
                bufferInfo.flags = me.getSampleFlags();

                muxer.writeSampleData(muxId, byteBuffer, bufferInfo);
                me.advance();
            }
        }

        for (Pair<MediaExtractor, Integer> pair : indexMap.keySet()) {
            MediaExtractor me = pair.first;
            me.release();
        }

        // stop finishes the MP4; the output is checked only after stop and release have run.
        muxer.stop();
        muxer.release();
        File file = new File(outputMixFile);

        // Both inputs are deleted whatever the output turned out to be.
        new File(inputVideoFile).delete();
        new File(inputAudioFile).delete();
        Logger.d(" MediaMuxer Complete. saveAlbum = "+saveAlbum);
        // An empty or absent output is reported as -502; with saveAlbum, success is reported only
        // when VideoUtils confirms the album copy, and onSuccess always receives the cache-side
        // output path.
        if (file.exists() && file.length() > 0) {
            if (saveAlbum) {
                boolean saveResult = VideoUtils.saveVideoToAlbum(context, file.getAbsolutePath());
                if (saveResult) {
                    Logger.d(" saveAlbum listener = "+recordingScreenListener);
                    if (recordingScreenListener != null){
                        recordingScreenListener.onSuccess(outputMixFile);
                    }
                } else {
                    if (recordingScreenListener != null){
                        recordingScreenListener.onFail(-502, "save video album error.");
                    }
                }
            } else {
                Logger.d(" onSuccess listener = "+recordingScreenListener);
                if (recordingScreenListener != null){
                    recordingScreenListener.onSuccess(outputMixFile);
                }
            }
        } else {
            if (recordingScreenListener != null) {
                recordingScreenListener.onFail(-502, "output file is null");
            }
        }

    }
}
