// Stands in for the maker's closed network SDK (com.belnofen.networksdk): its init settings.
package com.belnofen.networksdk;

public class InitConfig {
    final boolean debugMode;

    private InitConfig(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public static class Builder {
        private boolean debugMode;

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(debugMode);
        }
    }
}
