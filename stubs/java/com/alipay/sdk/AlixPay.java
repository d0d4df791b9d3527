/* Plain billing stand-in for the Alipay AlixPay wrapper (not served; Alipay can't be reached): pay() makes no payment,
   marks nothing paid and only says so in a Toast. */
package com.alipay.sdk;

import android.app.Activity;
import android.widget.Toast;

public class AlixPay {
    private final Activity activity;

    public AlixPay(Activity activity, String transactionId, String userId, String amount) {
        this.activity = activity;
    }

    public void pay() {
        Toast.makeText(activity, "支付宝支付不可用，未付款", Toast.LENGTH_SHORT).show();
    }
}
