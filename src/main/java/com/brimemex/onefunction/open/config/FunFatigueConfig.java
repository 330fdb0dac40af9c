/*
 * Holds the anti-addiction settings, currently one deprecated toast flag; the private constructor
 * forces creation through newBuilder and build, which copies the flag across.
 */
package com.brimemex.onefunction.open.config;

public class FunFatigueConfig {

    @Deprecated
    private boolean isHasToast;

    private FunFatigueConfig(Builder builder) {
        isHasToast = builder.isHasToast;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    @Deprecated
    public boolean isHasToast() {
        return isHasToast;
    }

    public static class Builder {
        @Deprecated
        private boolean isHasToast = false;

        private Builder() {
        }

        @Deprecated
        public Builder setHasToast(boolean hasToast) {
            isHasToast = hasToast;
            return this;
        }

        public FunFatigueConfig build() {
            return new FunFatigueConfig(this);
        }
    }
}
