/*
 * Carries the inherited status and message plus a balance_margin string, and toString prints only
 * balance_margin.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class AppendServiceResponse extends BaseBean implements Serializable{
    public String balance_margin;

    @Override
    public String toString() {
        return "AppendServiceResponse [balance_margin=" + balance_margin
                + "]";
    }
}
