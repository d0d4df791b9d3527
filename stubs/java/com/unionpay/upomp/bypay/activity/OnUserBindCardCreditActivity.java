/* Plain stand-in for the UnionPay UPOMP plug-in's bound-card credit screen (not served): only the member that the
   first commit's listener other/O reads; nothing starts it. */
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.view.MenuItem;

public class OnUserBindCardCreditActivity extends Activity {
    /** Picks a month from the month menu; none in the stand-in. */
    public MenuItem.OnMenuItemClickListener a_11;
}
