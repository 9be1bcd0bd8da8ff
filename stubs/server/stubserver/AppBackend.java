/*
 * Stand-in for the app's own server and its static file host (see StubServer). It answers every
 * BookApi call under /api/ (and /static/api/) from app-data.json and from what clients wrote, which
 * it keeps in memory, and serves fonts, placeholder covers, uploads and web pages under /static/.
 * Answers are the envelope EasySubscriber expects: {code, message, data}, data being the whole
 * envelope's JSON encrypted with Triple DES (DESede/ECB/PKCS5Padding, the 24-character key as key
 * bytes) in Base64, which ChapterContentUtil.decode reverses. Code 200 is success, 10009 a token
 * this server did not issue. VIP orders stay unpaid unless a test calls markPaid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * A single instance holds all state. install creates it from app-data.json, putting books and
 * audiobooks into one id map and flagging audiobooks with is_player 1. The static helpers
 * markPaid, reports and set reach it through that field, so they need install to have run first.
 * Each API call merges a form-encoded body into the query parameters, then route runs under the
 * instance lock: a null reply becomes 404, TokenFailed becomes code 10009, and any other runtime
 * failure becomes code 400 with the exception text. Tokens map to user ids; guestLogin makes a
 * user with the default channels, and user/login registers an unseen account under a fresh guest's
 * id. Before encryption, every quoted "/static/ path in a reply is prefixed with the server's base
 * URL, and file then serves those paths.
 */
public final class AppBackend {
    private static final String KEY = "ZKYm5vSUhvcG9IbXNZTG1pb2";
    private static final int OK = 200, FAILED = 400, TOKEN_FAILED = 10009, PAGE_SIZE = 10;
    private static AppBackend instance;

    private final String base;
    private final JsonObject data;
    private final Map<Integer, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** The app's own accounts: name to {password, user id}. */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final List<JsonElement> reports = Collections.synchronizedList(new ArrayList<>());
    private int nextUid = 1000, nextId;

    /** What the server keeps of one user. */
    private static final class User {
        final JsonObject info = new JsonObject();
        final List<JsonObject> feedback = new ArrayList<>();
        final Map<Integer, JsonObject> history = new LinkedHashMap<>();
        final Set<Integer> shelf = new LinkedHashSet<>();
        final List<Integer> channels = new ArrayList<>();
        final JsonArray cost = new JsonArray();
    }

    private static final class TokenFailed extends RuntimeException {
    }

    private static final class Reply {
        final int code;
        final String message;
        final JsonElement result;

        Reply(int code, String message, JsonElement result) {
            this.code = code;
            this.message = message;
            this.result = result;
        }
    }

