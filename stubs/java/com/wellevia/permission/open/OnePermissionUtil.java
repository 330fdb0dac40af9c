// Stand-in for the maker's permission SDK (com.wellevia.permission): Android runtime permissions through a
// headless fragment, and the SDK's own "clipboard" permission as a consent the user gives in a dialog.
package com.wellevia.permission.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class OnePermissionUtil {
    static final String CLIPBOARD = "android.permission.CLIPBOARD";
    private static final String PREFS = "one_permission";
    /** Android's runtime (dangerous) permissions that the SDK handles. */
    private static final java.util.Set<String> RUNTIME = java.util.Set.of("android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CALL_PHONE", "android.permission.READ_CONTACTS", "android.permission.READ_SMS",
            "android.permission.READ_CALENDAR", "android.permission.BODY_SENSORS");

    /** The app's runtime permissions as a JSON list [{"id": name}]: the manifest's dangerous ones, and the clipboard. */
    public static String getPermissions(Context context, String appId) {
        org.json.JSONArray list = new org.json.JSONArray();
        try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            list.put(new org.json.JSONObject().put("id", CLIPBOARD));
            for (String permission : requested == null ? new String[0] : requested) {
                if (RUNTIME.contains(permission)) {
                    list.put(new org.json.JSONObject().put("id", permission));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return list.toString();
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        if (CLIPBOARD.equals(permission)) {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(CLIPBOARD, false);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, OnePermissionListener listener) {
        if (checkSelfPermission(activity, permission)) {
            listener.onPermissionResult(permission, true);
        } else if (CLIPBOARD.equals(permission)) {
            new AlertDialog.Builder(activity).setMessage("允许读取剪贴板？").setCancelable(false)
                    .setPositiveButton("允许", (d, w) -> {
                        setClipboard(activity, true);
                        listener.onPermissionResult(permission, true);
                    })
                    .setNegativeButton("拒绝", (d, w) -> listener.onPermissionResult(permission, false)).show();
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.permission = permission;
            fragment.listener = listener;
            activity.getFragmentManager().beginTransaction().add(fragment, permission).commitAllowingStateLoss();
        }
    }

    /** messageInfo {title, body, retry} are the SDK's rationale texts; this stand-in shows the system prompt only. */
    public static void requestPermission(Activity activity, String permission, String[] messageInfo, OnePermissionListener listener) {
        requestPermission(activity, permission, listener);
    }

    public static void closeClipboardPermission(Context context) {
        setClipboard(context, false);
    }

    public static void openApplicationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    private static void setClipboard(Context context, boolean permit) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(CLIPBOARD, permit).apply();
    }

    public static class RequestFragment extends Fragment {
        String permission;
        OnePermissionListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(new String[]{permission}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            listener.onPermissionResult(permission, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
