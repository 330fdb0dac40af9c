package com.wellevia.activity.callback;

import java.util.HashMap;

/** The game's answer to a page action: as text, or as a map. */
public interface ResultCallBack {
    void onResult(String result);

    void onResultMap(HashMap map);
}
