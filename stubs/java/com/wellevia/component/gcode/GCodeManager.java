// Stands in for the maker's GCode SDK (com.wellevia.component.gcode): redeem and role queries as a signed form
// POST (gameId, roleId, the caller's fields, sign = MD5 of the values in key order + gameKey) to the given URL;
// the reply {"code","message","data"} answers the listener on the main thread.
package com.wellevia.component.gcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;
import com.wellevia.component.gcode.model.RoleBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class GCodeManager {
    private static final GCodeManager INSTANCE = new GCodeManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static GCodeManager getInstance() {
        return INSTANCE;
    }

    public void redeemCodeVerifyWithRoleId(Context context, String url, String gameId, String gameKey, String roleId,
                                           HashMap<String, String> params, OnRedeemListener listener) {
        post(url, gameId, gameKey, roleId, params, (code, msg, data) -> {
            if (code == 0) {
                listener.onSuccess();
            } else {
                listener.onFail(code, msg);
            }
        });
    }

    public void getRolesWithServerId(Context context, String url, String gameId, String gameKey, String roleId,
                                     HashMap<String, String> params, OnRolesListener listener) {
        post(url, gameId, gameKey, roleId, params, (code, msg, data) -> {
            if (code == 0) {
                List<RoleBean> roles = new Gson().fromJson(data, new TypeToken<List<RoleBean>>() {}.getType());
                listener.onSuccess(roles);
            } else {
                listener.onFail(code, msg);
            }
        });
    }

    private interface Reply {
        void on(int code, String message, String data);
    }

    private void post(String url, String gameId, String gameKey, String roleId, Map<String, String> params, Reply reply) {
        new Thread(() -> {
            int code;
            String msg;
            String data = null;
            try {
                TreeMap<String, String> form = new TreeMap<>(params);
                form.values().removeIf(v -> v == null);
                form.put("gameId", gameId);
                if (roleId != null) {
                    form.put("roleId", roleId);
                }
                StringBuilder values = new StringBuilder();
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : form.entrySet()) {
                    values.append(e.getValue());
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
                }
                body.append("sign=").append(md5(values + gameKey));
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                    in.transferTo(text);
                }
                JSONObject json = new JSONObject(text.toString("UTF-8"));
                code = json.optInt("code", -1);
                msg = json.optString("message");
                data = json.optString("data", "[]");
            } catch (Exception e) {
                code = -1;
                msg = String.valueOf(e.getMessage());
            }
            int c = code;
            String m = msg;
            String d = data;
            main.post(() -> reply.on(c, m, d));
        }, "gcode").start();
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
