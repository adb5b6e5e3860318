// Stand-in for the SDK's game server: keeps accounts, logins, orders and messages in memory.
package com.zalbezo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import org.json.JSONObject;

public class SdkServer {
    private static final Properties settings = new Properties();
    private static final Map<String, String[]> accounts = new HashMap<>();
    private static final Map<String, String> thirdIds = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Set<String> orderIds = new HashSet<>();
    private static final Map<String, Integer> unread = new HashMap<>();
    private static final Map<String, Map<String, String>> requests = new HashMap<>();
    private static HttpServer server;
    private static int port;
    private static int nextUid = 100001;

    public static synchronized void start(int port) {
        if (server != null) return;
        try (InputStream in = new FileInputStream("stubs/server.properties")) {
            settings.load(in);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SdkServer.port = port;
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = new HashMap<>();
                String body = new BufferedReader(new InputStreamReader(ex.getRequestBody(), "UTF-8")).readLine();
                if (body != null) {
                    for (String kv : body.split("&")) {
                        String[] a = kv.split("=", 2);
                        p.put(URLDecoder.decode(a[0], "UTF-8"), a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "");
                    }
                }
                byte[] out = answer(ex.getRequestURI().getPath().substring(1), p).getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        server.start();
    }

    public static void stop() {
        HttpServer s;
        synchronized (SdkServer.class) {
            s = server;
            server = null;
        }
        if (s != null) s.stop(0);
    }

    public static synchronized void addMessage(String roleId) {
        unread.put(roleId, unreadOf(roleId) + 1);
    }

    public static synchronized Map<String, String> last(String action) {
        return requests.get(action);
    }

    public static synchronized void reset() {
        accounts.clear();
        thirdIds.clear();
        tokens.clear();
        orderIds.clear();
        unread.clear();
        requests.clear();
        nextUid = 100001;
    }

    private static synchronized String answer(String action, Map<String, String> p) {
        requests.put(action, p);
        switch (action) {
            case "init":
                return ok(settings("isShowFloat", "isShowContact", "fbflag", "dailygift", "rewardflag", "morepay", "currency"));
            case "sdkInfo":
                return ok(settings("forumUrl", "orientation", "appName", "appUrl"));
            case "initLogin":
            case "activate":
            case "preparePay":
                return ok();
            case "register": {
                String user = p.get("user");
                if (user == null || user.isEmpty()) return fail("empty user");
                if (accounts.containsKey(user)) return fail("user exists");
                String uid = String.valueOf(nextUid++);
                accounts.put(user, new String[] {p.get("pwd"), uid});
                return ok("sdkuid", uid);
            }
            case "login": {
                String[] a = accounts.get(p.get("user"));
                if (a == null) return fail("unknown user");
                if (!Objects.equals(a[0], p.get("pwd"))) return fail("wrong password");
                return session(a[1]);
            }
            case "thirdLogin": {
                String openId = p.get("openId");
                if (openId == null || openId.isEmpty()) return fail("empty openId");
                String key = p.get("type") + ":" + openId;
                if (!thirdIds.containsKey(key)) thirdIds.put(key, String.valueOf(nextUid++));
                return session(thirdIds.get(key));
            }
            case "im":
                unread.remove(p.get("roleId"));
                return ok("url", "http://127.0.0.1:" + port + "/im?roleId=" + p.get("roleId"));
            case "aliPay":
                return ok("url", "http://127.0.0.1:" + port + "/alipay?cpOrderId=" + p.get("cpOrderId"));
            case "verifyPay": {
                JSONObject purchase;
                try {
                    purchase = new JSONObject(p.get("purchase"));
                } catch (Exception e) {
                    return fail("bad purchase");
                }
                if (!purchase.optString("developerPayload").equals(p.get("cpOrderId"))) return fail("payload mismatch");
                if (!orderIds.add(purchase.optString("orderId"))) return fail("order already used");
                return ok();
            }
            case "message":
                return ok("unread", unreadOf(p.get("roleId")));
            default:
                return fail("unknown action");
        }
    }

    private static int unreadOf(String roleId) {
        Integer n = unread.get(roleId);
        return n == null ? 0 : n;
    }

    private static String session(String uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return ok("sdkuid", uid, "token", token);
    }

    private static Object[] settings(String... keys) {
        Object[] kv = new Object[keys.length * 2];
        for (int i = 0; i < keys.length; i++) {
            kv[2 * i] = keys[i];
            kv[2 * i + 1] = settings.getProperty(keys[i]);
        }
        return kv;
    }

    private static String ok(Object... kv) {
        return reply(0, "ok", kv);
    }

    private static String fail(String msg) {
        return reply(1, msg);
    }

    private static String reply(int code, String msg, Object... kv) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) data.put((String) kv[i], kv[i + 1]);
        Map<String, Object> m = new HashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", new JSONObject(data));
        return new JSONObject(m).toString();
    }
}
