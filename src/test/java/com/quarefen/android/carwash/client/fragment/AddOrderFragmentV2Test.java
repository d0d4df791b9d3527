/*
 * Drives the order form through OrderFlow in a Robolectric run. The first test tries to confirm
 * before each required choice and expects that choice's prompt, then places a two-service order
 * and reads what the payment screen received. The second test shows that picking the address again
 * after the time is set clears the chosen cleaner.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.AddOrderActivity;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddOrderFragmentV2Test {

    /** Two services, the car, an address on the map, a cleaner near it, a time → order/create → payment. */
    @Test
    public void placesAnOrderForTwoServicesAndOpensItsPayment() throws Exception {
        OrderFlow flow = new OrderFlow().loggedInWithCar("13800000601", "苏E60001");
        flow.chooseServices("标准外观洗车", "轮毂清洁");

        // Confirm is pressed while pieces are still missing, so each check's toast is seen in
        // turn: the car first, then the service time.
        flow.app.click("add_order_confirm_btn", 3000);
        OrderFlow.assertToast("请选择车辆");
        flow.chooseFirstCar();
        flow.app.click("add_order_confirm_btn", 3000);
        OrderFlow.assertToast("请确认服务时间");
        flow.chooseAddress();
        // With the address set but no cleaner chosen, the time picker itself refuses to open.
        flow.app.click("add_order_time", 3000);
        OrderFlow.assertToast("请先确认美车师");
        assertEquals("the server's 3 cleaners, each once", 3, flow.chooseCleaner(0));
        String slot = flow.chooseTime();

        ReChargeActivity pay = flow.confirm();
        OrderInfoBean order = (OrderInfoBean) pay.getIntent().getSerializableExtra(OrderInfoBean.class.getSimpleName());
        assertEquals("40", order.amount);
        // The slot label is normalised before matching: "点" becomes ":00" and the next-day marker
        // is dropped, so a night label "20点–次日2点" would match "20:00–2:00".
        assertTrue(order.reserve_time, order.reserve_time.endsWith(slot.replace("点", ":00").replace("次日", "")));
        // The payment screen shows the order amount "40" as a number with one decimal place.
        assertEquals("¥40.0", ((TextView) flow.app.waitForView("recharge_all_price", 3000)).getText().toString());
    }

    /** A new address after the time is set drops the cleaner: confirm asks for one instead of placing the order. */
    @Test
    public void confirmAfterChangingTheAddressAsksForTheCleanerAgain() throws Exception {
        OrderFlow flow = new OrderFlow().loggedInWithCar("13800000603", "苏E60003");
        flow.chooseServices("标准外观洗车");
        flow.chooseFirstCar();
        flow.chooseAddress();
        flow.chooseCleaner(0);
        flow.chooseTime();
        // Choosing the address a second time, after the time is set, is the step whose effect the
        // confirm below checks.
        flow.chooseAddress();

        flow.app.click("add_order_confirm_btn", 3000);
        OrderFlow.assertToast("请先确认美车师");
    }
}
