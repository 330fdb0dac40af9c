/*
 * Immutable result of DfgaPlatform.identifyAndroidEmulator; both values are set once in the
 * constructor and only read afterwards.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * Result of the emulator check: type 1 = emulator, 0 = device; extInfo names the build values
 * that matched.
 */
public class EmulatorInfo {
    private final int type;
    private final String extInfo;

    public EmulatorInfo(int type, String extInfo) {
        this.type = type;
        this.extInfo = extInfo;
    }

    public int getType() {
        return type;
    }

    public String getExtInfo() {
        return extInfo;
    }

    @Override
    public String toString() {
        return "EmulatorInfo{type=" + type + ", extInfo=" + extInfo + "}";
    }
}
