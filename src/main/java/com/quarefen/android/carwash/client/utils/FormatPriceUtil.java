/*
 * Formats a numeric string as a balance with exactly two decimal places. If the string cannot be
 * parsed, the input is returned unchanged.
 */
package com.quarefen.android.carwash.client.utils;

import com.lidroid.xutils.util.LogUtils;

import java.text.DecimalFormat;

public class FormatPriceUtil {

    /**
     * 格式化余额
     *
     * @param balance 余额
     */
    public static String formatBalance(String balance) {
        String balance_str;
        try {
            // The "######.##" pattern rounds to at most two decimals and drops trailing zeros. The
            // padding below puts them back: "3" becomes "3.00" and "12.5" becomes "12.50".
            DecimalFormat df = new DecimalFormat("######.##");
            balance_str = df.format(Double.valueOf(balance));
            if (!balance_str.contains(".")) {
                balance_str += ".00";
            } else if (balance_str.indexOf(".") == balance_str.length() - 2) {
                balance_str += "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("格式化出错");
            balance_str = balance;
        }

        return balance_str;
    }
}
