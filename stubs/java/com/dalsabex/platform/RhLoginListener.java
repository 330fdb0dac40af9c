// Stand-in for the Rh channel SDK core (closed SDK): login result listener.
package com.dalsabex.platform;

import com.dalsabex.RhToken;

public interface RhLoginListener {
    void onSuccess(RhToken token);

    void onCancel();

    void onFailed(String msg);
}
