// Stand-in for the maker's customer-service IM SDK (com.tortatix.vipimsdk): file download progress and
// local path, as the MX IM SDK reports them.
package com.tortatix.vipimsdk;

import com.sdk.mxsdk.MXDownloadCallback;

public interface WMKefuDownloadCallback extends MXDownloadCallback {
}
