/*
 * Loads the library's settings from an asset file and sends login checks, payment orders and role
 * reports to the server as URL-encoded form posts. Each request runs on a new thread. When a
 * callback is given, the answer is posted back to the main thread, where the callback hears
 * success with the body, or failure. The static settings are shared by every call and stay empty
 * until init has loaded them, so init must come first. Without server_url the URL cannot be built
 * and the request fails.
 */
package com.miyu.game.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.miyu.game.LogUtil;
import com.miyu.game.lib.callback.MiYuGameCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * The MiYu game library's settings and its HTTP calls to the MiYu server. Requests run on their own
 * thread; answers are delivered on the main thread.
 */
public class Util {
    private static final String SETTINGS = "miyu_game.properties";
    private static final int TIMEOUT_MS = 10000;
    /**
     * Static and shared by all calls; a key missing from the file gives null.
     */
    private static final Properties settings = new Properties();

    public static void init(Context context) {
        // A missing or unreadable file is only logged, leaving the settings empty.
        try (InputStream in = context.getAssets().open(SETTINGS)) {
            settings.load(in);
        } catch (IOException e) {
            LogUtil.showLog("settings not loaded: " + e);
        }
    }

    public static String getAppId(Context context) {
        return settings.getProperty("app_id");
    }

    public static String getAppKey(Context context) {
        return settings.getProperty("app_key");
    }

    public static String getAppSecret(Context context) {
        return settings.getProperty("app_secret");
    }

    /** Success carries the server's body; a refusal or an unreachable server is a failure. */
    public static void checkLogin(Context context, String uid, String token, String userName, String ext,
                                  MiYuGameCallback callback) {
        post("login", callback, true, "uid", uid, "token", token, "username", userName, "ext", ext);
    }

    /** Success carries the server's body whatever its result; only an unreachable server is a failure. */
    public static void getPayInfo(Context context, String uid, String orderId, int amount, String productId,
                                  String productDesc, String productName, String yuanbao, String vip, int level,
                                  String partyName, String roleId, String roleName, String serverId,
                                  String serverName, String content, String balance, MiYuGameCallback callback) {
        // The two int fields go out as decimal text, so an amount of 600 is sent as amount=600.
        post("pay", callback, false, "uid", uid, "orderid", orderId, "amount", String.valueOf(amount),
                "productid", productId, "productdesc", productDesc, "productname", productName,
                "yuanbao", yuanbao, "vip", vip, "level", String.valueOf(level), "partyname", partyName,
                "roleid", roleId, "rolename", roleName, "serverid", serverId, "servername", serverName,
                "content", content, "balance", balance);
    }

    public static void repUserInfo(Context context, String uid, String serviceid, String serviceName, String roleId,
                                   String roleName, String level, String partyName, String vip, String ext,
                                   long roleCTime, long rolechangeTime, int action) {
        // With no callback the answer is read but dropped; a failure shows only in the log.
        post("report", null, false, "uid", uid, "serverid", serviceid, "servername", serviceName,
                "roleid", roleId, "rolename", roleName, "level", level, "partyname", partyName, "vip", vip,
                "ext", ext, "rolectime", String.valueOf(roleCTime),
                "rolechangetime", String.valueOf(rolechangeTime), "action", String.valueOf(action));
    }

    /** Posts the name/value pairs as a form; with checkResult, a body whose result is not 1 is a failure. */
    private static void post(final String path, final MiYuGameCallback callback, final boolean checkResult,
                             final String... params) {
        // Each call gets its own thread, so two calls may reach the server in either order.
        new Thread(() -> {
            String body = null;
            try {
                StringBuilder form = new StringBuilder();
                // Names sit at even indexes with their values right after them, so the array must
                // hold an even count.
                for (int i = 0; i < params.length; i += 2) {
                    // A null value is sent empty, so a null ext goes out as ext=.
                    String value = params[i + 1] == null ? "" : params[i + 1];
                    // Only values are encoded, and the first pair gets no leading ampersand,
                    // giving for example uid=7&token=a%2Bb for the token a+b.
                    form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection)
                        new URL(settings.getProperty("server_url") + path).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Enabling output turns the default GET into a POST.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                // An HTTP error status makes getInputStream throw, which the catch below turns
                // into a failure.
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    body = bytes.toString("UTF-8");
                }
            } catch (IOException e) {
                LogUtil.showLog(path + " failed: " + e);
            }
            final String answer = body;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The && binds tighter, so this fails when there is no body, or when checking
                    // is on and the body is not accepted.
                    if (answer == null || checkResult && !accepted(answer)) {
                        callback.onMiYuGameFailure();
                    } else {
                        callback.onMiYuGameSucess(answer);
                    }
                });
            }
        }).start();
    }

    private static boolean accepted(String body) {
        try {
            // A missing result counts as 0, and text that is not a JSON object counts as refused.
            return new JSONObject(body).optInt("result") == 1;
        } catch (JSONException e) {
            return false;
        }
    }
}
