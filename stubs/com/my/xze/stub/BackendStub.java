/*
 * Dispatches each request in handle by path. Images, agreement pages, Drawing's endpoints and
 * WeChat's are checked first; any other path must end in a c=CODE segment. Its body is decrypted
 * by path family and recorded, then answered as JSON by answer or as server-sent events by stream.
 * Static fields hold the state: the recorded requests, the per device/user generation counts that
 * spend and used keep, and Drawing's files and drawings. stop() clears all of these, while start()
 * keeps a single server until it is stopped.
 */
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
import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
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
 * asking for a login-only code gets 200300. Images are small generated PNGs. SSE chunks carry their
 * data under "answer", the key both StreamChatInfo (data/answer) and StreamChatStrInfo read.
 */
public final class BackendStub {
    public static final String PROPERTY = "xze.backend";
    static final List<String> SENSITIVE_WORDS = Arrays.asList("违禁词", "敏感词");
    static final int FREE_TIMES = 3;
    /** 1018 dictionaries whose items are plain names (the rewrite screen's "reader" and "style"). */
    private static final List<String> PLAIN_DICTIONARIES = Arrays.asList("reader", "style");
    private static final List<String> LOGIN_CODES = Arrays.asList("13014", "13015", "1031", "1005", "1095");

    /** One request as the stand-in read it: body is the decoded text (JSON) the app encoded. */
    public static final class Received {
        public final String path;
        public final String code;
        public final String body;

        Received(String path, String code, String body) {
            this.path = path;
            this.code = code;
            this.body = body;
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
        Drawing.clear();
    }

    /** Every request received since start, oldest first. */
    public static List<Received> received() {
        return Collections.unmodifiableList(received);
    }

