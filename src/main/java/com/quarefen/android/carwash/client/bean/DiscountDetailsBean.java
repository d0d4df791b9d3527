/*
 * Reports a price breakdown as three strings, total_amount, pay_off and final_amount, alongside
 * the inherited status and message.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class DiscountDetailsBean extends BaseBean implements Serializable{
    public String total_amount;
    public String pay_off;
    public String final_amount;

    @Override
    public String toString() {
        return "DiscountDetailsBean [total_amount=" + total_amount
                + ", pay_off=" + pay_off + ", final_amount="
                + final_amount + "]";
    }
}
