// Stand-in for the Rh channel SDK core (closed SDK): init result listener.
package com.dalsabex.platform;

public interface RhInitListener {
    void onSuccess();

    void onFailed(String msg);
}
