/*
 * Builds a payment URL for a CCB order and opens CCBPayActivity with it. callCCBPay joins fixed
 * merchant fields and the caller's order data into a query string in a set order. It signs that
 * string with MD5, appends the MAC, and then removes the PUB pair before sending. escape
 * percent-encodes the order description and is also public on its own.
 */
package com.quarefen.android.carwash.client.utils;

import android.content.Context;
import android.content.Intent;

import com.quarefen.android.carwash.client.activity.CCBPayActivity;
import com.quarefen.android.common.utils.MD5Util;

/**
 * 建行支付工具类
 *
 */
public class CCBPayUtil {

    /**
     * 调起建行支付页面
     */
    public static void callCCBPay(Context context, String orderID, String payment, String proinfo, String remark1) {
        //1. 页面组装参数
        //商户号
        String MERCHANTID = "YOUR_MERCHANT_ID";
        //商户柜台代码
        String POSID = "YOUR_POS_ID";
        //分行代码
        String BRANCHID = "322000000";
        String ORDERID = orderID;
        //支付金额
        String PAYMENT = payment;
        //币种
        String CURCODE = "01";
        //交易码
        String TXCODE = "520100";
        //备注1
        String REMARK1 = remark1;
        //备注2
        String REMARK2 = "";
        //账户类型
        String TYPE = "1";
        //公钥后30位
        String PUB = "YOUR_PUBLIC_KEY_TAIL";
        //支付网关
        String GATEWAY = "";
        //客户IP
        String CLIENTIP = "";
        //提货信息
        String REGINFO = "";
        //订单描述信息
        String PROINFO = proinfo;
        //交易来源地址
        String REFERER = "";
        //2. 拼接字符串
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("MERCHANTID=" + MERCHANTID + "");
        strBuilder.append("&POSID=" + POSID + "");
        strBuilder.append("&BRANCHID=" + BRANCHID + "");
        strBuilder.append("&ORDERID=" + ORDERID + "");
        strBuilder.append("&PAYMENT=" + PAYMENT + "");
        strBuilder.append("&CURCODE=" + CURCODE + "");
        strBuilder.append("&TXCODE=" + TXCODE + "");
        strBuilder.append("&REMARK1=" + REMARK1 + "");
        strBuilder.append("&REMARK2=" + REMARK2 + "");
        strBuilder.append("&TYPE=" + TYPE + "");
        strBuilder.append("&PUB=" + PUB + "");
        strBuilder.append("&GATEWAY=" + GATEWAY + "");
        strBuilder.append("&CLIENTIP=" + CLIENTIP + "");
        strBuilder.append("&REGINFO=" + REGINFO + "");
        // PROINFO is the only value that is escaped. Every other value goes into the string
        // exactly as it was given.
        strBuilder.append("&PROINFO=" + escape(PROINFO) + "");
        strBuilder.append("&REFERER=" + REFERER + "");
        // The MAC covers the exact string built so far, with PUB still inside it and PROINFO
        // already escaped. Any change to the field order, the field values or the encoding changes
        // the signature.
        String MAC = MD5Util.MD5Encoder(strBuilder.toString(), "utf-8");
        strBuilder.append("&MAC=" + MAC + "");

        // PUB 只参与 MAC 计算，不随请求发送
        String url = ("https://ibsbjstar.ccb.com.cn/app/ccbMain?" + strBuilder.toString()).replace("&PUB=" + PUB, "");
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(context, CCBPayActivity.class);
        context.startActivity(intent);

    }

    /**
     * Works like JavaScript escape. ASCII letters and digits stay as they are. Other characters
     * below 256 become % plus two lowercase hex digits, for example a space becomes "%20" and a
     * newline becomes "%0a". Characters from 256 up become %u plus their hex code, for example 中
     * becomes "%u4e2d".
     */
    public static String escape(String src) {
        int i;
        char j;
        StringBuffer tmp = new StringBuffer();
        // Reserves six characters per input character, which is the longest output a character can
        // produce ("%u" plus four hex digits).
        tmp.ensureCapacity(src.length() * 6);
        for (i = 0; i < src.length(); i++) {
            j = src.charAt(i);
            // Character.isLowerCase and Character.isUpperCase also accept non-ASCII letters such
            // as é, so those are kept unescaped. CJK characters have no case, so they are escaped.
            if (Character.isDigit(j) || Character.isLowerCase(j) || Character.isUpperCase(j))
                tmp.append(j);
            else if (j < 256) {
                tmp.append("%");
                if (j < 16)
                    tmp.append("0");
                tmp.append(Integer.toString(j, 16));
            } else {
                tmp.append("%u");
                tmp.append(Integer.toString(j, 16));
            }
        }
        return tmp.toString();
    }
}
