package com.quarefen.android.carwash.client.utils;

import android.app.Activity;
import android.widget.Toast;

import com.quarefen.android.common.utils.MD5Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * WeChat Pay: hands a prepaid order (prepay id from the server) to the WeChat app.
 */
public class WXPayUtil {

    private static final String APP_ID = "YOUR_WX_APP_ID";
    /** WeChat Pay merchant id. */
    private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
    /** WeChat Pay merchant API key, used for the request's signature. */
    private static final String API_KEY = "YOUR_WX_API_KEY";
    private static final String PACKAGE_VALUE = "Sign=WXPay";

    /**
     * Builds and signs the pay request for prepayId and sends it to WeChat. The outcome comes back
     * to the app through WeChat's own result path; when WeChat takes no request, the user is told
     * that the payment failed.
     */
    public static void callWXPay(Activity activity, String prepayId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        api.registerApp(APP_ID);

        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = prepayId;
        req.packageValue = PACKAGE_VALUE;
        req.nonceStr = nonceStr();
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        Map<String, String> params = new TreeMap<String, String>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        req.sign = sign(params);

        if (!api.sendReq(req)) {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * WeChat Pay's MD5 signature: the parameters sorted by name as k=v joined by &, then
     * "&key=" + API key, MD5 in upper-case hex.
     */
    private static String sign(Map<String, String> sortedParams) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sortedParams.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(API_KEY);
        return MD5Util.MD5Encoder(sb.toString(), "utf-8").toUpperCase();
    }

    private static String nonceStr() {
        return MD5Util.MD5Encoder(String.valueOf(new Random().nextLong()), "utf-8");
    }
}
