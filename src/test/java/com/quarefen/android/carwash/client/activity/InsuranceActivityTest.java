/*
 * Opens insurance twice from a logged-in main screen. With no openID stored, tapping the sign-in
 * button leaves the user on InsuranceActivity, because the server does not complete the sign-in.
 * After setOpenID stores an id, the same button opens NDActivityContainer with a three-page pager
 * and a navigation view.
 */
package com.quarefen.android.carwash.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Insurance: without a WeChat openID the sign-in screen (the stand-in does not sign in); with one, the three H5 pages. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceActivityTest {

    @Test
    public void withoutAnOpenIdTheSignInStaysWithOneTheThreePagesShow() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13900090008");
        app.click("btn_insurance", 5000);
        app.waitFor(InsuranceActivity.class, 5000);
        app.click("nd_wx_login", 1000);
        // The short wait checks that the sign-in tap leads to no other screen.
        app.waitFor(InsuranceActivity.class, 1000);

        app.back();
        app.waitFor(MainActivityContainer.class, 5000);
        // As a WeChat sign-in (bind-wx) leaves it.
        MyApplication.getInstance().setOpenID("o-wechat-13900090008");
        app.click("btn_insurance", 5000);
        // With an openID stored, the insurance button skips the sign-in screen.
        NDActivityContainer nd = app.waitFor(NDActivityContainer.class, 5000);
        ViewPager pager = (ViewPager) nd.findViewById(R.id.main_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(nd.findViewById(R.id.main_nav_view));
    }
}
