package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * A channel's own identification of its build; channels that have none give null.
 */
public class OneSDKIdentification {
}