    private AppBackend(String base) {
        this.base = base;
        InputStream in = AppBackend.class.getResourceAsStream("app-data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (String list : new String[]{"books", "audiobooks"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                JsonObject b = e.getAsJsonObject();
                b.addProperty("is_player", list.equals("audiobooks") ? 1 : 0);
                books.put(b.get("book_id").getAsInt(), b);
            }
        }
    }

    static void install(StubServer server) {
        instance = new AppBackend(server.baseUrl);
        server.http.createContext("/api/", ex -> instance.api(ex, "/api/"));
        server.http.createContext("/static/api/", ex -> instance.api(ex, "/static/api/"));
        server.http.createContext("/static/", instance::file);
    }

    /** Marks a VIP order paid, as the pay provider would; false for an unknown order. */
    public static synchronized boolean markPaid(String orderNumber) {
        JsonObject order = instance.orders.get(orderNumber);
        if (order == null) return false;
        order.addProperty("status", 2);
        return true;
    }

    /** For tests: the ad reports and action logs received so far, oldest first. */
    public static List<JsonElement> reports() {
        synchronized (instance.reports) {
            return new ArrayList<>(instance.reports);
        }
    }

    /** For tests: sets a value of the server's data, e.g. set("3", "sys_init", "tmp_info", "tmp_home_tab"). */
    public static void set(String value, String... path) {
        synchronized (instance) {
            JsonObject o = instance.data;
            for (int i = 0; i < path.length - 1; i++) o = o.getAsJsonObject(path[i]);
            o.addProperty(path[path.length - 1], value);
        }
    }

    // ---- the API

    private void api(HttpExchange ex, String prefix) throws IOException {
        String path = ex.getRequestURI().getPath().substring(prefix.length());
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            q.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        Reply reply;
        try {
            synchronized (this) {
                reply = route(path, q, body);
            }
        } catch (TokenFailed e) {
            reply = new Reply(TOKEN_FAILED, "token invalid", null);
        } catch (RuntimeException e) {
            reply = new Reply(FAILED, String.valueOf(e), null);
        }
        if (reply == null) {
            send(ex, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", envelope(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Reply route(String path, Map<String, String> q, byte[] body) {
        switch (path) {
            case "sys/init":
                user(q, false);
                return ok(data.get("sys_init"));
            case "sys/config": {
                JsonObject config = new JsonObject();
                config.add("nav_info", nav(user(q, false)));
                return ok(config);
            }
            case "ad/splash":
                return ok(data.get("splash"));
            case "ad/api": {
                JsonArray ads = filter(data.getAsJsonArray("api_ads"), a -> a.get("position").getAsString().equals(q.get("position")));
                return ads.isEmpty() ? new Reply(FAILED, "no ad", null) : ok(ads.get(nextId++ % ads.size()));
            }
            case "ad/report":
            case "log/action":
                reports.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
                return ok(null);
            case "user/logout":
                tokens.remove(q.getOrDefault("token", ""));
                return ok(object("login_info", guestLogin()));
            case "user/login": {
                // an account not seen before is registered with its password
                String account = q.getOrDefault("account", ""), password = q.getOrDefault("password", "");
                if (account.isEmpty() || password.isEmpty()) return new Reply(FAILED, "请输入账号和密码", null);
                if (!accounts.containsKey(account)) {
                    accounts.put(account, new String[]{password, tokens.get(guestLogin().get("token").getAsString()).toString()});
                }
                String[] known = accounts.get(account);
                if (!known[0].equals(password)) return new Reply(FAILED, "密码错误", null);
                JsonObject login = object("token", UUID.randomUUID().toString());
                tokens.put(login.get("token").getAsString(), Integer.parseInt(known[1]));
                login.addProperty("login_type", 2);
                return ok(object("login_info", login));
            }
            case "user/info":
                return ok(user(q, true).info);
            case "user/update": {
                User u = user(q, true);
                if (q.containsKey("nickname")) u.info.addProperty("nickname", q.get("nickname"));
                if (q.containsKey("gender")) u.info.addProperty("gender", Integer.parseInt(q.get("gender")));
                if (q.containsKey("pic")) u.info.addProperty("pic", q.get("pic"));
                return ok(u.info);
            }
            case "user/upload": {
                user(q, true);
                String name = "img" + (++nextId) + ".png";
                uploads.put(name, body);
                return ok(object("url", "/static/uploads/" + name));
            }
            case "feedback/list":
                return feedbackPage(user(q, true), Integer.parseInt(q.getOrDefault("page", "1")));
            case "feedback/submit": {
                User u = user(q, true);
                String content = q.getOrDefault("content", "").trim();
                if (content.isEmpty()) return new Reply(FAILED, "反馈内容不能为空", null);
                JsonObject f = new JsonObject();
                f.addProperty("content", content);
                f.addProperty("contact", q.get("contact"));
                f.addProperty("img", q.get("img"));
                f.addProperty("create_at", String.valueOf(System.currentTimeMillis() / 1000));
                f.add("user_avatar", u.info.get("pic"));
                f.addProperty("reply_at", "0");
                u.feedback.add(f);
                return ok(null);
            }
            case "channel/list":
                return ok(nav(user(q, false)));
            case "channel/edit": {
                User u = user(q, true);
                u.channels.clear();
                for (String id : q.getOrDefault("channel_ids", "").split(",")) {
                    if (!id.isEmpty()) u.channels.add(Integer.parseInt(id));
                }
                return ok(null);
            }
            case "book/classify": {
                user(q, false);
                return ok(blocks(b -> b.get("type").getAsString().equals(q.get("type"))
                        && b.has("gender") && b.get("gender").getAsString().equals(q.get("gender"))));
            }
            case "book/city":
                return ok(blocks(b -> b.get("type").getAsInt() == 1 && b.get("channel_id").getAsString().equals(q.get("channel_id"))));
            case "book/block": {
                JsonArray ids = filter(data.getAsJsonArray("blocks"), b -> b.get("block_id").getAsString().equals(q.get("block_id")));
                if (ids.isEmpty()) return new Reply(FAILED, "no such block", null);
                return ok(page(summaries(ids.get(0).getAsJsonObject().getAsJsonArray("books")), q));
            }
            case "book/player": {
                JsonArray all = new JsonArray();
                for (JsonElement b : data.getAsJsonArray("audiobooks")) all.add(summary(b.getAsJsonObject()));
                return ok(page(all, q));
            }
            case "book/banner":
                return ok(filter(data.getAsJsonArray("banners"), b -> b.get("type_id").getAsString().equals(q.get("type_id"))));
            case "book/detail":
                return ok(summary(book(q)));
            case "book/related": {
                JsonObject b = book(q);
                JsonArray like = new JsonArray();
                for (JsonObject o : books.values()) {
                    if (o != b && b.has("gender") && o.has("gender") && o.get("gender").equals(b.get("gender"))) like.add(summary(o));
                }
                return ok(page(like, q));
            }
            case "book/chapters": {
                JsonArray list = new JsonArray();
                JsonObject b = book(q);
                for (int i = 0; i < chapters(b).size(); i++) list.add(chapter(b, i, false));
                return ok(list);
            }
            case "book/chapter": {
                JsonObject b = book(q);
                int index = Integer.parseInt(q.get("index"));
                if (index < 0 || index >= chapters(b).size()) return new Reply(FAILED, "no such chapter", null);
                return ok(chapter(b, index, true));
            }
            case "chapter/cost":
                return ok(user(q, true).cost);
            case "order/list": {
                User u = user(q, true);
                JsonArray list = new JsonArray();
                for (JsonObject o : orders.values()) {
                    if (o.get("uid").getAsInt() == u.info.get("user_id").getAsInt()) list.add(o);
                }
                return ok(list);
            }
            case "vip/products":
                return ok(data.get("vip_products"));
            case "vip/pay":
                return pay(user(q, true), q.get("product_id"));
            case "history/sync":
                return syncHistory(user(q, true), JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            case "shelf/sync": {
                User u = user(q, true);
                JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement id : request.getAsJsonArray("post")) {
                    if (books.containsKey(id.getAsInt())) u.shelf.add(id.getAsInt());
                }
                for (JsonElement id : request.getAsJsonArray("delete")) u.shelf.remove(id.getAsInt());
                JsonArray list = new JsonArray();
                for (int id : u.shelf) list.add(summary(books.get(id)));
                return ok(list);
            }
            default:
                return null;
        }
    }

    /** The caller's account; a token this server did not issue fails, and so does none when [required]. */
    private User user(Map<String, String> q, boolean required) {
        String token = q.getOrDefault("token", "");
        if (token.isEmpty()) {
            if (required) throw new TokenFailed();
            return null;
        }
        Integer uid = tokens.get(token);
        if (uid == null) throw new TokenFailed();
        return users.get(uid);
    }

    private JsonObject guestLogin() {
        User u = new User();
        int uid = nextUid++;
        u.info.addProperty("user_id", uid);
        u.info.addProperty("nickname", "游客" + uid);
        u.info.addProperty("gender", 0);
        for (JsonElement id : data.getAsJsonArray("my_channel")) u.channels.add(id.getAsInt());
        users.put(uid, u);
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        JsonObject login = new JsonObject();
        login.addProperty("token", token);
        login.addProperty("login_type", 1);
        return login;
    }

    private JsonObject nav(User u) {
        List<Integer> mine = new ArrayList<>();
        if (u != null) mine.addAll(u.channels);
        else for (JsonElement id : data.getAsJsonArray("my_channel")) mine.add(id.getAsInt());
        JsonArray my = new JsonArray(), others = new JsonArray();
        for (int id : mine) my.addAll(filter(data.getAsJsonArray("channels"), c -> c.get("channel_id").getAsInt() == id));
        others.addAll(filter(data.getAsJsonArray("channels"), c -> !mine.contains(c.get("channel_id").getAsInt())));
        JsonObject nav = new JsonObject();
        nav.add("my_channel", my);
        nav.add("default_channel", others);
        return nav;
    }

    /** Page [page] of the feedback: page 1 holds the newest, each page oldest first. */
    private Reply feedbackPage(User u, int page) {
        int n = u.feedback.size();
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, n - page * PAGE_SIZE); i < n - (page - 1) * PAGE_SIZE; i++) list.add(u.feedback.get(i));
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("total_page", Math.max(1, (n + PAGE_SIZE - 1) / PAGE_SIZE));
        return ok(result);
    }

    private Reply pay(User u, String productId) {
        JsonArray products = filter(data.getAsJsonArray("vip_products"), p -> p.get("product_id").getAsString().equals(productId));
        if (products.isEmpty()) return new Reply(FAILED, "no such product", null);
        JsonObject product = products.get(0).getAsJsonObject();
        String number = "VM" + System.currentTimeMillis() + (++nextId);
        JsonObject order = new JsonObject();
        order.addProperty("uid", u.info.get("user_id").getAsInt());
        order.addProperty("order_number", number);
        order.addProperty("product_name", product.get("product_name").getAsString());
        order.addProperty("price", product.get("price").getAsString());
        order.addProperty("pay_name", "支付宝");
        order.addProperty("create_time", System.currentTimeMillis() / 1000);
        order.addProperty("status", 1);
        orders.put(number, order);
        JsonObject result = new JsonObject();
        result.addProperty("order_number", number);
        result.addProperty("pay_url", "/static/pay/" + number + ".html");
        return ok(result);
    }

    private Reply syncHistory(User u, JsonObject request) {
        if (request.has("alldel") && request.get("alldel").getAsInt() == 1) u.history.clear();
        if (request.has("delete")) {
            for (JsonElement h : request.getAsJsonArray("delete")) u.history.remove(h.getAsJsonObject().get("book_id").getAsInt());
        }
        if (request.has("post")) {
            for (JsonElement h : request.getAsJsonArray("post")) u.history.put(h.getAsJsonObject().get("book_id").getAsInt(), h.getAsJsonObject());
        }
        List<JsonObject> all = new ArrayList<>(u.history.values());
        all.sort((a, b) -> Long.compare(b.get("read_time").getAsLong(), a.get("read_time").getAsLong()));
        JsonArray list = new JsonArray();
        all.forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("list", page(list, Map.of("page", request.has("page") ? request.get("page").getAsString() : "1")));
        result.addProperty("total_page", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return ok(result);
    }

    // ---- books

    private JsonObject book(Map<String, String> q) {
        JsonObject b = books.get(Integer.parseInt(q.get("book_id")));
        if (b == null) throw new IllegalArgumentException("no such book");
        return b;
    }

    private static JsonArray chapters(JsonObject book) {
        return book.has("chapters") ? book.getAsJsonArray("chapters") : new JsonArray();
    }

    private static JsonObject chapter(JsonObject book, int index, boolean withContent) {
        JsonArray c = chapters(book).get(index).getAsJsonArray();
        JsonObject chapter = new JsonObject();
        chapter.add("book_id", book.get("book_id"));
        chapter.addProperty("index", index);
        chapter.add("chapter_name", c.get(0));
        if (withContent) chapter.add("content", c.get(1));
        return chapter;
    }

    /** A book as lists show it: no chapters, cover and banner on the static host. */
    private static JsonObject summary(JsonObject book) {
        JsonObject s = book.deepCopy();
        s.remove("chapters");
        s.remove("gender");
        String cover = "/static/covers/" + book.get("book_id").getAsInt() + ".png";
        s.addProperty("book_cover", cover);
        s.addProperty("banner_pic", cover);
        s.addProperty("chapter_count", chapters(book).size());
        return s;
    }

    private JsonArray summaries(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) list.add(summary(books.get(id.getAsInt())));
        return list;
    }

    private JsonArray blocks(Predicate<JsonObject> which) {
        JsonArray list = new JsonArray();
        for (JsonElement e : filter(data.getAsJsonArray("blocks"), which)) {
            JsonObject block = e.getAsJsonObject().deepCopy();
            block.add("book_list", summaries(block.getAsJsonArray("books")));
            block.remove("books");
            list.add(block);
        }
        return list;
    }

    private static JsonArray page(JsonArray all, Map<String, String> q) {
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) list.add(all.get(i));
        return list;
    }

    private static JsonArray filter(JsonArray array, Predicate<JsonObject> which) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array) if (which.test(e.getAsJsonObject())) list.add(e);
        return list;
    }

    private static JsonObject object(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonObject object(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    private static Reply ok(JsonElement result) {
        return new Reply(OK, "success", result);
    }

    // ---- the envelope

    private String envelope(Reply reply) {
        JsonObject whole = new JsonObject();
        whole.addProperty("code", reply.code);
        whole.addProperty("message", reply.message);
        if (reply.result != null) whole.add("result", reply.result);
        // paths on the static host become URLs of this server
        String text = whole.toString().replace("\"/static/", "\"" + base + "/static/");
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", reply.code);
        envelope.addProperty("message", reply.message);
        envelope.addProperty("data", encrypt(text));
        return envelope.toString();
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the static host

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/static/".length());
        int slash = path.indexOf('/');
        String dir = slash < 0 ? "" : path.substring(0, slash), name = path.substring(slash + 1);
        byte[] bytes = null;
        String type = "text/html; charset=utf-8";
        if (dir.equals("fonts") && data.getAsJsonArray("fonts").contains(new com.google.gson.JsonPrimitive(name))) {
            try (InputStream in = AppBackend.class.getResourceAsStream("fonts/DejaVuSans.ttf")) {
                bytes = in.readAllBytes();
            }
            type = "font/ttf";
        } else if (dir.equals("covers") && name.endsWith(".png")) {
            bytes = cover(name);
            type = "image/png";
        } else if (dir.equals("uploads") && uploads.containsKey(name)) {
            bytes = uploads.get(name);
            type = "image/png";
        } else if (dir.equals("h5") && data.getAsJsonObject("pages").has(name.replace(".html", ""))) {
            bytes = html(data.getAsJsonObject("pages").get(name.replace(".html", "")).getAsString());
        } else if (dir.equals("pay") && orders.containsKey(name.replace(".html", ""))) {
            JsonObject order = orders.get(name.replace(".html", ""));
            bytes = html("订单 " + order.get("order_number").getAsString() + " " + order.get("product_name").getAsString()
                    + (order.get("status").getAsInt() == 2 ? " 已支付" : " 待支付"));
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    /** A plain cover: one colour, picked from the name. */
    private static byte[] cover(String name) throws IOException {
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 90; x++) for (int y = 0; y < 120; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] html(String text) {
        return ("<html><body><h3>" + text + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
