package com.quarefen.android.carwash.client.constant;

/**
 * Choices of the car plate wheels: the province abbreviation, the letter of the city, and the
 * five letters/digits after it (I and O are not used on plates).
 */
public class CarNoDefaultConstant {

    public static final String[] PROVINCE = {
            "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖",
            "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕",
            "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"
    };

    public static final String[] CARNO_POS_2 = {
            "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
            "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    public static final String[] CARNO_POS_3_7 = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
            "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };
}
