package com.quarefen.android.carwash.client.bean.pushResponse;

import com.quarefen.android.carwash.client.bean.UserBean;

import java.io.Serializable;

/**
 * Push for channel refresh_balance: the user with the new balance. ccb_pay / szbank_pay are "y"
 * when the balance came from paying an order by CCB / Shenzhen bank.
 */
public class PushRefreshBalanceResponse extends PushBaseBean implements Serializable {
    public UserBean user;
    public String ccb_pay;
    public String szbank_pay;
}
