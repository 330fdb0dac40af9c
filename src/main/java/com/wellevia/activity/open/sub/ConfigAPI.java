/*
 * Holds process-wide settings through one eagerly created instance. Language, board material host
 * and the Android 13 permission flag live here in volatile fields, so a value set on one thread is
 * seen by readers on others. Host and app settings are only forwarded to the DomainManager and
 * SdkConfig singletons and are not kept here.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;

import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings the game may change after init: hosts (each call goes to DomainManager, so it must
 * come after init, which resets them), game language, the active app, permission texts.
 */
public class ConfigAPI {
    private static final ConfigAPI INSTANCE = new ConfigAPI();

    /**
     * language and boardMaterialHost stay null until their setters are called; no default is
     * supplied here.
     */
    private volatile String language;
    private volatile String boardMaterialHost;
    private volatile boolean openAndroid13PermissionName;
    /**
     * A plain HashMap guarded by locking on the map itself, so every access must hold that lock.
     */
    private final Map<Integer, List<String>> readStoragePermissionNameResIds = new HashMap<>();

    public static ConfigAPI getInstance() {
        return INSTANCE;
    }

    /** The platform name sent as "ostype". */
    public String getOSType() {
        return "android";
    }

    /** The platform number sent as "osType"/"os" and matched in material configs. */
    public String getOSTypeNum() {
        return "2";
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getBoardMaterialHost() {
        return boardMaterialHost;
    }

    public void setBoardMaterialHost(String host) {
        this.boardMaterialHost = host;
    }

    public void setActivityDomain(String host) {
        DomainManager.getInstance().setActivityHost(host);
    }

    public void setWosDomain(String host) {
        DomainManager.getInstance().setCosHost(host);
    }

    public void setMomentDomain(String host) {
        DomainManager.getInstance().setMomentHost(host);
    }

    public void setCosAuditHost(String host) {
        DomainManager.getInstance().setCosAuditHost(host);
    }

    /** Makes appId (signed with appKey) the app that later requests are sent for. */
    public void setActGlobalConfig(String appId, String appKey) {
        // Both values go to the shared SdkConfig instance, not to this object.
        SdkConfig.getInstance().setAppId(appId);
        SdkConfig.getInstance().setAppKey(appKey);
    }

    public boolean isOpenAndroid13PermissionName() {
        return openAndroid13PermissionName;
    }

    public void openAndroid13PermissionName(boolean open) {
        this.openAndroid13PermissionName = open;
    }

    /** Names of the string resources that explain the storage permission in a scene. */
    public void setReadExternalStoragePermissionNameResId(Context context, int scene, List<String> resIds) {
        synchronized (readStoragePermissionNameResIds) {
            // A second call for the same scene replaces that scene's list, and the list is stored
            // as passed, not copied.
            readStoragePermissionNameResIds.put(scene, resIds);
        }
    }
}
