/*
 * Holds the result of an emulator check: an integer flag and a free-form detail string, plus a
 * shared EMPTY instance that is returned when detection fails.
 */
package com.wellevia.sdkinfosync;

public class SISEmulatorInfo {

    /**
     * The resolver returns this one instance on every failure, so calling a setter on it affects
     * every holder.
     */
    public static final SISEmulatorInfo EMPTY = new SISEmulatorInfo();

    /**
     * * 设备是否为模拟器的标志位,默认值为0
     */
    private int type;
    /**
     * * 设备是模拟器的额外信息,默认值为空串
     */
    private String extInfo = "";

    public SISEmulatorInfo() {

    }

    public SISEmulatorInfo(int type, String extInfo) {
        this.type = type;
        this.extInfo = extInfo;

    }

    public String getExtInfo() {
        return extInfo;
    }

    public int getType() {
        return type;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
