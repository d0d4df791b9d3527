/*
 * Adds a system top-up of 50 on the server after login, then opens the wallet from the me tab's
 * balance row. The history row must show +50元 with its label. After a swipe to the coupons page,
 * the count must be 0 and the empty message shown.
 */
package com.quarefen.android.carwash.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quarefen.android.carwash.client.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet from the me tab: the balance history and the coupons tab. */
@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest {

    @Test
    public void meTabBalanceOpensTheHistoryWithATopUpAndTheCouponsTab() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13900090001");
        // The top-up is made after login but before the wallet opens, so the history the wallet
        // loads must include it.
        AppDriver.server().systemRecharge("13900090001", "50");

        app.click("money_ll", 5000);
        app.waitFor(TransactionActivity.class, 5000);
        assertEquals("+50元", ((TextView) app.waitForView("price", 5000)).getText().toString());
        assertEquals("系统充值", ((TextView) app.find("name")).getText().toString());

        // The coupons list is the pager's second page, reached by swiping left.
        app.swipeLeft("translation_viewpager");
        assertEquals("0", ((TextView) app.waitForView("coupon_list_count", 5000)).getText().toString());
        assertTrue(app.tree().contains("\"还没有优惠劵\""));
    }
}
