// Stands in for the maker's voice SDK (com.wellevia.voicesdk, GME backend): a plain engine that keeps its state,
// records and plays files through Android's MediaRecorder/MediaPlayer, uploads and downloads voice files and asks
// for speech-to-text at the voice file server (FILES), and answers every asynchronous call through the registered
// ITMGCallback.OnEvent. The room's other members are the device's view of the room: peer() is one of them.
package com.wellevia.voicesdk;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.gme.TMG.ITMGContext;
import com.wellevia.activity.audio.ITMGCallback;
import com.wellevia.voicesdk.impl.gme.GMERoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OneVoiceSDK {
    private static final OneVoiceSDK INSTANCE = new OneVoiceSDK();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static final String FILES = "https://gme-file.standin.example";
    private final Set<String> blackList = new HashSet<>();
    private final Map<String, Integer> peers = new HashMap<>();
    private ITMGCallback callback;
    private PlatformType platform;
    private MediaRecorder recorder;
    private String recordPath;
    private boolean streaming;
    private MediaPlayer player;
    private String playPath;
    private GMERoomInfo room;
    private boolean mic;
    private boolean speaker;
    private int micVolume = 100;
    private int speakerVolume = 100;

    public static OneVoiceSDK getInstance() {
        return INSTANCE;
    }

    public synchronized WMRTCErrorCode setPlatform(Context context, PlatformType type, String appId, String appKey,
                                                   String openId, boolean debug, int sdkVersion, ITMGCallback callback) {
        if (context == null || type == null || openId == null || openId.isEmpty()) {
            return WMRTCErrorCode.InvalidParam;
        }
        this.platform = type;
        this.callback = callback;
        return WMRTCErrorCode.Success;
    }

    public synchronized void unsetPlatform(PlatformType type) {
        platform = null;
        callback = null;
        room = null;
    }

    public String sdkVersionPlatform(PlatformType type) {
        return "stand-in-1.0";
    }

    public WMRTCErrorCode applyTranslationKeyPlatform(PlatformType type, byte[] authBuffer) {
        return !ready(type) ? WMRTCErrorCode.NotInit
                : authBuffer == null || authBuffer.length == 0 ? WMRTCErrorCode.InvalidParam : WMRTCErrorCode.Success;
    }

    public synchronized WMRTCErrorCode startRecording(PlatformType type, String path) {
        if (!ready(type) || recorder != null) {
            return WMRTCErrorCode.Failed;
        }
        try {
            MediaRecorder r = new MediaRecorder();
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(path);
            r.prepare();
            r.start();
            recorder = r;
            recordPath = path;
            streaming = false;
            return WMRTCErrorCode.Success;
        } catch (IOException | RuntimeException e) {
            return WMRTCErrorCode.Failed;
        }
    }

    public synchronized WMRTCErrorCode startRecordingWithStreamingRecognition(PlatformType type, String path,
                                                                              LanguageType speech, LanguageType translate) {
        WMRTCErrorCode code = startRecording(type, path);
        streaming = code == WMRTCErrorCode.Success;
        return code;
    }

    public synchronized int stopRecordingPlatform(PlatformType type) {
        if (recorder == null) {
            return -1;
        }
        int result = 0;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            result = -1;
        }
        recorder.release();
        recorder = null;
        Intent data = new Intent().putExtra("result", result).putExtra("file_path", recordPath);
        if (streaming) {
            // The recording streams to the voice server, which recognises it: the text so far, then the whole text.
            String path = recordPath;
            new Thread(() -> {
                String text = "";
                try {
                    text = asr("", Files.readAllBytes(new File(path).toPath())).getStringExtra("text");
                } catch (IOException e) {
                    // nothing recognised
                }
                event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING, new Intent(data).putExtra("text", text));
                event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE, data.putExtra("text", text));
            }).start();
        } else {
            event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, data);
        }
        return 0;
    }

    public synchronized int cancelRecording(PlatformType type) {
        if (recorder == null) {
            return -1;
        }
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // nothing was recorded
        }
        recorder.release();
        recorder = null;
        new File(recordPath).delete();
        return 0;
    }

    public synchronized WMRTCErrorCode playRecordedFilePlatform(PlatformType type, String path) {
        if (!ready(type) || path == null || !new File(path).exists()) {
            return WMRTCErrorCode.Failed;
        }
        stopPlayFilePlatform(type);
        try {
            MediaPlayer p = new MediaPlayer();
            p.setDataSource(path);
            p.setOnCompletionListener(mp -> finishPlay(0));
            p.setOnErrorListener((mp, what, extra) -> {
                finishPlay(what);
                return true;
            });
            p.prepare();
            p.setVolume(speakerVolume / 100f, speakerVolume / 100f);
            p.start();
            player = p;
            playPath = path;
            return WMRTCErrorCode.Success;
        } catch (IOException | RuntimeException e) {
            return WMRTCErrorCode.Failed;
        }
    }

    private synchronized void finishPlay(int result) {
        if (player != null) {
            player.release();
            player = null;
            event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE,
                    new Intent().putExtra("result", result).putExtra("file_path", playPath));
        }
    }

    public synchronized int stopPlayFilePlatform(PlatformType type) {
        if (player == null) {
            return -1;
        }
        player.stop();
        finishPlay(0);
        return 0;
    }

    public synchronized int pause(PlatformType type) {
        if (player == null) {
            return -1;
        }
        player.pause();
        return 0;
    }

    public synchronized int resume(PlatformType type) {
        if (player == null) {
            return -1;
        }
        player.start();
        return 0;
    }

    public int getVoiceFileDuration(PlatformType type, String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Integer.parseInt(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                mmr.release();
            } catch (IOException ignored) {
                // released
            }
        }
    }

    public WMRTCErrorCode uploadRecordedFilePlatform(PlatformType type, String path, int timeoutMs) {
        if (!ready(type) || path == null || !new File(path).exists()) {
            return WMRTCErrorCode.Failed;
        }
        new Thread(() -> {
            String fileId = "";
            int result = -1;
            try {
                // the store names a file by its content's MD5
                byte[] bytes = Files.readAllBytes(new File(path).toPath());
                fileId = FILES + "/files/" + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))) + ".ptt";
                HttpURLConnection http = (HttpURLConnection) new URL(fileId).openConnection();
                http.setRequestMethod("PUT");
                http.setDoOutput(true);
                try (OutputStream out = http.getOutputStream()) {
                    out.write(bytes);
                }
                result = http.getResponseCode() == 200 ? 0 : -1;
            } catch (IOException | GeneralSecurityException e) {
                // not uploaded
            }
            event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, new Intent()
                    .putExtra("result", result).putExtra("file_path", path).putExtra("file_id", result == 0 ? fileId : ""));
        }).start();
        return WMRTCErrorCode.Success;
    }

    public WMRTCErrorCode downloadRecordedFilePlatform(PlatformType type, String fileId, String path, int timeoutMs) {
        if (!ready(type) || fileId == null || path == null) {
            return WMRTCErrorCode.Failed;
        }
        new Thread(() -> {
            int result = -1;
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(fileId).openConnection();
                http.setReadTimeout(timeoutMs);
                new File(path).getAbsoluteFile().getParentFile().mkdirs();
                try (InputStream in = http.getInputStream()) {
                    Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                result = 0;
            } catch (IOException e) {
                // not downloaded
            }
            event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, new Intent()
                    .putExtra("result", result).putExtra("file_path", path).putExtra("file_id", fileId));
        }).start();
        return WMRTCErrorCode.Success;
    }

    public WMRTCErrorCode speech2TextUrl(PlatformType type, SpeechUrlParam param, String taskId, Object extra) {
        if (!ready(type) || param == null || param.url == null) {
            return WMRTCErrorCode.InvalidParam;
        }
        new Thread(() -> event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE,
                asr("?url=" + URLEncoder.encode(param.url, StandardCharsets.UTF_8), new byte[0]).putExtra("file_id", taskId))).start();
        return WMRTCErrorCode.Success;
    }

    /** The voice server's recognition of a stored file (query ?url=) or of the audio sent: result and text. */
    private static Intent asr(String query, byte[] audio) {
        Intent data = new Intent().putExtra("result", -1);
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(FILES + "/asr" + query).openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(audio);
            }
            try (InputStream in = http.getInputStream()) {
                JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                data.putExtra("result", answer.getInt("result")).putExtra("text", answer.getString("text"));
            }
        } catch (IOException | JSONException e) {
            data.putExtra("error_info", String.valueOf(e));
        }
        return data;
    }

    public synchronized int joinRoomPlatform(PlatformType type, GMERoomInfo info, Object extra, byte[] authBuffer) {
        if (!ready(type) || info == null || authBuffer == null || authBuffer.length == 0) {
            return -1;
        }
        room = info;
        event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, new Intent().putExtra("result", 0));
        event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE,
                new Intent().putExtra("result", 0).putExtra("AllUser", 1).putExtra("AccUser", 1).putExtra("ProxyUser", 0));
        return 0;
    }

    public synchronized int leaveRoomPlatform(PlatformType type, Object extra) {
        if (room == null) {
            return -1;
        }
        room = null;
        mic = false;
        peers.clear();
        event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, new Intent().putExtra("result", 0));
        return 0;
    }

    public synchronized boolean isRoomEntered(PlatformType type) {
        return room != null;
    }

    public synchronized int setAudioRole(PlatformType type, ITMGContext.ITMG_AUDIO_MEMBER_ROLE role) {
        return room == null ? -1 : 0;
    }

    public synchronized int enableAudioRecv(PlatformType type, boolean enable) {
        return room == null ? -1 : 0;
    }

    public synchronized int enableAudioPlayDevice(PlatformType type, boolean enable) {
        if (!ready(type)) {
            return -1;
        }
        speaker = enable;
        return 0;
    }

    public synchronized int getEnableSpeakerWithPlatform(PlatformType type) {
        return speaker ? 1 : 0;
    }

    public synchronized int setupEnableMic(PlatformType type, boolean enable) {
        if (room == null) {
            return -1;
        }
        mic = enable;
        return 0;
    }

    public synchronized boolean getEnableMicWithPlatform(PlatformType type) {
        return mic;
    }

    public synchronized int setMicVolume(PlatformType type, int volume) {
        micVolume = volume;
        return 0;
    }

    public synchronized int setSpeakerVolume(PlatformType type, int volume) {
        speakerVolume = volume;
        if (player != null) {
            player.setVolume(volume / 100f, volume / 100f);
        }
        return 0;
    }

    // The local mic gives the recorder's amplitude scaled to 0..100.
    public synchronized int getMicLevel(PlatformType type) {
        return recorder == null ? 0 : Math.min(100, recorder.getMaxAmplitude() * micVolume / 32767);
    }

    // A member on the blacklist is not heard.
    public synchronized int getRecvStreamLevel(PlatformType type, String openId) {
        return blackList.contains(openId) ? 0 : Math.max(0, peers.getOrDefault(openId, 0));
    }

    public synchronized int addAudioBlackList(PlatformType type, String id) {
        return room == null ? -1 : blackList.add(id) ? 0 : -2;
    }

    public synchronized int removeAudioBlackList(PlatformType type, String id) {
        return room == null ? -1 : blackList.remove(id) ? 0 : -2;
    }

    /** Another member of the room: level < 0 has left, 0 is silent, above 0 speaks that loud. */
    public synchronized void peer(String openId, int level) {
        if (room == null) {
            return;
        }
        Integer was = level < 0 ? peers.remove(openId) : peers.put(openId, level);
        if ((was == null) != (level < 0)) {
            event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE, new Intent()
                    .putExtra("event_id", level < 0 ? 2 : 1).putExtra("user_list", new String[]{openId}));
            event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE, new Intent().putExtra("result", 0)
                    .putExtra("AllUser", peers.size() + 1).putExtra("AccUser", peers.size() + 1).putExtra("ProxyUser", 0));
        }
        if ((was != null && was > 0) != level > 0) {
            event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE, new Intent()
                    .putExtra("event_id", level > 0 ? 5 : 6).putExtra("user_list", new String[]{openId}));
            event(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE, new Intent()
                    .putExtra("AudioStreams", (int) peers.values().stream().filter(l -> l > 0).count()));
        }
    }

    private boolean ready(PlatformType type) {
        return platform != null && platform == type;
    }

    private void event(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent data) {
        ITMGCallback cb = callback;
        if (cb != null) {
            handler.post(() -> cb.OnEvent(type, data));
        }
    }
}
