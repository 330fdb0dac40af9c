/*
 * Integer result codes passed together with a message to DalsaBex.onResult, grouped by operation:
 * init, login, logout, pay, account switch and exit.
 */
package com.dalsabex;

public class RhCode {
    public static final int CODE_NO_NETWORK = 0;
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGIN_FAIL = 5;
    public static final int CODE_LOGIN_CANCEL = 6;
    public static final int CODE_LOGOUT_SUCCESS = 8;
    public static final int CODE_LOGOUT_FAIL = 9;
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_PAY_FAIL = 11;
    /**
     * The numbers are not consecutive, so callers must compare against the constants rather than
     * ranges; pay cancel is 33, not 12.
     */
    public static final int CODE_PAY_CANCEL = 33;
    public static final int CODE_SWITCH_ACCOUNT_SUCCESS = 34;
    public static final int CODE_SWITCH_ACCOUNT_FAIL = 35;
    public static final int CODE_SWITCH_ACCOUNT_CANCEL = 36;
    public static final int CODE_EXIT_SUCCESS = 40;
    public static final int CODE_EXIT_FAILED = 41;
    public static final int CODE_EXIT_CUSTOM = 42;
}
