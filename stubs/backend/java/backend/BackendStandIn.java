// Stand-in for the app's backend, which cannot be had here: a small HTTP server (JDK HttpServer +
// Gson) serving the endpoints the app calls, with the envelope the app's BaseResponse reads.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public final class BackendStandIn {

    private interface Handler { Object handle(Req r) throws Exception; }
    private record Route(String method, boolean auth, Handler handler) {}
    /** Lets a handler choose the HTTP status and envelope code itself. */
    private record Reply(int status, int code, String message, Object data) {}

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final String baseUrl;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, AtomicInteger> attempts = new ConcurrentHashMap<>();
    private volatile boolean log;

    public static BackendStandIn start(int port) throws IOException { return start(port, locateData()); }

    public static BackendStandIn start(int port, Path dataFile) throws IOException {
        return new BackendStandIn(port, Files.readString(dataFile, StandardCharsets.UTF_8));
    }

    private BackendStandIn(int port, String json) throws IOException {
        store = new Store(json);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        baseUrl = "http://" + host + ":" + server.getAddress().getPort() + "/";
        store.baseUrl = baseUrl;
        registerRoutes();
        server.start();
    }

    public String baseUrl() { return baseUrl; }
    public void stop() { server.stop(0); pool.shutdownNow(); }
    public void setLatestVersion(String v, boolean force) { store.setLatestVersion(v, force); }
    /** Makes every issued access token invalid; refresh tokens stay valid. */
    public void expireTokens() { store.expireTokens(); }
    /** Lifetime of access tokens issued from now on (default 2 hours). */
    public void setTokenTtlMillis(long ms) { synchronized (store) { store.accessTtlMs = ms; } }

    public static void main(String[] a) throws Exception {
        BackendStandIn s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        s.log = true;
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private static Path locateData() throws IOException {
        String p = System.getProperty("backend.data", System.getenv("BACKEND_DATA"));
        if (p != null) return Path.of(p);
        List<Path> candidates = new ArrayList<>(List.of(Path.of("stubs/backend/data.json"), Path.of("data.json")));
        try {
            for (Path x = Path.of(BackendStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI()); x != null; x = x.getParent()) {
                candidates.add(x.resolve("data.json"));
                candidates.add(x.resolve("stubs/backend/data.json"));
            }
        } catch (Exception ignored) { }
        for (Path c : candidates) if (Files.isRegularFile(c)) return c;
        throw new FileNotFoundException("data.json not found; set -Dbackend.data=PATH");
    }

    // ---- request ----
    private static final class Req {
        final String method, path;
        final Headers headers;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] raw;
        JsonObject body = new JsonObject();
        Store.User user;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String p = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            headers = ex.getRequestHeaders();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                query.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
            try (InputStream in = ex.getRequestBody()) { raw = in.readAllBytes(); }
            String ct = String.valueOf(headers.getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (raw.length > 0 && !ct.startsWith("multipart/")) {
                JsonElement e;
                try { e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)); }
                catch (JsonParseException x) { throw new Store.ApiError(400, "请求体不是合法的JSON"); }
                if (!e.isJsonObject()) throw new Store.ApiError(400, "请求体必须是JSON对象");
                body = e.getAsJsonObject();
            }
        }
        private static String decode(String s) {
            try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
        }
        /** A parameter from the JSON body, else from the query string. */
        String str(String k) {
            JsonElement e = body.get(k);
            if (e == null) return query.get(k);
            if (e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        long lng(String k, long def) {
            String s = str(k);
            if (s == null || s.isBlank()) return def;
            try { return s.contains(".") ? (long) Double.parseDouble(s) : Long.parseLong(s.trim()); }
            catch (NumberFormatException e) { throw new Store.ApiError(400, "参数" + k + "格式错误: " + s); }
        }
        int num(String k, int def) { return (int) lng(k, def); }
        boolean bool(String k, boolean def) {
            String s = str(k);
            if (s == null || s.isBlank()) return def;
            if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
            if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
            throw new Store.ApiError(400, "参数" + k + "格式错误: " + s);
        }
        long required(String k) {
            if (str(k) == null || str(k).isBlank()) throw new Store.ApiError(400, "缺少参数" + k);
            return lng(k, 0);
        }
        List<Long> longs(String k) {
            JsonElement e = body.get(k);
            List<Long> out = new ArrayList<>();
            if (e == null || e.isJsonNull()) return out;
            if (!e.isJsonArray()) throw new Store.ApiError(400, "参数" + k + "必须是数组");
            for (JsonElement x : e.getAsJsonArray()) {
                try { out.add(x.getAsJsonPrimitive().getAsBigDecimal().longValueExact()); }
                catch (RuntimeException ex) { throw new Store.ApiError(400, "参数" + k + "只能包含整数: " + x); }
            }
            return out;
        }
    }

    // ---- routes ----
    private void route(String method, String path, boolean auth, Handler h) { routes.put(path, new Route(method, auth, h)); }

    private void registerRoutes() {
        route("GET", "/fm/v1/app/check/update", false, r -> store.checkUpdate(
                r.str("version") != null ? r.str("version") : r.headers.getFirst("App-Version")));
        route("POST", "/fm/v1/user/wx/codeLogin", false, r -> store.login(r.str("code")));
        route("POST", "/fm/v1/user/refreshToken", false, r -> store.refresh(r.str("refreshToken")));
        route("GET", "/fm/v1/notice/list", false, r -> store.notices(r.num("type", 0)));
        route("GET", "/fm/v1/cs/cset/filter/options", false, r -> store.filterOptions(r.num("type", 0)));
        route("POST", "/fm/v1/cs/cset/history/list", true, r -> store.history(r.user, r.num("type", 0),
                r.num("pageNum", 1), r.num("pageSize", 20)));
        route("POST", "/fm/v1/cs/cset/square/list", false, r -> store.square(store.optionalUser(r.headers.get("Authentication")),
                r.num("type", 0), r.longs("filterList"), r.str("sortField"), r.bool("isAsc", true), r.num("pageNum", 1), r.num("pageSize", 20)));
        route("POST", "/fm/v1/cs/cset/answer/correct/detail", true, r -> store.answerDetail(r.user, r.required("snowId")));
        route("POST", "/fm/v1/cs/cset/answer/submit", true, r -> store.submit(r.user, r.str("content"), r.lng("paperId", 0),
                r.required("queId"), r.num("durationSec", 0)));
        route("GET", "/fm/v1/cs/province/list", false, r -> store.provinces(r.num("type", 0)));
        route("GET", "/fm/v1/cs/papers/list", false, r -> store.paperList(r.required("provinceId"), r.num("type", 0),
                r.num("pageNum", 1), r.num("pageSize", 10)));
        route("GET", "/fm/v1/cs/category/list", false, r -> store.categoryTree((int) r.required("type")));
        route("POST", "/fm/v1/cs/cset/que/list", false, r -> store.questionList(r.required("categoryId"), r.longs("filterList"),
                r.str("sortField"), r.bool("isAsc", true), r.num("pageNum", 1), r.num("pageSize", 10)));
        route("POST", "/fm/v1/cs/cset/papers/detail", false, r -> store.paperDetail(r.required("paperId")));
        route("POST", "/fm/v1/ocr/image", false, BackendStandIn::ocr);
        route("GET", "/fm/v1/favorite/category/title", true, r -> store.favoriteTitles());
        route("POST", "/fm/v1/favorite/category/list", true, r -> store.folders(r.user, r.lng("moduleType", 0),
                r.num("pageNum", 1), r.num("pageSize", 10)));
        route("POST", "/fm/v1/favorite/category/save", true, r -> store.saveFolder(r.user, r.str("name"),
                r.lng("moduleType", 0), r.lng("snowId", 0)));
        route("POST", "/fm/v1/favorite/item/list", true, r -> store.folderItems(r.user, r.required("favoriteCategoryId"),
                r.lng("moduleType", 0), r.num("pageNum", 1), r.num("pageSize", 10)));
        route("POST", "/fm/v1/favorite/item/delete", true, r -> store.deleteItems(r.user, r.required("favoriteCategoryId"),
                r.longs("snowIds"), r.lng("moduleType", 0)));
        // Developer API-test screen entries (ApiCatalog): the business-error sample, an echo and the user-data sample.
        route("GET", "/demo/error", false, r -> new Reply(200, 200001,
                "该邀请码已被使用，请关注 \"示例学堂\" 公众号并回复 \"邀请码\" 获取邀请码说明。", null));
        route("GET", "/fm/v1/demo/test", false, r -> Store.m("method", r.method, "path", r.path, "query", r.query,
                "body", r.body, "appVersion", r.headers.getFirst("App-Version"), "deviceType", r.headers.getFirst("F-Device-Type"),
                "headers", r.headers));
        route("GET", "/demo/user", false, r -> "dIqfQDtZaakqn7gx+x8tJGjnfIjLJfaBFU7NpyfBN8U=");
    }

    private static Object ocr(Req r) {
        String ct = r.headers.getFirst("Content-Type");
        byte[] file = ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/") ? part(r.raw, ct, "file") : null;
        if (file == null) throw new Store.ApiError(400, "缺少上传文件file");
        if (file.length == 0) throw new Store.ApiError(400, "上传文件为空");
        String hash = Store.sha256(file);
        return Store.m("text", "图片识别文本：共" + file.length + "字节，校验码" + hash.substring(0, 12) + "。",
                "size", file.length, "sha256", hash);
    }

    /** The body of the multipart part named {@code field}, or null. */
    private static byte[] part(byte[] body, String contentType, String field) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (head.matches("(?is).*content-disposition:[^\\r\\n]*\\bname=\"?" + java.util.regex.Pattern.quote(field) + "\"?(;|\\s|$).*"))
                return Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            pos = next;
        }
        return null;
    }
    private static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** GET /fm/v1/test/status/{code}[?delayMs=&failTimes=&key=]: answers that status (after a delay);
     *  with failTimes=N the first N calls per key fail with it and the next one succeeds. */
    private Object testStatus(Req r, String codeText) throws InterruptedException {
        int code;
        try { code = Integer.parseInt(codeText); } catch (NumberFormatException e) { throw new Store.ApiError(400, "状态码格式错误: " + codeText); }
        if (code < 200 || code > 599) throw new Store.ApiError(400, "状态码必须在200到599之间");
        long delay = Math.min(Math.max(r.lng("delayMs", 0), 0), 60_000);
        if (delay > 0) Thread.sleep(delay);
        int failTimes = r.num("failTimes", -1);
        AtomicInteger n = attempts.computeIfAbsent(r.query.getOrDefault("key", codeText), k -> new AtomicInteger());
        int attempt = n.incrementAndGet();
        if (failTimes >= 0 && attempt > failTimes) { n.set(0); return Store.m("attempt", attempt, "status", 200); }
        if (failTimes < 0) n.set(0);
        return new Reply(code, code, code == 200 ? "success" : "测试状态码 " + code, Store.m("attempt", attempt, "status", code));
    }

    // ---- dispatch ----
    private void handle(HttpExchange ex) {
        int status = 200, code = 200;
        String message = "success";
        Object data = null;
        String path = ex.getRequestURI().getPath();
        try {
            Req r = new Req(ex);
            path = r.path;
            if (r.method.equals("GET") && r.path.matches("/static/avatar/[\\w.-]+\\.png")) { avatar(ex, r.path); return; }
            Route rt = routes.get(r.path);
            Object out;
            if (rt == null && r.path.startsWith("/fm/v1/test/status/")) {
                if (!r.method.equals("GET") && !r.method.equals("POST")) throw new Store.ApiError(405, "请求方法不支持: " + r.method);
                out = testStatus(r, r.path.substring("/fm/v1/test/status/".length()));
            } else {
                if (rt == null) throw new Store.ApiError(404, "接口不存在: " + r.path);
                if (!rt.method.equals(r.method)) throw new Store.ApiError(405, "请求方法不支持: " + r.method + "，应为" + rt.method);
                if (rt.auth) r.user = store.auth(r.headers.get("Authentication"));
                out = rt.handler.handle(r);
            }
            if (out instanceof Reply rep) { status = rep.status; code = rep.code; message = rep.message; data = rep.data; }
            else data = out;
        } catch (Store.ApiError e) {
            status = code = e.status; message = e.getMessage();
        } catch (Exception e) {
            status = code = 500; message = "服务器内部错误: " + e;
        }
        Map<String, Object> env = Store.m("code", code, "message", message, "data", data, "timestamp", System.currentTimeMillis(),
                "traceId", UUID.randomUUID().toString().replace("-", ""), "isEncrypt", false);
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        if (log) System.out.println(ex.getRequestMethod() + " " + path + " -> " + status + " " + message);
    }

    private static void avatar(HttpExchange ex, String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            boolean noBody = bytes.length == 0 || status == 204 || status == 304;
            ex.sendResponseHeaders(status, noBody ? -1 : bytes.length);
            if (!noBody) ex.getResponseBody().write(bytes);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }
}
