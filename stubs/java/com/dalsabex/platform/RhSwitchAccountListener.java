// Stand-in for the Rh channel SDK core (closed SDK): account switch result listener.
package com.dalsabex.platform;

import com.dalsabex.RhToken;

public interface RhSwitchAccountListener {
    void onSuccess(RhToken token);

    void onCancel();

    void onFailed(String msg);
}
