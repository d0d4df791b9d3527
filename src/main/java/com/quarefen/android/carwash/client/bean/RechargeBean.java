/*
 * Groups a boxed charge flag, a price string and the related order.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class RechargeBean implements Serializable{
    public Boolean charge;
    public String price;
    public OrderInfoBean order;
}
