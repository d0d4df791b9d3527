/*
 * Holds the user's order list with index-safe access. getMyOrders creates and stores an empty
 * ArrayList when none was set, size reports its length, and get returns a fresh empty
 * OrderInfoBean for a bad index.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderListResponse extends BaseBean implements Serializable {
    public ArrayList<OrderInfoBean> order_list;

    public ArrayList<OrderInfoBean> getMyOrders() {
        if (order_list == null) {
            order_list = new ArrayList<OrderInfoBean>();
        }
        return order_list;
    }
    
    public int size() {
        return (getMyOrders()==null)? 0 : getMyOrders().size();
    }

    /**
     * With five orders, get(5) or get(-1) returns a new OrderInfoBean that is not added to
     * order_list.
     */
    public OrderInfoBean get(int position) {
        return (position < 0 || size() == 0 || position >= size()) ? new OrderInfoBean() : getMyOrders().get(position);
    }
    
    @Override
    public String toString() {
        return "MyOrderListResponse [order_list=" + order_list + "]";
    }
}
