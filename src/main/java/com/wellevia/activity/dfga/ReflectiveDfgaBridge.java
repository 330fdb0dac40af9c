/*
 * Forwards events to an analytics platform class found by name at run time, so reporting works
 * only when that class is present and is skipped otherwise. initAppInfo stores the application
 * context that uploadEvent later passes along, so it should run before any upload.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ReflectiveDfgaBridge implements IDfgaInterface {

    /**
     * Null until initAppInfo runs; uploads made before then pass a null Context.
     */
    private Context appContext;

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        Logger.d("initAppInfo taskVersion=" + taskVersion);
        appContext = context.getApplicationContext();
    }

    @Override
    public void uploadEvent(String dfga, HashMap hintMap) {
        Logger.d("uploadEvent eventKey = " + dfga);

        // Both Exception and Error are caught, so a missing method or a linkage failure is logged
        // and the event dropped instead of reaching the caller.
        try {
            Class<?> dfgaPlatformClass = loadClass("com.wellevia.dfga.sdk.DfgaPlatform");
            if (dfgaPlatformClass == null) {
                return;
            }

            Method getInstance = dfgaPlatformClass.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            // getInstance is static, so the receiver argument is ignored.
            Object dfgaPlatform = getInstance.invoke(dfgaPlatformClass);

            Method upload = dfgaPlatformClass.getDeclaredMethod("uploadEventWithoutTaskId",
                    Context.class, String.class, Map.class);
            upload.invoke(dfgaPlatform, appContext, dfga, hintMap);

            Logger.d("uploadEventWithoutTaskId eventKey=" + dfga + " hint=" + hintMap);
        } catch (Exception e) {
            Logger.e("uploadEvent Exception e = " + e.getMessage());
        } catch (Error e) {
            Logger.e("uploadEvent Error e = " + e.getMessage());
        }
    }

    /**
     * Tries the default loader first, then the thread's context loader, or the system loader when
     * there is none. Any failure is logged and yields null.
     */
    private static Class<?> loadClass(String fullClassName) {
        try {
            try {
                return Class.forName(fullClassName);
            } catch (ClassNotFoundException e) {
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                if (classLoader == null) {
                    classLoader = ClassLoader.getSystemClassLoader();
                }
                if (classLoader != null) {
                    return Class.forName(fullClassName, true, classLoader);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            Logger.e("getClass Exception e = " + e.getMessage());
        }
        return null;
    }
}
