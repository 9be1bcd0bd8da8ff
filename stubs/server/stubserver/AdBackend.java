/*
 * Stand-in for the com.taltetro.ad.sdk ad server (see StubServer), under /ad/. It answers from
 * ad-slots.json: each slot's show strategy, its place at GDT, and ads made up per request (fill =
 * how many; 0 = no fill), with tracking URLs back to this server, placeholder images, landing pages
 * and downloadable files (Content-Length and Range, sent in timed chunks as over a real link). It
 * keeps what the SDK reports per code id (record()): shows, decrypted events (AES/ECB/PKCS5Padding
 * under the SDK's key, as EncryptUtils), tracking hits, ad lists, errors and reward calls.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Loads ad-slots.json once in install, which has to run before any request because every handler
 * reads that data, then routes each /ad/ request by its first path segment and uses the rest of
 * the path as the ad or file name. Reports go through keep, which appends to a per-code-id record
 * under the RECORDS lock, filing a missing code id under the empty string; record hands out a deep
 * copy taken under the same lock. Ad and reward-video ids come from one shared counter, so they
 * keep growing across all slots. A runtime failure while routing, such as a missing field or a
 * malformed number, is answered with status 400 and the exception text.
 */
public final class AdBackend {
    private static final byte[] KEY = "csh-ad-report-k5".getBytes(StandardCharsets.UTF_8);
    private static final int FILE_SIZE = 128 * 1024, CHUNK = 4096;
    private static final Map<String, JsonObject> RECORDS = new ConcurrentHashMap<>();
    private static final AtomicInteger AD_IDS = new AtomicInteger();
    private static JsonObject data;

