// Stand-in for the Rh channel SDK core (closed SDK): exit result listener.
package com.dalsabex.platform;

public interface RhExitListener {
    void onSuccess();

    void onFailed(String msg);
}
