/*
 * Groups coupons under one service id and name, and getList creates and stores an empty list when
 * none was set, so callers can iterate or add without a null check. The nested CouponBean holds
 * one coupon as strings: its serial number, dates, status, order link, amount, small- and big-car
 * prices and reference prices, type and category. CouponBeanResponse wraps a single coupon with
 * the inherited status and message and creates an empty one on first access when none was set.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponGroupBean implements Serializable {
    public String service_id;
    public String name;
    public List<CouponBean> list;

    public List<CouponBean> getList() {
        if (list == null) {
            list = new ArrayList<CouponBean>();
        }
        return list;
    }

    @Override
    public String toString() {
        return "CouponGroupBean [service_id=" + service_id + ", name=" + name
                + ", list=" + list + "]";
    }

    /**
     * All amounts and prices are strings, so they must be parsed before any arithmetic or
     * comparison.
     */
    public static class CouponBean implements Serializable{
        public String serial_no;
        public String start_time;//优惠券起始时间
        public String expire_date;//过期时间
        public String create_time;//创建时间
        public String creator;
        public String last_update_time;//最后更新时间
        public String update_by;
        public String status;//Saved, Sent, UsedClose, Played, Deleted
        public String order_id;//订单id
        public String amount;//优惠金额
        public String requirement_id;//保洁编号
        public String service_id;//服务id
        public String name;//优惠券名称
        public String coupon_type;//1:小型车优惠券，2：大型车优惠券
        public String small_car_price;//小型车优惠金额
        public String big_car_price;//大型车优惠金额
        public String memo;//优惠券描述
        public String small_reference_price;//小型车抵价
        public String big_reference_price;//大型车抵价
        public String provider_id;
        public String user_id;//用户id
        public String category;//优惠券类型，1：小型车优惠券 2：免费的外观保洁 3：VIP优惠券

        /**
         * Prints every field in declaration order, so a logged coupon is long; unset fields show
         * as null.
         */
        @Override
        public String toString() {
            return "CouponBean [serial_no=" + serial_no + ",start_time=" + start_time +
                    ", expire_date=" + expire_date + ", create_time=" + create_time
                    + ", creator=" + creator + ", last_update_time=" + last_update_time
                    + ", update_by=" + update_by + ", status=" + status + ", order_id="
                    + order_id + ", amount=" + amount + ", requirement_id=" + requirement_id +
                    ", service_id=" + service_id + ", name=" + name + ", coupon_type=" + coupon_type +
                    ", small_car_price=" + small_car_price + ", big_car_price=" + big_car_price + ", memo=" + memo +
                    ", small_reference_price=" + small_reference_price + ", big_reference_price=" + big_reference_price +
                    ", provider_id=" + provider_id + ", user_id=" + user_id + ", category=" + category + "]";
        }
    }

    /**
     * Non-static inner class, so Java needs an enclosing CouponGroupBean instance to construct it
     * directly.
     */
    public class CouponBeanResponse extends BaseBean implements Serializable {
        public CouponBean coupon;

        /**
         * Returns the stored coupon, creating and storing an empty CouponBean when the field is
         * null, so every later call sees the same object.
         */
        public CouponBean getCouponBean() {
            if (coupon == null) {
                coupon = new CouponBean();
            }

            return coupon;
        }

        @Override
        public String toString() {
            return "CouponBeanResponse [coupon=" + coupon + "]";
        }
    }
}
