/*
 * Robolectric tests that drive the payment screen through OrderFlow and its AppDriver. Each test
 * logs in a user with its own phone number and plate, has the server create an order, and opens
 * that order's payment screen from the orders tab. It then picks pay channels or a coupon and
 * checks the screen's text, dialogs and toasts, and the order's status on the server. Any coupon
 * and any balance are set up before openPayment, so the payment screen already has them when it
 * opens.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.activity.CCBPayActivity;
import com.quarefen.android.carwash.client.activity.CommonWebviewActivity;
import com.quarefen.android.carwash.client.activity.CouponListActivity;
import com.quarefen.android.carwash.client.activity.OrderInfoActivity;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.utils.FormatPriceUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeFragment_V3Test {

    /**
     * Services list sent with each new order: one entry, service_id "1" with count "1".
     */
    private static final String ONE_WASH = "[{\"service_id\":\"1\",\"count\":\"1\"}]";
    /**
     * Checked with contains(), so the dialog may hold more text around this question.
     */
    private static final String PAY_FAILED = "支付失败，是否继续完成支付?";

    /** The orders tab's unpaid row opens the payment screen for that order. */
    private ReChargeActivity openPayment(OrderFlow flow) {
        flow.tab(1);
        PullToRefreshListView ptr = (PullToRefreshListView) flow.app.waitForView("my_order_list", 3000);
        // The pull-down refresh makes the list load the order the test has just created on the
        // server.
        flow.pullDown(ptr);
        ListView list = ptr.getRefreshableView();
        // Position 0 of the refreshable ListView is taken by the pull-to-refresh header, so
        // position 1 and child 1 are the first order row.
        list.performItemClick(list.getChildAt(1), 1, 0);
        ReChargeActivity pay = flow.app.waitFor(ReChargeActivity.class, 3000);
        // Lets the payment screen finish loading its price and coupon rows before callers read
        // them with text().
        flow.app.run(800);
        return pay;
    }

    /** Each pay channel runs through its stand-in and the order stays unpaid; queryPay on return says so. */
    @Test
    public void everyPayChannelLeavesTheOrderUnpaidAndSaysSo() throws Exception {
        OrderFlow flow = new OrderFlow().loggedInWithCar("13800000611", "苏E61001");
        OrderInfoBean order = flow.order(14, ONE_WASH);
        openPayment(flow);
        // The price shows one decimal; this user has added no coupon, so the coupon row offers to
        // add one.
        assertEquals("¥25.0", text(flow, "recharge_all_price"));
        assertEquals("无可用优惠券，点击添加", text(flow, "coupon_value"));

        flow.app.click("btn_recharge", 3000);                 // Alipay, the default channel
        flow.app.run(800);
        OrderFlow.assertToast("支付宝支付不可用，未付款");

        flow.app.click("paytype_bank_root", 1000);
        flow.app.click("btn_recharge", 3000);                 // UnionPay plug-in answers cancel
        flow.app.run(1000);
        assertTrue(flow.dialog(AlertDialog.BUTTON_POSITIVE).contains(PAY_FAILED));

        flow.app.click("paytype_ccb_root", 1000);
        flow.app.click("btn_recharge", 3000);
        // This channel opens its own screen; pressing back returns unpaid, and the payment screen
        // then shows the failure dialog.
        flow.app.waitFor(CCBPayActivity.class, 3000);
        flow.app.back();
        flow.app.waitFor(ReChargeActivity.class, 3000);
        flow.app.run(800);
        assertTrue(flow.dialog(AlertDialog.BUTTON_POSITIVE).contains(PAY_FAILED));

        flow.app.click("paytype_sz_root", 1000);
        flow.app.click("btn_recharge", 3000);
        // Same round trip as the CCB channel, but through the web view screen.
        flow.app.waitFor(CommonWebviewActivity.class, 3000);
        flow.app.back();
        flow.app.waitFor(ReChargeActivity.class, 3000);
        flow.app.run(800);
        assertTrue(flow.dialog(AlertDialog.BUTTON_POSITIVE).contains(PAY_FAILED));

        flow.app.click("paytype_wx_root", 1000);
        flow.app.click("btn_recharge", 3000);                 // WeChat is not installed: nothing opens, the app says so
        flow.app.run(800);
        // The WeChat attempt opens no other screen.
        assertTrue(flow.app.current() instanceof ReChargeActivity);
        OrderFlow.assertToast("支付失败");
        // After all five channels the order keeps status "9"; the paid orders in the next tests
        // read "1".
        assertEquals("9", flow.status(order.id));
    }

    /** A coupon chosen from the list lowers the price through discount details; balance + coupon then pay it. */
    @Test
    public void couponAndBalanceThatCoverThePricePayTheOrderAndOpenItsDetails() throws Exception {
        OrderFlow flow = new OrderFlow().loggedInWithCar("13800000612", "苏E61002");
        OrderInfoBean order = flow.order(15, ONE_WASH);
        addCoupon(flow);
        // The balance is set on the server before the payment screen opens.
        AppDriver.server().setBalance("13800000612", "15");

        openPayment(flow);
        // With a coupon on the account, the row asks for a choice instead of showing the "none
        // available" text.
        assertEquals("请选择优惠券", text(flow, "coupon_value"));
        chooseFirstCoupon(flow);
        // The chosen coupon's value shows in brackets as a minus amount.
        assertEquals("(-¥10)", text(flow, "coupon_price"));

        flow.app.click("btn_recharge", 3000);
        flow.app.run(800);
        assertTrue(flow.dialog(AlertDialog.BUTTON_POSITIVE).contains("您的订单已经成功发送给指定的美车师"));
        // After the success dialog the app opens the order details screen for the order just paid.
        OrderInfoActivity info = flow.app.waitFor(OrderInfoActivity.class, 3000);
        assertEquals("1", flow.status(order.id));
        // The details screen gets the order as a Serializable extra keyed by OrderInfoBean's
        // simple class name.
        assertEquals(order.id, ((OrderInfoBean) info.getIntent().getSerializableExtra(OrderInfoBean.class.getSimpleName())).id);
    }

    /** With the bank channel picked first, a coupon that lets the balance cover the price pays from the balance. */
    @Test
    public void couponThatLetsTheBalanceCoverThePriceAfterPickingTheBankPaysFromTheBalance() throws Exception {
        OrderFlow flow = new OrderFlow().loggedInWithCar("13800000613", "苏E61003");
        OrderInfoBean order = flow.order(12, ONE_WASH);
        addCoupon(flow);
        AppDriver.server().setBalance("13800000613", "15");
        // Sends the balance to the app as a refresh_balance push message as well, so the app's own
        // balance reads 15 like the server's.
        MyApplication.getInstance().handlePushMsg("{\"channel\":\"refresh_balance\",\"user\":{\"balance\":\"15\"}}");

        openPayment(flow);
        flow.app.click("paytype_ccb_root", 1000);
        chooseFirstCoupon(flow);
        // Once the coupon and balance cover the price, nothing is left for the bank channel to
        // charge.
        assertEquals("¥0", text(flow, "recharge_anyprice_value"));

        flow.app.click("btn_recharge", 3000);
        flow.app.run(800);
        assertTrue(flow.dialog(0).contains("您的订单已经成功发送给指定的美车师"));
        assertEquals("1", flow.status(order.id));
    }

    /** The payment screen's balance keeps two decimals: a balance of 5.5 reads 5.50. */
    @Test
    public void balanceWithOneDecimalIsShownWithTwo() {
        // "5.5" is padded to two decimals, giving "5.50".
        assertEquals("5.50", FormatPriceUtil.formatBalance("5.5"));
    }

    private static void addCoupon(OrderFlow flow) {
        // A one-element array, because the anonymous callback can only write to a final local.
        final boolean[] added = {false};
        new Api(flow.app.current(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                added[0] = true;
            }
        }).addMyCoupon(MyApplication.getInstance().getUID(), "WASH10");
        // Gives the request time to answer; the assert fails if onSuccess was never called, since
        // only that method sets the flag.
        flow.app.run(500);
        assertTrue(added[0]);
    }

    /** From the payment screen's coupon row, the first coupon of the list; back on the payment screen. */
    private static void chooseFirstCoupon(OrderFlow flow) {
        flow.app.click("coupon_root", 1000);
        CouponListActivity coupons = flow.app.waitFor(CouponListActivity.class, 3000);
        flow.app.run(500);
        ExpandableListView list = (ExpandableListView) OrderFlow.findList(coupons.getWindow().getDecorView());
        // The coupons sit as children of group 0, which must be expanded before its child rows
        // exist.
        list.expandGroup(0);
        flow.app.run(300);
        // Flat position of the group's first child plus the list's header count. With no headers,
        // the group row is at 0 and the child at 1.
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)) + list.getHeaderViewsCount();
        // getChildAt counts from the first visible row, so the first visible position is
        // subtracted from the list position.
        list.performItemClick(list.getChildAt(child - list.getFirstVisiblePosition()), child, 0);
        flow.app.waitFor(ReChargeActivity.class, 3000);
        flow.app.run(800);
    }

    private static String text(OrderFlow flow, String id) {
        // Waits up to 3 s for the view with this id; it must be a TextView or the cast fails.
        return ((TextView) flow.app.waitForView(id, 3000)).getText().toString();
    }
}
