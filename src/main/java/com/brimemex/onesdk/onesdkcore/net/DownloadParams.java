/*
 * Builds every OneSDK endpoint URL from the current net mode's domain list and one shared index.
 * Each getter appends a fixed path to domain(), so a switchDomain or setNetMode is reflected in
 * the very next URL. setNetMode always goes back to the first, main domain.
 */
package com.brimemex.onesdk.onesdkcore.net;

/**
 * The OneSDK server endpoints. Each net mode has a main and a backup domain; a request that fails
 * at the host makes the next one use the other domain.
 */
public final class DownloadParams {

    public enum NetMode {
        MAINLAND_ONLINE("https://onesdk.example", "https://onesdk-backup.example");

        private final String[] domains;

        NetMode(String... domains) {
            this.domains = domains;
        }
    }

    private static NetMode sNetMode = NetMode.MAINLAND_ONLINE;
    /**
     * Index into the current mode's domains; it starts at 0, the main domain.
     */
    private static int sDomainIndex;

    private DownloadParams() {
    }

    public static synchronized void setNetMode(NetMode netMode) {
        sNetMode = netMode;
        sDomainIndex = 0;
    }

    public static synchronized void switchDomain() {
        // Wraps around: with two domains the index goes 0, 1, 0; with a single domain it stays 0.
        sDomainIndex = (sDomainIndex + 1) % sNetMode.domains.length;
    }

    /**
     * Reading under the same lock as the writers means the mode and the index are always seen
     * together. For example, an index of 1 is never paired with a one-domain mode, because
     * setNetMode resets the index in the same locked step.
     */
    private static synchronized String domain() {
        return sNetMode.domains[sDomainIndex];
    }

    public static String getLoginUrl() {
        return domain() + "/v1/user/login";
    }

    public static String getPayOrderUrl() {
        return domain() + "/v1/pay/order";
    }

    public static String getChannelUserInfoUrl() {
        return domain() + "/v1/user/channel_info";
    }

    public static String getEventUrl() {
        return domain() + "/v1/event";
    }

    /**
     * The cancellation endpoints sit under the /newapi prefix, unlike the /v1 paths above.
     */
    public static String getCancellationCheckUrl() {
        return domain() + "/newapi/v1/cancellation/check";
    }

    public static String getCancellationCancelUrl() {
        return domain() + "/newapi/v1/cancellation/cancel";
    }
}
