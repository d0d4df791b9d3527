/*
 * Pairs an order id with a serial number string, and unlike the other beans it is not
 * Serializable.
 */
package com.quarefen.android.carwash.client.bean;

public class OrderInfoLocalBean {
    public String order_id;
    public String serialNO;
}
