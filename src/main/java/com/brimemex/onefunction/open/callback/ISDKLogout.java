/*
 * Interface with no methods; implementing it requires nothing.
 */
package com.brimemex.onefunction.open.callback;

public interface ISDKLogout {
}
