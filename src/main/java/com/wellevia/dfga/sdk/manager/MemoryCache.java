/*
 * Process-wide holder of the config and the current scene. The volatile fields make a value set on
 * one thread visible to readers on other threads without locking.
 */
package com.wellevia.dfga.sdk.manager;

import com.wellevia.dfga.sdk.DfgaConfig;

/**
 * The config and the game scene that events are stamped with; "NULL" when no scene is entered.
 */
public class MemoryCache {
    private static final MemoryCache INSTANCE = new MemoryCache();
    private volatile DfgaConfig config;
    /**
     * Starts as the text "NULL" rather than null.
     */
    private volatile String scene = "NULL";

    public static MemoryCache getInstance() {
        return INSTANCE;
    }

    public DfgaConfig getConfig() {
        return config;
    }

    public void setConfig(DfgaConfig config) {
        this.config = config;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
