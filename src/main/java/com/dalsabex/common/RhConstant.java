/*
 * Holds string and number constants shared across the SDK: a log tag, preference file and key
 * names, UI tags, keys for user data maps, a pay-forbidden code, version strings, and one mutable
 * static URL. Everything here is a static value that callers read directly; nothing is computed.
 */
package com.dalsabex.common;

public class RhConstant {

    public static final String LOG_TAG = "DalsaBex";
    public static final String PREFERENCE_NAME = "PREFERENCE_RH_SDK";
    public static final String PREFERENCE_TAG_HAS_SHOW_PERMISSION = "PREFERENCE_TAG_HAS_SHOW_PERMISSION";
    public static final String PREFERENCE_TAG_HAS_SHOW_PRIVACY = "PREFERENCE_TAG_HAS_SHOW_PRIVACY";
    public static final String TAG_ACCOUNT_CENTER = "showAccountCenter";
    public static final String TAG_REAL_NAME = "realName";
    public static final String TAG_EXIT_DIALOG = "exit";

    public final static int CODE_FORBID_PAY = 506;
    public final static String DATA_DALSABEX_UID = "dalsaBexUid";
    public final static String DATA_CHANNEL_UID = "channelUid";
    public final static String DATA_IS_REAL_NAME = "isRealName";
    public final static String DATA_AGE = "age";
    public final static String DATA_GOV_PI = "govPi";
    public final static String DATA_IS_ADULT = "isAdult";
    public final static String DATA_VERIFY_STATUS = "verifyStatus";
    /**
     * Same text as TAG_REAL_NAME, so a lookup by either constant hits the same key.
     */
    public final static String DATA_REAL_NAME = "realName";
    public final static String DATA_ID_CARD = "idCard";
    public final static String DATA_BIRTHDAY = "birthday";
    public final static String DATA_EXTRA = "extra";

    public final static String DATA_RESUME_GAME = "resumeGame";


    public final static String RH_SDK_VERSION_NAME = "2.3.9";
    public final static String RH_SDK_VERSION_CODE = "239";

    /**
     * The only non-final member: shared across the process, it starts null and stays null until
     * some caller assigns it.
     */
    public static String sForwardLoginUrl = null;
}
