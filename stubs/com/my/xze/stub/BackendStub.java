package com.my.xze.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

/**
 * STAND-IN for the app's backend (its real servers cannot be had): one small HTTP server on
 * loopback (JDK com.sun.net.httpserver), started by the tests and by the start command.
 * <p>
 * The app finds it through ONE setting, the system property {@value #PROPERTY} (its base URL): read
 * where the app's base URLs are defined (HttpConfig's fields and chatUrl, ChatStreamApi.BASE_URL,
 * WeChatApi.HOST). start() binds the port named there (the build reserves one), or a free port and
 * then sets the property; call it before the app's network classes load.
 * <p>
 * It routes on the app's real paths, where the api code is part of the path
 * (.../c=CODE&amp;v=..&amp;a=aixze&amp;t=..), reads each request as the app encodes it (plain JSON
 * {base, cmd, param}; Base64DES for /chat/api3 and c=1113; RequestEncryptor's key c+a+t for the SSE
 * family) and computes each answer from it. Text generation is a plain transform of the prompt.
 * Business errors come from the request itself: a text holding a word of SENSITIVE_WORDS gets
 * AW-200100; a device past FREE_TIMES generations gets 200303; a not-logged-in user (userid "0")
 * asking for a login-only code gets 200300. Images are small generated PNGs.
 */
public final class BackendStub {
    public static final String PROPERTY = "xze.backend";
    static final List<String> SENSITIVE_WORDS = Arrays.asList("违禁词", "敏感词");
    static final int FREE_TIMES = 3;
    private static final List<String> LOGIN_CODES = Arrays.asList("13014", "13015", "1031", "1005", "1095");

    /** One request as the stand-in read it: body is the decoded text (JSON) the app encoded. */
    public static final class Received {
        public final String path;
        public final String code;
        public final String body;
        public final Map<String, String> headers;

        Received(String path, String code, String body, Map<String, String> headers) {
            this.path = path;
            this.code = code;
            this.body = body;
            this.headers = headers;
        }

        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    private static HttpServer server;
    private static String baseUrl;
    private static final List<Received> received = new CopyOnWriteArrayList<>();
    private static final Map<String, Integer> used = new ConcurrentHashMap<>();

    private BackendStub() {
    }

