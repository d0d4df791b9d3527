/*
 * Describes a membership offer: category and purchase text, image URLs, and the included services
 * as inner Member objects.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.List;

public class MemberInfo extends BaseBean implements Serializable{
    public String  category;
    public String purchaseInformation;
    public List<String> imgList;
    public List<Member> servicesList;
    /**
     * Non-static inner class whose integer fields (id, price, number, type, spend_time) are boxed
     * and may be null.
     */
    public class  Member implements Serializable{
        public Integer id;
        public String name;
        public Integer price;
        public Integer number;
        public Integer type;
        public Integer spend_time;
    }
}
