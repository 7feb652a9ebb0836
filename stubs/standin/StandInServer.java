/*
 * Stand-in for the servers the client talks to over HTTP: the SG platform (/u8-gameserver-login,
 * /u8-gameserver-logout, /get-member-details, /log-screen, /log-event), the game server
 * (/listgoods, /create-u8order, /get-u8order-state, /deliver-u8order, /get-treasure-list), the
 * HuaWei pay gateway (/adapter/huawei/verifyOrder) and the U8 auth server (/user/getToken).
 * One JDK HTTP server on the host and port of stubs/standin-server.json, which also holds the app
 * keys, goods and starting treasures; members, orders and logs are kept in memory.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StandInServer {
    private static boolean started;
    private static JsonObject data;
    private static int nextUserID;
    private static long nextOrderID;
    /** U8 userID per "appID/channelID/sdkUserID". */
    private static final Map<String, String> userIDs = new HashMap<>();
    private static final Map<String, Member> membersByOpenID = new HashMap<>();
    private static final Map<String, Member> membersByToken = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final List<JsonObject> logs = new ArrayList<>();

    private static final class Member {
        String appID, userID, username, openID, channelName, channelUserID, channelUsername, phone, deviceID, token;
        final Map<String, Integer> treasures = new LinkedHashMap<>();
    }

    private static final class Order {
        String orderID, userID, openID, channel, channelProductID, state;
        JsonObject product;
        int buyNum;
    }

    private static final class Reply {
        final int status;
        final String body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body.toString();
        }
    }

    private StandInServer() {
    }

    /**
     * Starts the server once; when its port is already bound, the server is taken to be running
     * (in this or another process). Its threads are daemons, so they do not keep a run alive.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        data = load();
        nextUserID = data.get("firstUserID").getAsInt();
        nextOrderID = System.currentTimeMillis() * 1000;
        final HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(data.get("host").getAsString(), data.get("port").getAsInt()), 0);
        } catch (BindException e) {
            started = true;
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StandInServer.handle(ex);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    private static JsonObject load() {
        InputStream in = StandInServer.class.getResourceAsStream("/standin-server.json");
        if (in == null) {
            throw new IllegalStateException("standin-server.json is not on the class path");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body;
        InputStream in = ex.getRequestBody();
        try {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
        Reply reply;
        synchronized (StandInServer.class) {
            try {
                reply = route(path, body, form(ex.getRequestURI().getRawQuery()));
            } catch (RuntimeException e) {
                reply = new Reply(500, state("Error: " + e));
            }
        }
        System.err.println("standin-server: " + method + " " + path + " -> " + reply.status + " " + reply.body);
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        OutputStream os = ex.getResponseBody();
        try {
            os.write(out);
        } finally {
            os.close();
        }
    }

    private static Reply route(String path, String body, Map<String, String> query) {
        switch (path) {
            case "/u8-gameserver-login":
                return login(form(body));
            case "/u8-gameserver-logout":
                return logout(form(body));
            case "/get-member-details":
                return memberDetails(query.get("token"));
            case "/log-screen":
                return log("screen", "ScreenName", body);
            case "/log-event":
                return log("event", "EventID", body);
            case "/listgoods":
                return ok(products());
            case "/create-u8order":
                return createOrder(form(body));
            case "/get-u8order-state":
                return orderState(form(body));
            case "/deliver-u8order":
                return deliverOrder(form(body));
            case "/get-treasure-list":
                return treasureList(form(body));
            case "/adapter/huawei/verifyOrder":
                return verifyOrder(form(body));
            case "/user/getToken":
                return getToken(form(body));
            default:
                return new Reply(404, state("NotFound"));
        }
    }

    // ---- SG platform ----

    private static Reply login(Map<String, String> p) {
        Reply refused = refusal(p);
        if (refused != null) {
            return refused;
        }
        String channelUserID = p.getOrDefault("channelUserID", "");
        if (channelUserID.isEmpty()) {
            return ok(state("NoChannelUser"));
        }
        String openID = md5(p.get("appID") + "/" + p.get("channelName") + "/" + channelUserID).substring(0, 16);
        Member m = membersByOpenID.get(openID);
        if (m == null) {
            m = new Member();
            m.appID = p.get("appID");
            m.openID = openID;
            m.channelName = p.get("channelName");
            m.channelUserID = channelUserID;
            for (JsonElement t : data.getAsJsonArray("treasures")) {
                m.treasures.put(t.getAsJsonObject().get("name").getAsString(), t.getAsJsonObject().get("count").getAsInt());
            }
            membersByOpenID.put(openID, m);
        }
        String userID = p.getOrDefault("userID", "");
        m.userID = userID.isEmpty() ? userID(p.get("appID"), p.get("channelID"), channelUserID) : userID;
        String username = p.getOrDefault("username", "");
        m.username = username.isEmpty() ? "u8_" + m.userID : username;
        m.channelUsername = p.get("channelUsername");
        m.phone = p.get("phone");
        m.deviceID = p.get("deviceID");
        if (m.token != null) {
            membersByToken.remove(m.token);
        }
        m.token = newToken();
        membersByToken.put(m.token, m);

        JsonObject d = new JsonObject();
        d.addProperty("userID", m.userID);
        d.addProperty("username", m.username);
        d.addProperty("openID", m.openID);
        d.addProperty("token", m.token);
        d.addProperty("SGGameKey", app(p.get("appID")).get("gameKey").getAsString());
        return ok(stateOK(d));
    }

    private static Reply logout(Map<String, String> p) {
        Reply refused = refusal(p);
        if (refused != null) {
            return refused;
        }
        String openID = md5(p.get("appID") + "/" + p.get("channelName") + "/" + p.getOrDefault("channelUserID", "")).substring(0, 16);
        Member m = membersByOpenID.get(openID);
        if (m == null || m.token == null) {
            return ok(state("NotLoggedIn"));
        }
        membersByToken.remove(m.token);
        m.token = null;
        JsonObject d = new JsonObject();
        d.addProperty("userID", m.userID);
        d.addProperty("openID", m.openID);
        return ok(stateOK(d));
    }

    private static Reply memberDetails(String token) {
        Member m = token == null ? null : membersByToken.get(token);
        if (m == null) {
            return new Reply(404, state("NoSuchToken"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("userID", m.userID);
        d.addProperty("username", m.username);
        d.addProperty("openID", m.openID);
        d.addProperty("appID", m.appID);
        d.addProperty("channelName", m.channelName);
        d.addProperty("channelUserID", m.channelUserID);
        d.addProperty("channelUsername", m.channelUsername);
        d.addProperty("phone", m.phone);
        d.addProperty("deviceID", m.deviceID);
        d.add("treasures", treasures(m, null));
        return ok(stateOK(d));
    }

    /** Keeps each posted JSON object (or each object of a posted array) that carries the key. */
    private static Reply log(String type, String key, String body) {
        JsonElement e;
        try {
            e = JsonParser.parseString(body);
        } catch (RuntimeException x) {
            return ok(state("BadJSON"));
        }
        JsonArray items = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (e.isJsonObject()) {
            items.add(e);
        }
        int kept = 0;
        for (JsonElement item : items) {
            if (item.isJsonObject() && item.getAsJsonObject().has(key)) {
                JsonObject entry = item.getAsJsonObject().deepCopy();
                entry.addProperty("logType", type);
                logs.add(entry);
                kept++;
            }
        }
        if (kept == 0) {
            return ok(state("No" + key));
        }
        JsonObject d = new JsonObject();
        d.addProperty("kept", kept);
        d.addProperty("logged", logs.size());
        return ok(stateOK(d));
    }

    // ---- game server ----

    private static JsonObject products() {
        JsonObject r = new JsonObject();
        r.add("products", data.getAsJsonArray("products").deepCopy());
        return r;
    }

    private static Reply createOrder(Map<String, String> p) {
        Member m = membersByOpenID.get(p.getOrDefault("openID", ""));
        if (m == null || !m.userID.equals(p.get("userID"))) {
            return ok(state("BadUser"));
        }
        JsonObject product = null;
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(p.get("productID"))) {
                product = e.getAsJsonObject();
            }
        }
        if (product == null) {
            return ok(state("NoSuchProduct"));
        }
        int buyNum;
        try {
            buyNum = Integer.parseInt(p.getOrDefault("buyNum", ""));
        } catch (NumberFormatException e) {
            buyNum = 0;
        }
        if (buyNum < 1) {
            return ok(state("BadBuyNum"));
        }
        Order o = new Order();
        o.orderID = String.valueOf(nextOrderID++);
        o.userID = m.userID;
        o.openID = m.openID;
        o.channel = p.getOrDefault("channel", "");
        o.product = product;
        o.buyNum = buyNum;
        o.state = "accepted";
        o.channelProductID = product.get("productid").getAsString();
        for (JsonElement spec : product.getAsJsonArray("channelspecs")) {
            for (Map.Entry<String, JsonElement> e : spec.getAsJsonObject().entrySet()) {
                if (e.getKey().equalsIgnoreCase(o.channel)) {
                    o.channelProductID = e.getValue().getAsJsonObject().get("productid").getAsString();
                }
            }
        }
        orders.put(o.orderID, o);

        long price = Math.round(product.get("price").getAsDouble() * 100);
        long oldPrice = product.has("oldprice") ? Math.round(product.get("oldprice").getAsDouble() * 100) : price;
        JsonObject ext = new JsonObject();
        ext.addProperty("orderID", o.orderID);
        ext.addProperty("channelProductID", o.channelProductID);
        ext.addProperty("buyNum", o.buyNum);
        JsonObject d = orderData(o);
        d.addProperty("extension", ext.toString());
        d.addProperty("actualPrice", String.valueOf(price));
        d.addProperty("oldPrice", String.valueOf(oldPrice));
        return ok(stateOK(d));
    }

    private static Reply orderState(Map<String, String> p) {
        Order o = orders.get(p.getOrDefault("orderID", ""));
        if (o == null) {
            return ok(state("NoSuchOrder"));
        }
        if (!o.userID.equals(p.get("userID"))) {
            return ok(state("BadUser"));
        }
        return ok(stateOK(orderData(o)));
    }

    /** A paid order is delivered once: its gold (or one of the product per unit) goes to the member. */
    private static Reply deliverOrder(Map<String, String> p) {
        Order o = orders.get(p.getOrDefault("orderID", ""));
        if (o == null) {
            return ok(state("NoSuchOrder"));
        }
        if (!o.userID.equals(p.get("userID")) || !o.openID.equals(p.get("openID"))) {
            return ok(state("BadUser"));
        }
        if ("accepted".equals(o.state)) {
            return ok(state("NotPaid"));
        }
        Member m = membersByOpenID.get(o.openID);
        if ("succeeded".equals(o.state)) {
            int gold = o.product.has("gold") ? o.product.get("gold").getAsInt() : 0;
            String name = gold > 0 ? "gold" : o.product.get("id").getAsString();
            int count = (gold > 0 ? gold : 1) * o.buyNum;
            m.treasures.put(name, m.treasures.getOrDefault(name, 0) + count);
            o.state = "delivered";
        }
        JsonObject d = orderData(o);
        d.add("treasures", treasures(m, null));
        return ok(stateOK(d));
    }

    /**
     * FILTER_RAW_DATA gives the member's whole record; an empty filter the list of all treasures;
     * one name the single form {"name":..,"count":..}; several names (comma-separated) their list.
     */
    private static Reply treasureList(Map<String, String> p) {
        Member m = membersByOpenID.get(p.getOrDefault("openID", ""));
        if (m == null || !m.userID.equals(p.get("userID"))) {
            return new Reply(403, state("BadUser"));
        }
        String filter = p.getOrDefault("filter", "").trim();
        if ("FILTER_RAW_DATA".equals(filter)) {
            JsonObject r = new JsonObject();
            r.addProperty("userID", m.userID);
            r.addProperty("openID", m.openID);
            r.addProperty("gameKey", p.get("gameKey"));
            r.add("treasures", treasures(m, null));
            return ok(r);
        }
        if (filter.isEmpty()) {
            JsonObject r = new JsonObject();
            r.add("treasures", treasures(m, null));
            return ok(r);
        }
        String[] names = filter.split("\\s*,\\s*");
        if (names.length == 1) {
            return ok(treasures(m, names).get(0));
        }
        JsonObject r = new JsonObject();
        r.add("treasures", treasures(m, names));
        return ok(r);
    }

    // ---- pay gateway ----

    private static Reply verifyOrder(Map<String, String> p) {
        String purchaseData = p.getOrDefault("purchaseData", "");
        if (purchaseData.isEmpty() || p.getOrDefault("signature", "").isEmpty()) {
            return ok(code(1, "purchaseData and signature are required"));
        }
        JsonObject purchase;
        try {
            String json = new String(Base64.getMimeDecoder().decode(purchaseData), StandardCharsets.UTF_8);
            purchase = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return ok(code(1, "purchaseData is not base64 purchase JSON"));
        }
        String orderID = purchase.has("developerPayload") ? purchase.get("developerPayload").getAsString() : "";
        Order o = orders.get(orderID);
        if (o == null) {
            return ok(code(2, "unknown order " + orderID));
        }
        if (purchase.has("purchaseState") && purchase.get("purchaseState").getAsInt() != 0) {
            return ok(code(3, "order " + orderID + " is not purchased"));
        }
        if ("accepted".equals(o.state)) {
            o.state = "succeeded";
        }
        return ok(code(0, "order " + orderID + " verified, " + o.state));
    }

    // ---- U8 auth ----

    private static Reply getToken(Map<String, String> p) {
        JsonObject app = app(p.get("appID"));
        if (app == null) {
            return ok(u8State(2));
        }
        String extension = p.getOrDefault("extension", "");
        String sign = md5("appID=" + p.get("appID") + "channelID=" + p.get("channelID") + "extension=" + extension
                + app.get("appKey").getAsString());
        if (!sign.equals(p.get("sign"))) {
            return ok(u8State(3));
        }
        JsonObject login;
        try {
            login = JsonParser.parseString(extension).getAsJsonObject();
        } catch (RuntimeException e) {
            return ok(u8State(4));
        }
        String playerId = login.has("playerId") ? login.get("playerId").getAsString() : "";
        if (playerId.isEmpty()) {
            return ok(u8State(4));
        }
        String userID = userID(p.get("appID"), p.get("channelID"), playerId);
        String accessToken = login.has("accessToken") ? login.get("accessToken").getAsString() : "";
        JsonObject d = new JsonObject();
        d.addProperty("userID", userID);
        d.addProperty("sdkUserID", playerId);
        d.addProperty("username", "u8_" + userID);
        d.addProperty("sdkUserName", login.has("nickName") ? login.get("nickName").getAsString() : "");
        d.addProperty("token", md5(userID + "/" + accessToken + "/" + newToken()));
        d.addProperty("extension", extension);
        JsonObject r = u8State(1);
        r.add("data", d);
        return ok(r);
    }

    // ---- helpers ----

    private static JsonObject app(String appID) {
        JsonObject apps = data.getAsJsonObject("apps");
        return appID != null && apps.has(appID) ? apps.getAsJsonObject(appID) : null;
    }

    /**
     * The reply refusing a login or logout for an unknown app or a wrong sign, else null. The sign
     * is that of SGGameServerPeep.login/logout: key=value of every other field in key order, then
     * the app key.
     */
    private static Reply refusal(Map<String, String> p) {
        JsonObject app = app(p.get("appID"));
        if (app == null) {
            return ok(state("NoSuchApp"));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        if (!md5(sb.append(app.get("appKey").getAsString()).toString()).equals(p.get("sign"))) {
            return ok(state("BadSign"));
        }
        return null;
    }

    private static String userID(String appID, String channelID, String sdkUserID) {
        String key = appID + "/" + channelID + "/" + sdkUserID;
        if (!userIDs.containsKey(key)) {
            userIDs.put(key, String.valueOf(nextUserID++));
        }
        return userIDs.get(key);
    }

    private static JsonArray treasures(Member m, String[] names) {
        JsonArray a = new JsonArray();
        for (String name : names == null ? m.treasures.keySet().toArray(new String[0]) : names) {
            JsonObject t = new JsonObject();
            t.addProperty("name", name);
            t.addProperty("count", m.treasures.getOrDefault(name, 0));
            a.add(t);
        }
        return a;
    }

    private static JsonObject orderData(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("orderID", o.orderID);
        d.addProperty("orderState", o.state);
        d.addProperty("productID", o.product.get("id").getAsString());
        d.addProperty("buyNum", o.buyNum);
        return d;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject state(String state) {
        JsonObject r = new JsonObject();
        r.addProperty("state", state);
        return r;
    }

    private static JsonObject stateOK(JsonObject d) {
        JsonObject r = state("OK");
        r.add("data", d);
        return r;
    }

    private static JsonObject u8State(int state) {
        JsonObject r = new JsonObject();
        r.addProperty("state", state);
        return r;
    }

    private static JsonObject code(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }
}
