// Stand-in for the maker's customer-service IM SDK (com.tortatix.vipimsdk): a message from the service.
package com.tortatix.vipimsdk;

import com.sdk.mxsdk.bean.MXMessage;

public interface SingleMessageListener {
    void onRecNewSingleMessage(MXMessage message);
}
