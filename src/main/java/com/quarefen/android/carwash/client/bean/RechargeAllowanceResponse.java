/*
 * Holds recharge products with index-safe access. getProducts creates and stores an empty list
 * when none was set, size reports its length, and get returns a new empty RechargeAllowanceBean
 * for any index outside 0 to size minus 1.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RechargeAllowanceResponse extends BaseBean implements Serializable {
    public List<RechargeAllowanceBean> products;

    public List<RechargeAllowanceBean> getProducts() {
        if (products == null) {
            products = new ArrayList<RechargeAllowanceBean>();
        }
        return products;
    }

    public int size() {
        return (getProducts()==null)? 0 : getProducts().size();
    }

    /**
     * With four products, get(4) returns a fresh RechargeAllowanceBean that is not added to
     * products.
     */
    public RechargeAllowanceBean get(int position) {
        return (position < 0 || size() == 0 || position >= size()) ? new RechargeAllowanceBean() : getProducts().get(position);
    }

    @Override
    public String toString() {
        return "RechargeAllowanceResponse [products=" + products + "]";
    }
}
