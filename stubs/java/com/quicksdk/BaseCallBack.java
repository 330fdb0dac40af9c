// Stand-in for the QuickSDK host API (closed SDK): result callback of an extension function.
package com.quicksdk;

import org.json.JSONObject;

public interface BaseCallBack {
    void onSuccess(JSONObject result);
}
