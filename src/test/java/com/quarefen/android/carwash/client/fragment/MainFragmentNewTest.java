/*
 * Exercises the home tab of a logged-in session. The location given through system properties must
 * show in the action bar and reach the server's user record. Each menu tile must be reachable on
 * screen and tappable, a service list whose fetch fails must offer a retry, and the banner and
 * activity list must open an activity's detail page. Tiles are found by their view tags. Server
 * state is read back through the app's own Api, with callbacks that fill one-element arrays while
 * AppDriver runs the looper until a condition holds or its time limit ends.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.activity.ActivitiesListActivity;
import com.quarefen.android.carwash.client.activity.ActivityDetailActivity;
import com.quarefen.android.carwash.client.activity.CommonWebviewActivity;
import com.quarefen.android.carwash.client.activity.MainActivityContainer;
import com.quarefen.android.carwash.client.activity.MembersForSellActivity;
import com.quarefen.android.carwash.client.activity.ServiceChooseActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.bean.RegisterLoginResponse;
import com.quarefen.android.carwash.client.bean.XNBActivityBean;
import com.quarefen.android.common.utils.JSONUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/** Locate me, the home tiles and the promotions, on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentNewTest {

    /**
     * Searches the current activity's whole decor view for the view tagged with the menu key; with
     * no such tag it returns null, and the caller fails on first use.
     */
    private static View tile(AppDriver app, String menuKey) {
        return app.current().getWindow().getDecorView().findViewWithTag(menuKey);
    }

    @Test
    public void theLocationOfTheDeviceIsSyncedWithTheServer() {
        // The properties are set before startLoggedIn; the finally block clears all four keys so
        // no later test inherits this location.
        System.setProperty("carwash.location.lat", "30.2741");
        System.setProperty("carwash.location.lng", "120.1551");
        System.setProperty("carwash.location.city", "杭州市");
        System.setProperty("carwash.location.citycode", "179");
        try {
            AppDriver app = new AppDriver();
            app.startLoggedIn("13800000404");
            // The expected text is the city property without its last character.
            assertEquals("杭州", ((TextView) app.find("actionbar_location")).getText().toString());
            // A one-element array lets the anonymous callback pass its parsed reply back to the
            // test.
            final RegisterLoginResponse[] stored = {null};
            new Api(app.current(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    stored[0] = JSONUtils.fromJson(t, RegisterLoginResponse.class);
                }
            }).getUserDetail_V2(MyApplication.getInstance().getUID());
            // Waits up to 5000 ms for the callback to fill stored[0].
            app.runUntil("the user's details", 5000, () -> stored[0] != null);
            // The server's record must carry the same coordinates and city code as the properties,
            // so the app must have sent them.
            assertEquals("30.2741", stored[0].user.lat);
            assertEquals("120.1551", stored[0].user.lng);
            assertEquals("179", stored[0].user.city_code);
        } finally {
            for (String k : new String[]{"lat", "lng", "city", "citycode"}) {
                System.clearProperty("carwash.location." + k);
            }
        }
    }

    @Test
    public void theWashTileOpensTheServiceListAndAWebTileItsPage() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000405");
        // Scrolled to, each tile's middle lies on the screen; a finger's tap there on 购买会员 opens the memberships.
        View root = app.current().getWindow().getDecorView();
        int[] at = new int[2];
        // After the loop, at holds the centre of the last key's tile, so the tap below lands on
        // that tile.
        for (String key : new String[]{"washcar", "vipmember", "hotactivity", "insurance", "tips", "vipconsume"}) {
            View v = tile(app, key);
            // The true argument asks the scrolling parents to bring the whole tile into view at
            // once, without animation, so its window position is final when read.
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            v.getLocationInWindow(at);
            // Turns the top-left corner into the centre: a tile at x 40 with width 200 gives x
            // 140.
            at[0] += v.getWidth() / 2;
            at[1] += v.getHeight() / 2;
            // The centre must lie inside the root's width and above its bottom; the top edge is
            // not checked.
            assertTrue(key + " at " + at[0], at[0] > 0 && at[0] < root.getWidth() && at[1] < root.getHeight());
        }
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, go through the decor view, so the tap
        // passes through normal hit testing instead of calling performClick on the tile.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        app.waitFor(MembersForSellActivity.class, 3000);
        app.back();
        tile(app, "washcar").performClick();
        app.waitFor(ServiceChooseActivity.class, 3000);
        app.waitForView("list_title", 3000);
        // The row shown in the service list must carry this title and price.
        assertEquals("标准外观洗车", ((TextView) app.find("list_title")).getText().toString());
        assertEquals("￥25", ((TextView) app.find("list_price")).getText().toString());
        app.back();

        tile(app, "tips").performClick();
        CommonWebviewActivity web = app.waitFor(CommonWebviewActivity.class, 3000);
        // A web tile passes its page address and title as the url and title extras.
        assertEquals("http://www.carwash-app.example/tips.html", web.getIntent().getStringExtra("url"));
        assertEquals("洗车常识", web.getIntent().getStringExtra("title"));
    }

    /** The special-services page of the service list, a child of its root fragment. */
    private static ExtremeServiceFragment specialServices(ServiceChooseActivity choose) {
        // Only the child fragments of each top-level fragment are searched; a page attached
        // directly to the activity is not found, and the AssertionError ends the test.
        for (Fragment root : choose.getSupportFragmentManager().getFragments()) {
            for (Fragment page : root.getChildFragmentManager().getFragments()) {
                if (page instanceof ExtremeServiceFragment) return (ExtremeServiceFragment) page;
            }
        }
        throw new AssertionError("no special-services page");
    }

    @Test
    public void aServiceListThatCannotBeFetchedOffersARetryThatLoadsIt() throws Exception {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000407");
        // Saves the current proxy port so it can be restored once the failure has been seen.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 takes a free port, and the socket closes at the end of the try, so
        // nothing listens there and HTTP traffic sent to that proxy fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ExtremeServiceFragment special;
        try {
            tile(app, "washcar").performClick();
            ServiceChooseActivity choose = app.waitFor(ServiceChooseActivity.class, 3000);
            // Gives the service list time to attach its pages before they are searched.
            app.run(1000);
            special = specialServices(choose);
            // The proxy port is restored only after the retry view is visible, so the retry click
            // below goes out through the working setting.
            app.runUntil("the retry view", 5000, () -> special.loadFailed.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        special.loadFailed.performClick();
        // The retry must fill mData within 5000 ms.
        app.runUntil("the special services", 5000, () -> !special.mData.isEmpty());
    }

    @Test
    public void theBannerAndTheActivityListOpenTheDetailOfAnActivity() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000406");
        ViewPager banner = (ViewPager) app.find("main_pic_vp");
        // The banner adapter must report three pages.
        assertEquals(3, banner.getAdapter().getCount());
        // Clicks only the child whose left edge equals the pager's scroll offset, which is the
        // page now shown.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        ActivityDetailActivity detail = app.waitFor(ActivityDetailActivity.class, 3000);
        // The detail screen gets the page address as the serializable extra, keyed by the bean
        // class's simple name.
        assertEquals("http://www.carwash-app.example/act/3.html",
                detail.getIntent().getSerializableExtra(XNBActivityBean.class.getSimpleName()));
        app.back();
        app.waitFor(MainActivityContainer.class, 3000);

        tile(app, "hotactivity").performClick();
        app.waitFor(ActivitiesListActivity.class, 3000);
        // Gives the activity list 1500 ms to load before its rows are read.
        app.run(1500);
        ListView list = ((PullToRefreshListView) app.find("activities_list")).getRefreshableView();
        assertEquals("会员季卡限时特惠", ((XNBActivityBean) list.getItemAtPosition(2)).title);
        // getChildAt(2) matches adapter position 2 only while the list is scrolled to its top.
        list.performItemClick(list.getChildAt(2), 2, 0);
        detail = app.waitFor(ActivityDetailActivity.class, 3000);
        assertEquals("http://www.carwash-app.example/act/2.html",
                detail.getIntent().getSerializableExtra(XNBActivityBean.class.getSimpleName()));
    }
}
