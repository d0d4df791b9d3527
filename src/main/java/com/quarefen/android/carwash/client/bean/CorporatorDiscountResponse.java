/*
 * Adds a discount string to the inherited status and message fields.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class CorporatorDiscountResponse extends BaseBean implements Serializable {
    public String discount;
}