    static void install(StubServer server) {
        try (InputStreamReader in = new InputStreamReader(AdBackend.class.getResourceAsStream("ad-slots.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.http.createContext("/ad/", AdBackend::handle);
    }

    /** What the SDK reported for a code id so far (a copy). */
    public static JsonObject record(String codeId) {
        synchronized (RECORDS) {
            return recordOf(codeId).deepCopy();
        }
    }

    private static JsonObject recordOf(String codeId) {
        return RECORDS.computeIfAbsent(codeId == null ? "" : codeId, k -> {
            JsonObject r = new JsonObject();
            for (String list : new String[]{"fetches", "shows", "events", "tracks", "lists", "errors", "rewards"}) {
                r.add(list, new JsonArray());
            }
            return r;
        });
    }

    private static void keep(String codeId, String list, JsonElement what) {
        synchronized (RECORDS) {
            recordOf(codeId).getAsJsonArray(list).add(what);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/ad/".length());
            String name = path.substring(path.indexOf('/') + 1);
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String codeId = ex.getRequestHeaders().getFirst("X-Csh-Code-Id");
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/ad/";
            switch (path.contains("/") ? path.substring(0, path.indexOf('/')) : path) {
                case "strategy": sendJson(ex, strategies(ex)); break;
                case "config": sendJson(ex, config(codeId, Integer.parseInt(q.get("adsupid")))); break;
                case "fetch": sendJson(ex, fetch(codeId, JsonParser.parseString(body(ex)).getAsJsonObject(), base)); break;
                case "list": keep(codeId, "lists", JsonParser.parseString(body(ex))); sendJson(ex, envelope(0, "", null)); break;
                case "log": sendJson(ex, log(codeId, params(body(ex)))); break;
                case "error": JsonObject error = JsonParser.parseString(body(ex)).getAsJsonObject();
                    keep(error.get("codeid").getAsString(), "errors", error);
                    sendJson(ex, envelope(0, "", null));
                    break;
                case "reward": keep(q.get("code_id"), "rewards", new Gson().toJsonTree(q)); sendJson(ex, envelope(0, "", null)); break;
                case "request": case "event": keep(q.get("code_id"), "events", new Gson().toJsonTree(q)); sendJson(ex, envelope(0, "", null)); break;
                case "track": keep(q.get("code"), "tracks", new Gson().toJsonTree(q)); send(ex, 200, "text/plain", new byte[0]); break;
                case "img": send(ex, 200, "image/png", image(name)); break;
                case "landing": send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>AD " + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)); break;
                case "download": case "video": file(ex, name); break;
                default: send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject slot(String codeId) {
        JsonObject slots = data.getAsJsonObject("slots");
        return codeId != null && slots.has(codeId) ? slots.getAsJsonObject(codeId) : null;
    }

    /** Every slot's show strategy, for the SDK's own app id only. */
    private static JsonObject strategies(HttpExchange ex) {
        if (!data.get("appId").getAsString().equals(ex.getRequestHeaders().getFirst("X-Csh-App-Id"))) {
            return envelope(1, "unknown app", null);
        }
        JsonObject all = new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("slots").entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject().deepCopy();
            s.addProperty("version", Integer.toHexString(e.getValue().toString().hashCode()));
            s.remove("fill");
            s.remove("gdtPosId");
            all.add(e.getKey(), s);
        }
        return envelope(0, "", all);
    }

    /** The slot's place at GDT for a GDT supplier; none (empty data) otherwise. */
    private static JsonObject config(String codeId, int supplierId) {
        JsonObject slot = slot(codeId);
        if (slot == null) {
            return envelope(1, "unknown code id " + codeId, null);
        }
        JsonObject result = new JsonObject();
        if (supplierId >= 11 && slot.has("gdtPosId")) {
            JsonObject info = new JsonObject();
            info.addProperty("appId", data.get("gdtAppId").getAsString());
            info.addProperty("posId", slot.get("gdtPosId").getAsString());
            result.add("slotInfo", info);
        }
        return envelope(0, "", result);
    }

    /** Supplier -2 reports a show; any other asks for the slot's ads: a list, or a reward video (8). */
    private static JsonObject fetch(String codeId, JsonObject body, String base) {
        int supplier = body.get("adsupid").getAsInt();
        if (supplier == -2) {
            keep(codeId, "shows", body.has("channelResultMap") ? body.get("channelResultMap") : new JsonObject());
            return envelope(0, "", null);
        }
        keep(codeId, "fetches", body);
        JsonObject slot = slot(codeId);
        if (slot == null) {
            return envelope(1, "unknown code id " + codeId, null);
        }
        int fill = slot.has("fill") ? slot.get("fill").getAsInt() : 0;
        JsonObject result = new JsonObject();
        JsonArray ads = new JsonArray();
        for (int i = 0; i < fill && supplier != 8; i++) {
            ads.add(ad(codeId, supplier, base));
        }
        JsonObject list = new JsonObject();
        list.addProperty("adType", supplier);
        list.addProperty("requestId", body.get("reqid").getAsString());
        list.add("adList", ads);
        result.add("listResult", list);
        if (supplier == 8 && fill > 0) {
            result.add("rewardVideo", rewardVideo(codeId, supplier, base));
        }
        return envelope(0, fill > 0 ? "" : "no fill", result);
    }

    private static JsonObject ad(String codeId, int supplier, String base) {
        String id = codeId + "-" + AD_IDS.incrementAndGet();
        JsonObject ad = new JsonObject();
        ad.addProperty("adId", id);
        ad.addProperty("adType", supplier);
        ad.addProperty("channelId", supplier);
        ad.addProperty("title", "AD " + id);
        ad.addProperty("desc", "A placeholder ad of slot " + codeId);
        ad.addProperty("url", base + "img/" + id + ".png");
        ad.addProperty("subUrl", base + "landing/" + id);
        ad.addProperty("clickUrl", base + "landing/" + id);
        ad.addProperty("extraInfo", "supplier=" + supplier);
        ad.add("showUrls", tracks(base, codeId, id, "show"));
        ad.add("clickUrls", tracks(base, codeId, id, "click"));
        return ad;
    }

    private static JsonObject rewardVideo(String codeId, int supplier, String base) {
        String id = codeId + "-" + AD_IDS.incrementAndGet();
        JsonObject video = new JsonObject();
        video.addProperty("title", "AD " + id);
        video.addProperty("videoUrl", base + "video/" + id + ".mp4");
        video.addProperty("endPageUrl", base + "landing/" + id);
        video.addProperty("clickUrl", base + "landing/" + id);
        video.addProperty("packageName", "com.example.ad" + AD_IDS.get());
        video.addProperty("downloadUrl", base + "download/" + id + ".apk");
        video.addProperty("channelId", supplier);
        video.add("startUrls", tracks(base, codeId, id, "start"));
        video.add("completeUrls", tracks(base, codeId, id, "complete"));
        video.add("clickUrls", tracks(base, codeId, id, "click"));
        return video;
    }

    private static JsonArray tracks(String base, String codeId, String adId, String event) {
        JsonArray urls = new JsonArray();
        urls.add(base + "track?code=" + codeId + "&ad=" + adId + "&e=" + event + "&ts=__TS__");
        return urls;
    }

    /** A "k5" report: p is the encrypted event JSON. */
    private static JsonObject log(String codeId, Map<String, String> form) {
        if (!"k5".equals(form.get("k"))) {
            return envelope(1, "unknown report kind", null);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            String json = new String(cipher.doFinal(Base64.getDecoder().decode(form.get("p"))), StandardCharsets.UTF_8);
            keep(codeId, "events", JsonParser.parseString(json));
            return envelope(0, "", null);
        } catch (Exception e) {
            return envelope(1, "bad report: " + e, null);
        }
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** A solid placeholder picture, its colour taken from the name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x406080 | (name.hashCode() & 0x3F3F3F);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 300; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The file's bytes, made from its name; a Range request gets 206 and just that part. */
    private static void file(HttpExchange ex, String name) throws IOException {
        int from = 0, to = FILE_SIZE - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-", -1);
            from = Integer.parseInt(fromTo[0]);
            to = fromTo[1].isEmpty() ? to : Math.min(to, Integer.parseInt(fromTo[1]));
        }
        if (from > to) {
            ex.getResponseHeaders().add("Content-Range", "bytes */" + FILE_SIZE);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        if (range != null) {
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + FILE_SIZE);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            byte[] chunk = new byte[CHUNK];
            for (int at = from; at <= to; at += CHUNK) {
                int n = Math.min(CHUNK, to - at + 1);
                for (int i = 0; i < n; i++) {
                    chunk[i] = fileByte(name, at + i);
                }
                out.write(chunk, 0, n);
                out.flush();
                Thread.sleep(15);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Byte at of the file of that name (so a test can check what it got). */
    public static byte fileByte(String name, int at) {
        return (byte) (at * 31 + name.hashCode());
    }

    public static int fileSize() {
        return FILE_SIZE;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
