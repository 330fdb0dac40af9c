/*
 * Two device-state kinds, temperature and CPU limit, each paired with a fixed string code.
 */
package com.brimemex.game.performance.common;

public enum PhoneInfoType {
    TEMP("1"),
    CPU_LIMIT("2");

    private String vivoValue;

    private PhoneInfoType(String value) {
        this.vivoValue = value;
    }

    public String getVivoValue() {
        return this.vivoValue;
    }
}
