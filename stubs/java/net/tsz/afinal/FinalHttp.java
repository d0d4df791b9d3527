/* Stand-in for afinal (not served by any registry): only the members this app calls.
 * Real requests with HttpURLConnection on a worker thread (Java's http.proxyHost/http.proxyPort
 * apply); AjaxCallBack is called on the main thread: onStart, then onSuccess with the body (String)
 * or the downloaded File for a 2xx status, else onFailure(exception, status or 0, message).
 * GET carries the params in the query string; POST and PUT send a form body, multipart when a
 * File is among the params. Headers added with addHeader go with every request. */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.SimpleHttp;

public class FinalHttp {
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    private int timeout = 15000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addHeader(String header, String value) {
        headers.put(header, value == null ? "" : value);
    }

    public static String getUrlWithQueryString(String url, AjaxParams params) {
        return params == null ? url : SimpleHttp.withQuery(url, params.getParamString());
    }

    public void get(String url, AjaxCallBack<String> callBack) {
        get(url, null, callBack);
    }

    public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        request("GET", url, params, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        request("POST", url, params, null, callBack);
    }

    public void put(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        request("PUT", url, params, null, callBack);
    }

    /** Saves the body of a GET of url to target; onLoading reports progress about once a second. */
    public void download(String url, String target, AjaxCallBack<File> callBack) {
        request("GET", url, null, new File(target), callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void request(final String method, final String url, final AjaxParams params, final File target,
                             final AjaxCallBack<T> cb) {
        SimpleHttp.onMain(cb::onStart);
        final Map<String, String> sent = new ConcurrentHashMap<>(headers);
        SimpleHttp.background(new Runnable() {
            long lastReport;

            @Override
            public void run() {
                try {
                    SimpleHttp.Response r;
                    if (target == null) {
                        r = SimpleHttp.send(method, url, sent, params == null ? null : params.getParams(), timeout, null, null);
                    } else {
                        OutputStream out = new FileOutputStream(target);
                        try {
                            r = SimpleHttp.send(method, url, sent, null, timeout, out, (total, current) -> {
                                long now = System.currentTimeMillis();
                                if (now - lastReport >= 1000 || current == total) {
                                    lastReport = now;
                                    SimpleHttp.onMain(() -> cb.onLoading(total, current));
                                }
                            });
                        } finally {
                            out.close();
                        }
                    }
                    final int code = r.code;
                    if (code >= 200 && code < 300) {
                        final Object result = target == null ? r.text() : target;
                        SimpleHttp.onMain(() -> cb.onSuccess((T) result));
                    } else {
                        if (target != null) target.delete();
                        final String msg = r.text().isEmpty() ? "HTTP " + code : r.text();
                        SimpleHttp.onMain(() -> cb.onFailure(new IOException("HTTP " + code), code, msg));
                    }
                } catch (final Exception e) {
                    SimpleHttp.onMain(() -> cb.onFailure(e, 0, e.getMessage()));
                }
            }
        });
    }
}
