/*
 * Keeps an in-memory, process-wide record of SDK interface calls, grouped by call name. checkLog
 * reports which of a fixed list of required names have no record. It also reports when the app's
 * launcher activity is not com.dalsabex.SplashActivity or a subclass of it. All methods are static
 * and share one map, so records last until the process ends.
 */
package com.dalsabex.channel.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestLog {

    /**
     * LinkedHashMap keeps names in the order each was first recorded; each list keeps its records
     * in call order.
     */
    private static Map<String, List<TestRecord>> records = new LinkedHashMap<>();

    private TestLog() {

    }

    /**
     * Appends to the list for record.name, creating that list on the first record with that name.
     */
    public static void put(TestRecord record) {
        if (records.containsKey(record.name)) {
            records.get(record.name).add(record);
        } else {
            List<TestRecord> list = new ArrayList<>();
            list.add(record);
            records.put(record.name, list);
        }
    }

    public static String checkLog(Activity currentActivity) {
        if (records.isEmpty()) {
            return "没有任何接口的调用记录";
        } else {
            // A name counts as called only when a record with exactly this string as its name
            // exists.
            String[] methodList = new String[]{"初始化init", "登录login", "进入游戏enterGame", "创建角色createNewRole",
                    "角色升级roleLevelUp", "支付pay", "游戏内注销logout", "悬浮窗注销logout", "退出游戏exit",
                    "生命周期onCreate", "生命周期onStart", "生命周期onResume", "生命周期onPause", "生命周期onStop", "生命周期onRestart",
                    "生命周期onActivityResult", "生命周期onRequestPermissionsResult", "RhApplication_onCreate", "RhApplication_attachBaseContext"};
            List<String> errors = new ArrayList<>();
            for (int i = 0;i < methodList.length;i++) {
                if (!records.containsKey(methodList[i])) {
                    errors.add(methodList[i]);
                }
            }

            // If com.dalsabex.SplashActivity cannot be loaded, or the launcher class name fails to
            // load, the launcher check is skipped and only the missing-call list is reported.
            try {
                String splashName = "com.dalsabex.SplashActivity";
                Class<?> splashClass = Class.forName(splashName);

                // An empty name means the package has no launch intent, and the launcher check is
                // then skipped.
                String activityName = getLauncherActivityName(currentActivity);
                if (!TextUtils.isEmpty(activityName)) {
                    Class<?> launchClass = Class.forName(activityName);
                    // Passes when the launcher class is SplashActivity itself or extends it.
                    if (!splashClass.isAssignableFrom(launchClass)) {
                        errors.add("启动页" + "LauncherActivity" + "需设置为" + splashName);
                    }
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if (errors.isEmpty()) {
                return "必接的接口都已调用";
            } else {
                return "以下接口没有被调用:" + errors.toString();
            }
        }
    }

    private static String getLauncherActivityName(Context context) {
        //获取应用启动activity的类名
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the package declares no launcher entry.
        if (intent !=null ) {
            return intent.getComponent().getClassName();
        }
        return "";
    }

    public static List<TestRecord> get(String name) {
        // Returns null for a name that was never recorded.
        return records.get(name);
    }

    public static Map<String, List<TestRecord>> getAll() {
        // Returns the live shared map, so changes made by callers alter what checkLog sees.
        return records;
    }

    public static class TestRecord {
        public String name;
        public String params;

        public TestRecord(String name, String params) {
            this.name = name;
            this.params = params;
        }

    }

}
