// Stand-in for the SDK's game server: keeps accounts, third-party ids, orders and messages in memory.
package com.zalbezo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

public class SdkServer {
    private static final Properties settings = new Properties();
    private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private static final Map<String, String> thirdIds = new HashMap<String, String>();
    private static final Set<String> orderIds = new HashSet<String>();
    private static final Map<String, Integer> unread = new HashMap<String, Integer>();
    private static final Map<String, Map<String, String>> requests = new HashMap<String, Map<String, String>>();
    private static HttpServer server;
    private static String base;
    private static int nextUid;

    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            settings.load(new FileInputStream("stubs/server.properties"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        base = "http://127.0.0.1:" + port + "/";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = new HashMap<String, String>();
                Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("&");
                while (body.hasNext()) {
                    String[] kv = body.next().split("=", 2);
                    params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                byte[] out = answer(exchange.getRequestURI().getPath().substring(1), params).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
                exchange.close();
            }
        });
        server.start();
        reset();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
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
        orderIds.clear();
        unread.clear();
        requests.clear();
        nextUid = 100001;
    }

    private static int unreadOf(String roleId) {
        Integer n = unread.get(roleId);
        return n == null ? 0 : n;
    }

    private static synchronized String answer(String action, Map<String, String> p) {
        requests.put(action, p);
        JSONObject data = new JSONObject();
        try {
            if (action.equals("init") || action.equals("sdkInfo")) {
                for (String key : settings.getProperty(action).split(",")) {
                    data.put(key, settings.getProperty(key));
                }
            } else if (action.equals("register")) {
                if (p.get("user").isEmpty() || accounts.containsKey(p.get("user"))) return reply(1, "user name taken or empty", data);
                accounts.put(p.get("user"), new String[]{p.get("pwd"), "" + nextUid++});
                data.put("sdkuid", accounts.get(p.get("user"))[1]);
            } else if (action.equals("login") || action.equals("thirdLogin")) {
                String uid;
                if (action.equals("login")) {
                    String[] account = accounts.get(p.get("user"));
                    if (account == null) return reply(1, "unknown user", data);
                    if (!account[0].equals(p.get("pwd"))) return reply(1, "wrong password", data);
                    uid = account[1];
                } else {
                    if (p.get("openId").isEmpty()) return reply(1, "empty openId", data);
                    String key = p.get("type") + ":" + p.get("openId");
                    if (!thirdIds.containsKey(key)) thirdIds.put(key, "" + nextUid++);
                    uid = thirdIds.get(key);
                }
                data.put("sdkuid", uid).put("token", UUID.randomUUID().toString());
            } else if (action.equals("im")) {
                unread.remove(p.get("roleId"));
                data.put("url", base + "im?roleId=" + p.get("roleId"));
            } else if (action.equals("aliPay")) {
                data.put("url", base + "alipay?cpOrderId=" + p.get("cpOrderId"));
            } else if (action.equals("verifyPay")) {
                JSONObject purchase = new JSONObject(p.get("purchase"));
                if (!purchase.optString("developerPayload").equals(p.get("cpOrderId"))) return reply(1, "payload mismatch", data);
                if (!orderIds.add(purchase.optString("orderId"))) return reply(1, "order already used", data);
            } else if (action.equals("message")) {
                data.put("unread", unreadOf(p.get("roleId")));
            } else if (!action.equals("initLogin") && !action.equals("activate") && !action.equals("preparePay")) {
                return reply(1, "unknown action", data);
            }
        } catch (JSONException e) {
            return reply(1, "bad purchase", data);
        }
        return reply(0, "ok", data);
    }

    private static String reply(int code, String msg, JSONObject data) {
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return new JSONObject(answer).toString();
    }
}
