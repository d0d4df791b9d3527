/*
 * Checks the first-run path and the start-up configuration it fetches. On the first launch the
 * guide shows; swiping to its last page and tapping the picture opens login, by which time the VIP
 * switch and the home menu are already stored. The second launch must show the promo picture from
 * that configuration, then the main screen with three tabs and the menu items.
 */
package com.quarefen.android.carwash.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quarefen.android.carwash.client.activity.HomeActivity;
import com.quarefen.android.carwash.client.activity.LoginActivity_VoiceCode;
import com.quarefen.android.carwash.client.activity.MainActivityContainer;
import com.quarefen.android.carwash.client.activity.StartIndexActivity;
import com.quarefen.android.carwash.client.fragment.MainFragmentNew;
import com.quarefen.android.carwash.client.fragment.MineInfoFragment;
import com.quarefen.android.carwash.client.fragment.MyOrderRootFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The guide leads to login; the start-up configuration (promo picture, VIP switch, home menu) shows on the next start. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void guideLeadsToLoginThenTheNextStartShowsThePromoPictureAndTheThreeTabs() {
        AppDriver app = new AppDriver();
        app.launch();
        app.waitFor(StartIndexActivity.class, 5000);
        // Three swipes move the pager from page one to page four, whose picture leads to login.
        for (int page = 1; page < 4; page++) {
            app.swipeLeft("vp");
        }
        app.click("index_eachpage_iv", 5000);
        app.waitFor(LoginActivity_VoiceCode.class, 5000);
        MyApplication mainApp = MyApplication.getInstance();
        assertTrue(mainApp.getShowVIP());
        assertTrue(mainApp.getHomePage().contains("washcar"));

        // Launches again as the home screen does, now with the configuration stored.
        app.launch();
        HomeActivity home = app.waitFor(HomeActivity.class, 3000);
        ImageView picture = (ImageView) home.findViewById(R.id.activity_imageView);
        // The promo picture must have been decoded into a bitmap, and the promo url passed on in
        // the intent.
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals("http://www.carwash-app.example/promo.html", home.getIntent().getStringExtra("url"));

        MainActivityContainer main = app.waitFor(MainActivityContainer.class, 5000);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        List<Class<?>> tabs = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments whose views sit directly in the pager count as tabs, listed in
            // getFragments order.
            if (f.getView() != null && f.getView().getParent() == pager) {
                tabs.add(f.getClass());
            }
        }
        assertEquals(List.of(MainFragmentNew.class, MyOrderRootFragment.class, MineInfoFragment.class), tabs);
        assertNotNull(main.findViewById(R.id.main_nav_view));
        // Home menu items appear as views tagged with their menu names.
        assertNotNull(main.getWindow().getDecorView().findViewWithTag("washcar"));
        assertNotNull(main.getWindow().getDecorView().findViewWithTag("tips"));
    }
}
