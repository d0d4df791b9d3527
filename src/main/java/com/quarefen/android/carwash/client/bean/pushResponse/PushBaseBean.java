package com.quarefen.android.carwash.client.bean.pushResponse;

import java.io.Serializable;

/**
 * Common part of every push message body: channel says which kind it is
 * (start_wash, wash_completed, order_accepted, refresh_balance, global).
 */
public class PushBaseBean implements Serializable {
    public String channel;
}
