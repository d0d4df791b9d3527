/* Stand-in for xUtils 2's HttpUtils (not served by any registry):
 * only the members this app calls. send() makes a real request with HttpURLConnection on a worker
 * thread (Java's http.proxyHost/http.proxyPort apply) and calls the RequestCallBack on the main
 * thread: onSuccess with the body as result for a 2xx status, onFailure otherwise. GET and DELETE
 * carry the params in the query string, POST and PUT in the body (multipart when a File is given). */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import standin.SimpleHttp;

public class HttpUtils {
    private int timeout = 15000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                                   final RequestCallBack<T> callBack) {
        SimpleHttp.background(new Runnable() {
            @Override
            public void run() {
                try {
                    SimpleHttp.Response r = SimpleHttp.send(method.name(), url, null,
                            params == null ? null : params.getParams(), timeout, null, null);
                    final String body = r.text();
                    if (r.code >= 200 && r.code < 300) {
                        SimpleHttp.onMain(() -> callBack.onSuccess(new ResponseInfo<T>((T) body)));
                    } else {
                        final String msg = "HTTP " + r.code;
                        SimpleHttp.onMain(() -> callBack.onFailure(new HttpException(msg, null), body));
                    }
                } catch (final Exception e) {
                    SimpleHttp.onMain(() -> callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage()));
                }
            }
        });
        return new HttpHandler<T>();
    }
}
