/*
 * Holds the home page menu entries. Each MenuList row gives a menu's name, its layout and type
 * codes, a description, a web view URL, a key, a thumbnail, a sort order, a city, a status and
 * timestamps.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.List;

public class HomePageBean implements Serializable {

    public List<MenuList> menuList;



    /**
     * Non-static inner class, so each MenuList belongs to an enclosing HomePageBean. menu_layout
     * and menu_type are ints, while sort_id and city_id stay strings.
     */
    public  class MenuList implements Serializable{
            public String id;//": "1",
            public String  menu_name;
            public int menu_layout;//": 100,
            public int menu_type;//": 1,
            public String menu_description;//": "车主身份认证",
            public String webview_url;//": "file:///android_asset/myvip.html",
            public String  menu_key;//": "myvip",
            public String thumb;
            public String sort_id;//": "101",
            public String city_id;//": "310100",
            public String  status;//": "VALID",
            public String create_time;//": "1470800455",
            public String update_time;//": "1470800455",
            public String remark;//": ""

    }

}
