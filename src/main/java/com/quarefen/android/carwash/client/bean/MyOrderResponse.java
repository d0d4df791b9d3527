/*
 * Wraps one OrderInfoBean with the inherited status and message, and toString prints only the
 * order.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class MyOrderResponse extends BaseBean implements Serializable {
    public OrderInfoBean order;

    @Override
    public String toString() {
        return "MyOrderResponse [order=" + order + "]";
    }
}
