/*
 * Shares one AppDriver, and the car added at login, across the steps of the order tests. The steps
 * log in with a car, place an order through the Api, read an order's status, and walk the order
 * form's pickers for services, address, cleaner, car and time before confirming to the payment
 * screen. Api replies are caught by callbacks into one-element arrays and awaited by running the
 * looper in 50 ms slices, up to 100 times. loggedInWithCar must run first, because order reads
 * car. Static helpers search view trees for text, the first shown list and the title bar's right
 * button, and read the last toast or dialog.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.AddOrderActivity;
import com.quarefen.android.carwash.client.activity.CarListActivity;
import com.quarefen.android.carwash.client.activity.FacilitatorActivity;
import com.quarefen.android.carwash.client.activity.MapActivity;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.activity.ServiceChooseActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.bean.CarResponse;
import com.quarefen.android.carwash.client.bean.LocalTimeScope;
import com.quarefen.android.carwash.client.bean.MyOrderResponse;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.carwash.client.bean.ServiceBean;

import net.tsz.afinal.http.AjaxCallBack;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Steps through the app's own screens that the order tests share (no rules of their own). */
class OrderFlow {

    /**
     * Each OrderFlow starts its own app driver, which tests reach through this field.
     */
    final AppDriver app = new AppDriver();

    /**
     * Set by loggedInWithCar; order dereferences it, so calling order first throws a
     * NullPointerException.
     */
    CarBean car;

