/*
 * Interface with no methods, so any class can implement it.
 */
package com.brimemex.onefunction.open.bridge;

public interface IChannelBridgeListener {
}
