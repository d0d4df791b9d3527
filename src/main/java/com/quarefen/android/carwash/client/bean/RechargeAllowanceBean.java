/*
 * One recharge product with an id, the amount and the allowance, all as strings. toString prints
 * all three.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class RechargeAllowanceBean implements Serializable {
    public String id;
    public String amount;
    public String allowance;

    @Override
    public String toString() {
        return "RechargeAllowanceBean [id=" + id + ", amount=" + amount
                + ", allowance=" + allowance + "]";
    }
}
