// Stand-in for the Rh channel SDK core (closed SDK): pay result listener.
package com.dalsabex.platform;

public interface RhPayListener {
    void onSuccess();

    void onCancel();

    void onFailed(String msg);
}
