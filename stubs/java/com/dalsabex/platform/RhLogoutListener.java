// Stand-in for the Rh channel SDK core (closed SDK): logout result listener.
package com.dalsabex.platform;

public interface RhLogoutListener {
    void onSuccess();

    void onFailed(String msg);
}
