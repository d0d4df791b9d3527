/*
 * Places one order through OrderFlow, opens the orders tab and checks that the order's list row
 * follows its status on the server. An unpaid row hides its detail arrow and opens the payment
 * screen with the order's price. After the server moves the order on and the list is pulled again,
 * the row shows the new status and arrow and opens the details of that same order. Each pull
 * re-reads the list from the server, so the server change must come before the second pull.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.MainActivityContainer;
import com.quarefen.android.carwash.client.activity.OrderInfoActivity;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyOrderUnFinishedFragmentTest {

    /** The orders tab lists the user's order; unpaid opens payment (no more arrow); pull to refresh shows the server's new status; then details. */
    @Test
    public void ordersTabListsTheOrderAndOpensPaymentOrDetailsByStatus() throws Exception {
        // A car is needed because the order takes the car's number and id.
        OrderFlow flow = new OrderFlow().loggedInWithCar("13800000602", "苏E60002");
        OrderInfoBean placed = flow.order(17, "[{\"service_id\":\"1\",\"count\":\"1\"}]");
        flow.tab(1);
        PullToRefreshListView ptr = (PullToRefreshListView) flow.app.waitForView("my_order_list", 3000);
        ListView list = ptr.getRefreshableView();
        flow.pullDown(ptr);
        // The adapter count minus header and footer views leaves only order rows, and exactly one
        // must be listed.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("待支付", ((TextView) list.findViewById(R.id.my_order_status)).getText().toString());
        assertEquals("标准外观洗车", ((TextView) list.findViewById(R.id.my_order_services)).getText().toString().trim());
        assertEquals(View.GONE, list.findViewById(R.id.my_order_info_more).getVisibility());

        // Position and child index 1 skip the list's leading header view.
        list.performItemClick(list.getChildAt(1), 1, 0);
        flow.app.run(300);
        ReChargeActivity pay = flow.app.waitFor(ReChargeActivity.class, 3000);
        // The payment total shows the order's price with one decimal place.
        assertEquals("¥25.0", ((TextView) flow.app.waitForView("recharge_all_price", 3000)).getText().toString());
        flow.app.back();
        flow.app.waitFor(MainActivityContainer.class, 3000);

        // Changes the status on the server only; the row shows it after the next pull.
        AppDriver.server().setOrderStatus(placed.id, "2");
        flow.pullDown(ptr);
        assertEquals("已接受", ((TextView) list.findViewById(R.id.my_order_status)).getText().toString());
        // The refreshed row shows the more arrow again that the unpaid one hid.
        assertEquals(View.VISIBLE, list.findViewById(R.id.my_order_info_more).getVisibility());
        list.performItemClick(list.getChildAt(1), 1, 0);
        OrderInfoActivity info = flow.app.waitFor(OrderInfoActivity.class, 3000);
        assertTrue(((OrderInfoBean) info.getIntent().getSerializableExtra(OrderInfoBean.class.getSimpleName())).id.equals(placed.id));
    }
}
