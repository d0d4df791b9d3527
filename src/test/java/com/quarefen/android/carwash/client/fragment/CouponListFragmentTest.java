package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.AddCouponActivity;
import com.quarefen.android.carwash.client.activity.CouponListActivity;
import com.quarefen.android.carwash.client.activity.TransactionActivity;
import com.quarefen.android.carwash.client.bean.CouponGroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J12: add a coupon code, see it in the wallet, choose it for a payment. */
@RunWith(RobolectricTestRunner.class)
public class CouponListFragmentTest {

    private static void waitForToast(AppDriver app, String text) {
        long end = System.currentTimeMillis() + 5000;
        while (!text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
            }
            app.run(100);
        }
    }

    @Test
    public void aCodeFromTheServerIsAddedListedInTheWalletAndChosenForAPayment() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13900090002");
        app.click("money_ll", 5000);
        TransactionActivity wallet = app.waitFor(TransactionActivity.class, 5000);

        // The payment screen opens the add screen in this way when the user has no coupon.
        wallet.startActivityForResult(new Intent(wallet, AddCouponActivity.class).putExtra("isChoose", true), 1);
        app.run(300);
        AddCouponActivity add = app.waitFor(AddCouponActivity.class, 5000);
        assertEquals("确认添加并使用", ((TextView) app.find("add_coupon_btn")).getText().toString());
        app.click("add_coupon_btn", 5000);
        waitForToast(app, "还没有输入优惠劵密码哦");
        app.type("coupon_no_text", "NOSUCHCODE");
        app.click("add_coupon_btn", 5000);
        waitForToast(app, "优惠券密码无效");
        assertEquals("", ((TextView) app.find("coupon_no_text")).getText().toString());
        app.type("coupon_no_text", "WASH10");
        app.click("add_coupon_btn", 5000);
        app.waitFor(TransactionActivity.class, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("WASH10", ((CouponGroupBean.CouponBean) shadowOf(add).getResultIntent()
                .getSerializableExtra("coupon")).serial_no);

        // A code can be added once; a second one goes in beside it.
        wallet.startActivityForResult(new Intent(wallet, AddCouponActivity.class).putExtra("isChoose", true), 1);
        app.run(300);
        app.waitFor(AddCouponActivity.class, 5000);
        app.type("coupon_no_text", "WASH10");
        app.click("add_coupon_btn", 5000);
        waitForToast(app, "您已添加过该优惠券");
        app.type("coupon_no_text", "JING20");
        app.click("add_coupon_btn", 5000);
        app.waitFor(TransactionActivity.class, 5000);

        app.back();
        app.click("money_ll", 5000);
        app.waitFor(TransactionActivity.class, 5000);
        app.swipeLeft("translation_viewpager");
        long end = System.currentTimeMillis() + 5000;
        while (!"2".equals(((TextView) app.waitForView("coupon_list_count", 5000)).getText().toString())
                && System.currentTimeMillis() < end) {
            app.run(100);
        }
        assertEquals("2", ((TextView) app.find("coupon_list_count")).getText().toString());
        String tree = app.tree();
        assertTrue(tree.contains("外观洗车立减10元") && tree.contains("至尊精洗立减20元"));

        // Choosing for a payment of service 1 lists the coupons usable for it; a tap hands one back.
        Activity top = app.current();
        top.startActivityForResult(new Intent(top, CouponListActivity.class).putExtra("isChoose", true)
                .putExtra("chooseCoupon", "").putExtra("servicesList", "[{\"service_id\":\"1\",\"count\":1}]"), 2);
        app.run(300);
        CouponListActivity choose = app.waitFor(CouponListActivity.class, 5000);
        ExpandableListView list = (ExpandableListView) ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                choose.findViewById(R.id.coupon_expandable)).getRefreshableView();
        end = System.currentTimeMillis() + 5000;
        while (list.getExpandableListAdapter().getGroupCount() == 0 && System.currentTimeMillis() < end) {
            app.run(100);
        }
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        app.run(300);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("WASH10", ((CouponGroupBean.CouponBean) shadowOf(choose).getResultIntent()
                .getSerializableExtra("coupon")).serial_no);
    }
}
