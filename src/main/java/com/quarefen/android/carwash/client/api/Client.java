/*
 * Sends signed HTTP requests through one FinalHttp object held in a static field, so its 20-second
 * timeout and any headers added to it apply to every request made here. Only the first getInstance
 * call adds the version, device, system-version and session headers, so it must run with a Context
 * before requests carry them. Each request that takes parameters first passes its sorted map
 * through addMD5, which adds device and timestamp fields, signs the path plus the non-file values
 * with MD5, and converts the map to AjaxParams. The request methods differ only in HTTP verb and
 * in the host put before the path.
 */
package com.quarefen.android.carwash.client.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.quarefen.android.common.utils.MD5Util;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.SortedMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Client {
    public int currentResponseCode = 0;
    private static FinalHttp finalHttp = new FinalHttp();
    private static Client instance = null;

    static {
        finalHttp.configTimeout(20000);// 设置连接超时为20秒
    }

    /**
     * Only the first call builds the instance and adds headers; later calls ignore their Context.
     * synchronized stops two threads from both seeing null and adding the headers twice.
     */
    public static synchronized Client getInstance(Context context) {
        if (instance == null) {
            instance = new Client();

            // 应用程序版本号
            PackageManager manager = context.getPackageManager();

            // If the lookup fails, the error is only logged and requests go out without
            // appVersion, while the other headers are still added.
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                finalHttp.addHeader("appVersion", info.versionName);// 应用程序版本
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e("API请求获取版本号错误-->" + e.getMessage());
            }

            finalHttp.addHeader("device", "2");// 系统：Android=2

            finalHttp.addHeader("sysVersion", android.os.Build.VERSION.RELEASE);// 手机系统版本
            // 手机sessionID
            String sessionId = PreferenceManager.getDefaultSharedPreferences(context).getString("sessionId", "");
            addSessionHeader(sessionId);
        }
        return instance;
    }

    public static void addSessionHeader(String sessionId) {
        finalHttp.addHeader("sessionId", sessionId);
    }

    public void generateBeforeMD5String() {

    }

    /**
     * Changes the caller's map: device and t replace any existing values, and m5 is added after
     * signing. A reused map therefore still holds the old m5, which enters the next signature. The
     * signed text is the path, "?", then key=value pairs joined by & in the map's key order, with
     * File values skipped. For path /a and {id=7} under natural key order, the text is
     * /a?device=2&id=7&t=<millis>, and a fixed suffix is appended before hashing.
     */
    public static AjaxParams addMD5(String method, SortedMap<String, Object> SourceParams) {
        SourceParams.put("device", "2");// 系统:Android=2
        SourceParams.put("t", System.currentTimeMillis() + "");// 时间戳
        StringBuilder signStr = new StringBuilder(method + "?");
        for (Map.Entry<String, Object> entry : SourceParams.entrySet()) {
            LogUtils.i(entry.getKey() + ": " + entry.getValue());
            if (!(entry.getValue() instanceof File)) {
                signStr.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }

        // device and t are never File values, so at least one pair is always written and a
        // trailing & always needs removing.
        if (signStr.toString().endsWith("&")) {
            signStr.deleteCharAt(signStr.length() - 1);
        }

        LogUtils.i("签名前--->" + signStr.toString() + "<----");
        String signStrMD5 = MD5Util.MD5Encoder(signStr.toString() + "YOUR_SIGN_SALT", "utf-8");
        LogUtils.i("签名计算结果-1-->" + signStrMD5 + "<----");

        // m5 is added after hashing, so it is not part of its own input, but it is sent with the
        // other fields.
        SourceParams.put("m5", signStrMD5);

        AjaxParams temp = new AjaxParams();
        for (Map.Entry<String, Object> entry : SourceParams.entrySet()) {
            if (entry.getValue() instanceof File) {
                try {
                    temp.put(entry.getKey(), (File) entry.getValue());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // Every non-File value must already be a String, or this cast throws
                // ClassCastException.
                temp.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return temp;
    }

    public static void get(Context context, String endUrl, AjaxCallBack<String> responseHandler) {

        // Unlike the other request methods, this one uses endUrl as given, with no base URL and no
        // signing.
        finalHttp.get(endUrl, responseHandler);
    }

    public static void get(Context context, String endUrl, SortedMap<String, Object> params, AjaxCallBack<String> responseHandler) {
        AjaxParams paramsMD5 = addMD5(endUrl, params);
        LogUtils.i("get连接接口地址--->" + Api.getBASEURL() + FinalHttp.getUrlWithQueryString(endUrl, paramsMD5));
        finalHttp.get(Api.getBASEURL() + endUrl, paramsMD5, responseHandler);
    }

    public static void post(Context context, String endUrl, SortedMap<String, Object> params, AjaxCallBack<String> responseHandler) {
        AjaxParams paramsMD5 = addMD5(endUrl, params);
        LogUtils.i("post连接接口地址--->" + Api.getBASEURL() + FinalHttp.getUrlWithQueryString(endUrl, paramsMD5));
        finalHttp.post(Api.getBASEURL() + endUrl, paramsMD5, responseHandler);
    }

    /**
     * The caller supplies the host, and only endUrl enters the signature.
     */
    public static void post(Context context, String url, String endUrl, SortedMap<String, Object> params, AjaxCallBack<String> responseHandler) {
        AjaxParams paramsMD5 = addMD5(endUrl, params);
        LogUtils.i("post连接接口地址--->" + url + endUrl + FinalHttp.getUrlWithQueryString(endUrl, paramsMD5));
        finalHttp.post(url + endUrl, paramsMD5, responseHandler);
    }

    /**
     * 充值
     */
    public static void postRecharge(Context context, String endUrl, SortedMap<String, Object> params, AjaxCallBack<String> responseHandler) {
        AjaxParams paramsMD5 = addMD5(endUrl, params);
        // This fixed host replaces Api.getBASEURL(), and only endUrl is signed.
        String host = "http://www.recharge-host.example";
        LogUtils.i("post连接接口地址--->" + host + FinalHttp.getUrlWithQueryString(endUrl, paramsMD5));
        finalHttp.post(host + endUrl, paramsMD5, responseHandler);
    }

    /**
     * 通过建行充值
     */
    public static void postRechargeByCCB(Context context, String endUrl, SortedMap<String, Object> params, AjaxCallBack<String> responseHandler) {
        AjaxParams paramsMD5 = addMD5(endUrl, params);
        String host = "http://203.0.113.10";
        LogUtils.i("post连接接口地址--->" + host + FinalHttp.getUrlWithQueryString(endUrl, paramsMD5));
        finalHttp.post(host + endUrl, paramsMD5, responseHandler);
    }

    public static void put(Context context, String endUrl, SortedMap<String, Object> params, AjaxCallBack<String> responseHandler) {
        AjaxParams paramsMD5 = addMD5(endUrl, params);
        LogUtils.i("put连接接口地址--->" + Api.getBASEURL() + FinalHttp.getUrlWithQueryString(endUrl, paramsMD5));
        finalHttp.put(Api.getBASEURL() + endUrl, paramsMD5, responseHandler);
    }

}
