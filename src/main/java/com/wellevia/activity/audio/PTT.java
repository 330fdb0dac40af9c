/*
 * A single shared instance stores the record and play volume methods as int codes. Each setter
 * simply overwrites its value, and both fields start at 0 until they are set.
 */
package com.wellevia.activity.audio;

/** Push-to-talk settings: the volume method used for recording and playing voice messages. */
public class PTT {
    private static final PTT INSTANCE = new PTT();
    private int recordVolumeMethod;
    private int playVolumeMethod;

    public static PTT getInstance() {
        return INSTANCE;
    }

    public void setRecordVolumeMethod(int method) {
        recordVolumeMethod = method;
    }

    public void setPlayVolumeMethod(int method) {
        playVolumeMethod = method;
    }
}