    /** The last request received, or null. */
    public static Received last() {
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    // ---------------------------------------------------------------- routing

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] raw = ex.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8);
            // Any /img/ name, even a made-up one, gets a drawn 16x16 PNG, unlike a real image
            // host, which answers 404 for a file it does not hold.
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("/h5/")) { // agreement pages (HelpActivity)
                send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + path.substring(4) + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (Drawing.handle(ex, path, query, raw)) {
                return;
            }
            if (path.startsWith("/cgi-bin/") || path.startsWith("/wxa/")) {
                received.add(new Received(path + "?" + query, null, text));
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
            received.add(new Received(path, code, body));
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
            return sensitiveError(param.toString(), "data");
        }
        JsonObject account = account(code, base, param);
        if (account != null) {
            return account;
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
                    item.add("list", Drawing.wordGroups(content, i));
                    items.add(item);
                }
                if (PLAIN_DICTIONARIES.contains(content)) { // these dictionaries are lists of names
                    items = new JsonArray();
                    for (int i = 1; i <= 3; i++) items.add(content + i);
                }
                JsonObject rsp = ok(null);
                rsp.addProperty("data", items.toString());
                return rsp;
            }
            case "1009": { // magicChat: ChatInfo {code:int 200, data.results[]}
                JsonObject rsp = new JsonObject();
                if (!spend(base)) {
                    rsp.addProperty("code", 200303);
                    rsp.addProperty("message", "体验次数已用完");
                    return rsp;
                }
                rsp.addProperty("code", 200);
                rsp.addProperty("message", "");
                JsonArray results = new JsonArray();
                results.add(generate("magicChat", content + String.join("", strings(param.get("conditions")))));
                // then one line per condition, so a text asked for by conditions (an essay) has paragraphs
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
                data.addProperty("results", Drawing.record(base, param));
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
            case "1095": // draw records, paged
            case "1182":
            case "1183":
                return Drawing.answer(code, param, base);
            case "1185": { // style dict: data is a JSON string {styles:[...]}
                JsonObject styles = new JsonObject();
                JsonArray list = new JsonArray();
                for (String name : Arrays.asList("写实", "动漫", "水彩")) {
                    JsonObject style = new JsonObject();
                    style.addProperty("name", name);
                    style.addProperty("styleId", String.valueOf(1017 + list.size()));
                    style.addProperty("title", name);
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
                if (str(param, "link").contains("/note/")) { // a picture post
                    return ok(notePictures(str(param, "link")));
                }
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
            case "1118": // office template categories
            case "1119": // office templates
                return ok(office("1119".equals(code)));
            case "1151": // SubmitFileTrans -> task id
                data.addProperty("taskId", Base64.getUrlEncoder().encodeToString(str(param, "fileLink").getBytes(StandardCharsets.UTF_8)));
                return ok(data);
            case "1152": // GetAcsResponse -> the text of the task's media
                data.addProperty("status", "SUCCESS");
                data.addProperty("result", generate("fileTrans", new String(Base64.getUrlDecoder().decode(str(param, "taskId")), StandardCharsets.UTF_8)));
                return ok(data);
            case "1130": { // GetMovieTextType
                JsonArray types = new JsonArray();
                for (String[] t : new String[][]{{"1", "动作"}, {"2", "喜剧"}, {"3", "科幻"}}) {
                    JsonObject type = new JsonObject();
                    type.addProperty("typeId", t[0]);
                    type.addProperty("typeName", t[1]);
                    types.add(type);
                }
                JsonObject rsp = ok(null);
                rsp.add("data", types);
                return rsp;
            }
            case "1131": { // GetMovieTextSample: the paragraphs of a sample of the type
                String typeId = str(param, "typeId");
                data.addProperty("title", "电影解说" + typeId);
                JsonArray contents = new JsonArray();
                for (int i = 1; i <= 3; i++) {
                    contents.add(generate("GetMovieTextSample", "类型" + typeId + "第" + i + "段"));
                }
                data.add("contents", contents);
                return ok(data);
            }
            case "1028": // aiScore (essay grading)
            case "1007": // pseudoAzure (full-text polish)
                return essay(code, param, base);
            // ---- keywordsCheck (texts with sensitive words are answered above)
            case "1011":
                return ok(data);
            default:
                return error("404", "unknown api c=" + code);
        }
    }

    // ---------------------------------------------------------------- account, membership

    /** The SMS code the stand-in "sends" for a phone: its last four digits reversed. */
    public static String authCode(String phone) {
        return new StringBuilder(phone.substring(Math.max(0, phone.length() - 4))).reverse().toString();
    }

    /** Answers for sign-in, orders, coupons, membership products, points records, feedback; null when not one of them. */
    private static JsonObject account(String code, JsonObject base, JsonObject param) {
        JsonObject data = new JsonObject();
        switch (code) {
            case "1057": // SendAuthCode
                // No message is sent: only the format 1 plus ten digits is checked, where a real
                // SMS service delivers a code; UserLogin then wants authCode(phone), e.g.
                // 13800138000 needs 0008.
                return str(param, "phone").matches("1\\d{10}") ? ok(data) : error("200400", "手机号格式不正确");
            case "1004": { // UserLogin: phone + code
                String phone = str(param, "phone");
                if (phone.isEmpty() || !authCode(phone).equals(str(param, "code"))) {
                    return error("200401", "验证码错误");
                }
                data.addProperty("userid", hash("user" + phone));
                data.addProperty("token", hash("token" + phone));
                data.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
                return ok(data);
            }
            case "1090": { // ThirdPartyLogin
                String unionId = str(param, "authunionid");
                if (unionId.isEmpty()) {
                    return error("200401", "授权信息无效");
                }
                data.addProperty("userid", hash("user" + unionId));
                data.addProperty("token", hash("token" + unionId));
                return ok(data);
            }
            case "1039": // WXSubscribeOrder
            case "1040": { // ALiSubscribeOrder
                String order = hash(param.toString() + System.nanoTime());
                data.addProperty("orderid", order);
                data.addProperty("orderinfo", "order=" + order + "&amount=" + str(param, "payamount") + "&product=" + str(param, "productid"));
                return ok(data);
            }
            case "1076": { // CouponInfo: one coupon for the life membership, ending in two days
                JsonArray coupons = new JsonArray();
                JsonObject coupon = new JsonObject();
                coupon.addProperty("id", hash(str(base, "userid")));
                coupon.addProperty("price", "50");
                coupon.addProperty("desc", "终身会员立减券");
                coupon.addProperty("endtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new java.util.Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L)));
                coupons.add(coupon);
                data.add("coupo", coupons);
                return ok(data);
            }
            case "10201": { // membership products (producttype 102); fuel packages are answered below
                if (!"102".equals(str(param, "producttype"))) {
                    return null;
                }
                JsonArray products = new JsonArray();
                String[][] table = {{"vip_month", "30", "1"}, {"vip_year", "198", "12"}, {"vip_life", "298", "999"}};
                for (int i = 0; i < table.length; i++) {
                    JsonObject p = new JsonObject();
                    p.addProperty("productid", String.valueOf(100 + i));
                    p.addProperty("productname", table[i][0]);
                    p.addProperty("realprice", table[i][1]);
                    p.addProperty("quantity", Integer.parseInt(table[i][2]));
                    products.add(p);
                }
                JsonObject rsp = ok(null);
                rsp.add("data", products);
                return rsp;
            }
            case "10093": { // points records, paged: "add" = a daily grant for 25 days, "expend" = one per generation used
                boolean add = "add".equals(str(param, "flag"));
                int total = add ? 25 : used(base);
                int page = param.has("pageNum") ? param.get("pageNum").getAsInt() : 1;
                int size = param.has("pageSize") ? param.get("pageSize").getAsInt() : 20;
                JsonArray records = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
                    JsonObject r = new JsonObject();
                    r.addProperty("title", add ? "每日赠送积分" : "AI生成");
                    r.addProperty("number", add ? "10" : "1");
                    r.addProperty("createtime", new java.text.SimpleDateFormat("yyyy-MM-dd")
                            .format(new java.util.Date(System.currentTimeMillis() - i * 24 * 3600 * 1000L)));
                    records.add(r);
                }
                data.add("records", records);
                return ok(data);
            }
            case "1112": // SendAdvice
            case "1037": // UserUnregister
                return ok(data);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- templates

    /** Categories (cateid, catename) of each kind: PPT 1-4, Word 5-8; with items, three templates per category. */
    private static JsonObject office(boolean items) {
        JsonObject data = new JsonObject();
        String[][] kinds = {{"ppts", "PPT"}, {"words", "Word"}};
        for (int k = 0; k < kinds.length; k++) {
            JsonArray list = new JsonArray();
            for (int c = 1; c <= 4; c++) {
                String cateid = String.valueOf(k * 4 + c);
                String catename = kinds[k][1] + "分类" + c;
                for (int i = 1; i <= (items ? 3 : 1); i++) {
                    JsonObject dto = new JsonObject();
                    dto.addProperty("cateid", cateid);
                    dto.addProperty("catename", catename);
                    if (items) {
                        dto.addProperty("id", cateid + "-" + i);
                        dto.addProperty("title", catename + "模板" + i);
                        dto.addProperty("cover", baseUrl + "/img/office" + cateid + "-" + i + ".png");
                    }
                    list.add(dto);
                }
            }
            data.add(kinds[k][0], list);
        }
        return data;
    }

    /** A picture post: type 2 with one picture per path segment of the link after /note/. */
    private static JsonObject notePictures(String link) {
        JsonObject data = new JsonObject();
        data.addProperty("realId", hash(link));
        data.addProperty("type", 2);
        JsonArray pics = new JsonArray();
        for (String part : link.substring(link.indexOf("/note/") + 6).split("/")) {
            pics.add(baseUrl + "/img/" + part + ".png");
        }
        data.add("pics", pics);
        return data;
    }

    /**
     * Essay grading (1028): six criteria whose points, the grade mark (1-4) and the comment follow
     * the text's length and the grade level; polish (1007): the text as the stand-in's generation.
     * Both as ChatInfo-like {code:int, message, data}; a device past FREE_TIMES gets 200303.
     */
    private static JsonObject essay(String code, JsonObject param, JsonObject base) {
        JsonObject rsp = new JsonObject();
        if (!spend(base)) {
            rsp.addProperty("code", 200303);
            rsp.addProperty("message", "体验次数已用完");
            return rsp;
        }
        String content = str(param, "content");
        JsonObject data = new JsonObject();
        if ("1007".equals(code)) {
            JsonArray results = new JsonArray();
            results.add("\n\n" + generate("pseudoAzure", content));
            data.add("results", results);
        } else {
            String grade = str(param, "gradeType");
            String[][] criteria = {{"切合题意", "20"}, {"选材恰当", "10"}, {"感情真挚", "10"}, {"语言精妙", "20"}, {"结构严谨", "30"}, {"书写规范", "10"}};
            int percent = Math.min(100, 40 + content.length());
            JsonArray info = new JsonArray();
            for (int i = 0; i < criteria.length; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(i));
                item.addProperty("type", "1");
                item.addProperty("name", criteria[i][0]);
                item.addProperty("score", String.valueOf(Integer.parseInt(criteria[i][1]) * percent / 100));
                info.add(item);
            }
            data.add("scoreInfo", info);
            data.addProperty("totalScoreType", Math.min(4, 1 + content.length() / 20));
            data.addProperty("evaluate", grade + "作文，共" + content.length() + "字，得分" + percent);
            data.addProperty("suggest", "");
        }
        rsp.addProperty("code", 0);
        rsp.addProperty("message", "");
        rsp.add("data", data);
        return rsp;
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
            events.add(sensitiveError(prompt, "answer").toString());
        } else if (!spend(base)) {
            events.add(error("200303", "体验次数已用完").toString());
        } else {
            String text = generate(cmd, prompt);
            for (int i = 0; i < text.length(); i += 4) {
                events.add(chunk(text.substring(i, Math.min(text.length(), i + 4)), false));
            }
            events.add(chunk("", true));
        }
        // A zero length makes the JDK server send the body chunked. Every event is built before
        // the first byte goes out, so the client gets the whole answer at once rather than as a
        // real generation streams it.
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
        JsonObject chunk = error("0", "");
        chunk.add("answer", data);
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
        // Any appid gets a token derived from it and the secret is never read, whereas WeChat's
        // token endpoint answers a wrong appid or secret with a nonzero errcode.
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

    /** AW-200100 naming each word found in text, under key: "data" in a JSON answer, "answer" in a stream chunk. */
    private static JsonObject sensitiveError(String text, String key) {
        JsonObject data = new JsonObject();
        JsonArray texts = new JsonArray();
        for (String word : SENSITIVE_WORDS) {
            if (text.contains(word)) texts.add(word);
        }
        data.add("illegalTexts", texts);
        JsonObject rsp = error("AW-200100", "内容含敏感词");
        rsp.add(key, data);
        return rsp;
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

    // ---------------------------------------------------------------- AI drawing

    /**
     * The AI drawing screens' part: the prompt builder's word groups (1018), pictures named after the
     * whole drawing request (1080), the records of the user's own drawings (1095), sample types and
     * samples (1182/1183), file upload (/upload, /files/) and the image censor (/oauth/2.0/token,
     * /rest/2.0/solution/v1/img_censor/...: a picture that does not decode, or is mostly red, fails).
     */
    static final class Drawing {
        private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
        private static final List<JsonObject> drawings = new CopyOnWriteArrayList<>();

        static void clear() {
            files.clear();
            drawings.clear();
        }

        /** Keeps a finished drawing for the user's records and returns its picture. */
        static String record(JsonObject base, JsonObject param) {
            JsonObject drawing = param.deepCopy();
            drawing.addProperty("userid", str(base, "userid"));
            drawings.add(drawing);
            return picture(param);
        }

        /** Five groups of 22 words for dictionary entry i of 3: word ids 12..341 over the whole dictionary. */
        static JsonArray wordGroups(String content, int i) {
            JsonArray groups = new JsonArray();
            for (int g = 0; g < 5; g++) {
                JsonObject group = new JsonObject();
                group.addProperty("sencondName", content + i + "-" + (g + 1));
                JsonArray words = new JsonArray();
                for (int k = 0; k < 22; k++) {
                    int id = 12 + (i - 1) * 110 + g * 22 + k;
                    JsonObject word = new JsonObject();
                    word.addProperty("id", id);
                    word.addProperty("typeId", i);
                    word.addProperty("content", content + id);
                    words.add(word);
                }
                group.add("list", words);
                groups.add(group);
            }
            return groups;
        }

        static String picture(JsonObject param) {
            return baseUrl + "/img/" + hash(str(param, "prompt") + "|" + str(param, "styles") + "|"
                    + str(param, "resolution") + "|" + str(param, "inputUrl")) + ".png";
        }

        static JsonObject answer(String code, JsonObject param, JsonObject base) {
            JsonArray list = new JsonArray();
            if ("1095".equals(code)) {
                List<JsonObject> drawn = new ArrayList<>();
                for (JsonObject drawing : drawings) {
                    if (str(drawing, "userid").equals(str(base, "userid")) && str(drawing, "aiType").equals(str(param, "funcType"))) {
                        drawn.add(0, drawing);
                    }
                }
                int size = param.get("pageSize").getAsInt();
                int from = (param.get("pageNo").getAsInt() - 1) * size;
                for (int i = from; i < Math.min(drawn.size(), from + size); i++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", String.valueOf(drawn.size() - i));
                    item.addProperty("prompt", str(drawn.get(i), "prompt"));
                    item.addProperty("picUrl", picture(drawn.get(i)));
                    list.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("results", list);
                return ok(data);
            }
            if ("1182".equals(code)) {
                for (int i = 1; i <= 3; i++) {
                    JsonObject type = new JsonObject();
                    type.addProperty("id", i);
                    type.addProperty("title", "分类" + i);
                    list.add(type);
                }
                return ok(list);
            }
            String typeId = str(param, "typeId");
            String[] ratios = {"1:1", "16:9", "3:4", "4:3"};
            for (int k = 0; k < 4; k++) {
                JsonObject sample = new JsonObject();
                sample.addProperty("id", typeId + "-" + k);
                sample.addProperty("type_id", typeId);
                sample.addProperty("prompt", "分类" + typeId + "的示例" + (k + 1));
                sample.addProperty("resolution", ratios[k]);
                sample.addProperty("pic_url", baseUrl + "/img/" + hash(typeId + "-" + k) + ".png");
                list.add(sample);
            }
            return ok(list);
        }

        static boolean handle(HttpExchange ex, String path, String query, byte[] raw) throws IOException {
            if (path.equals("/upload")) {
                String body = new String(raw, StandardCharsets.ISO_8859_1);
                int keyAt = body.indexOf("\r\n\r\n", body.indexOf("name=\"key\"")) + 4;
                String key = body.substring(keyAt, body.indexOf("\r\n", keyAt));
                int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"file\"")) + 4;
                int end = body.lastIndexOf("\r\n--", body.length() - 4);
                files.put(key, Arrays.copyOfRange(raw, start, end));
                received.add(new Received(path, null, key));
                JsonObject rsp = new JsonObject();
                rsp.addProperty("url", baseUrl + "/files/" + key);
                sendJson(ex, 200, rsp);
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(ex, 200, "image/jpeg", files.get(path.substring(7)));
            } else if (path.equals("/oauth/2.0/token")) {
                JsonObject rsp = new JsonObject();
                rsp.addProperty("access_token", hash("censor" + new String(raw, StandardCharsets.UTF_8)));
                sendJson(ex, 200, rsp);
            } else if (path.startsWith("/rest/2.0/solution/v1/img_censor/")) {
                String image = URLDecoder.decode(new String(raw, StandardCharsets.UTF_8).substring("image=".length()), "UTF-8");
                received.add(new Received(path + "?" + query, null, image));
                BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(image)));
                JsonObject rsp = new JsonObject();
                rsp.addProperty("conclusion", picture == null || mostlyRed(picture) ? "不合规" : "合规");
                sendJson(ex, 200, rsp);
            } else {
                return false;
            }
            return true;
        }

        /**
         * A pixel counts as red when red exceeds 180 and green and blue are under 90; more than
         * half must be red, e.g. 129 of a 16x16 picture's 256.
         */
        private static boolean mostlyRed(BufferedImage picture) {
            int red = 0;
            for (int x = 0; x < picture.getWidth(); x++) {
                for (int y = 0; y < picture.getHeight(); y++) {
                    int rgb = picture.getRGB(x, y);
                    if (((rgb >> 16) & 0xFF) > 180 && ((rgb >> 8) & 0xFF) < 90 && (rgb & 0xFF) < 90) red++;
                }
            }
            return red * 2 > picture.getWidth() * picture.getHeight();
        }
    }
}
