package com.quarefen.android.carwash.client.bean.pushResponse;

import java.io.Serializable;

/**
 * A system message to all users (channel global).
 */
public class PushGlobalResponse extends PushBaseBean implements Serializable {
    public String content;
}
