/*
 * Posts download notifications on one high-importance channel, all built through getBuilder.
 * getBuilder picks the small icon through a fallback chain and applies the optional tint set by
 * SetNotificationSmallIcon. The activity, manager, channel flag, id counter and icon settings are
 * static and filled lazily, so every caller in the process shares them. ShowNotification without
 * an id takes the next counter value and returns it, so the caller can later update that
 * notification with ShowProgressNotification or remove it with CancelNotification. It also reports
 * whether notifications are allowed and opens the app's notification settings.
 */
package com.zeus.zeusnativedownloader;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationUtil {
    /**
     * Cached from ContextUtil.GetContext on first use and never refreshed afterwards.
     */
    private static Activity _context;
    private static boolean _createdChannel = false;
    /**
     * Counter for auto-assigned ids, starting at 100000, so the first ShowNotification without an
     * id returns 100001.
     */
    private static int _id = 100_000;
    private static String _channelId = "ZeusAndroidHttpDownloader";
    private static NotificationManager _mgr;
    private static int _notificationSmallIcon;
    /**
     * A value of -1 marks no color configured. The validity check reads the separate r, g and b
     * copies, not this packed value.
     */
    private static int _notificationSmallIconColor = -1;
    private static int _notificationSmallIconColor_r = -1;
    private static int _notificationSmallIconColor_g = -1;
    private static int _notificationSmallIconColor_b = -1;

    private static Activity getContext() {
        if (_context == null) {
            _context = ContextUtil.GetContext();
        }
        return _context;
    }

    private static NotificationManager getNotificationManager() {
        if (_mgr == null) {
            _mgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return _mgr;
    }

    /**
     * Builds a fresh builder on every call, and tapping the notification opens the app's launch
     * activity. On API 31 and above a mutability flag is required, so FLAG_MUTABLE is passed;
     * below that no flags are used.
     */
    private static Notification.Builder getBuilder(String title, String desc) {
        Intent notificationIntent;
        PendingIntent contentIntent;
        notificationIntent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
        if (Build.VERSION.SDK_INT >= 31) {
            contentIntent = PendingIntent.getActivity(getContext(), 0,
                    notificationIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(getContext(), 0,
                    notificationIntent, 0);
        }

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Static flag, so the channel is created once per process and later calls only
            // reference its id.
            if (!_createdChannel) {
                _createdChannel = true;

                NotificationChannel channel = new NotificationChannel(_channelId, "Download", NotificationManager.IMPORTANCE_HIGH);
                NotificationManager manager = getNotificationManager();
                manager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(getContext(), _channelId);
        } else {
            builder = new Notification.Builder(getContext());
        }

        builder.setContentTitle(title);
        // With a null or empty desc, no content text is set and only the title is shown.
        if (desc != null && !desc.equals("")) {
            builder.setContentText(desc);
        }
        builder.setContentIntent(contentIntent);
        // The icon is chosen in this order: the configured icon, the manifest icon, mipmap
        // app_icon, then mipmap ic_launcher. A final zero is logged and still used.
        int smallIcon = _notificationSmallIcon;
        if (smallIcon == 0) {
            try {
                ApplicationInfo appInfo = getContext().getPackageManager()
                        .getApplicationInfo(getContext().getPackageName(), 0);
                smallIcon = appInfo.icon;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (smallIcon == 0) {
            smallIcon = ResUtil.getResourceId(getContext(), "app_icon", "mipmap", getContext().getPackageName());
        }
        if (smallIcon == 0) {
            smallIcon = ResUtil.getResourceId(getContext(), "ic_launcher", "mipmap", getContext().getPackageName());
        }
        if (smallIcon == 0) {
            Log.e("Zeus", "[DownloadHelper] icon id is zero");
        }

        builder.setSmallIcon(smallIcon);

        if (IsValidNotificationSmallIconColor()) {
            builder.setColor(_notificationSmallIconColor);
        }
        // Priority only has effect below API 26; on newer versions the channel importance governs.
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setAutoCancel(true);
        return builder;
    }

    public static int ShowNotification(String title) {
        return ShowNotification(title, null);
    }

    public static int ShowNotification(String title, String desc) {
        // Increments before use. Example: at Integer.MAX_VALUE - 1 the increment yields MAX_VALUE,
        // which triggers the reset, so 100000 is returned. MAX_VALUE itself is never handed out,
        // and the counter never wraps negative.
        _id++;
        if (_id >= Integer.MAX_VALUE) {
            _id = 100_000;
        }
        return ShowNotification(_id, title, desc);
    }

    public static int ShowNotification(int id, String title) {
        return ShowNotification(id, title, null);
    }

    /**
     * Passing an id already shown replaces that notification in place.
     */
    public static int ShowNotification(int id, String title, String desc) {
        if (desc != null) {
            Log.i("Zeus", "[DownloadHelper] ShowNotification: title=" + title + " desc=" + desc + " id=" + id);
        } else {
            Log.i("Zeus", "[DownloadHelper] ShowNotification: title=" + title + " id=" + id);
        }
        Notification.Builder builder = getBuilder(title, desc);
        getNotificationManager().notify(id, builder.build());
        return id;
    }

    /**
     * The caller supplies the id and the counter is not advanced. setOnlyAlertOnce keeps repeated
     * updates under one id from alerting each time.
     */
    public static int ShowProgressNotification(int id, String title, String desc, int max, int progress, boolean indeterminate) {
        Notification.Builder builder = getBuilder(title, desc);
        builder.setProgress(max, progress, indeterminate);
        builder.setOnlyAlertOnce(true);
        getNotificationManager().notify(id, builder.build());
        return id;
    }

    public static void CancelNotification(int id) {
        getNotificationManager().cancel(id);
    }

    /**
     * Reads the label through the package manager and returns null if anything throws.
     */
    public static String getAppName() {
        try {
            PackageManager pm = getContext().getPackageManager();
            return String.valueOf(pm.getApplicationLabel(getContext().getApplicationInfo()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private final static String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private final static String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * On API 24 and above the manager answers directly. Older versions read the
     * OP_POST_NOTIFICATION op code and call checkOpNoThrow with the app uid and package, then
     * compare the result with MODE_ALLOWED.
     */
    public static boolean IsNotificationAllow() {
        if (Build.VERSION.SDK_INT >= 24) { // Android 7.0及以上
            return getNotificationManager().areNotificationsEnabled();
        }
        AppOpsManager mAppOps = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = getContext().getApplicationInfo();
        String pkg = getContext().getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null; // 通过反射获取当前应用的通知权限开启情况
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the argument passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException |
                NoSuchMethodException |
                NoSuchFieldException |
                InvocationTargetException |
                IllegalAccessException |
                RuntimeException e) {
            return true; // 查询失败时视为允许
        }
    }

    // 跳转到通知栏设置
    public static void GoToNotificationSetting() {
        Intent localIntent = new Intent();
        // The extras differ by version: API 26 and above use the public EXTRA_APP_PACKAGE, while
        // older versions pass app_package and app_uid.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            // 直接跳转到应用通知设置的代码：
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
        } else {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("app_package", getContext().getPackageName());
            localIntent.putExtra("app_uid", getContext().getApplicationInfo().uid);
        }
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(localIntent);
    }

    /**
     * Looks up the icon by name and type in the app's own package, and a result of 0 lets
     * getBuilder fall back. The channels are stored both packed and separately, so an out-of-range
     * value keeps the validity check false and no tint is applied.
     */
    public static void SetNotificationSmallIcon(String name, String defType, int r, int g, int b) {
        _notificationSmallIcon = ResUtil.getResourceId(getContext(), name, defType, getContext().getPackageName());
        _notificationSmallIconColor = Color.rgb(r, g, b);
        _notificationSmallIconColor_r = r;
        _notificationSmallIconColor_g = g;
        _notificationSmallIconColor_b = b;
    }

    /**
     * True only when all three channels lie in 0..255. The initial -1 values keep it false until
     * SetNotificationSmallIcon is called.
     */
    public static boolean IsValidNotificationSmallIconColor() {
        return _notificationSmallIconColor_r >= 0 && _notificationSmallIconColor_r <= 255 &&
                _notificationSmallIconColor_g >= 0 && _notificationSmallIconColor_g <= 255 &&
                _notificationSmallIconColor_b >= 0 && _notificationSmallIconColor_b <= 255
                ;
    }

}