    /** Logs in, then adds a car through the app's own Api call, as the car form does. */
    OrderFlow loggedInWithCar(String mobile, String carNo) throws Exception {
        app.startLoggedIn(mobile);
        // A one-byte temporary file serves as the car photo path.
        File photo = File.createTempFile("car", ".png");
        Files.write(photo.toPath(), new byte[]{1});
        final String[] reply = {null};
        new Api(app.current(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                reply[0] = t;
            }
        }).addCarV2(MyApplication.getInstance().getUID(), carNo, "大众", "朗逸", "白色", "1", photo.getPath(), "");
        // Waits at most 100 × 50 ms of looper time; with no reply, reply[0] stays null and the
        // parse or the assert below fails.
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            app.run(50);
        }
        // The reply parses as a CarResponse whose car must be present.
        car = JSONUtils.fromJson(reply[0], CarResponse.class).car;
        assertNotNull("car added", car);
        return this;
    }

    /**
     * An order placed with the parameters the order form builds (Api.getOrderParam → order/create), for cleaner 501
     * tomorrow at the given hour (one hour a test: the server refuses a booked slot). Returns the order as the app parses it.
     */
    OrderInfoBean order(int hour, String servicesJson) {
        final String[] reply = {null};
        Api api = new Api(app.current(), new OnNetRequst() {
            @Override
            public void onSuccess(String t) {
                reply[0] = t;
            }
        });
        // Tomorrow's date plus the hour, so hour 17 gives the date then " 17:00"; hours are not
        // zero-padded, so 9 gives " 9:00".
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        String time = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + hour + ":00";
        api.makeOrder_V3(api.getOrderParam(MyApplication.getInstance().getUID(), "0", "", MyApplication.getInstance().getMobile(),
                "星海街9号", "120.5853", "31.2990", "224", "501", car.car_no, time, "1", servicesJson, car.id,
                car.brand, car.mode, car.color, ""));
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            app.run(50);
        }
        // The reply is parsed directly as an OrderInfoBean, whose id the later steps use.
        OrderInfoBean o = JSONUtils.fromJson(reply[0], OrderInfoBean.class);
        assertNotNull("order placed", o);
        return o;
    }

    /** The order's status as order/details gives it to the app. */
    String status(String orderId) {
        final String[] reply = {null};
        new Api(app.current(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                reply[0] = t;
            }
        }).getOrderDetails(MyApplication.getInstance().getUID(), orderId);
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            app.run(50);
        }
        // Takes order.status from the details reply after the same bounded wait.
        return JSONUtils.fromJson(reply[0], MyOrderResponse.class).order.status;
    }

    /** Drags a finger down the list from its top, as a pull to refresh does. */
    void pullDown(View v) {
        // Every event uses the view's horizontal centre.
        float x = v.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Ten moves, 60 px and 20 ms apart, take the finger from y 10 to 610, and the up comes at
        // 220 ms: a 600 px drag in under a quarter second.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, 610, 0));
        // Gives the refresh 1500 ms of looper time before callers read the list.
        app.run(1500);
    }

    /** Taps the tab of the main screen's bottom bar (0 home, 1 orders, 2 me). */
    void tab(int index) {
        ((ViewGroup) app.waitForView("main_nav_view", 3000)).getChildAt(index).performClick();
        // One second of looper time lets the tab switch settle.
        app.run(1000);
    }

    /** Home → wash button → the services checked by name → next: the order form. */
    AddOrderActivity chooseServices(String... names) {
        app.click("wash_car", 5000);
        app.waitFor(ServiceChooseActivity.class, 5000);
        for (String name : names) {
            app.waitForView("list_title", 5000);
            // The first shown ListView in the decor view is taken as the service list.
            ListView list = findList(app.current().getWindow().getDecorView());
            int at = -1;
            // Scans every adapter item and skips items that are not ServiceBean; when names
            // repeat, the last match wins.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof ServiceBean && name.equals(((ServiceBean) item).name)) {
                    at = i;
                }
            }
            assertTrue("service " + name, at >= 0);
            // Scrolls the row into view, because only visible rows have child views.
            list.setSelection(at);
            app.run(300);
            // The child index is the adapter position minus the first visible position: position 7
            // with 5 first visible gives child 2.
            View row = list.getChildAt(at - list.getFirstVisiblePosition());
            row.findViewById(R.id.list_check_root).performClick();
            app.run(200);
        }
        // The title bar's right text acts as the form's next step.
        titleRight(app.current()).performClick();
        return app.waitFor(AddOrderActivity.class, 5000);
    }

    /** Address on the map: the first place the reverse geocoder names, then the title bar's OK. */
    void chooseAddress() {
        app.click("add_order_park", 3000);
        app.waitFor(MapActivity.class, 5000);
        ListView places = (ListView) app.waitForView("main_layout_2_listview", 5000);
        // Waits up to 60 × 50 ms for any place to be listed, then 800 ms more before confirming.
        for (int i = 0; i < 60 && places.getAdapter().getCount() == 0; i++) {
            app.run(50);
        }
        app.run(800);
        titleRight(app.current()).performClick();
        app.waitFor(AddOrderActivity.class, 5000);
    }

    /** The cleaner picker: taps the row at the position. Returns the number of cleaners listed. */
    int chooseCleaner(int position) {
        app.click("add_order_servicer", 3000);
        FacilitatorActivity f = app.waitFor(FacilitatorActivity.class, 5000);
        ListView list = findList(f.getWindow().getDecorView());
        // The count is read after 300 ms so the list is filled; getChildAt takes a child index,
        // which equals position only while the list starts at its top.
        app.run(300);
        int count = list.getAdapter().getCount();
        list.performItemClick(list.getChildAt(position), position, position);
        app.waitFor(AddOrderActivity.class, 5000);
        return count;
    }

    /** The car picker: checks the first car and goes back with it. */
    void chooseFirstCar() {
        app.click("add_order_carno", 3000);
        CarListActivity cars = app.waitFor(CarListActivity.class, 5000);
        ListView list = findList(cars.getWindow().getDecorView());
        // The list may be absent or empty at first, so it is looked up again in each of up to 60
        // rounds.
        for (int i = 0; i < 60 && (list == null || list.getChildCount() == 0); i++) {
            app.run(50);
            list = findList(cars.getWindow().getDecorView());
        }
        app.run(300);
        // Clicks the first row after the header views.
        View row = list.getChildAt(list.getHeaderViewsCount());
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        app.run(200);
        // Only a back key-down is sent, after which the order form must come back.
        cars.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.waitFor(AddOrderActivity.class, 5000);
    }

    /** The time popup: tomorrow, the first free slot. Returns the slot's label. */
    String chooseTime() {
        app.click("add_order_time", 3000);
        PopupWindow pop = null;
        // Polls the application's latest popup until one is showing, up to 60 rounds.
        for (int i = 0; i < 60 && (pop == null || !pop.isShowing()); i++) {
            app.run(50);
            pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertTrue("time popup shows", pop != null && pop.isShowing());
        ((RadioGroup) pop.getContentView().findViewById(R.id.date_radio_group)).check(1);
        GridView grid = (GridView) pop.getContentView().findViewById(R.id.date_radio_gv);
        int free = -1;
        // Takes the first slot in adapter order that is usable and not busy.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            LocalTimeScope slot = (LocalTimeScope) grid.getAdapter().getItem(i);
            if (slot.bCanUse && !slot.busy) {
                free = i;
                break;
            }
        }
        assertTrue("a free slot", free >= 0);
        // A null view is passed, so the grid's item listener must not need the clicked view.
        grid.performItemClick(null, free, free);
        app.run(200);
        return ((LocalTimeScope) grid.getAdapter().getItem(free)).timeScope;
    }

    /**
     * Confirms the form and waits up to 8000 ms for the payment screen.
     */
    ReChargeActivity confirm() {
        app.click("add_order_confirm_btn", 3000);
        return app.waitFor(ReChargeActivity.class, 8000);
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the dialog shown last, and clicks its button (-1 positive, -2 negative), if any. */
    String dialog(int button) {
        // Robolectric's latest dialog may already be dismissed; its text is read before any button
        // is clicked.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", d);
        String text = texts(d.getWindow().getDecorView());
        // Button 0 only reads the text; a click happens only on an android.app.AlertDialog.
        if (button != 0 && d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(button).performClick();
            app.run(300);
        }
        return text;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Depth-first, one line for each shown TextView; buttons are TextViews too, so their
        // labels are included.
        if (v instanceof TextView && v.isShown()) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static ListView findList(View v) {
        // Returns the first shown ListView in depth-first order, or null if there is none.
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    static View titleRight(Activity a) {
        // The view with id title_bar must be a TitleBarView, whose right text view serves as the
        // screen's forward button.
        return ((com.quarefen.android.carwash.client.control.TitleBarView) a.findViewById(R.id.title_bar)).getRightTextView();
    }

    static void assertToast(String expected) {
        assertEquals(expected, lastToast());
    }
}
