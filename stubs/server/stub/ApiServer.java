/*
 * Stand-in for the app's backend API (the PHP service at ConnectionManager.mBaseUrl), which can't
 * be had here. A small working replacement on the JDK's HttpServer: it loads seed.json beside it,
 * keeps every change in memory while it runs and computes each answer from that store and the
 * request. POST bodies, form-encoded or multipart, carry `u` (the device and user) and one tag
 * whose value is the request JSON; the answer is {"<tag>": result} or {"e": "E00xx"}.
 * GET serves the files its answers point at: app packages and GIF item images.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    /** The data, seeded from seed.json and changed by the requests. */
    public static JSONObject store;
    /** The switch that closes the service: every request then gets E0008. */
    public static volatile boolean closed = false;
    private static HttpServer server;

    /** Error codes: a request's parameters are wrong, its tag is unknown, no such user, closed. */
    static final String BAD_REQUEST = "E0001", UNKNOWN_TAG = "E0002", NO_USER = "E0005", CLOSED = "E0008";

    /** Starts the server once, on a free loopback port, and gives the API address. */
    public static synchronized String start() throws IOException, JSONException {
        if (server == null) {
            store = new JSONObject(new String(ApiServer.class.getResourceAsStream("seed.json").readAllBytes(),
                    StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ApiServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php?s=/Service/Index/index";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, exchange.getRequestURI().getPath());
                return;
            }
            byte[] out = answer(parseBody(exchange), base).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** A form field's value is a String, an uploaded file's a byte[]. */
    static Map<String, Object> parseBody(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> form = new LinkedHashMap<>();
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
                if (headerEnd < 0 || !name.find()) {
                    continue;
                }
                byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                boolean file = part.substring(0, headerEnd).contains("filename=");
                form.put(name.group(1), file ? value : new String(value, StandardCharsets.UTF_8));
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    static JSONObject answer(Map<String, Object> form, String base) throws JSONException {
        JSONObject u = new JSONObject(String.valueOf(form.getOrDefault("u", "{}")));
        String tag = null;
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Map.Entry<String, Object> field : form.entrySet()) {
            if (field.getValue() instanceof byte[]) {
                files.put(field.getKey(), (byte[]) field.getValue());
            } else if (!field.getKey().equals("u")) {
                tag = field.getKey();
            }
        }
        try {
            if (closed) {
                throw new ApiError(CLOSED);
            }
            if (tag == null) {
                throw new ApiError(UNKNOWN_TAG);
            }
            String body = (String) form.get(tag);
            JSONObject req = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            synchronized (store) {
                return new JSONObject().put(tag, result(tag, req, u, files, base));
            }
        } catch (ApiError e) {
            return new JSONObject().put("e", e.getMessage());
        }
    }

    private static Object result(String tag, JSONObject req, JSONObject u, Map<String, byte[]> files, String base)
            throws JSONException {
        switch (tag) {
            case "member_login":
                return login(req);
            case "home_getxiaohua": {
                String cate = req.optString("cate_name");
                List<JSONObject> jokes = new ArrayList<>();
                for (JSONObject joke : list("jokes")) {
                    if (cate.isEmpty() || cate.equals(joke.getString("cate_name"))) {
                        jokes.add(joke);
                    }
                }
                return new JSONObject().put("list", page(newestFirst(jokes), req));
            }
            case "home_getxiaohuarelpy":
                return replies("jokes", "replies", req, base);
            case "home_getxiaogifrelpy":
                return replies("gifs", "gif_replies", req, base);
            case "home_setxiaohuarelpy":
                return reply("jokes", "replies", req, u);
            case "home_setxiaogifrelpy":
                return reply("gifs", "gif_replies", req, u);
            case "home_zan":
                return zan("jokes", req);
            case "home_zan2":
                return zan("gifs", req);
            case "home_getapp": {
                JSONObject app = find("apps", "id", req.optString("id"));
                return new JSONObject().put("id", app.getString("id")).put("name", app.getString("name"))
                        .put("content", app.getString("content")).put("file", base + "/files/app/" + app.getString("id") + ".apk");
            }
            case "home_feedbacksubmit": {
                if (req.optString("title").isEmpty() || req.optString("content").isEmpty()) {
                    throw new ApiError(BAD_REQUEST);
                }
                JSONObject kept = new JSONObject();
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    kept.put(file.getKey(), Base64.getEncoder().encodeToString(file.getValue()));
                }
                store.getJSONArray("feedback").put(new JSONObject().put("uid", u.optString("uid"))
                        .put("title", req.getString("title")).put("content", req.getString("content")).put("files", kept));
                return new JSONObject().put("str", "感谢您的反馈，我们会尽快处理!");
            }
            case "home_getallnum": {
                JSONObject user = find("users", "uid", u.optString("uid"));
                return new JSONObject().put("fuli_num", user.getInt("fuli_num")).put("task_num", user.getInt("task_num"));
            }
            case "home_getIndexContent":
                return new JSONObject(store.getJSONObject("home").toString());
            case "notify_getList": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject notify : list("notifications")) {
                    if (notify.getString("uid").equals(u.optString("uid"))) {
                        mine.add(notify);
                    }
                }
                return page(mine, req);
            }
            case "home_getAll":
                return new JSONObject().put("bottom_list", store.getJSONArray("bottom_list"));
            case "home_getStart": {
                JSONObject ad = store.optJSONObject("start_ad");
                return ad == null ? new JSONObject().put("status", "none")
                        : new JSONObject(ad.toString()).put("status", "success");
            }
            default:
                throw new ApiError(UNKNOWN_TAG);
        }
    }

    /** Finds the device by uuid, or registers it as a new user. */
    private static JSONObject login(JSONObject req) throws JSONException {
        String uuid = req.optString("uuid");
        JSONObject user = null;
        int lastUid = 1000;
        for (JSONObject known : list("users")) {
            lastUid = Math.max(lastUid, known.getInt("uid"));
            if (known.getString("uuid").equals(uuid)) {
                user = known;
            }
        }
        if (user == null) {
            user = new JSONObject().put("uid", String.valueOf(lastUid + 1)).put("uuid", uuid).put("nickname", "")
                    .put("avatar", "").put("openid", "").put("fuli_num", 0).put("task_num", 0);
            store.getJSONArray("users").put(user);
        }
        JSONArray cates = new JSONArray();
        for (int i = 0; i < store.getJSONArray("categories").length(); i++) {
            cates.put(new JSONObject().put("name", store.getJSONArray("categories").getString(i)));
        }
        return new JSONObject().put("status", "success").put("uid", user.getString("uid"))
                .put("nickname", user.getString("nickname")).put("avatar", user.getString("avatar"))
                .put("openid", user.getString("openid")).put("cate_list", cates)
                .put("cate_gif", store.getJSONArray("cate_gif")).put("ad_info1", store.getJSONObject("ad_info1"))
                .put("ad_info2", store.getJSONObject("ad_info2"));
    }

    private static JSONObject replies(String items, String replies, JSONObject req, String base) throws JSONException {
        JSONObject item = new JSONObject(find(items, "id", req.optString("tid")).toString());
        if (items.equals("gifs")) {
            item.put("image", base + "/files/gif/" + item.getString("id") + ".png");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject reply : list(replies)) {
            if (reply.getString("tid").equals(item.getString("id"))) {
                list.add(reply);
            }
        }
        return new JSONObject().put("info", item).put("list", page(newestFirst(list), req));
    }

    private static JSONObject reply(String items, String replies, JSONObject req, JSONObject u) throws JSONException {
        String content = req.optString("content").trim();
        JSONObject item = find(items, "id", req.optString("tid"));
        if (content.isEmpty()) {
            throw new ApiError(BAD_REQUEST);
        }
        String id = String.valueOf(store.getJSONArray(replies).length() + 1);
        store.getJSONArray(replies).put(new JSONObject().put("id", id).put("tid", item.getString("id"))
                .put("mid", u.optString("uid")).put("content", content)
                .put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())));
        return new JSONObject().put("id", id);
    }

    private static JSONObject zan(String items, JSONObject req) throws JSONException {
        JSONObject item = find(items, "id", req.optString("id"));
        String zan = req.optString("zan");
        if (!zan.equals("zan1") && !zan.equals("zan2")) {
            throw new ApiError(BAD_REQUEST);
        }
        item.put(zan, item.getInt(zan) + 1);
        return new JSONObject().put("id", item.getString("id")).put("zan1", item.getInt("zan1")).put("zan2", item.getInt("zan2"));
    }

    private static List<JSONObject> list(String key) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = store.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject find(String key, String field, String value) throws JSONException {
        for (JSONObject row : list(key)) {
            if (row.getString(field).equals(value)) {
                return row;
            }
        }
        throw new ApiError(key.equals("users") ? NO_USER : BAD_REQUEST);
    }

    /** Newest create_time first; of the same second, the later id first. */
    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort((a, b) -> {
            int byTime = b.optString("create_time").compareTo(a.optString("create_time"));
            return byTime != 0 ? byTime : Integer.compare(b.optInt("id"), a.optInt("id"));
        });
        return rows;
    }

    /** The rows from offset, at most limit of them (numbers or numeric strings). */
    private static JSONArray page(List<JSONObject> rows, JSONObject req) {
        int offset = Math.max(0, req.optInt("offset", 0));
        int limit = req.optInt("limit", rows.size());
        JSONArray page = new JSONArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    /** The bytes of an app's package: as many as its size, made from its id. */
    public static byte[] appBytes(String id) throws JSONException {
        // The package is filler bytes derived from the id and the item's size in the seed, only as
        // long as a real download would be; it is not an installable package.
        byte[] bytes = new byte[find("apps", "id", id).getInt("size")];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + id.hashCode());
        }
        return bytes;
    }

    private static void serveFile(HttpExchange exchange, String path) throws Exception {
        Matcher file = Pattern.compile("/files/(app|gif)/(\\w+)\\.(apk|png)").matcher(path);
        if (!file.matches()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes;
        synchronized (store) {
            if (file.group(1).equals("app")) {
                bytes = appBytes(file.group(2));
            } else {
                JSONObject gif = find("gifs", "id", file.group(2));
                BufferedImage image = new BufferedImage(gif.getInt("width"), gif.getInt("height"), BufferedImage.TYPE_INT_RGB);
                Graphics graphics = image.getGraphics();
                graphics.setColor(new Color(0xFEB81C));
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                bytes = png.toByteArray();
            }
        }
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        // Sent in pieces with a pause, as over a slow network, so that a download takes a while.
        for (int i = 0; i < bytes.length; i += 16384) {
            out.write(bytes, i, Math.min(16384, bytes.length - i));
            out.flush();
            Thread.sleep(25);
        }
    }

    static class ApiError extends RuntimeException {
        ApiError(String code) {
            super(code);
        }
    }
}
