/*
 * Holds the coupon groups of a response. getCouponGroup creates and stores an empty list when none
 * was set, size reports its length, and get returns a new empty CouponGroupBean for a negative or
 * too-large index rather than throwing.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponGroupResponse extends BaseBean implements Serializable{
    public List<CouponGroupBean> coupons;

    public List<CouponGroupBean> getCouponGroup() {
        if (coupons == null) {
            coupons = new ArrayList<CouponGroupBean>();
        }
        return coupons;
    }

    public int size() {
        return (getCouponGroup()==null)? 0 : getCouponGroup().size();
    }

    public CouponGroupBean get(int position) {
        return (position < 0 || size() == 0 || position >= size()) ? new CouponGroupBean() : getCouponGroup().get(position);
    }

    @Override
    public String toString() {
        return "CouponGroupResponse [coupons=" + coupons + "]";
    }
}
