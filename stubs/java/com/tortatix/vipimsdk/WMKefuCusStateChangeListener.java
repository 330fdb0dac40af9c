// Stand-in for the maker's customer-service IM SDK (com.tortatix.vipimsdk): service staff online state.
package com.tortatix.vipimsdk;

public interface WMKefuCusStateChangeListener {
    void onStateChanged(boolean online);
}
