/*
 * Describes one cleaner account as strings: identity and codes, contact details, city and area,
 * coordinates, balance and emoney, work state, experience, level, order count and session id.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class CleanerBean implements Serializable {
    public String id;
    public String user_id;
    public String code;
    public String user_no;
    public String city_code;
    public String realname;
    public String avatar;
    /**
     * Coordinates are kept as strings, so they need parsing before any numeric use.
     */
    public String lng;//经度
    public String lat;//纬度
    public String company_id;
    public String balance;
    public String emoney;
    public String is_working;
    public String last_update_time;
    public String service_area;
    public String gender;
    public String live_address;
    public String experience;
    public String level;
    public String order_count;
    public String work_id;
    public String id_card;
    public String mobile;
    public String name;
    public String baiduDistance;//百度地图测距
    public String service_phone;
    public String session_id;
}
