/*
 * Sends signed requests through one static xUtils HttpUtils object with a 10-second timeout.
 * addMD5 signs the same way as Client.addMD5 but returns RequestParams, in which every field,
 * files included, is added as a body parameter, even for GET and DELETE. Each verb method signs
 * the caller's map, sends it to Api.getBASEURL() plus the path, and returns the handler of the
 * request it started.
 */
package com.quarefen.android.carwash.client.api;

import android.content.Context;

import com.quarefen.android.common.utils.MD5Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.Map;
import java.util.SortedMap;

public class HttpUtilClient {
    private static HttpUtils httpUtils = new HttpUtils();

    static {
        httpUtils.configTimeout(10000);// 设置连接超时为10秒
    }

    /**
     * Changes the caller's map as Client.addMD5 does: device and t are put in before signing and
     * m5 after. If the same map is reused, its earlier m5 is included in the next signature.
     */
    public static RequestParams addMD5(String method, SortedMap<String, Object> SourceParams) {
        SourceParams.put("device", "2");// 系统:Android=2
        SourceParams.put("t", System.currentTimeMillis() + "");// 时间戳
        StringBuilder signStr = new StringBuilder(method + "?");
        for (Map.Entry<String, Object> entry : SourceParams.entrySet()) {
            LogUtils.i(entry.getKey() + ": " + entry.getValue());
            if (!(entry.getValue() instanceof File)) {
                signStr.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }

        if (signStr.toString().endsWith("&")) {
            signStr.deleteCharAt(signStr.length() - 1);
        }

        LogUtils.i("签名前--->" + signStr.toString() + "<----");
        // Both clients build the same text and append the same suffix, so both sign a given path
        // and map the same way.
        String signStrMD5 = MD5Util.MD5Encoder(signStr.toString() + "YOUR_SIGN_SALT", "utf-8");

        SourceParams.put("m5", signStrMD5);
        RequestParams temp = new RequestParams();
        for (Map.Entry<String, Object> entry : SourceParams.entrySet()) {
            LogUtils.i(entry.getKey() + ": " + entry.getValue());
            if (entry.getValue() instanceof File) {
                temp.addBodyParameter(entry.getKey(), (File) entry.getValue());
            } else {
                // Non-File values must be Strings, or this cast throws ClassCastException.
                temp.addBodyParameter(entry.getKey(), (String) entry.getValue());
            }
        }
        return temp;
    }

    /**
     * Only GET uses String-typed callbacks and handlers; post, put and delete use Object-typed
     * ones.
     */
    public static HttpHandler<String> get(Context context, String endUrl, SortedMap<String, Object> params, RequestCallBack<String> callHandler) {
        RequestParams paramsMD5 = addMD5(endUrl, params);
        return httpUtils.send(HttpRequest.HttpMethod.GET, Api.getBASEURL() + endUrl, paramsMD5, callHandler);
    }

    public static HttpHandler<Object> post(Context context, String endUrl, SortedMap<String, Object> params, RequestCallBack<Object> callHandler) {
        RequestParams paramsMD5 = addMD5(endUrl, params);
        return httpUtils.send(HttpRequest.HttpMethod.POST, Api.getBASEURL() + endUrl, paramsMD5, callHandler);
    }

    public static HttpHandler<Object> put(Context context, String endUrl, SortedMap<String, Object> params, RequestCallBack<Object> callHandler) {
        RequestParams paramsMD5 = addMD5(endUrl, params);
        return httpUtils.send(HttpRequest.HttpMethod.PUT, Api.getBASEURL() + endUrl, paramsMD5, callHandler);
    }

    public static HttpHandler<Object> delete(Context context, String endUrl, SortedMap<String, Object> params, RequestCallBack<Object> callHandler) {
        RequestParams paramsMD5 = addMD5(endUrl, params);
        return httpUtils.send(HttpRequest.HttpMethod.DELETE, Api.getBASEURL() + endUrl, paramsMD5, callHandler);
    }

}
