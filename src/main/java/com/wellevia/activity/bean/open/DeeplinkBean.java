/*
 * Pairs a deeplink with its fallback url. The Builder writes straight into the one instance it
 * creates, so build returns that same object every time and later setter calls still change it.
 */
package com.wellevia.activity.bean.open;

/** An app deeplink and the web url to open when no app takes it. */
public class DeeplinkBean {
    public String deeplink;
    public String url;

    public static class Builder {
        private final DeeplinkBean bean = new DeeplinkBean();

        public Builder setDeeplink(String deeplink) {
            bean.deeplink = deeplink;
            return this;
        }

        public Builder setUrl(String url) {
            bean.url = url;
            return this;
        }

        public DeeplinkBean build() {
            return bean;
        }
    }
}
