/*
 * Type with no members, so its instances carry no data.
 */
package com.brimemex.onefunction.open.bridge;

public class ChannelBridgeParam {
}
