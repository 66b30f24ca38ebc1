// Stand-in for the game's passport and pay servers: one small in-memory program on
// com.sun.net.httpserver, answering the paths the SDK posts to. It listens on this machine, at the
// address that assets/RALLERO/config_debug.properties names; the start and the tests start it.
package com.rallero.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class GameServer {

    public static final int PORT = 18080;
    /** The apps this server knows: app id and app key (the manifest's MG_AppID and MG_AppKey). */
    private static final Map<String, String> APPS = Map.of("11", "5f3c9a7e21d84b6c");
    /** The skus that the login answer lists. */
    private static final List<String> PRODUCTS = List.of("gem_60", "gem_300");

    private static GameServer instance;

    public static class Account {
        public String name, passwd, userId, token, autoToken, email;
        public boolean bound;
    }

    public static class Order {
        public String sdkOrderNo, gameOrderNo, productId, money;
        public boolean paid;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map.Entry<String, Map<String, String>>> log = new ArrayList<>();
    private int userCount;

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static synchronized GameServer start() throws IOException {
        if (instance == null) {
            GameServer server = new GameServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", server::serve);
            http.start();
            instance = server;
        }
        return instance;
    }

    /** The parameters of each request received on that path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> request : log) {
            if (request.getKey().equals(path)) {
                list.add(request.getValue());
            }
        }
        return list;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                checkSign(params);
                log.add(Map.entry(path, params));
                answer.put("code", 0).put("msg", "ok").put("data", handle(path, params));
            }
        } catch (Refused e) {
            put(answer, "code", e.code);
            put(answer, "msg", e.getMessage());
        } catch (JSONException e) {
            put(answer, "code", 500);
            put(answer, "msg", "Bad request: " + e.getMessage());
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** sign = md5 of "k=v&" for every other parameter in name order, followed by the app key. */
    private static void checkSign(Map<String, String> params) throws Refused {
        String key = APPS.get(params.get("appid"));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        if (key == null || !md5(text + key).equals(params.get("sign"))) {
            throw new Refused(1, "Sign error");
        }
    }

    private Object handle(String path, Map<String, String> p) throws Refused, JSONException {
        String un = p.getOrDefault("un", "");
        Account account;
        switch (path) {
            case "/passport/init/active":
            case "/passport/logout/exit":
                return new JSONObject();
            case "/passport/register/normalReg":
                if (accounts.containsKey(un)) {
                    throw new Refused(1001, "The account already exists");
                }
                account = create(un, p.get("pw"));
                account.email = un;
                account.bound = true;
                return login(account);
            case "/passport/login/normalLogin":
                account = accounts.get(un);
                if (account == null) {
                    throw new Refused(1002, "The account does not exist");
                }
                if (!account.passwd.equals(p.get("pw"))) {
                    throw new Refused(1003, "Wrong password");
                }
                return login(account);
            case "/passport/login/guestLogin":
                String guest = "guest_" + p.get("dn");
                account = accounts.containsKey(guest) ? accounts.get(guest) : create(guest, null);
                return login(account);
            case "/passport/login/thirdLogin":
                String name = ("1".equals(p.get("tp")) ? "fb_" : "gg_") + p.get("ta");
                boolean isReg = !accounts.containsKey(name);
                account = isReg ? create(name, md5(UUID.randomUUID().toString())) : accounts.get(name);
                return login(account).put("passwd", account.passwd).put("isReg", isReg ? "1" : "0");
            case "/passport/email/forget":
                for (Account a : accounts.values()) {
                    if (a.email != null && a.email.equalsIgnoreCase(p.get("em"))) {
                        return new JSONObject().put("username", a.name);
                    }
                }
                throw new Refused(1005, "The email is not registered");
            case "/passport/email/bind":
                account = byToken(p);
                for (Account a : accounts.values()) {
                    if (a != account && p.get("em").equalsIgnoreCase(a.email)) {
                        throw new Refused(1006, "The email is already bound to another account");
                    }
                }
                account.email = p.get("em");
                account.bound = true;
                return new JSONObject();
            case "/passport/game/createRole":
            case "/passport/game/enterGame":
            case "/passport/game/levelUp":
                byToken(p);
                return new JSONObject();
            case "/pay/pay/orderInfo":
                byToken(p);
                Order order = new Order();
                order.sdkOrderNo = "SDK" + (100000 + orders.size() + 1);
                order.gameOrderNo = p.get("co");
                order.productId = p.get("pi");
                order.money = p.get("pa");
                orders.put(order.sdkOrderNo, order);
                return new JSONObject().put("sdk_orderno", order.sdkOrderNo).put("money", order.money);
            case "/pay/pay/verifyOrder":
                byToken(p);
                JSONArray accepted = new JSONArray();
                JSONArray purchases = new JSONArray(p.get("oi"));
                for (int i = 0; i < purchases.length(); i++) {
                    JSONObject data = purchases.getJSONObject(i).getJSONObject("data");
                    Order paid = orders.get(data.optString("developerPayload"));
                    if (paid != null && !paid.paid && paid.productId.equals(data.optString("productId"))) {
                        paid.paid = true;
                        accepted.put(data.getString("purchaseToken"));
                    }
                }
                return accepted;
            default:
                throw new Refused(404, "Unknown path " + path);
        }
    }

    private Account create(String name, String passwd) {
        Account account = new Account();
        account.name = name;
        account.passwd = passwd;
        account.userId = String.valueOf(10000 + ++userCount);
        accounts.put(name, account);
        return account;
    }

    private JSONObject login(Account account) throws JSONException {
        account.token = UUID.randomUUID().toString();
        account.autoToken = UUID.randomUUID().toString();
        return new JSONObject().put("username", account.name).put("userid", account.userId)
                .put("token", account.token).put("auto_token", account.autoToken)
                .put("isBind", account.bound ? "1" : "0").put("product", new JSONArray(PRODUCTS));
    }

    private Account byToken(Map<String, String> p) throws Refused {
        for (Account a : accounts.values()) {
            if (a.token != null && a.token.equals(p.get("tk"))) {
                return a;
            }
        }
        throw new Refused(1010, "Login expired, please log in again");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
