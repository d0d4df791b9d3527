/* Stand-in server for the car wash app's backend (which can't be had). It listens on 127.0.0.1 and
 * is reached as an HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so each request names the host the
 * app's code uses; it routes by host and path, checks the MD5 signature, and answers from the
 * in-memory state seeded by the data file. Usage: StandInServer [port] [dataFile]. */
package carwash.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    interface Handler {
        JsonObject handle(Req r);
    }

    private static final Map<String, String> KINDS = new HashMap<>();

    static {
        KINDS.put("www.carwash.example", "V1");
        KINDS.put("backend.carwash.example", "V2");
        KINDS.put("m.carwash.example", "PHP");
        KINDS.put("backend.insure.example", "ND");
        KINDS.put("www.recharge-host.example", "PAY");
        KINDS.put("203.0.113.10", "PAY");
        KINDS.put("upload.qiniu.com", "UPLOAD");
        KINDS.put("qiniu.carwash.example", "IMG");
        KINDS.put("weather.carwash.example", "WEATHER");
    }

    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final int wantedPort;
    private HttpServer http;
    private ExecutorService pool;

    public StandInServer(int port, Path dataFile) throws IOException {
        this.wantedPort = port;
        this.store = new Store(dataFile);
        Accounts.register(routes, store);
        Cars.register(routes, store);
        Orders.register(routes, store);
        Vip.register(routes, store);
    }

    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** Test hook: sets the wallet balance of the user with this mobile (no endpoint does this). */
    public void setBalance(String mobile, String amount) {
        synchronized (store) {
            String uid = store.uidByMobile.get(mobile);
            if (uid == null) throw new IllegalArgumentException("no user " + mobile);
            store.setBalance(store.users.get(uid), new BigDecimal(amount));
        }
    }

    /** Test hook for the operator's side: a system top-up of this user's wallet (recharge type 8), as the history lists it. */
    public void systemRecharge(String mobile, String amount) {
        synchronized (store) {
            JsonObject u = store.users.get(store.uidByMobile.get(mobile));
            if (u == null) throw new IllegalArgumentException("no user " + mobile);
            store.setBalance(u, store.balance(u).add(new BigDecimal(amount)));
            String id = store.id();
            store.transactions.add(Store.obj("id", id, "unique_transaction_id", "T" + id, "order_id", "", "product_id", "0",
                    "amount", Store.money(new BigDecimal(amount)), "recharge_type", "8", "user_id", Store.s(u, "user_id"),
                    "pay_type", "", "create_time", Store.now(), "has_invoice", "0", "status", "1", "recharge_status", "1",
                    "last_update_time", Store.now()));
        }
    }

    /** Test hook for a release: the version that common/checkAppVersion offers (the data file holds the build's own). */
    public void setAppVersion(int versionCode, String versionName) {
        synchronized (store) {
            JsonObject v = store.data.getAsJsonObject("app_version");
            v.addProperty("version_code", versionCode);
            v.addProperty("version_name", versionName);
            v.addProperty("url", "http://qiniu.carwash.example/carwash-" + versionName + ".apk");
        }
    }

    /** Test hook: the SMS code last sent to this mobile and not yet used, or null (the console shows it too). */
    public String smsCode(String mobile) {
        synchronized (store) {
            String[] sent = store.smsCodes.get(mobile);
            return sent == null ? null : sent[0];
        }
    }

    /** Test hook: ends the sessions of the user with this mobile, as the backend does when a session times out. */
    public void expireSessions(String mobile) {
        synchronized (store) {
            store.sessions.values().removeIf(uid -> uid.equals(store.uidByMobile.get(mobile)));
        }
    }

    /** Test hook for the cleaner's side: moves an order to a status (2 accepted, 3 washing, 4 washed). */
    public void setOrderStatus(String orderId, String status) {
        synchronized (store) {
            JsonObject o = store.orders.get(orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            Orders.setStatus(store, o, status);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            host = host.replaceFirst(":\\d+$", "").toLowerCase();
            String kind = KINDS.get(host);
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            Map<String, String> query = form(uri.getRawQuery());
            if ("IMG".equals(kind)) {
                image(ex, URLDecoder.decode(path.substring(1), "UTF-8"));
                return;
            }
            Map<String, String> params = new TreeMap<>(query);
            Map<String, byte[]> files = new LinkedHashMap<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = readAll(ex.getRequestBody());
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
            } else if (body.length > 0) {
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            JsonObject answer;
            int code = 200;
            if (kind == null) {
                answer = Store.obj("status", 404, "message", "unknown host " + host);
            } else if ("UPLOAD".equals(kind)) {
                answer = upload(params, files);
                if (answer.has("error")) code = 401;
            } else if ("WEATHER".equals(kind)) {
                answer = weather(params.get("location"));
            } else {
                String endpoint;
                if ("V2".equals(kind)) endpoint = path.startsWith("/api/") ? path.substring(5) : path;
                else if ("ND".equals(kind)) endpoint = path.substring(1);
                else if ("PHP".equals(kind)) endpoint = "?s=" + params.remove("s");
                else endpoint = path;
                answer = dispatch(kind, endpoint, ex.getRequestMethod(), ex.getRequestHeaders().getFirst("sessionId"),
                        params, files);
            }
            System.out.println("[stand-in] " + ex.getRequestMethod() + " " + host + uri.getRawPath() + " -> "
                    + Store.s(answer, "status"));
            send(ex, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject dispatch(String kind, String endpoint, String method, String sessionId,
                                Map<String, String> params, Map<String, byte[]> files) {
        Handler h = routes.get(kind + " " + endpoint);
        if (h == null) return Req.error(kind, new Req.Fail(404, "未知接口 " + endpoint));
        String m5 = params.remove("m5");
        StringBuilder sign = new StringBuilder(endpoint).append('?');
        for (Map.Entry<String, String> e : params.entrySet()) sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        if (sign.charAt(sign.length() - 1) == '&') sign.setLength(sign.length() - 1);
        if (m5 == null || !m5.equals(Store.md5(sign + Store.SALT))) return Req.error(kind, new Req.Fail(403, "签名错误"));
        synchronized (store) {
            try {
                return h.handle(new Req(store, kind, endpoint, method, sessionId, params, files));
            } catch (Req.Fail f) {
                return Req.error(kind, f);
            }
        }
    }

    private JsonObject upload(Map<String, String> params, Map<String, byte[]> files) {
        synchronized (store) {
            String key = params.get("key");
            byte[] file = files.get("file");
            if (!store.qiniuTokens.containsKey(String.valueOf(params.get("token")))) return Store.obj("error", "invalid token");
            if (key == null || file == null) return Store.obj("error", "key and file needed");
            // A second upload to a key already stored here simply replaces the bytes, whereas
            // Qiniu by default refuses an existing key with different content (error 614) unless
            // the upload token allows overwriting.
            store.uploads.put(key, file);
            // The hash returned here is the hex MD5 of the stored bytes; Qiniu's own upload reply
            // instead carries its etag, a URL-safe Base64 form of a SHA-1-based digest, so the two
            // values differ for the same file.
            return Store.obj("key", key, "hash", Store.md5(new String(file, StandardCharsets.ISO_8859_1)));
        }
    }

    private JsonObject weather(String location) {
        JsonObject w = store.data.getAsJsonObject("weather");
        return Store.obj("error", 0, "status", "success", "date", Store.day(new java.util.Date()), "results",
                Store.arr(java.util.Collections.singletonList(Store.obj("currentCity", location == null ? "" : location,
                        "weather_data", w.get("weather_data")))));
    }

    private void image(HttpExchange ex, String key) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.uploads.get(key);
        }
        JsonObject images = store.data.getAsJsonObject("images");
        if (bytes == null && images.has(key)) bytes = Store.png(key, images.get(key).getAsString());
        // The offered version's package: the app package that aapt builds into target/.
        if (bytes == null && Store.s(store.data.getAsJsonObject("app_version"), "url").endsWith("/" + key)) {
            bytes = java.nio.file.Files.readAllBytes(Paths.get("target", "resources.ap_"));
        }
        if (bytes == null) send(ex, 404, "text/plain", ("no image " + key).getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, key.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            m.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2;
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) files.put(name, content);
                else params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        StandInServer server = new StandInServer(port, data);
        System.out.println("[stand-in] backend stand-in listening on 127.0.0.1:" + server.start());
    }
}
