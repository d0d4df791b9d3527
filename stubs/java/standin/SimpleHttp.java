/* Stand-in helper (not a library class): the HTTP plumbing shared by the xUtils, afinal and Qiniu
 * stand-ins. Real requests with java.net.HttpURLConnection (so Java's http.proxyHost/http.proxyPort
 * settings apply), on a worker pool; results are posted to the main thread by the callers. */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SimpleHttp {

    public interface Progress {
        void update(long total, long current);
    }

    public static final class Response {
        public final int code;
        public final byte[] body;

        Response(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-http");
        t.setDaemon(true);
        return t;
    });
    private static Handler main;

    private SimpleHttp() {
    }

    public static void background(Runnable r) {
        POOL.execute(r);
    }

    public static synchronized void onMain(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }

    /** "k=v&k2=v2" of the String values (Files are left out), URL-encoded as UTF-8. */
    public static String query(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof File) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(enc(e.getKey())).append('=').append(enc(String.valueOf(e.getValue())));
        }
        return sb.toString();
    }

    public static String withQuery(String url, String query) {
        if (query == null || query.isEmpty()) return url;
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    /**
     * Sends one request. GET and DELETE carry the params in the query string; other methods send them
     * as a form body, multipart/form-data when a value is a File. A 2xx body goes to sink if given.
     */
    public static Response send(String method, String url, Map<String, String> headers, Map<String, Object> params,
                                int timeoutMs, OutputStream sink, Progress progress) throws IOException {
        boolean inQuery = "GET".equals(method) || "DELETE".equals(method);
        if (inQuery) url = withQuery(url, query(params));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(timeoutMs);
            c.setReadTimeout(timeoutMs);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            }
            if (!inQuery) writeBody(c, params);
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            OutputStream out = (sink != null && code < 300) ? sink : buf;
            if (in != null) {
                long total = c.getContentLengthLong(), done = 0;
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                    done += n;
                    if (progress != null) progress.update(total, done);
                }
                in.close();
            }
            return new Response(code, buf.toByteArray());
        } finally {
            c.disconnect();
        }
    }

    private static void writeBody(HttpURLConnection c, Map<String, Object> params) throws IOException {
        boolean multipart = false;
        if (params != null) {
            for (Object v : params.values()) multipart |= v instanceof File;
        }
        c.setDoOutput(true);
        if (!multipart) {
            byte[] body = query(params).getBytes(StandardCharsets.UTF_8);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.setFixedLengthStreamingMode(body.length);
            OutputStream os = c.getOutputStream();
            os.write(body);
            os.close();
            return;
        }
        String boundary = "----standin" + System.nanoTime();
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream os = c.getOutputStream();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
            if (e.getValue() instanceof File) {
                File f = (File) e.getValue();
                head.append("; filename=\"").append(f.getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                os.write(head.toString().getBytes(StandardCharsets.UTF_8));
                InputStream in = new FileInputStream(f);
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) os.write(b, 0, n);
                in.close();
            } else {
                head.append("\r\n\r\n").append(String.valueOf(e.getValue()));
                os.write(head.toString().getBytes(StandardCharsets.UTF_8));
            }
            os.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        os.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        os.close();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
