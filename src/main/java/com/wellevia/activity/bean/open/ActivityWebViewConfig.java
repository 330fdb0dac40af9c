/*
 * Carries one web view's settings as public fields. A Builder sets them on a single instance and
 * returns that same instance from build(). surveySecret and webViewId have no Builder setter, so
 * they can only be assigned directly. Unset ints stay 0, booleans false and references null.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.activity.ActivitySDK.OnWebCompleteListener;

/**
 * Look and place of one web view; fields are read directly, the Builder fills them.
 */
public class ActivityWebViewConfig {
    public String url;
    public int width;
    public int height;
    public int x;
    public int y;
    public boolean canTouchOutside;
    /**
     * Stored exactly as given; neither this class nor the Builder parses or checks the hex string.
     */
    public String bgColorHex;
    public int barStyle;
    public boolean serviceEnable;
    public String surveySecret;
    public String webViewId;
    /**
     * Stays null unless setWebCompleteListener is called.
     */
    public OnWebCompleteListener webCompleteListener;

    public static class Builder {
        private final ActivityWebViewConfig config = new ActivityWebViewConfig();

        public Builder setUrl(String url) {
            config.url = url;
            return this;
        }

        public Builder setSize(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder setPosition(int x, int y) {
            config.x = x;
            config.y = y;
            return this;
        }

        public Builder setBackgroundColorHex(String colorHex) {
            config.bgColorHex = colorHex;
            return this;
        }

        public Builder setCanTouchOutside(boolean canTouchOutside) {
            config.canTouchOutside = canTouchOutside;
            return this;
        }

        public Builder setBarStyle(int barStyle) {
            config.barStyle = barStyle;
            return this;
        }

        public Builder setServiceEnable(boolean serviceEnable) {
            config.serviceEnable = serviceEnable;
            return this;
        }

        public Builder setWebCompleteListener(OnWebCompleteListener listener) {
            config.webCompleteListener = listener;
            return this;
        }

        /**
         * Returns the Builder's own instance, so setter calls made after build() still change the
         * config already returned.
         */
        public ActivityWebViewConfig build() {
            return config;
        }
    }
}
