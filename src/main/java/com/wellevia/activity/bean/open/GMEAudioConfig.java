/*
 * A read-only holder of the voice settings: every field has a getter and none has a setter, so
 * nothing in this class changes them. isSpam, isSpamVoice and voice are plain ints that this class
 * does not interpret.
 */
package com.wellevia.activity.bean.open;

/** Voice service settings: credentials, validity window (server times), spam checks, voice rate, voice file host. */
public class GMEAudioConfig {
    private String secretId;
    private String authBuffer;
    private long expiredTime;
    private long currentTime;
    private int isSpam;
    private int isSpamVoice;
    private int voice;
    private String host;

    public String getSecretId() {
        return secretId;
    }

    public String getAuthBuffer() {
        return authBuffer;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getIsSpam() {
        return isSpam;
    }

    public int getIsSpamVoice() {
        return isSpamVoice;
    }

    public int getVoice() {
        return voice;
    }

    public String getHost() {
        return host;
    }
}
