// Stand-in for the Rh channel SDK core (closed SDK): result of an extension call (real-name info).
package com.dalsabex.platform;

import java.util.Map;

public interface RhExtendCallback {
    void onSuccess(Map<String, Object> result);

    void onCancel();

    void onFailed(String msg);
}
