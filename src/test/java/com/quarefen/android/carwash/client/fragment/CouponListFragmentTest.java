/*
 * Follows one payment through coupons. OrderFlow places an order, the orders tab opens its
 * payment, and codes are added from two entry points. One coupon is chosen back into the payment,
 * and both show up in the wallet. Each screen hands its choice back by result, and the shadow of
 * the finished activity gives the result code and the "coupon" extra. The steps depend on their
 * order: the duplicate check needs the first code already added, and the coupon row opens the add
 * screen only before any coupon exists.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.AddCouponActivity;
import com.quarefen.android.carwash.client.activity.CouponListActivity;
import com.quarefen.android.carwash.client.activity.MainActivityContainer;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.activity.TransactionActivity;
import com.quarefen.android.carwash.client.bean.CouponGroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add a coupon code from the payment screen, choose it for the payment, see it in the wallet. */
@RunWith(RobolectricTestRunner.class)
public class CouponListFragmentTest {

    @Test
    public void aCodeFromTheServerIsAddedChosenForAPaymentAndListedInTheWallet() throws Exception {
        OrderFlow flow = new OrderFlow().loggedInWithCar("13900090002", "苏E90002");
        AppDriver app = flow.app;
        // The services JSON asks for one unit of service 1, the service the usable-coupon list is
        // filtered by below.
        flow.order(20, "[{\"service_id\":\"1\",\"count\":\"1\"}]");
        flow.tab(1);
        PullToRefreshListView ptr = (PullToRefreshListView) app.waitForView("my_order_list", 3000);
        // Pulling down refreshes the orders list so that the new order appears.
        flow.pullDown(ptr);
        ListView orders = ptr.getRefreshableView();
        orders.performItemClick(orders.getChildAt(1), 1, 0);
        app.waitFor(ReChargeActivity.class, 3000);
        // Gives the payment screen time to load before its coupon row is tapped.
        app.run(800);

        // With no coupon yet, the payment screen's coupon row opens the add screen.
        app.click("coupon_root", 1000);
        AddCouponActivity add = app.waitFor(AddCouponActivity.class, 5000);
        assertEquals("确认添加并使用", ((TextView) app.find("add_coupon_btn")).getText().toString());
        // Confirming with an empty code stops at the prompt without a request.
        app.click("add_coupon_btn", 5000);
        app.waitForToast("还没有输入优惠劵密码哦");
        app.type("coupon_no_text", "NOSUCHCODE");
        app.click("add_coupon_btn", 5000);
        app.waitForToast("优惠券密码无效");
        // An invalid code also clears the input field.
        assertEquals("", ((TextView) app.find("coupon_no_text")).getText().toString());
        app.type("coupon_no_text", "WASH10");
        app.click("add_coupon_btn", 5000);
        app.waitFor(ReChargeActivity.class, 5000);
        // The add screen finishes with RESULT_OK and hands back the coupon it added, whose serial
        // is the typed code.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("WASH10", ((CouponGroupBean.CouponBean) shadowOf(add).getResultIntent()
                .getSerializableExtra("coupon")).serial_no);
        app.run(800);

        // Now the row opens the coupon list; its title bar adds a code once, a second one goes in beside it.
        app.click("coupon_root", 1000);
        CouponListActivity choose = app.waitFor(CouponListActivity.class, 5000);
        // The title bar's right text opens the add screen from the coupon list.
        OrderFlow.titleRight(choose).performClick();
        app.run(300);
        app.waitFor(AddCouponActivity.class, 5000);
        app.type("coupon_no_text", "WASH10");
        app.click("add_coupon_btn", 5000);
        // The code added first is refused as a duplicate, which needs the step above to have
        // succeeded.
        app.waitForToast("您已添加过该优惠券");
        app.type("coupon_no_text", "JING20");
        app.click("add_coupon_btn", 5000);
        app.waitFor(CouponListActivity.class, 5000);
        app.waitForToast("添加成功");

        // The list holds the coupons usable for this payment of service 1; a tap hands one back.
        ExpandableListView list = (ExpandableListView) ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                choose.findViewById(R.id.coupon_expandable)).getRefreshableView();
        // Polls until the adapter has at least one group, or fails after five seconds.
        app.runUntil("usable coupons", 5000, () -> list.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // One group with one child: of the two codes, only the first is usable for this payment,
        // and it is the one handed back below.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        // Flat position 1 is the first child of group 0, which sits at position 0; this assumes
        // the group is expanded.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        app.run(300);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("WASH10", ((CouponGroupBean.CouponBean) shadowOf(choose).getResultIntent()
                .getSerializableExtra("coupon")).serial_no);

        // The wallet's coupon tab lists both.
        app.waitFor(ReChargeActivity.class, 5000);
        // Back from the payment reaches the home screen, where the wallet is found.
        app.back();
        app.waitFor(MainActivityContainer.class, 5000);
        flow.tab(2);
        app.click("money_ll", 5000);
        app.waitFor(TransactionActivity.class, 5000);
        // The coupon list is the page to the right in the wallet's pager, reached with a left
        // swipe.
        app.swipeLeft("translation_viewpager");
        app.runUntil("two coupons", 5000,
                () -> "2".equals(((TextView) app.waitForView("coupon_list_count", 5000)).getText().toString()));
        String tree = app.tree();
        // The titles are searched in the text dump of the whole view tree, not in particular rows.
        assertTrue(tree.contains("外观洗车立减10元") && tree.contains("至尊精洗立减20元"));
    }
}
