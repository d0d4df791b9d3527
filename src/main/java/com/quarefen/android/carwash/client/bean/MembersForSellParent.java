/*
 * Lists membership goods for sale in named groups. Each MembersForSellBean holds a name and a
 * goodsList of MembersForSellChild items, which carry text and images, shop and category ids,
 * sales count, prices as strings, dates, status, sort order and validity period.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.List;

public class MembersForSellParent extends BaseBean implements Serializable{
    public List<MembersForSellBean> list;

    /**
     * Both nested types are non-static inner classes, so each instance is tied to an enclosing
     * MembersForSellParent.
     */
    public class MembersForSellBean implements Serializable{
        public String name;
        public List<MembersForSellChild> goodsList;

    }

    public class MembersForSellChild implements Serializable{
        public String name;
        public String description;
        public String top_img;
        public String img;
        public String title;
        public String gift_description;
        public Integer shop_id;
        public Integer id;
        public Integer category_id;
        public Integer sale_num;
        public Integer number;
        public String shop_price;
        public String prompt_price;
        public String create_date;
        public Integer create_user;
        public String last_update_date;
        public Integer status;
        public Integer sort;
        public String validate_period_month;

    }
}
