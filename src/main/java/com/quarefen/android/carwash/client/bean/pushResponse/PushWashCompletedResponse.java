package com.quarefen.android.carwash.client.bean.pushResponse;

import com.quarefen.android.carwash.client.bean.OrderInfoBean;

import java.io.Serializable;

/**
 * Push for channel wash_completed, carrying the order in its new state.
 */
public class PushWashCompletedResponse extends PushBaseBean implements Serializable {
    public OrderInfoBean order;
}
