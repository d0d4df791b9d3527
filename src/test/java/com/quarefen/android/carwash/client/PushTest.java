/*
 * Checks how the app handles order-status and other pushes under Robolectric, and what shows after
 * them. Some tests log in through AppDriver and send pushes over a real XMPP connection to the
 * local server. Others pass JSON straight to MyApplication.handlePushMsg. Each test then checks
 * the system notification, the broadcasts caught by a receiver that record registers, and what the
 * opened screen shows. Every notification check reads id 0 from the shadow NotificationManager, so
 * cancelAll comes before a case that expects none. createUnpaidOrder and orderStatus go through
 * the app's own Api via call, which runs the looper until the asynchronous callback fills in its
 * answer.
 */
package com.quarefen.android.carwash.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarefen.android.carwash.client.activity.CarListActivity;
import com.quarefen.android.carwash.client.activity.MainActivityContainer;
import com.quarefen.android.carwash.client.activity.NotificationActivity;
import com.quarefen.android.carwash.client.activity.OrderInfoActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.Client;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;

import net.tsz.afinal.http.AjaxCallBack;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Order-status pushes and system notifications. The push server is the local prosody that
 * stubs/xmpp/start.sh starts (.ci/run does); the app is pointed at it by carwash.xmpp.host, and the stand-in server
 * creates each new user's push account with carwash.xmpp.prosodyctl.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Prefix of the broadcast actions the app sends for push channels; tests add a
     * REFRESH_ORDER_STATUS__ suffix to get each full action they record.
     */
    private static final String ACTION = "com.quarefen.android.carwash.client.";


    @Test
    public void aPushToEitherAccountNotifiesAndTheNotificationShowsItsContent() throws Exception {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13900360001");
        MyApplication my = MyApplication.getInstance();
        // Waits up to 15 seconds for both the per-user and the shared android XMPP accounts to log
        // in, because a message sent before that would reach an account that is not online, and
        // the notification would never come.
        app.runUntil("push logins", 15000, () -> my.userConnection != null && my.userConnection.isAuthenticated()
                && my.androidConnection != null && my.androidConnection.isAuthenticated());

        XMPPConnection backend = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "xiaoniubang"));
        backend.connect();
        try {
            backend.login("backend", "password", "test");
            // The user_ prefix plus the UID addresses this user's own account; the body is the
            // JSON a backend push carries, with the global channel and a content text.
            backend.getChatManager().createChat("user_" + my.getUID() + "@xiaoniubang", null)
                    .sendMessage("{\"channel\":\"global\",\"content\":\"今晚停水，暂停上门洗车\"}");
            // Polls because the message arrives on the XMPP thread; the pushed content becomes the
            // notification text.
            Notification n = waitForNotification(app, "今晚停水，暂停上门洗车");
            // Sending the content intent acts as a tap on the notification, which must open
            // NotificationActivity showing the same content.
            n.contentIntent.send();
            app.waitFor(NotificationActivity.class, 5000);
            assertEquals("今晚停水，暂停上门洗车", ((TextView) app.waitForView("notification_content", 5000)).getText().toString());

            // The second message goes to the shared android account, so a push to either account
            // must notify.
            backend.getChatManager().createChat("android@xiaoniubang", null)
                    .sendMessage("{\"channel\":\"global\",\"content\":\"新版本已发布\"}");
            waitForNotification(app, "新版本已发布");
        } finally {
            // Disconnects in finally so that a failed assertion does not leave the backend session
            // open.
            backend.disconnect();
        }
    }

    @Test
    public void aUserConnectionThatCouldNotConnectIsConnectedWhenTheMainScreenReturns() throws Exception {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13900360005");
        MyApplication my = MyApplication.getInstance();
        app.runUntil("push logins", 15000, () -> my.userConnection != null && my.userConnection.isAuthenticated());
        // As openUserConnection leaves it when the push server can't be reached.
        my.userConnection.disconnect();
        // A fresh, unconnected connection on the app's config is what the user connection looks
        // like when the server could not be reached.
        my.userConnection = new XMPPConnection(my.config);

        app.click("actionbar_car", 5000);
        app.waitFor(CarListActivity.class, 5000);
        app.back();
        app.waitFor(MainActivityContainer.class, 5000);
        // Going to the car list and back resumes MainActivityContainer, which must connect and log
        // in the user connection again; runUntil allows 15 seconds for that.
        app.runUntil("the user's push login again", 15000, () -> my.userConnection.isAuthenticated());

        XMPPConnection backend = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "xiaoniubang"));
        backend.connect();
        try {
            backend.login("backend", "password", "test");
            backend.getChatManager().createChat("user_" + my.getUID() + "@xiaoniubang", null)
                    .sendMessage("{\"channel\":\"global\",\"content\":\"明天暂停上门洗车\"}");
            // A push after the reconnect must still notify, which shows that the replacement
            // connection is the one listening.
            waitForNotification(app, "明天暂停上门洗车");
        } finally {
            backend.disconnect();
        }
    }

    @Test
    public void orderStatusPushesNotifyToTheOrderAndTheOpenOrderTakesOnlyItsOwnStatus() throws Exception {
        AppDriver app = new AppDriver();
        String mobile = "13900360002";
        app.startLoggedIn(mobile);
        MyApplication my = MyApplication.getInstance();
        String orderId = createUnpaidOrder(app, my);
        // Sets the order to status 2 on the server, so the order screen opened later loads the
        // accepted state.
        AppDriver.server().setOrderStatus(orderId, "2");
        // Registers the receiver before any push, so the first broadcast lands at index 0.
        List<Intent> sent = record(ACTION + "REFRESH_ORDER_STATUS__ORDER_ACCEPTED", ACTION + "REFRESH_ORDER_STATUS__START_WASH",
                ACTION + "REFRESH_ORDER_STATUS__WASH_COMPLETED");

        // This order object names its key order_id while the later pushes use id; the notification
        // tap must still open this order.
        String accepted = "{\"channel\":\"order_accepted\",\"order\":{\"order_id\":\"" + orderId + "\",\"status\":\"2\",\"create_time\":\"2024-05-01 10:00:00\"}}";
        // The notification is posted at once, but the broadcast reaches the receiver only after
        // app.run lets the looper deliver it.
        my.handlePushMsg(accepted);
        Notification n = notification();
        assertEquals("美车师已经接受您的订单!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The title combines fixed text with the pushed create_time in parentheses.
        assertEquals("牛大侠洗车订单(2024-05-01 10:00:00)", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        app.run(200);
        assertEquals(ACTION + "REFRESH_ORDER_STATUS__ORDER_ACCEPTED", sent.get(0).getAction());
        // The broadcast carries the whole pushed JSON in its info extra.
        assertEquals(accepted, sent.get(0).getStringExtra("info"));
        n.contentIntent.send();
        OrderInfoActivity info = app.waitFor(OrderInfoActivity.class, 5000);
        assertEquals("order_accepted", info.getIntent().getStringExtra("channelid"));
        // The opened screen gets the channel as channelid and an OrderInfoBean whose id is the
        // pushed order's.
        assertEquals(orderId, ((OrderInfoBean) info.getIntent().getSerializableExtra("OrderInfoBean")).id);
        app.run(1500);
        // After 1.5 seconds of loading, step 1 shows the accepted status and cancel is still
        // offered, matching server status 2.
        assertEquals("接单成功", ((TextView) app.find("step_1_status_text")).getText().toString());
        assertEquals(View.VISIBLE, app.find("order_info_btn_cancel").getVisibility());

        // The cleaner starts washing: the open order takes the pushed status (no cancel any more);
        // a push about another order doesn't change it (no confirm bar of a washed order).
        my.handlePushMsg("{\"channel\":\"start_wash\",\"order\":{\"id\":\"" + orderId + "\",\"status\":\"3\"}}");
        app.run(300);
        assertEquals("美车师已经开始洗车啦!", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The start_wash push for this same order must hide cancel on the open screen.
        assertEquals(View.GONE, app.find("order_info_btn_cancel").getVisibility());
        my.handlePushMsg("{\"channel\":\"wash_completed\",\"order\":{\"id\":\"99999\",\"status\":\"4\"}}");
        app.run(300);
        assertEquals("美车师已经洗完您的爱车!", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // This push names order 99999, so it posts a notification but must not show the confirm
        // bar on the open order.
        assertEquals(View.GONE, app.find("order_pay_confirm_unconfirm_root").getVisibility());

        // Without an order there is nothing to open: the status broadcast goes out, no notification.
        manager().cancelAll();
        my.handlePushMsg("{\"channel\":\"wash_completed\"}");
        app.run(200);
        assertNull(notification());
        // A push with no order posts no notification but still sends the WASH_COMPLETED broadcast,
        // which is the last one recorded.
        assertEquals(ACTION + "REFRESH_ORDER_STATUS__WASH_COMPLETED", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aBalancePushStoresTheBalanceNotifiesAndBroadcastsOrderCompleteThenTheBalance() throws Exception {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13900360003");
        MyApplication my = MyApplication.getInstance();
        List<Intent> sent = record(ACTION + "REFRESH_ORDER_STATUS__ORDER_COMPLETE", ACTION + "REFRESH_ORDER_STATUS__REFRESH_BALANCE");

        my.handlePushMsg("{\"channel\":\"refresh_balance\",\"user\":{\"balance\":\"128.5\"}}");
        app.run(300);
        assertEquals("128.5", my.getBalance());
        Notification n = notification();
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("余额变动提醒，当前余额为128.5"));
        // The balance push sends ORDER_COMPLETE and then REFRESH_BALANCE, exactly two broadcasts
        // in that order.
        assertEquals(2, sent.size());
        assertEquals(ACTION + "REFRESH_ORDER_STATUS__ORDER_COMPLETE", sent.get(0).getAction());
        assertEquals(ACTION + "REFRESH_ORDER_STATUS__REFRESH_BALANCE", sent.get(1).getAction());
        n.contentIntent.send();
        app.run(300);
        // Tapping the balance notification leads back to MainActivityContainer.
        assertTrue(app.current() instanceof MainActivityContainer);

        // A push without the user changes nothing but still broadcasts the channel's action.
        manager().cancelAll();
        my.handlePushMsg("{\"channel\":\"refresh_balance\"}");
        app.run(300);
        assertNull(notification());
        assertEquals("128.5", my.getBalance());
        // With no user object, nothing is stored or posted, yet one more broadcast brings the
        // count to three.
        assertEquals(3, sent.size());
    }

    @Test
    public void aBankPayPushFinishesTheStoredOrderWhenTheBalanceCoversItAndKeepsItOtherwise() {
        AppDriver app = new AppDriver();
        String mobile = "13900360004";
        app.startLoggedIn(mobile);
        MyApplication my = MyApplication.getInstance();
        String orderId = createUnpaidOrder(app, my);
        List<Intent> sent = record(ACTION + "REFRESH_ORDER_STATUS__ORDER_COMPLETE", ACTION + "REFRESH_ORDER_STATUS__REFRESH_BALANCE");
        // Stores the pending bank-paid order as the order id followed by ",-", the value the pay
        // pushes act on.
        my.setPreference("order_ccb", orderId + ",-");

        // The bank top-up has not covered the order: the server answers charge, the order stays stored.
        my.handlePushMsg("{\"channel\":\"refresh_balance\",\"ccb_pay\":\"y\",\"user\":{\"balance\":\"1\"}}");
        waitForNotification(app, "很抱歉,订单确认失败,支付金额已退回至您的牛大侠钱包账户");
        assertEquals(orderId + ",-", my.getPreference("order_ccb"));
        // With a balance of 1 the server answers with a charge, so the order stays stored and its
        // server status is 9.
        assertEquals("9", orderStatus(app, orderId));

        AppDriver.server().setBalance(mobile, "200");
        my.handlePushMsg("{\"channel\":\"refresh_balance\",\"szbank_pay\":\"Y\",\"user\":{\"balance\":\"200\"}}");
        waitForNotification(app, "支付成功,您的订单已经成功发送给指定的美车师");
        assertEquals("", my.getPreference("order_ccb"));
        assertEquals("200", my.getBalance());
        // Once the server balance is 200, the szbank_pay push finishes the order: the preference
        // is cleared, the balance is stored and the server status becomes 1.
        assertEquals("1", orderStatus(app, orderId));
        assertEquals(2, sent.size());
        for (Intent i : sent) {
            // Both pay pushes broadcast only ORDER_COMPLETE, once each, and never REFRESH_BALANCE.
            assertEquals(ACTION + "REFRESH_ORDER_STATUS__ORDER_COMPLETE", i.getAction());
        }
    }

    @Test
    public void aGlobalPushWithoutContentShowsNothing() {
        AppDriver app = new AppDriver();
        app.launch();
        // No login is needed here; a global push whose content is empty posts nothing.
        MyApplication.getInstance().handlePushMsg("{\"channel\":\"global\",\"content\":\"\"}");
        app.run(200);
        assertNull(notification());
    }

    // ---- the system's part: services, notifications, broadcasts ----

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification notification() {
        // Returns the notification posted under id 0, or null if there is none.
        return shadowOf(manager()).getNotification(0);
    }

    private static Notification waitForNotification(AppDriver app, String text) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Notification n = notification();
            // String.valueOf turns missing text into "null", so the comparison never throws.
            if (n != null && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
            assertTrue("no notification " + text + " (last: " + (n == null ? null : n.extras) + ")",
                    System.currentTimeMillis() < end);
            app.run(100);
        }
    }

    private static List<Intent> record(String... actions) {
        List<Intent> sent = new ArrayList<>();
        IntentFilter f = new IntentFilter();
        for (String a : actions) {
            f.addAction(a);
        }
        // The receiver is registered on the application context and is never unregistered; the
        // list grows only when the looper delivers a broadcast.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, f);
        return sent;
    }

    // ---- an unpaid order of the logged-in user, made through the app's Api ----

    private static String createUnpaidOrder(AppDriver app, MyApplication my) {
        String uid = my.getUID();
        // substring(7) of an 11-digit mobile gives its last four digits, so 13900360002 gives the
        // plate 苏E0002 and each test's mobile gets its own car.
        JsonObject car = JsonParser.parseString(call(app, a -> a.addCarV2(uid, "苏E" + my.getMobile().substring(7), "大众", "朗逸", "白色", "1", "", "")))
                .getAsJsonObject().getAsJsonObject("car");
        String reserve = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 86400_000L * 2
                + 60_000L * (Long.parseLong(uid) % 1000)));
        String order = call(app, a -> a.makeOrder_V3(a.getOrderParam(uid, "0", "", my.getMobile(), "苏州工业园区", "120.7", "31.3", "224",
                "501", car.get("car_no").getAsString(), reserve, "1", "[{\"service_id\":\"1\",\"count\":\"1\"}]",
                car.get("id").getAsString(), "大众", "朗逸", "白色", "")));
        // The new order's id is read from data.id of the response.
        return JsonParser.parseString(order).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    private static String orderStatus(AppDriver app, String orderId) {
        // Reads order.status from the order-details response.
        return JsonParser.parseString(call(app, a -> a.getOrderDetails(MyApplication.getInstance().getUID(), orderId)))
                .getAsJsonObject().getAsJsonObject("order").get("status").getAsString();
    }

    private static String call(AppDriver app, Consumer<Api> request) {
        String[] out = new String[1];
        // The anonymous callback writes through a one-element array; a failure stores "failed",
        // the error number and the message, which the caller's JSON parsing would then reject.
        Api api = new Api(RuntimeEnvironment.getApplication(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                out[0] = t;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                out[0] = "failed " + errorNo + " " + strMsg;
            }
        });
        // Sets clientv2 to the shared Client before making the request.
        api.clientv2 = Client.getInstance(RuntimeEnvironment.getApplication());
        request.accept(api);
        long end = System.currentTimeMillis() + 5000;
        // Runs the looper in 50 ms slices for up to 5 seconds until the callback answers;
        // assertNotNull fails on a timeout.
        while (out[0] == null && System.currentTimeMillis() < end) {
            app.run(50);
        }
        assertNotNull(out[0]);
        return out[0];
    }
}
