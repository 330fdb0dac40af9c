/*
 * Drives voice recording, page voice messages, the audio player, voice rooms and push-to-talk as a
 * running game would, by passing call text to UnityHost.run and then waiting for named callbacks.
 * Before each test, startGame stores the terms agreement, launches the host, empties the recorded
 * callbacks, and then calls init, SetCosHost and setGameUserInfo in that order. Device events are
 * injected as host commands: "mic" with or without words, "permission allow", "media" and
 * OneVoiceSDK.peer. called waits for a callback whose text starts with a prefix, arg splits that
 * callback's arguments, and page reads bridge replies from ShadowPageWebView.scripts.
 */
package com.wellevia.activity.audio;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.wellevia.activity.bean.open.AudioUploadResult;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.open.sub.AudioAPI;

import standin.CosEndpoints;
import standin.DfgaEndpoints;
import standin.ShadowPageWebView;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P9-P13: system voice, page voice messages, the audio player, GME voice rooms and push-to-talk, after the game starts. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /**
     * Class-name prefixes that end in a dot, so that AGENT + "init(...)" forms the full call text
     * that host.run expects.
     */
    static final String AGENT = "com.wellevia.unity.activity.ActivityUnityAgent.";
    static final String AUDIO = "com.wellevia.activity.open.sub.AudioAPI.";
    UnityHost host;

    @Before
    public void startGame() {
        // commit writes synchronously, so the agreement flag is already stored when the host
        // launches below.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        // callbacks is static, so any left by an earlier test or by the launch itself are dropped
        // before the session calls.
        UnityHost.callbacks.clear();
        // The JSON is escaped twice because it is a Java string inside a quoted script argument;
        // signatureInfo keys by appId 1001, the same appId that setGameUserInfo sets.
        host.run(AGENT + "init(\"{\\\"channelId\\\":\\\"155\\\",\\\"mediaId\\\":\\\"1\\\",\\\"signatureInfo\\\":{\\\"1001\\\":\\\"act-standin-key-1001\\\"}}\", null, null)");
        host.run(AGENT + "SetCosHost(\"https://" + CosEndpoints.API + "\")");
        host.run(AGENT + "setGameUserInfo(\"{\\\"uid\\\":\\\"u1\\\",\\\"appId\\\":\\\"1001\\\",\\\"token\\\":\\\"t1\\\",\\\"roleId\\\":\\\"r1\\\",\\\"serviceId\\\":\\\"1\\\"}\")");
    }

    /**
     * Returns the recorded callback text that host.callback finds for this prefix, with all of its
     * arguments.
     */
    String called(String start) {
        return host.callback(start);
    }

    /** The i-th argument of a callback "X.m(a, b)". */
    static String arg(String call, int i) {
        // Takes the text between the first '(' and the final character and splits it on ", ", so
        // "X.onComplete(/c/a.aac, 3000)" gives "/c/a.aac" for i=0 and "3000" for i=1; an argument
        // that itself contains ", " would shift every later index.
        return call.substring(call.indexOf('(') + 1, call.length() - 1).split(", ")[i];
    }

    @Test
    public void p9_systemVoiceRecordsPlaysAndUploadsWithAsr() throws Exception {
        // A "mic" command with no words supplies silence, which is why the amplitude read below is
        // 0.0.
        host.run("mic"); // silence
        host.run(AUDIO + "startRecordVoice(activity, 1000, IAudioSystemCallback)");
        host.run("permission allow");
        host.run(AUDIO + "getMediaRecorderDB(IAudioRecordAmplitudeCallback)");
        called("IAudioRecordAmplitudeCallback.onMicDB(0.0)"); // the silent device mic
        // The requested limit was 1000 ms, yet the completion after 3100 ms of idle reports 3000,
        // the duration the assertion expects.
        host.idle(3100);
        String done = called("IAudioSystemCallback.onComplete(");
        assertTrue(done, done.endsWith(".aac, 3000)")); // too short a limit: 3 s
        host.run(AUDIO + "startRecordVoice(activity, 30000, IAudioSystemCallback)");
        // Cancelling an active recording reports -508, and afterwards the amplitude query returns
        // -1.0 rather than a level.
        host.run(AUDIO + "cancelRecordVoice()");
        called("IAudioSystemCallback.onFail(-508, record cancel.)");
        host.run(AUDIO + "getMediaRecorderDB(IAudioRecordAmplitudeCallback)");
        called("IAudioRecordAmplitudeCallback.onMicDB(-1.0)");
        host.run(AUDIO + "startRecordVoice(activity, 30000, IAudioSystemCallback)");
        host.idle(1000);
        host.run(AUDIO + "stopRecordVoice()");
        // The first completion argument is the recorded file path, which is then played and must
        // come back unchanged in onComplete.
        String path = arg(called("IAudioSystemCallback.onComplete("), 0);
        host.run(AUDIO + "playRecordVoice(\"" + path + "\", IAudioPlayCallback)");
        called("IAudioPlayCallback.onComplete(" + path + ")");

        // The file's bytes are the words themselves, and the upload result must carry those words
        // back as its content; "hello there" passes with code 0, while "you badword" gets 20001
        // with msg "abuse".
        File said = new File(RuntimeEnvironment.getApplication().getCacheDir(), "said.aac");
        // A CopyOnWriteArrayList lets the upload callback add from whatever thread it runs on
        // while this thread polls isEmpty.
        List<AudioUploadResult> got = new CopyOnWriteArrayList<>();
        for (String words : new String[]{"hello there", "you badword"}) {
            Files.write(said.toPath(), words.getBytes());
            got.clear();
            AudioAPI.getInstance().uploadRecordVoiceFile(host.top(), new CosUploadBean.Builder().setUuid(words).setBusinessType("voice")
                    .setFilePath(said.getPath()).build(), got::add);
            // Polls for up to 100 × 50 ms = 5 s; if no result arrives, got.get(0) throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < 100 && got.isEmpty(); i++) {
                host.idle(50);
            }
            // Gson serialises the result so that its code, msg, content and URL can all be checked
            // as text.
            String r = new com.google.gson.Gson().toJson(got.get(0));
            assertTrue(r, r.contains(words.startsWith("hello") ? "\"code\":0," : "\"code\":20001,\"msg\":\"abuse\""));
            // The URL path is appId/businessType/uid, which here is 1001/voice/u1.
            assertTrue(r, r.contains("\"content\":\"" + words) && r.contains("https://" + CosEndpoints.CDN + "/1001/voice/u1/"));
        }
    }

    /** The page's answer for a callback id, once it came. */
    String page(String id) {
        // Retries 60 times with 50 ms idles (about 3 s), scanning every script on each pass, and
        // returns the first one containing the id; otherwise the AssertionError lists everything
        // the page received.
        for (int i = 0; i < 60; i++) {
            for (String s : ShadowPageWebView.scripts) {
                if (s.contains(id)) {
                    return s;
                }
            }
            host.idle(50);
        }
        throw new AssertionError(id + " not in " + ShadowPageWebView.scripts);
    }

    @Test
    public void p10_pageVoiceMessageStartsAndStopsWithItsReply() {
        host.run(AGENT + "openWebViewByConfig(\"Voice\", \"https://activity.standin.example/page/101.html\", \"\", null)");
        host.run("page load");
        // A bridge fetch-queue message for callWmNative, where String.format fills the first %s
        // with the funcname and the second with the callbackId the reply will carry.
        String call = "page yy://return/_fetchQueue/[{\"handlerName\":\"callWmNative\",\"data\":\"{\\\"funcname\\\":\\\"%s\\\",\\\"data\\\":{\\\"audioMessageId\\\":\\\"m1\\\"}}\",\"callbackId\":\"%s\"}]";
        host.run(String.format(call, "startGMEAudioRecording", "cb_start"));
        host.run("permission allow");
        // page is called twice here, and both calls return the same first matching script.
        assertTrue(page("cb_start"), page("cb_start").contains("m1"));
        host.idle(1000);
        host.run(String.format(call, "stopGMEAudioRecording", "cb_stop"));
        // The regex requires m1, "record", ".aac" and "duration" to appear in that order in the
        // stop reply.
        assertTrue(page("cb_stop"), page("cb_stop").matches(".*m1.*record.*\\.aac.*duration.*"));
        host.run(AGENT + "closeWebView(\"Voice\")");
    }

    @Test
    public void p11_playerPlaysByUrlAndNotByFileIdWithoutLicence() {
        String url = "https://" + CosEndpoints.CDN + "/1001/voice/song.mp3";
        // Registers this URL as playable media lasting 3000 ms, which the duration callback
        // reports as 3.
        host.run("media " + url + " 3000");
        host.run(AUDIO + "setAudioPlayerListener(IAudioPlayerListener)");
        host.run(AUDIO + "getAudioUrlDuration(\"" + url + "\", IGetAudioDurationCallback)");
        called("IGetAudioDurationCallback.onResult(" + url + ", 3)");
        // AudioInfo$Builder is the binary name of the nested Builder class; ib and info are script
        // variables reused by later commands.
        host.run("ib = new com.wellevia.activity.player.model.AudioInfo$Builder()");
        host.run("ib.setAudioUrl(\"" + url + "\")");
        host.run("info = ib.build()");
        host.run(AUDIO + "playAudio(activity, info)");
        called("IAudioPlayerListener.beginPlaying(" + url + ")");
        called("IAudioPlayerListener.onPlayProgress(0, 3, true)");
        host.run(AUDIO + "pause()");
        // After pause, the player info reports play state 1.
        assertEquals(1, AudioAPI.getInstance().getAudioPlayerInfoBean().getPlayState());
        host.run(AUDIO + "setVolume(50)");
        host.run(AUDIO + "setRate(2.0f)");
        // Seeking to 2 of the 3 seconds resumes playback, which then reaches endPlaying.
        host.run(AUDIO + "seek(2)");
        called("IAudioPlayerListener.beginPlaying(" + url + ")"); // a seek resumes
        called("IAudioPlayerListener.endPlaying(" + url + ")");
        host.run(AUDIO + "stopAudio()");

        // This URL was never registered with "media", so playback fails with -2301.
        host.run("ib.setAudioUrl(\"https://" + CosEndpoints.CDN + "/none.mp3\")");
        host.run("info = ib.build()");
        host.run(AUDIO + "setAudioPlayerListener(IAudioPlayerListener)");
        host.run(AUDIO + "playAudio(activity, info)");
        called("IAudioPlayerListener.playError(-2301");

        // With the URL cleared, the info carries only a fileId and fileSign; the licence request
        // fails with 1003, and playing this info then reports -501.
        host.run("ib.setAudioUrl(null)");
        host.run("ib.setFileId(\"f1\")");
        host.run("ib.setFileSign(\"s1\")");
        host.run("info = ib.build()");
        host.run(AUDIO + "getPlayerLicense(IAudioGetLicenseCallback)");
        called("IAudioGetLicenseCallback.onFail(1003, licence refused)");
        host.run(AUDIO + "playAudio(activity, info)");
        called("IAudioPlayerListener.playError(-501"); // the licence server refuses: no player licence
    }

    /**
     * Prefix for AudioOperationManager calls sent through host.run.
     */
    static final String AOM = "com.wellevia.activity.audio.AudioOperationManager.";

    @Test
    public void p12_voiceRoomWithMicSpeakerRoleBlacklistMembersAndExit() {
        // The same singleton that the scripted calls reach, read directly for the mic, speaker and
        // room flags.
        AudioOperationManager aom = AudioOperationManager.getInstance();
        host.run(AOM + "setPlatformInit(\"r1\", \"u1\", \"1\", 1, 5, IAudioRoomInitCallback)");
        called("IAudioRoomInitCallback.onSuccess()");
        host.run(AOM + "setUserMicStreamVolumeListener(IAudioUserMicVolumeListener)");
        host.run(AOM + "enterAudioRoom(\"room1\", 1, IAudioRoomCallback)");
        called("IAudioRoomCallback.onEnterRoom()");
        // The count callback reports (1, 1, 0) once the room has been entered with only this user.
        called("IAudioRoomCallback.onMemberCountChange(1, 1, 0)");
        host.run(AOM + "getUserNumberInChatRoom(\"room1\", IAudioRoomUserCountCallback)");
        called("IAudioRoomUserCountCallback.onSuccess(1)");
        host.run(AOM + "setMicEnable(activity, true, IAudioMicCallback)");
        host.run("permission allow");
        called("IAudioMicCallback.onSuccess()");
        host.run(AOM + "setLoudspeakerEnable(true)");
        assertTrue(aom.getMicEnable() && aom.getLoudspeakerEnable());
        host.run(AOM + "setAudioRole(1, IAudioSetAudioRoleCallback)");
        called("IAudioSetAudioRoleCallback.onSuccess()");
        // Setting role 1 turns the mic off, even though it was enabled just before.
        assertTrue(!aom.getMicEnable()); // an audience member's mic is off

        // A peer event for u2 at volume 30 yields, in this order: member change 1, count (2, 2,
        // 0), member change 5, a stream change, and u2's volume.
        host.run("com.wellevia.voicesdk.OneVoiceSDK.peer(\"u2\", 30)");
        called("IAudioRoomCallback.onRoomMemberChange(1, u2)");
        called("IAudioRoomCallback.onMemberCountChange(2, 2, 0)");
        called("IAudioRoomCallback.onRoomMemberChange(5, u2)");
        called("IAudioRoomCallback.onAudioStreamsChange(1)");
        called("IAudioUserMicVolumeListener.onMemberVolume(u2, 30)");
        host.run(AOM + "addAudioBlackList(\"u2\", IAudioBlackListCallback)");
        called("IAudioBlackListCallback.onSuccess()");
        // Blacklisting u2 reports u2's maximum volume as 0.
        called("IAudioUserMicVolumeListener.maxVolume(u2, 0)");
        host.run(AOM + "setRoomManagementCallback(IRoomManagementCallback)");
        host.run(AOM + "forbidUserOperation(false, \"u2\")");
        called("IRoomManagementCallback.onOperation(1, r1, false, 0)");
        host.run("com.wellevia.voicesdk.OneVoiceSDK.peer(\"u2\", -1)");
        // A peer volume of -1 produces a member-list change whose first argument is 2.
        called("IRoomManagementCallback.onRoomMemberListChange(2, ");
        host.run(AOM + "exitAudioRoom(IAudioRoomExitCallback)");
        called("IAudioRoomExitCallback.onExitRoom()");
        // The manager is shared through getInstance, so its listeners are cleared once the room
        // has been left.
        host.run(AOM + "setRoomManagementCallback(null)");
        host.run(AOM + "setUserMicStreamVolumeListener(null)");
        assertTrue(!aom.isRoomEntered());
        List<String> dfga = new java.util.ArrayList<>();
        // Report events may arrive after the exit, so the list is rebuilt from
        // DfgaEndpoints.events on each 50 ms pass, for at most 5 s, until QuitVoiceRoom appears.
        for (int i = 0; i < 100 && !dfga.contains("QuitVoiceRoom"); i++) {
            host.idle(50);
            dfga.clear();
            DfgaEndpoints.events.forEach(e -> dfga.add(e.get("eventKey").getAsString()));
        }
        assertTrue(dfga.toString(), dfga.containsAll(List.of("EnterVoiceRoom", "OpenMicrophone", "OpenSpeaker", "QuitVoiceRoom")));
    }

    @Test
    public void p13_pushToTalkRecordsChecksPlaysUploadsDownloadsAndRecognises() {
        host.run(AOM + "setPlatformInit(\"r1\", \"u1\", \"1\", 1, 5, IAudioRoomInitCallback)");
        called("IAudioRoomInitCallback.onSuccess()");
        // The mic now supplies the spoken words "hello world", which the progress and recognition
        // callbacks report back.
        host.run("mic hello world");
        host.run(AOM + "startRecording(activity, true, IAudioRecordCallback)");
        host.run("permission allow");
        called("IAudioRecordCallback.onMicVolume(50)");
        host.run(AOM + "stopRecording(false)");
        // The first onProgress carries the .ptt path; a second one adds the recognised text once
        // the check has passed.
        String path = arg(called("IAudioRecordCallback.onProgress("), 0);
        called("IAudioRecordCallback.onProgress(" + path + ", hello world)"); // the server's text check passed it
        String done = called("IAudioRecordCallback.onComplete(0, " + path);
        // The third completion argument is the duration, and it must be positive.
        assertTrue(done, path.endsWith(".ptt") && Integer.parseInt(arg(done, 2)) > 0);

        host.run(AOM + "playAudioFile(\"" + path + "\", IAudioPlayCallback)");
        called("IAudioPlayCallback.onComplete(" + path + ")");
        host.run(AOM + "uploadAudioFile(\"" + path + "\", IAudioUploadCallback)");
        String up = called("IAudioUploadCallback.onSuccess(");
        // The upload's first argument is used to download, and the download reports the upload's
        // second argument; the file it writes is a different path with the same length.
        host.run(AOM + "downloadAudioFile(\"" + arg(up, 0) + "\", IAudioDownloadCallback)");
        String down = called("IAudioDownloadCallback.onSuccess(" + arg(up, 1));
        assertTrue(down, !arg(down, 1).equals(path) && new java.io.File(arg(down, 1)).length() == new java.io.File(path).length());
        host.run(AOM + "recognizeAudioUrl(\"" + arg(up, 1) + "\", IAudioRecognizeCallback)");
        assertTrue(called("IAudioRecognizeCallback.onSuccess(").endsWith(", hello world)"));

        // Text containing "badword" fails the audit with -512 when recording stops normally.
        host.run("mic you badword");
        host.run(AOM + "startRecording(activity, true, IAudioRecordCallback)");
        host.idle(300);
        host.run(AOM + "stopRecording(false)");
        called("IAudioRecordCallback.onFail(-512, The audit failed.)");
        host.run(AOM + "startRecording(activity, false, IAudioRecordCallback)");
        host.idle(300);
        // stopRecording(true) ends this recording with -502 "cancel" instead of a result.
        host.run(AOM + "stopRecording(true)");
        called("IAudioRecordCallback.onFail(-502, cancel)");
    }
}
