/*
 * Wraps one CleanerBean in the user field, together with the inherited status and message.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class CleanerDetailResponse extends BaseBean implements Serializable{
    public CleanerBean user;

    @Override
    public String toString() {
        return "CleanerDetailResponse [user=" + user + "]";
    }
}
