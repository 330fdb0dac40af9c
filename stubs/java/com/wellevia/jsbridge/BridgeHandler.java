// Stand-in for com.wellevia.jsbridge (renamed copy of the unserved lzyzsd JsBridge): a named page-call handler.
package com.wellevia.jsbridge;

public interface BridgeHandler {
    void handle(String data, JsCallback callback);
}
