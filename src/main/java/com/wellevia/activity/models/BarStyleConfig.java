/*
 * Wraps a navigation bar style given as JSON text and reads each setting by key. A string that is
 * null or not JSON leaves styleJson null, and every getter then returns an empty string instead of
 * failing. The getters are separate lookups with no caching, so the object can be built once and
 * read in any order.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web page's navigation bar style (JSON text, barState for the bar). States are "1" for shown; images are urls or
 * drawable names. getStyleJson() is null when the text is no JSON.
 */
public class BarStyleConfig {
    /**
     * Stays null when parsing failed; every getter checks it before reading.
     */
    private JSONObject styleJson;

    public BarStyleConfig(String json) {
        try {
            styleJson = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            Logger.e("BarStyleConfig e = " + e.getMessage());
        }
    }

    public JSONObject getStyleJson() {
        return styleJson;
    }

    /**
     * Returns an empty string both for a missing key and for an unparsed style, so callers cannot
     * tell the two apart.
     */
    private String get(String key) {
        return styleJson == null ? "" : styleJson.optString(key);
    }

    public String getNavPosition() {
        return get("navPosition");
    }

    public String getWebBackground() {
        return get("webBackground");
    }

    public String getNavState() {
        return get("barState");
    }

    public String getNavBackground() {
        return get("navBackground");
    }

    public String getNavImage() {
        return get("navImage");
    }

    public String getBackImage() {
        return get("backImage");
    }

    public String getForwardImage() {
        return get("forwardImage");
    }

    public String getRefreshImage() {
        return get("refreshImage");
    }

    public String getBrowserImage() {
        return get("browserImage");
    }

    public String getCloseImage() {
        return get("closeImage");
    }

    public String getRefreshState() {
        return get("refreshState");
    }

    public String getBrowserState() {
        return get("browserState");
    }

    public String getBackState() {
        return get("backState");
    }

    public String getForwardState() {
        return get("forwardState");
    }

    /** Brower's presets name no closeState: the close item shows unless a style hides it. */
    public String getCloseState() {
        // Only a parsed style with no closeState key gets the default "1"; an unparsed style still
        // answers empty, like the other getters.
        return styleJson == null ? "" : styleJson.optString("closeState", "1");
    }

    public String getProgressColor() {
        return get("progressColor");
    }

    @Override
    public String toString() {
        return "BarStyleConfig" + styleJson;
    }
}
