/*
 * Immutable holder for the one setting the performance module needs, the target platform, filled
 * through its Builder; a platform left unset stays null, and TurboManager.init then returns
 * without doing anything.
 */
package com.brimemex.game.performance;

import com.brimemex.game.performance.common.TurboPlatform;

public class InitConfig {
    private TurboPlatform turboPlatform;

    private InitConfig(Builder builder) {
        this.turboPlatform = builder.turboPlatform;
    }

    public TurboPlatform getTurboPlatform() {
        return turboPlatform;
    }

    public static class Builder {
        private TurboPlatform turboPlatform;

        public Builder setTurboPlatform(TurboPlatform turboPlatform) {
            this.turboPlatform = turboPlatform;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
