/*
 * Private constructors leave newBuilder().build() as the only way to get an instance, and each
 * build returns a new, empty one.
 */
package com.brimemex.onefunction.open.config;

/**
 * Marks the extension APIs as wanted; it carries no settings.
 */
public class FunExtensionConfig {

    private FunExtensionConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Builder() {
        }

        public FunExtensionConfig build() {
            return new FunExtensionConfig();
        }
    }
}
