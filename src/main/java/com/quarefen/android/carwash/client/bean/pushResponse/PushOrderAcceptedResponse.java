package com.quarefen.android.carwash.client.bean.pushResponse;

import com.quarefen.android.carwash.client.bean.OrderInfoBean;

import java.io.Serializable;

/**
 * Push for channel order_accepted, carrying the order in its new state.
 */
public class PushOrderAcceptedResponse extends PushBaseBean implements Serializable {
    public OrderInfoBean order;
}