    /** Starts the server (once) and returns its base URL, e.g. http://127.0.0.1:PORT. */
    public static synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        String configured = System.getProperty(PROPERTY);
        int port = configured == null ? 0 : URI.create(configured).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Math.max(port, 0)), 0);
        server.createContext("/", BackendStub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        if (configured == null) {
            System.setProperty(PROPERTY, baseUrl);
        }
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        received.clear();
        used.clear();
    }

    /** Every request received since start, oldest first. */
    public static List<Received> received() {
        return Collections.unmodifiableList(received);
    }

    /** The last request received, or null. */
    public static Received last() {
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    /** The start command: runs the stand-in until the process ends. */
    public static void main(String[] args) throws Exception {
        System.out.println("backend stand-in at " + start());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routing

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] raw = ex.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("/cgi-bin/") || path.startsWith("/wxa/")) {
                received.add(new Received(path + "?" + query, null, text, headers));
                weChat(ex, path, query);
                return;
            }
            Map<String, String> pv = pathValues(path);
            String code = pv.get("c");
            if (code == null) {
                sendJson(ex, 404, error("404", "no api code in path"));
                return;
            }
            String body;
            if (path.contains("/chat/api3/") || (path.contains("/chat/api/") && !code.startsWith("140"))) {
                body = decrypt(text, code);
            } else if (path.contains("/chat/api/")) {
                body = decrypt(text, code + pv.get("a") + pv.get("t"));
            } else {
                body = text;
            }
            received.add(new Received(path, code, body, headers));
            JsonObject request;
            try {
                request = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                sendJson(ex, 400, error("400", "request body cannot be read"));
                return;
            }
            if (path.contains("/chat/api/") && code.startsWith("140")) {
                stream(ex, request);
            } else {
                sendJson(ex, 200, answer(code, request));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, error("500", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** c, v, a, t of the last path segment: ".../c=14012&v=9.1&a=aixze&t=123". */
    static Map<String, String> pathValues(String path) {
        Map<String, String> values = new LinkedHashMap<>();
        String last = path.substring(path.lastIndexOf('/') + 1);
        for (String pair : last.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return values;
    }

    /** Reverses Base64DES.encrypt2: Base64, DES/ECB/PKCS5Padding, key = first 8 bytes of MD5(key). */
    static String decrypt(String text, String key) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(Arrays.copyOf(md5, 8))));
        try {
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- JSON answers

    private static JsonObject answer(String code, JsonObject request) {
        JsonObject base = obj(request.get("base"));
        JsonObject param = obj(request.get("param"));
        String userId = str(base, "userid");
        if (LOGIN_CODES.contains(code) && (userId.isEmpty() || "0".equals(userId))) {
            JsonObject data = new JsonObject();
            data.addProperty("code", "200300");
            data.addProperty("msg", "未登录");
            return ok(data);
        }
        String word = sensitiveWord(param.toString());
        if (word != null) {
            JsonObject data = new JsonObject();
            JsonArray texts = new JsonArray();
            texts.add(word);
            data.add("illegalTexts", texts);
            JsonObject rsp = error("AW-200100", "内容含敏感词");
            rsp.add("data", data);
            return rsp;
        }
        String content = str(param, "content");
        JsonObject data = new JsonObject();
        switch (code) {
            case "1018": { // dictionary: data is a JSON string holding an array
                JsonArray items = new JsonArray();
                for (int i = 1; i <= 3; i++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", content + i);
                    item.addProperty("typeId", i);
                    item.addProperty("plateName", content + i);
                    item.addProperty("plateCode", String.valueOf(i));
                    item.addProperty("iconUrl", baseUrl + "/img/" + content + i + ".png");
                    item.addProperty("hotNum", String.valueOf(i));
                    items.add(item);
                }
                JsonObject rsp = ok(null);
                rsp.addProperty("data", items.toString());
                return rsp;
            }
            case "1009": { // magicChat: ChatInfo {code:int 200, data.results[]}
                JsonObject rsp = new JsonObject();
                rsp.addProperty("code", 200);
                rsp.addProperty("message", "");
                JsonArray results = new JsonArray();
                results.add(generate("magicChat", content + String.join("", strings(param.get("conditions")))));
                // issue 5: then one line per condition, so a text asked for by conditions (an essay) has paragraphs
                for (String condition : strings(param.get("conditions"))) results.add("\n" + generate("magicChat", condition));
                data.add("results", results);
                rsp.add("data", data);
                return rsp;
            }
            case "1016": // getFreeTimes
                data.addProperty("results", String.valueOf(Math.max(0, FREE_TIMES - used(base))));
                return ok(data);
            case "1080": // text2Image: PaintResultBean
                if (!spend(base)) {
                    return error("200303", "体验次数已用完");
                }
                data.addProperty("results", baseUrl + "/img/" + hash(str(param, "prompt")) + ".png");
                return ok(data);
            case "1113": { // aigcText
                JsonObject rsp = ok(null);
                rsp.addProperty("data", generate("aigcText", str(base, "deviceid")));
                return rsp;
            }
            case "1005": { // user info: {descinfo}
                JsonObject rsp = new JsonObject();
                rsp.addProperty("descinfo", "已更新：" + str(param, "name"));
                return rsp;
            }
            case "1031": { // EarnCoins: {status, descinfo}
                JsonObject rsp = new JsonObject();
                rsp.addProperty("status", "0");
                rsp.addProperty("descinfo", "获得" + str(param, "coins") + "积分");
                return rsp;
            }
            case "1155": // Share
                data.addProperty("shareUuid", hash(param.toString()));
                return ok(data);
            case "1095": { // draw records, paged
                JsonArray results = new JsonArray();
                int page = param.has("pageNo") ? param.get("pageNo").getAsInt() : 1;
                for (int i = 0; i < 2; i++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("prompt", "作品" + page + "-" + i);
                    item.addProperty("picUrl", baseUrl + "/img/" + hash(page + "-" + i) + ".png");
                    results.add(item);
                }
                data.add("results", results);
                return ok(data);
            }
            case "1185": { // style dict: data is a JSON string {styles:[...]}
                JsonObject styles = new JsonObject();
                JsonArray list = new JsonArray();
                for (String name : Arrays.asList("写实", "动漫", "水彩")) {
                    JsonObject style = new JsonObject();
                    style.addProperty("name", name);
                    style.addProperty("url", baseUrl + "/img/" + hash(name) + ".png");
                    list.add(style);
                }
                styles.add("styles", list);
                JsonObject rsp = ok(null);
                rsp.addProperty("data", styles.toString());
                return rsp;
            }
            case "1166": // logout
                return ok(data);
            case "13014": // removeWatermarkV2: link -> video info
                data.addProperty("realId", hash(str(param, "link")));
                data.addProperty("type", 1);
                data.addProperty("size", "1.0");
                data.addProperty("playAddr", baseUrl + "/media/" + hash(str(param, "link")) + ".mp4");
                return ok(data);
            case "13015":
                data.addProperty("realId", hash(str(param, "videoPath")));
                data.addProperty("result", generate("videoTrans", str(param, "videoPath")));
                return ok(data);
            case "10201": { // products
                JsonArray products = new JsonArray();
                for (int i = 1; i <= 2; i++) {
                    JsonObject p = new JsonObject();
                    p.addProperty("productid", String.valueOf(i));
                    p.addProperty("productname", "加油包" + i);
                    p.addProperty("realprice", String.valueOf(i * 10));
                    products.add(p);
                }
                JsonObject rsp = ok(null);
                rsp.add("data", products);
                return rsp;
            }
            case "10006": { // user rights
                JsonArray details = new JsonArray();
                JsonObject d = new JsonObject();
                d.addProperty("sellgroup", 3);
                d.addProperty("remainingfree", Math.max(0, FREE_TIMES - used(base)));
                d.addProperty("remainingquantity", 0);
                d.addProperty("oil", 0);
                details.add(d);
                data.add("numberdetail", details);
                return ok(data);
            }
            case "10093":
                data.add("records", new JsonArray());
                return ok(data);
            default:
                return error("404", "unknown api c=" + code);
        }
    }

    // ---------------------------------------------------------------- SSE

    private static void stream(HttpExchange ex, JsonObject request) throws IOException {
        JsonObject base = obj(request.get("base"));
        String cmd = str(request, "cmd");
        String prompt = prompt(obj(request.get("param")));
        if (prompt.isEmpty()) {
            sendJson(ex, 400, error("400", "empty content"));
            return;
        }
        List<String> events = new ArrayList<>();
        String word = sensitiveWord(prompt);
        if (word != null) {
            JsonObject data = new JsonObject();
            JsonArray texts = new JsonArray();
            texts.add(word);
            data.add("illegalTexts", texts);
            JsonObject chunk = error("AW-200100", "内容含敏感词");
            chunk.add("data", data);
            events.add(chunk.toString());
        } else if (!spend(base)) {
            events.add(error("200303", "体验次数已用完").toString());
        } else {
            String text = generate(cmd, prompt);
            for (int i = 0; i < text.length(); i += 4) {
                events.add(chunk(text.substring(i, Math.min(text.length(), i + 4)), false));
            }
            events.add(chunk("", true));
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        int id = 0;
        for (String event : events) {
            out.write(("id: " + (id++) + "\ndata: " + event + "\n\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        out.close();
    }

    private static String chunk(String result, boolean end) {
        JsonObject data = new JsonObject();
        data.addProperty("result", result);
        data.addProperty("isEnd", end);
        JsonObject chunk = ok(data);
        chunk.addProperty("msg", "");
        return chunk.toString();
    }

    /** The text to answer: param.content; for the chat screens the last user message of the context list. */
    private static String prompt(JsonObject param) {
        String content = str(param, "content");
        if (content.startsWith("[")) {
            try {
                JsonArray list = JsonParser.parseString(content).getAsJsonArray();
                for (int i = list.size() - 1; i >= 0; i--) {
                    JsonObject m = list.get(i).getAsJsonObject();
                    if ("user".equals(str(m, "role"))) {
                        return str(m, "content");
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
        return content + String.join("", strings(param.get("conditions")));
    }

    /** The stand-in for text generation: a plain transform of the prompt, labelled by the command. */
    static String generate(String cmd, String prompt) {
        return "[" + cmd + "] " + prompt;
    }

    // ---------------------------------------------------------------- WeChat, images

    private static void weChat(HttpExchange ex, String path, String query) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        JsonObject rsp = new JsonObject();
        if (path.equals("/cgi-bin/token")) {
            rsp.addProperty("access_token", hash("token" + q.get("appid")));
            rsp.addProperty("expires_in", 7200);
        } else if (path.equals("/wxa/getwxacodeunlimit")) {
            send(ex, 200, "image/png", png(q.get("access_token")));
            return;
        } else {
            rsp.addProperty("errcode", 0);
            rsp.addProperty("url_link", baseUrl + "/link/" + hash(String.valueOf(q.get("access_token"))));
        }
        sendJson(ex, 200, rsp);
    }

    /** A 16x16 PNG of one colour taken from the name's hash. */
    static byte[] png(String name) throws IOException {
        int rgb = String.valueOf(name).hashCode() & 0xFFFFFF;
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private static int used(JsonObject base) {
        return used.getOrDefault(str(base, "deviceid") + "/" + str(base, "userid"), 0);
    }

    /** Counts one generation for the request's device and user; false once FREE_TIMES are used. */
    private static boolean spend(JsonObject base) {
        String key = str(base, "deviceid") + "/" + str(base, "userid");
        return used.merge(key, 1, Integer::sum) <= FREE_TIMES;
    }

    private static String sensitiveWord(String text) {
        for (String word : SENSITIVE_WORDS) {
            if (text.contains(word)) return word;
        }
        return null;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", "0");
        rsp.addProperty("msg", "ok");
        if (data != null) rsp.add("data", data);
        return rsp;
    }

    private static JsonObject error(String code, String msg) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", code);
        rsp.addProperty("msg", msg);
        return rsp;
    }

    private static JsonObject obj(JsonElement e) {
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        if (e != null && e.isJsonPrimitive()) {
            try {
                return JsonParser.parseString(e.getAsString()).getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
        }
        return new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) list.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
        }
        return list;
    }

    private static String hash(String text) {
        return Integer.toHexString(String.valueOf(text).hashCode());
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
