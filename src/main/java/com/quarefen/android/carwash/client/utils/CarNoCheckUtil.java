/*
 * Checks whether a string looks like an ordinary licence plate number, using a regular expression.
 */
package com.quarefen.android.carwash.client.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 车牌号工具
 *
 */
public class CarNoCheckUtil {
    //普通车牌的适配
    public static final String CARNO_PATTARN = "^[\u4e00-\u9fa5_A-Z]{1}[a-zA-Z]{1}[a-zA-Z_0-9]{5}$";

    /*
    * 判断车牌是否合法，返回true ,false
    * */
    public static boolean checkIsCarNo(String carno) {
        // matches() must cover the whole string. The plate is exactly seven characters: one CJK
        // character, underscore or capital letter, then one letter, then five letters, digits or
        // underscores. For example "京A12345" passes.
        Pattern p = Pattern.compile(CARNO_PATTARN);
        Matcher m = p.matcher(carno);
        return m.matches();
    }
}
