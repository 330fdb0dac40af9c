// Stand-in for the CrashSight SDK (relocated, closed): its local database; saved rows are kept in memory by type and key.
package com.dravovik.crashsight.proguard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbManager {
    private static final DbManager instance = new DbManager();
    public final Map<String, byte[]> rows = new ConcurrentHashMap<>();

    public static DbManager getInstance() {
        return instance;
    }

    public boolean save(int type, String key, byte[] value, Object listener, boolean now) {
        rows.put(type + "/" + key, value);
        return true;
    }
}
