package com.quarefen.android.carwash.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.control.TitleBarView;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/**
 * The VIP membership jobs through the app's screens against the stand-in server: buying a membership, the
 * community request, the member wash, the car's membership and the member (mall) orders.
 */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    /** Sends one of the app's own requests (as its screens do) and waits for the answer's data. */
    static JSONObject request(AppDriver app, Consumer<Api> call) {
        final String[] answer = {null};
        call.accept(new Api(app.current(), new OnNetRequst() {
            @Override
            public void onSuccess(String t) {
                answer[0] = t;
            }
        }));
        long end = System.currentTimeMillis() + 5000;
        while (answer[0] == null && System.currentTimeMillis() < end) app.run(50);
        try {
            return new JSONObject(answer[0]);
        } catch (Exception e) {
            throw new AssertionError(answer[0], e);
        }
    }

    /** Adds a car for the logged-in user with the request the app's car form sends; its id. */
    static String addCar(AppDriver app, String carNo) {
        final String[] answer = {null};
        new Api(app.current(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                answer[0] = t;
            }
        }).addCarV2(MyApplication.getInstance().getUID(), carNo, "大众", "朗逸", "白色", "1", "", "");
        long end = System.currentTimeMillis() + 5000;
        while (answer[0] == null && System.currentTimeMillis() < end) app.run(50);
        try {
            return new JSONObject(answer[0]).getJSONObject("car").getString("id");
        } catch (Exception e) {
            throw new AssertionError(answer[0], e);
        }
    }

    /** A mall order for the 基础洗护季卡 (goods 1, 199) in 星海小区 for this car, as the order screen creates it; its id. */
    static String mallOrder(AppDriver app, String carId) throws Exception {
        return request(app, api -> api.getVIPCreate("11", "1", carId, "")).getString("id");
    }

    /** A paid membership for the car: the mall order paid from a wallet balance that the test sets. */
    static void membership(AppDriver app, String mobile, String carId) throws Exception {
        String orderId = mallOrder(app, carId);
        AppDriver.server().setBalance(mobile, "199");
        JSONObject paid = request(app, api -> api.mallOrderPay(MyApplication.getInstance().getUID(), "1", orderId, "", "224"));
        assertEquals(false, paid.getBoolean("charge"));
    }

    /** The first view on the screen whose tag is this menu key (the home page's menu tiles). */
    static View tagged(AppDriver app, Object tag) {
        return app.current().getWindow().getDecorView().findViewWithTag(tag);
    }

    static void clickRow(AppDriver app, String listId, int position) {
        View v = app.waitForView(listId, 5000);
        ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        long end = System.currentTimeMillis() + 5000;
        while (list.getCount() <= position && System.currentTimeMillis() < end) app.run(50);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        app.run(500);
    }

    /** Taps a wheel the given number of rows below its middle row, as a finger picks the next item. */
    static void tapBelowCenter(AppDriver app, View wheel, int rows) {
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        app.run(800);
    }

    /** In the time window: tomorrow's tab, then the first time slot that takes a tap. */
    static void pickTomorrowsFirstFreeTime(AppDriver app) {
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null && System.currentTimeMillis() < end) app.run(50);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.date_radio_group).findViewById(1).performClick();
        app.run(300);
        GridView times = popup.findViewById(R.id.date_radio_gv);
        TextView chosen = (TextView) app.find("add_order_time");
        for (int i = 0; i < times.getCount() && chosen.getText().length() == 0; i++) {
            times.performItemClick(times.getChildAt(i), i, times.getItemIdAtPosition(i));
        }
        app.run(300);
    }

    /** The member order list: the orders tab's second page, as the pull-down refreshes it. */
    static PullToRefreshListView memberOrders(AppDriver app) {
        ViewGroup pager = (ViewGroup) app.find("pager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return page.findViewById(R.id.my_order_list);
        }
        throw new AssertionError("no page shows");
    }

    /** Drags a finger down the list from its top, as a pull-down refresh. */
    static void pullDown(AppDriver app, View v) {
        float x = v.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 610, 0));
        app.run(1000);
    }

    /** Taps a tab of the bottom bar (0 home, 1 orders, 2 me). */
    static void tab(AppDriver app, int index) {
        ((ViewGroup) app.find("main_nav_view")).getChildAt(index).performClick();
        app.run(500);
    }

    private static String text(AppDriver app, String idName) {
        return ((TextView) app.find(idName)).getText().toString();
    }

    private static void confirmDialog(AppDriver app) {
        long end = System.currentTimeMillis() + 3000;
        while ((ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing())
                && System.currentTimeMillis() < end) app.run(50);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(300);
    }

    /** Browse, pick a community and a car, order; the payment stand-in leaves it unpaid; cancel it. */
    @Test
    public void boughtMembershipStaysUnpaidAndIsCancelledFromTheOrdersTab() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000221");
        addCar(app, "京A22001");
        tagged(app, "vipconsume").performClick();
        clickRow(app, "listView_list", 2);
        app.waitFor(MemberInfoActivity.class, 3000);
        app.click("member_info_desc", 3000);
        app.waitFor(MemberDetailActivity.class, 3000);
        app.waitForView("list_title", 3000);
        assertEquals(2, ((ListView) app.find("member_detail_list")).getAdapter().getCount());
        app.back();
        app.click("member_info_select_area", 3000);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapBelowCenter(app, popup.findViewById(R.id.area_scope_wheelview), 1);
        popup.findViewById(R.id.ok_btn).performClick();
        assertEquals("工业园区-星海小区", text(app, "member_info_select_area"));
        app.click("btn_pay", 3000);
        app.waitFor(AddOrderActivity.class, 3000);
        app.click("llSelectCar", 3000);
        app.waitFor(CarListActivity.class, 3000);
        app.click("list_item_checked", 5000);
        ((TitleBarView) app.find("title_bar")).getLeftTextView().performClick();
        app.waitFor(AddOrderActivity.class, 3000);
        assertEquals("京A22001", text(app, "add_order_carno"));
        app.click("add_order_confirm_btn", 3000);
        app.waitFor(ReChargeActivity.class, 3000);
        assertEquals("￥199.00", text(app, "recharge_all_price"));
        app.click("recharge_btn", 2000);
        assertEquals(ReChargeActivity.class, app.current().getClass());
        for (int i = 0; i < 3 && !(app.current() instanceof MainActivityContainer); i++) app.back();
        app.waitFor(MainActivityContainer.class, 1000);
        app.swipeLeft("pager");
        assertEquals("等待支付", text(app, "my_order_status"));
        clickRow(app, "my_order_list", 1);
        app.waitFor(OrderInfoMemberActivity.class, 3000);
        app.click("btn_cancel", 3000);
        confirmDialog(app);
        app.waitFor(MainActivityContainer.class, 3000);
        app.run(500);
        assertEquals("已取消", text(app, "my_order_status"));
    }

    /** From the membership screen, ask for service in a community of a chosen area. */
    @Test
    public void communityRequestIsSentForTheChosenArea() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000223");
        tagged(app, "vipconsume").performClick();
        clickRow(app, "listView_list", 2);
        app.waitFor(MemberInfoActivity.class, 3000);
        app.click("member_no_area", 3000);
        app.waitFor(EstablishVilageActivity.class, 3000);
        app.run(500);
        app.click("establish_info_select_area", 3000);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapBelowCenter(app, popup.findViewById(R.id.color_scope_wheelview), 1);
        popup.findViewById(R.id.ok_btn).performClick();
        assertEquals("苏州 姑苏区", text(app, "establish_info_select_area_tips"));
        app.type("establish_info_name", "翠园");
        app.type("establish_info_address", "翠园路8号");
        app.click("enter_btn", 3000);
        app.waitFor(MemberInfoActivity.class, 3000);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
    }

    /** With a paid membership the home tile leads to the member order, which books a wash from the allowance. */
    @Test
    public void memberWashIsBookedForTheCarWithAPaidMembership() throws Exception {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000224");
        membership(app, "13800000224", addCar(app, "京A24001"));
        tagged(app, "vipmember").performClick();
        app.waitFor(MemberCreateOrder.class, 3000);
        app.waitForView("member_order_create_selected", 3000);
        assertEquals("京A24001", text(app, "member_order_create_carno"));
        app.click("fragment_add_order_time", 3000);
        pickTomorrowsFirstFreeTime(app);
        app.click("member_order_create_selected", 3000);
        app.click("order_create", 3000);
        app.waitFor(OrderInfoActivity.class, 3000);
        app.waitForView("order_my_car_no", 3000);
        assertTrue(text(app, "order_my_car_no").startsWith("京A24001"));
        assertTrue(text(app, "order_service").startsWith("标准外观洗车"));
    }

    /** A tap on 下单 before the car's membership has loaded does nothing; the form then fills as usual. */
    @Test
    public void memberWashOrderTappedBeforeTheMembershipLoadsIsIgnored() throws Exception {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000228");
        String carId = addCar(app, "京A28001");
        membership(app, "13800000228", carId);
        MemberCreateOrder order = Robolectric.buildActivity(MemberCreateOrder.class,
                new Intent().putExtra("car_id", carId)).create().get();
        order.findViewById(R.id.order_create).performClick();
        TextView carNo = (TextView) order.findViewById(R.id.member_order_create_carno);
        app.runUntil("the member wash form", 3000, () -> "京A28001".equals(carNo.getText().toString()));
    }

    /** The me tab's membership entry shows the car's membership, its period and allowance. */
    @Test
    public void carVipInfoShowsTheMembershipAndItsAllowance() throws Exception {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000225");
        membership(app, "13800000225", addCar(app, "京A25001"));
        tab(app, 2);
        app.click("member_rl", 3000);
        app.waitFor(VIPInfoActivity.class, 3000);
        app.waitForView("vip_list_left", 3000);
        assertEquals("京A25001", text(app, "vip_info_tv_carno"));
        assertTrue(text(app, "vip_info_tv_expire").startsWith("当前会员还有"));
        assertEquals("12", text(app, "vip_list_left"));
    }

    /** An unpaid mall order gives no member wash; paid from its detail with the wallet, it shows as paid. */
    @Test
    public void unpaidMallOrderGivesNoMemberWashUntilPaidFromItsDetail() throws Exception {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000226");
        mallOrder(app, addCar(app, "京A26001"));
        tagged(app, "vipmember").performClick();
        app.waitFor(MembersForSellActivity.class, 3000);
        assertEquals("您还未购买会员服务", ShadowToast.getTextOfLatestToast());
        app.back();
        AppDriver.server().setBalance("13800000226", "199");
        tab(app, 1);
        app.swipeLeft("pager");
        app.waitForView("my_order_status", 3000);
        clickRow(app, "my_order_list", 1);
        app.waitFor(OrderInfoMemberActivity.class, 3000);
        app.click("btn_pay", 3000);
        app.waitFor(ReChargeActivity.class, 3000);
        app.click("recharge_btn", 3000);
        confirmDialog(app);
        app.waitFor(OrderInfoMemberActivity.class, 3000);
        app.waitForView("member_order_info_pay_type", 3000);
        assertEquals("使用余额", text(app, "member_order_info_pay_type"));
        assertEquals(View.GONE, app.find("btn_pay").getVisibility());
    }

    /** MemberCardCheck: an unknown card stays on the check screen; an accepted one pays the order in full. */
    @Test
    public void memberCardPaysTheOrderOnlyOnceTheServerAcceptsIt() throws Exception {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000227");
        mallOrder(app, addCar(app, "京A27001"));
        tab(app, 1);
        app.swipeLeft("pager");
        pullDown(app, memberOrders(app));
        app.click("my_order_btn_pay", 5000);
        app.waitFor(ReChargeActivity.class, 3000);
        app.click("order_member_card", 3000);
        app.waitFor(MemberCardCheck.class, 3000);
        app.type("memeber_car_check_et_no", "VIP2099999");
        app.click("fragment_add_order_vip_ok", 1000);
        assertEquals("会员卡号无效", ShadowToast.getTextOfLatestToast());
        assertEquals(MemberCardCheck.class, app.current().getClass());
        app.type("memeber_car_check_et_no", "VIP2024001");
        app.click("fragment_add_order_vip_ok", 1000);
        app.waitFor(ReChargeActivity.class, 3000);
        assertEquals("￥0", text(app, "recharge_anyprice_value"));
        app.click("recharge_btn", 3000);
        confirmDialog(app);
        app.waitFor(OrderInfoMemberActivity.class, 3000);
        app.waitForView("member_order_info_pay_type", 3000);
        assertEquals("使用激活码", text(app, "member_order_info_pay_type"));
    }
}
