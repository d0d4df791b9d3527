/*
 * Covers the order details screen for orders that the server has moved to several statuses. An
 * accepted order shows its cleaner, dials the hotline and is cancelled. A washed order is
 * confirmed and then evaluated. A paid order appends a service paid from the balance. A confirmed
 * order shares its advert link. openOrder places the order, sets its status on the server, pulls
 * the orders list and opens the first row. Each test then checks the screen, the toasts and
 * dialogs OrderFlow reads, and the status the server reports afterwards.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.OrderInfoActivity;
import com.quarefen.android.carwash.client.activity.ServiceFilterChooseActivity;
import com.quarefen.android.carwash.client.activity.ShareLinkActivity;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.widget.MyEvaluationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class OrderInfoFragment_AppendServicesTest {

    /**
     * One unit of service id 1, in the JSON list form the order form sends.
     */
    private static final String ONE_WASH = "[{\"service_id\":\"1\",\"count\":\"1\"}]";

    /** An order the server has moved to the given status, opened from the orders tab. */
    private OrderInfoBean openOrder(OrderFlow flow, int hour, String status) {
        // The status is changed after placing, and the pull below makes the row reflect it before
        // the click.
        OrderInfoBean order = flow.order(hour, ONE_WASH);
        AppDriver.server().setOrderStatus(order.id, status);
        flow.tab(1);
        PullToRefreshListView ptr = (PullToRefreshListView) flow.app.waitForView("my_order_list", 3000);
        flow.pullDown(ptr);
        ListView list = ptr.getRefreshableView();
        list.performItemClick(list.getChildAt(1), 1, 0);
        flow.app.waitFor(OrderInfoActivity.class, 3000);
        // Gives the details screen 1500 ms to load its data.
        flow.app.run(1500);
        return order;
    }

    /** Details with the cleaner from user/details, the hotline dial, then cancel through status/update_v2. */
    @Test
    public void acceptedOrderShowsItsCleanerDialsTheHotlineAndCancels() throws Exception {
        OrderFlow flow = new OrderFlow().loggedInWithCar("13800000621", "苏E62001");
        OrderInfoBean order = openOrder(flow, 16, "2");
        assertEquals("王师傅", text(flow, "order_cleaner_name"));
        assertTrue(text(flow, "order_service").contains("标准外观洗车(25元)"));

        flow.app.click("order_call_tips", 1000);
        // The cast fails unless the hotline click opened an AlertDialog.
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the positive button's handler before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the hotline's tel URI.
        assertEquals("tel:4000-000-000", dial.getData().toString());

        flow.app.click("order_info_btn_cancel", 1000);
        // The positive answer confirms the cancel dialog.
        flow.dialog(AlertDialog.BUTTON_POSITIVE);
        flow.app.run(800);
        OrderFlow.assertToast("订单取消成功");
        // The server must now hold status 6, and the first step's text must show the cancellation.
        assertEquals("6", flow.status(order.id));
        assertEquals("订单取消", text(flow, "step_1_status_text"));
    }

    /** A washed order shows its photos, is confirmed as satisfied, then evaluated. */
    @Test
    public void washedOrderIsConfirmedThenEvaluated() throws Exception {
        OrderFlow flow = new OrderFlow().loggedInWithCar("13800000622", "苏E62002");
        OrderInfoBean order = openOrder(flow, 18, "4");
        // The photo section must be shown for this status.
        assertTrue(flow.app.find("order_info_take_photo_ll").isShown());

        flow.app.click("order_pay_confirm_button", 1000);
        flow.dialog(AlertDialog.BUTTON_POSITIVE);
        flow.app.run(800);
        // Confirming moves the server to status 5 and leaves the evaluation dialog as the latest
        // dialog.
        assertEquals("5", flow.status(order.id));
        MyEvaluationDialog evaluation = (MyEvaluationDialog) ShadowDialog.getLatestDialog();
        assertTrue(evaluation.isShowing());
        evaluation.getEtMemo().setText("很干净");
        evaluation.getBtnSumbit().performClick();
        flow.app.run(800);
        OrderFlow.assertToast("评价提交成功");
        assertEquals("很干净", text(flow, "order_my_evaluation"));
    }

    /** A paid order appends a service through filter_v2 and appendOrUpgrade_v2, paid from a balance that covers it. */
    @Test
    public void paidOrderAppendsAServiceFromTheBalance() throws Exception {
        OrderFlow flow = new OrderFlow().loggedInWithCar("13800000623", "苏E62003");
        // The balance is set before the order is opened, so it can cover the appended service.
        AppDriver.server().setBalance("13800000623", "100");
        openOrder(flow, 19, "1");
        flow.app.click("order_info_append_services", 1000);
        ServiceFilterChooseActivity choose = flow.app.waitFor(ServiceFilterChooseActivity.class, 3000);
        flow.app.run(1000);
        // Finds the service name's TextView, then climbs parents until one holds the check flag,
        // which is the row; a name not on screen gives null and the loop throws.
        View title = withText(choose.getWindow().getDecorView(), "内饰清洁");
        while (title.findViewById(R.id.service_check_flag) == null) {
            title = (View) title.getParent();
        }
        title.findViewById(R.id.service_check_flag).performClick();
        flow.app.run(200);
        // ok is the view id of the confirm button.
        flow.app.click("ok", 1000);
        OrderFlow.assertToast("追加服务成功");
        flow.app.waitFor(OrderInfoActivity.class, 3000);
        flow.app.run(1000);
        // The reloaded details must list the appended service with its price.
        assertTrue(text(flow, "order_service").contains("内饰清洁(30元)"));
    }

    /** A confirmed order shares its advert link: what the app hands to the WeChat share. */
    @Test
    public void confirmedOrderSharesItsAdvertLink() throws Exception {
        OrderFlow flow = new OrderFlow().loggedInWithCar("13800000624", "苏E62004");
        openOrder(flow, 13, "4");
        flow.app.click("order_pay_confirm_button", 1000);
        flow.dialog(AlertDialog.BUTTON_POSITIVE);
        flow.app.run(800);
        // The evaluation dialog opened by confirming is dismissed before sharing.
        ShadowDialog.getLatestDialog().dismiss();
        flow.app.click("order_share_button", 1000);
        ShareLinkActivity share = flow.app.waitFor(ShareLinkActivity.class, 3000);
        assertEquals("http://www.carwash-app.example/share.html", share.getIntent().getStringExtra("forward_url"));
        flow.app.click("btn_invite_people", 1000);
        // The invite button's popup is the application's latest popup.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.wechat).performClick();
        flow.app.run(500);
        assertEquals("WEIXIN_FRIEND", FrontiaSocialShare.lastMediaType);
        Object shared = FrontiaSocialShare.lastContent;
        // Title and content carry the same text.
        assertEquals("分享示例洗车，好友得优惠券", ReflectionHelpers.getField(shared, "title"));
        assertEquals("分享示例洗车，好友得优惠券", ReflectionHelpers.getField(shared, "content"));
        assertEquals("http://www.carwash-app.example/share.html", ReflectionHelpers.getField(shared, "linkUrl"));
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; hidden views
     * match too; returns null when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Waits up to 3000 ms for the view with that id, then reads its text.
     */
    private static String text(OrderFlow flow, String id) {
        return ((TextView) flow.app.waitForView(id, 3000)).getText().toString();
    }
}
