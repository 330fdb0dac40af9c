/*
 * Delivers the looked-up account as the IM SDK's WMKefuServiceInfo, or a failure code and message.
 */
package com.wellevia.activity.chat.callback;

import com.tortatix.vipimsdk.WMKefuServiceInfo;

/** Answer of a customer-service account lookup. */
public interface ICustomerServiceInfoBeanCallback {
    void onSuccess(WMKefuServiceInfo serviceInfo);

    void onFail(int code, String msg);
}
