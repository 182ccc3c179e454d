/* Stand-in for the MiYu game server (login check, orders, role reports), run in-process on this machine. */
package com.miyu.game.server;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class MiYuServer {
    /** Each role report received, as its form fields. */
    public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();
    private static final AtomicLong orders = new AtomicLong();
    private static HttpServer server;

    /**
     * Starts the server once, on 127.0.0.1 at the port of server_url in the game's settings.
     */
    public static synchronized void start(Context context) throws IOException {
        if (server != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open("miyu_game.properties")) {
            settings.load(in);
        }
        int port = URI.create(settings.getProperty("server_url")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", MiYuServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String error = null;
        JSONObject answer = new JSONObject();
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/login":
                    if (empty(form, "uid") || empty(form, "token")) {
                        error = "uid and token are required";
                    } else {
                        answer.put("uid", form.get("uid")).put("username", form.get("username"));
                    }
                    break;
                case "/pay":
                    if (empty(form, "uid") || empty(form, "productid")
                            || !form.getOrDefault("amount", "").matches("[1-9]\\d*")) {
                        error = "uid, productid and an amount above 0 are required";
                    } else {
                        answer.put("orderid", "MY" + System.currentTimeMillis() + "-" + orders.incrementAndGet());
                    }
                    break;
                case "/report":
                    REPORTS.add(form);
                    break;
                default:
                    error = "unknown path";
            }
            answer.put("result", error == null ? 1 : 0);
            if (error != null) {
                answer.put("msg", error);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean empty(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null || value.isEmpty();
    }
}
