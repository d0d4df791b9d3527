/*
 * Two-level location tree: each Community entry gives an area id, a city name and an area name,
 * plus a list of Vilage entries that repeat the area fields and add a community id and name.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityBean implements Serializable{
    public List<Community> area_list;
    public List<Community> community_list;

    public static class Community implements Serializable {
        public String area_id;
        public String city_name;
        public String area_name;
        public List<Vilage> list;

        public static class Vilage implements Serializable {
            public String area_id;
            public String community_id;
            public String area_name;
            public String community_name;
        }
    }
}
