package com.quarefen.android.carwash.client.bean.pushResponse;

import com.quarefen.android.carwash.client.bean.OrderInfoBean;

import java.io.Serializable;

/**
 * Push for channel start_wash, carrying the order in its new state.
 */
public class PushStartWashResponse extends PushBaseBean implements Serializable {
    public OrderInfoBean order;
}
