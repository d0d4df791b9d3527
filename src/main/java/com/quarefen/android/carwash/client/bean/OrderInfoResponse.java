/*
 * Wraps one order plus a balance_margin string, as in the sample reply in its comment. toString
 * prints only the order, not balance_margin.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class OrderInfoResponse extends BaseBean implements Serializable {
	public  OrderInfoBean order;
    public String  balance_margin;//{"status":0,"message":"余额保洁个数","balance_margin":0}
	@Override
	public String toString() {
		return "OrderInfoResponse [order=" + order + "]";
	}
}
