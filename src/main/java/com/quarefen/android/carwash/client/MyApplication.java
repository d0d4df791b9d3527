/*
 * Application object for the car-wash client: it exposes itself as a singleton, sets up the map
 * SDK and the image loader, and keeps two XMPP connections (a shared device account and a per-user
 * account) built from one ConnectionConfiguration. Each connection's chat manager attaches a
 * MessageListenerEx, and every message body it receives goes to handlePushMsg. handlePushMsg reads
 * the JSON channel, posts a status-bar notification, and broadcasts an action carrying the raw
 * message. The login methods use the connection fields directly, so getAndroidConnection or
 * getUserConnection must have created the connection first. The rest wraps the default
 * SharedPreferences; storing an empty string or a numeric zero deletes the key, so the getters
 * fall back to their defaults.
 */
package com.quarefen.android.carwash.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.quarefen.android.carwash.client.activity.MainActivityContainer;
import com.quarefen.android.carwash.client.activity.NotificationActivity;
import com.quarefen.android.carwash.client.activity.OrderInfoActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.Client;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.bean.BaseBeanV2;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.bean.RechargeBean;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.carwash.client.bean.pushResponse.PushBaseBean;
import com.quarefen.android.carwash.client.bean.pushResponse.PushGlobalResponse;
import com.quarefen.android.carwash.client.bean.pushResponse.PushOrderAcceptedResponse;
import com.quarefen.android.carwash.client.bean.pushResponse.PushRefreshBalanceResponse;
import com.quarefen.android.carwash.client.bean.pushResponse.PushStartWashResponse;
import com.quarefen.android.carwash.client.bean.pushResponse.PushWashCompletedResponse;
import com.quarefen.android.carwash.client.constant.Constant;
import com.quarefen.android.carwash.client.utils.DeviceUtil;
import com.quarefen.android.carwash.client.utils.FormatPriceUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class MyApplication extends FrontiaApplication {

    /**
     * Public mutable static holding "224", the same value getMY_CITYCODE falls back to when no
     * city code is stored.
     */
    public static String GLOBAL_CITYCODE = "224";
    /**
     * Created lazily by getNotificationManager; use that getter rather than this field.
     */
    private NotificationManager mNotificationManager;

    /**
     * Logs each incoming chat message under its type tag and then passes the body to
     * handlePushMsg. The tag only affects logging, so both accounts' messages are handled in the
     * same way.
     */
    public class MessageListenerEx implements MessageListener {
        String type;

        public MessageListenerEx(String type) {
            this.type = type;
        }

        @Override
        public void processMessage(Chat arg0, Message message) {

            // The sender and body are joined only for the log line; handlePushMsg receives just
            // the body.
            String result = message.getFrom() + ":" + message.getBody();
            LogUtils.i(type + "---接收到的消息--->" + result);
            handlePushMsg(message.getBody());

        }
    }

    /**
     * In-memory only: unlike the preference-backed fields, it is not persisted and is lost when
     * the process dies.
     */
    private CarBean carBean;
    private SharedPreferences mPrefs;

    /**
     * Assigned in onCreate, so getInstance returns null to any caller that runs before the
     * application has been created.
     */
    private static MyApplication myApplication;

    public static synchronized MyApplication getInstance() {
        return myApplication;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // 在使用 SDK 各组间之前初始化 android 上下文
        SDKInitializer.initialize(this);

        // Publishes the singleton before the rest of setup, so the notification helpers can rely
        // on getInstance.
        myApplication = this;

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // config is a field initializer, so it already exists when onCreate runs. Both connections
        // share it, so this reconnection setting applies to the device connection and the user
        // connection alike.
        config.setReconnectionAllowed(true);

        initImageLoader();

    }

    private void initImageLoader()
    {
        // Five loader threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), queued first in, first
        // out. A weak-reference memory cache keeps one size per image, and the disk cache holds
        // 1024 * 1024 * 100 = 104,857,600 bytes under MD5-hashed file names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(1024 * 1024 * 100)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .writeDebugLogs()
                .build();


        ImageLoader.getInstance().init(config);

    }

    /**
     * One configuration shared by both XMPP connections; 5222 is the standard XMPP client port.
     */
    ConnectionConfiguration config = new ConnectionConfiguration(Constant.GET_XMPP_IP_HOST(), 5222, "xiaoniubang");
    /**
     * One listener object per account, reused for every chat created on that connection; the
     * string serves only as the log tag.
     */
    private MessageListenerEx androidMessageListener = new MessageListenerEx("Android");
    private MessageListenerEx userMessageListener = new MessageListenerEx("User");

    /**
     * Both are package-visible and filled in lazily: the connection by getAndroidConnection, the
     * chat manager by loginAccountAndroid.
     */
    ChatManager androidChatManager;
    XMPPConnection androidConnection;

    /**
     * Logs in with the shared device account, using the device UDID as the resource, then
     * announces presence and hooks incoming chats. It returns true only when a login actually
     * happened in this call. If the connection was already logged in, or the login threw, it
     * returns false. Each of the three steps has its own try block, so a failure in one does not
     * stop the next.
     */
    public boolean loginAccountAndroid() {

        boolean flag = false;

        try {
            // An empty user means the connection is not authenticated yet; a connection that is
            // already logged in is not logged in again.
            if (TextUtils.isEmpty(androidConnection.getUser())) {
                androidConnection.login(Constant.ANDROID_ACCOUNT, "password", DeviceUtil.getUDID(getApplicationContext()));
                LogUtils.i("androidConnection连接成功"+ androidConnection.getUser());
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("连接失败");
            flag = false;
        }

        try {
            // Sent whether or not this call logged in, so a connection that was already
            // authenticated still announces itself as available.
            Presence presence2 = new Presence(Presence.Type.available);
            androidConnection.sendPacket(presence2);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("androidConnection.sendPacket失败");
        }

        try {
            androidChatManager = androidConnection.getChatManager();
            LogUtils.i("创建了chat会话");

            // Every chat created on this connection afterwards gets androidMessageListener, which
            // is how pushed messages reach handlePushMsg.
            androidChatManager.addChatListener(new ChatManagerListener() {
                @Override
                public void chatCreated(Chat chat, boolean arg1) {
                    chat.addMessageListener(androidMessageListener);// 添加消息监听
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    // 处理推送消息
    public void handlePushMsg(String msg) {

        // Parsed first only to read the channel; each branch below parses the same JSON again into
        // its channel-specific type.
        PushBaseBean bean = JSONUtils.fromJson(msg, PushBaseBean.class);
        String channel = bean.channel;

        // Without a matching channel this intent is still broadcast at the end, but with no action
        // set.
        Intent mIntent = new Intent();

        if ("start_wash".equals(channel)) { // 美车师开始洗车

            // 刷新状态
            mIntent.setAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__START_WASH");

            // The three order channels work the same way: set a refresh action, then notify only
            // when the payload contains an order.
            PushStartWashResponse response = JSONUtils.fromJson(msg, PushStartWashResponse.class);
            OrderInfoBean orderBean = response.order;
            if (orderBean != null) {
                showOrderRefreshNotify(bean, orderBean, "美车师已经开始洗车啦!");
            }

        } else if ("wash_completed".equals(channel)) { // 美车师洗车完成

            mIntent.setAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__WASH_COMPLETED");

            PushWashCompletedResponse response = JSONUtils.fromJson(msg, PushWashCompletedResponse.class);
            OrderInfoBean orderBean = response.order;
            if (orderBean != null)
                showOrderRefreshNotify(bean, orderBean, "美车师已经洗完您的爱车!");

        } else if ("order_accepted".equals(channel)) { // 美车师接受订单

            mIntent.setAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__ORDER_ACCEPTED");

            PushOrderAcceptedResponse response = JSONUtils.fromJson(msg, PushOrderAcceptedResponse.class);
            OrderInfoBean orderBean = response.order;
            if (orderBean != null)
                showOrderRefreshNotify(bean, orderBean, "美车师已经接受您的订单!");

        } else if ("refresh_balance".equals(channel)) { // 订单结算,刷新余额

            mIntent.setAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__REFRESH_BALANCE");

            // Settlement push: the new balance is cached first, so any screen that reads
            // getBalance after the broadcast sees the updated value.
            PushRefreshBalanceResponse response = JSONUtils.fromJson(msg, PushRefreshBalanceResponse.class);
            UserBean curBean = response.user;
            if (curBean != null) {

                // The analytics event fires for every balance push that carries a user, whether or
                // not it came from an order payment.
                MobclickAgent.onEvent(getApplicationContext(), "Charge_Pay_Success");

                // 缓存新的余额
                setBalance(curBean.balance);

                // 判断下是否是下单支付的推送
                if (response != null && ((response.ccb_pay != null && response.ccb_pay.equalsIgnoreCase("y")) || (response.szbank_pay != null && response.szbank_pay.equalsIgnoreCase("y")))) {
                    // A "y" in either bank-pay flag marks a payment made while placing an order.
                    // addWashOrder then confirms that order, and the return skips the final
                    // REFRESH_BALANCE broadcast.
                    addWashOrder(bean, curBean);
                    return;
                } else {
                    // 发送订单完成广播
                    Intent intent1 = new Intent();
                    // On this path two broadcasts go out: ORDER_COMPLETE here and REFRESH_BALANCE
                    // at the end of the method.
                    intent1.setAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__ORDER_COMPLETE");
                    sendBroadcast(intent1);

                    showBalanceRefreshNotify(bean, curBean, "余额变动提醒，当前余额为" + FormatPriceUtil.formatBalance(curBean.balance) + "元");
                }

            }

        } else if ("global".equals(channel)) {
            mIntent.setAction("com.quarefen.android.carwash.client.GLOBAL_PUSH");
            PushGlobalResponse response = JSONUtils.fromJson(msg, PushGlobalResponse.class);
            // Global pushes with empty content still broadcast GLOBAL_PUSH but show no
            // notification.
            if (!TextUtils.isEmpty(response.content)) {
                showNotify(response, "牛大侠系统消息", response.content);
            }

        }

        // Receivers get the untouched JSON string under "info" and parse it themselves.
        mIntent.putExtra("info", msg);

        sendBroadcast(mIntent);
    }

    /*
     * 添加服务订单
     */
    private void addWashOrder(final PushBaseBean pbean, final UserBean user) {
        // The "order_ccb" value is read as "orderId,serialNo", with "-" standing for no serial
        // number.
        String tempID = getPreference("order_ccb", "");
        // An empty or missing value splits to one element, so the length check skips the request.
        // For example, "".split(",") gives [""], which has length 1.
        String[] strs = tempID.split(",");
        if (strs.length > 1) {
            Api api = new Api(getApplicationContext(), new OnNetRequst(false) {
                @Override
                public void onSuccess(String t) {

                    super.onSuccess(t);

                    LogUtils.i("支付--->" + t);
                    RechargeBean rb = JSONUtils.fromJson(t, RechargeBean.class);
                    // When the response reports charge, a refund notice is shown and "order_ccb"
                    // is kept. Otherwise the stored order is cleared, so a later push will not
                    // submit it again.
                    if (rb.charge) {

                        showBalanceRefreshNotify(pbean, user, "很抱歉,订单确认失败,支付金额已退回至您的牛大侠钱包账户");

                    } else {
                        // 移除缓存存储的订单id
                        setPreference("order_ccb", "");

                        // In both cases an ORDER_COMPLETE broadcast follows, so listening screens
                        // refresh whatever the outcome.
                        showBalanceRefreshNotify(pbean, user, "支付成功,您的订单已经成功发送给指定的美车师");
                    }

                    // 发送订单完成广播
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__ORDER_COMPLETE");
                    sendBroadcast(mIntent);

                }

                @Override
                public void onResultError(BaseBeanV2 bean) {
                    LogUtils.e(bean.message);
                    super.onResultError(bean);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    LogUtils.e(strMsg);
                    super.onFailure(t, errorNo, strMsg);
                }
            });
            String serialNO = "";
            // Example: "1001,-" calls orderPay with order "1001" and serial "". "1001,7788" passes
            // serial "7788".
            if (!strs[1].equals("-")) {
                serialNO = strs[1];
            }
            // The request runs asynchronously; the callbacks above handle the result after this
            // method has returned.
            api.orderPay(getUID(), strs[0], "1", serialNO, "");
        }
    }

    // 通知栏显示
    private void showOrderRefreshNotify(PushBaseBean bean, OrderInfoBean order, String description) {

        // The ticker and the body text are the same description; the title adds the order's
        // creation time.
        String tickerText = description;
        String title = "牛大侠洗车订单(" + order.create_time + ")";

        MyApplication application = MyApplication.getInstance();
        Intent intent = new Intent(application, OrderInfoActivity.class);
        intent.putExtra("channelid", bean.channel);
        // Makes order_id and id agree before the order is handed on. With order_id empty and id
        // "88", both become "88". With order_id "90" and id "88", both become "90".
        if (order.order_id == null || order.order_id.length() == 0)
            order.order_id = order.id;
        else
            order.id = order.order_id;

        // The whole order is passed as an extra under the key "OrderInfoBean".
        intent.putExtra(OrderInfoBean.class.getSimpleName(), order);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Request code 0 with FLAG_UPDATE_CURRENT means an existing pending intent for
        // OrderInfoActivity keeps its identity but takes this order's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        showNotify(title, description, tickerText, System.currentTimeMillis(), pendingIntent);
    }

    /**
     * The bean and user arguments are not read; the notification opens MainActivityContainer with
     * no extras.
     */
    private void showBalanceRefreshNotify(PushBaseBean bean, UserBean user, String description) {
        String tickerText = description;
        String title = "牛大侠洗车";

        MyApplication application = MyApplication.getInstance();
        Intent intent = new Intent(application, MainActivityContainer.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Same request code and flag as the order notification, but it targets a different
        // activity, so the two pending intents do not replace each other.
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNotify(title, description, tickerText, System.currentTimeMillis(), pendingIntent);
    }

    // 通知栏显示
    public void showNotify(PushBaseBean bean, String title, String description) {
        // Used for global pushes: the description is shown and is also passed to
        // NotificationActivity as "info".
        String tickerText = description;

        MyApplication application = MyApplication.getInstance();
        Intent intent = new Intent(application, NotificationActivity.class);

        intent.putExtra("info", description);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        LogUtils.i("主APP---" + description);

        // FLAG_CANCEL_CURRENT cancels any earlier pending intent for NotificationActivity, so only
        // the newest message's intent can fire.
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        showNotify(title, description, tickerText, System.currentTimeMillis(), pendingIntent);
    }

    /**
     * Builds and posts the notification only on API 16 and above; on older devices nothing is
     * shown. Every notification uses id 0, so each new one replaces the previous one in the status
     * bar.
     */
    private void showNotify(String title, String description, String tickerText, long when, PendingIntent pendingIntent) {
        // 高版本
        if (Build.VERSION.SDK_INT >= 16) {
            Notification notification = new Notification.Builder(MyApplication.getInstance()).setContentTitle(title).setTicker(tickerText).setWhen(when).setContentText(description).setContentIntent(pendingIntent).setSmallIcon(R.drawable.app_logo_round_).build();
            // Default sound, vibration and lights are switched on, and FLAG_AUTO_CANCEL removes
            // the notification once the user taps it.
            notification.defaults = Notification.DEFAULT_ALL;
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            getNotificationManager().notify(0, notification);
        }

    }

    /**
     * Created on first call and cached for the life of the application.
     */
    public NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    @Override
    public void onTerminate() {
        // Both close methods catch all exceptions, so this works even when a connection was never
        // opened.
        closeAndroidConnection();
        closeUserConnection();

        super.onTerminate();
    }

    private void openAndroidConnection() {
        try {
            // If connect throws, the field still holds the unconnected object.
            // getAndroidConnection then keeps returning that object instead of opening a new one.
            androidConnection = new XMPPConnection(config);
            androidConnection.connect();
        } catch (XMPPException xe) {
            xe.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls open only one connection; this must run before
     * loginAccountAndroid.
     */
    public synchronized XMPPConnection getAndroidConnection() {
        if (androidConnection == null) {
            openAndroidConnection();
        }
        return androidConnection;
    }

    public void closeAndroidConnection() {

        try {
            // The field is cleared only when disconnect returns normally, so a later
            // getAndroidConnection opens a fresh connection.
            androidConnection.disconnect();
            androidConnection = null;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    ChatManager userChatManager;
    XMPPConnection userConnection;

    /**
     * Logs in as "user_" + uid at the common host, with the device UDID as the resource, then
     * announces presence and hooks chats the same way loginAccountAndroid does. Returns false
     * without touching the connection when no user is stored (uid "0"), and false when the user
     * was already logged in.
     */
    public boolean loginXMPPUser() {
        boolean flag = false;

        String uid = this.getUID();

        // getUID returns "0" when no uid is stored, so this test means no user is signed in.
        if (!uid.equals("0")) {
            try {
                if (TextUtils.isEmpty(userConnection.getUser())) {
                    // Example: uid "42" logs in as "user_42@" followed by the host from
                    // Constant.GET_ACCOUNT_COMMON_HOST().
                    userConnection.login("user_" + uid + "@" + Constant.GET_ACCOUNT_COMMON_HOST(), "password", DeviceUtil.getUDID(getApplicationContext()));
                    LogUtils.i(userConnection.isConnected() + "--->userConnection连接成功"+ userConnection.getUser());
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("<--自声账户--->user_" + uid + "@" + Constant.GET_ACCOUNT_COMMON_HOST() + "登录失败");
                flag = false;
            }

            try {
                Presence presence2 = new Presence(Presence.Type.available);
                userConnection.sendPacket(presence2);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("userConnection.sendPacket 失败");
            }

            try {
                userChatManager = userConnection.getChatManager();
                LogUtils.i("创建了chat会话");

                userChatManager.addChatListener(new ChatManagerListener() {
                    @Override
                    public void chatCreated(Chat chat, boolean arg1) {
                        chat.addMessageListener(userMessageListener);// 添加消息监听
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * Same pattern as openAndroidConnection: a failed connect still leaves a non-null, unconnected
     * object in the field.
     */
    private void openUserConnection() {
        try {
            userConnection = new XMPPConnection(config);
            userConnection.connect();
        } catch (XMPPException xe) {
            xe.printStackTrace();
        }
    }

    /**
     * Must run before loginXMPPUser, which reads userConnection directly.
     */
    public synchronized XMPPConnection getUserConnection() {
        if (userConnection == null) {
            openUserConnection();
        }
        return userConnection;
    }

    /**
     * On success the field is set to null, so the next getUserConnection opens a new connection.
     */
    public void closeUserConnection() {

        try {
            userConnection.disconnect();
            userConnection = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCarBean(CarBean carBean) {
        this.carBean = carBean;
    }

    public CarBean getCarBean() {
        return carBean;
    }

    // -----------------SharedPreferences对象存储-------------------

    public void setPreference(String PrefId, String value) {
        // An empty string deletes the key rather than storing "", so getPreference then returns
        // its default instead.
        if (TextUtils.isEmpty(value)) {
            mPrefs.edit().remove(PrefId).apply();
        } else {
            mPrefs.edit().putString(PrefId, value).apply();
        }
    }

    public void setPreference(String PrefId, int value) {
        // Zero deletes the key. For example, setPreference("k", 0) followed by
        // getIntPreference("k", 5) returns 5.
        if (value == 0) {
            mPrefs.edit().remove(PrefId).apply();
        } else {
            mPrefs.edit().putInt(PrefId, value).apply();
        }
    }

    public void setPreference(String PrefId, float value) {
        // Zero deletes the key here too, so a stored 0.0f cannot be told apart from a missing
        // value.
        if (value == 0) {
            mPrefs.edit().remove(PrefId).apply();
        } else {
            mPrefs.edit().putFloat(PrefId, value).apply();
        }
    }

    /**
     * Booleans are always written, so false is stored explicitly and overrides a true default in
     * the getter.
     */
    public void setPreference(String PrefId, boolean value) {
        if (value) {
            mPrefs.edit().putBoolean(PrefId, true).apply();
        } else {
            mPrefs.edit().putBoolean(PrefId, false).apply();
        }
    }

    /**
     * Returns "" when the key is missing.
     */
    public String getPreference(String PrefId) {
        return getPreference(PrefId, "");
    }

    public String getPreference(String PrefId, String defaultValue) {
        return mPrefs.getString(PrefId, defaultValue);
    }

    /**
     * Returns 0 when the key is missing, which is also what storing 0 leads to, since that deletes
     * the key.
     */
    public int getIntPreference(String PrefId) {
        return mPrefs.getInt(PrefId, 0);
    }

    public int getIntPreference(String PrefId, int defaultValue) {
        return mPrefs.getInt(PrefId, defaultValue);
    }

    public boolean getBooleanPreference(String PrefId) {
        return mPrefs.getBoolean(PrefId, false);
    }

    public boolean getBooleanPreference(String PrefId, boolean defaultValue) {
        return mPrefs.getBoolean(PrefId, defaultValue);
    }

    /**
     * The directory is created on demand. Unlike the wash-photo and activity paths, the returned
     * path has no trailing separator.
     */
    public String getCachePath() {
        File f = new File(Constant.APP_FILE_ROOT +  "/");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    public String getWashPhotoPath() {
        // The returned path ends with a separator, so callers can append a file name directly.
        File f = new File(Constant.APP_FILE_ROOT +  "/wash_photo/");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath() + File.separator;
    }

    public String getActivityPath() {
        File f = new File(Constant.APP_FILE_ROOT + "/activity/");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath() + File.separator;
    }

    public String getUploadMediaPath() {
        File f = new File(Constant.APP_FILE_ROOT +"/uploadMedia/");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /**
     * 清理设置项
     */
    public void clearPreference() {
        // Clears every key, including uid, mobile and sessionId, so checkIsLogin returns false
        // afterwards.
        mPrefs.edit().clear().apply();
    }

    public void setUID(String uid) {
        setPreference("local.uid", uid);
    }

    /**
     * "0" is the sentinel for no user; loginXMPPUser and checkIsLogin both test for it.
     */
    public String getUID() {
        String uid = getPreference("local.uid");
        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }
        return uid;
    }

    /**
     * 检查是否已经登录
     */
    public boolean checkIsLogin() {
        // Logged in means a real uid and a non-empty mobile number are both stored.
        String uid = this.getUID();
        String mobile = getMobile();
        return !uid.equals("0") && !TextUtils.isEmpty(mobile);
    }

    public void setShowVIP(Boolean value) {
        setPreference("local.showvip", value);
    }

    public Boolean getShowVIP() {
        // Defaults to true, so VIP is shown until it has explicitly been set to false.
        return getBooleanPreference("local.showvip", true);
    }

    public void setOpenID(String value) {
        setPreference("local.openid", value);
    }

    public String getOpenID() {
        return getPreference("local.openid");
    }

    public void setWXHeadImgUrl(String value) {
        setPreference("local.wx_headimgurl", value);
    }

    public String getWXHeadImgUrl() {
        return getPreference("local.wx_headimgurl");
    }

    public void setWXNickName(String value) {
        setPreference("local.wx_nickname", value);
    }

    public String getWXNickName() {
        return getPreference("local.wx_nickname");
    }

    public void setWXSex(String value) {
        setPreference("local.wx_sex", value);
    }

    public String getWXSex() {
        return getPreference("local.wx_sex");
    }

    public void setName(String username) {
        setPreference("local.name", username);
    }

    public String getName() {
        return getPreference("local.name");
    }

    public void setGender(String value) {
        setPreference("local.gender", value);
    }

    public String getGender() {
        return getPreference("local.gender");
    }

    public void setMobile(String value) {
        setPreference("local.mobile", value);
    }

    public String getMobile() {
        return getPreference("local.mobile");
    }

    public void setBalance(String value) {
        setPreference("local.balance", value);
    }

    /**
     * 余额
     */
    public String getBalance() {
        return getPreference("local.balance");
    }

    public void setEMoney(String value) {
        setPreference("local.emoney", value);
    }

    public String getEMoney() {
        return getPreference("local.emoney");
    }

    public void setAvatar(String value) {
        setPreference("local.avatar", value);
    }

    public String getAvatar() {
        return getPreference("local.avatar");
    }

    public void setLng(String value) {
        setPreference("local.lng", value);
    }

    public String getLng() {
        return getPreference("local.lng");
    }

    public void setHomePage(String value) {
        setPreference("local.HomePage", value);
    }

    public String getHomePage() {
        return getPreference("local.HomePage");
    }

    public void setLat(String value) {
        setPreference("local.lat", value);
    }

    public String getLat() {
        return getPreference("local.lat");
    }

    // 城市代码,默认 224
    public void setMY_CITYCODE(String value) {
        setPreference("local.city_code", value);
    }

    /**
     * Falls back to "224" when nothing is stored, including after setMY_CITYCODE was given an
     * empty value, which deletes the key.
     */
    public String getMY_CITYCODE() {
        String cityCode = getPreference("local.city_code");
        if (cityCode == null || cityCode.length() == 0) {
            return "224";
        } else {
            return cityCode;
        }
    }

    /**
     * 首页 code2120 是否已显示
     */
    public void setIndexIsShownCode4(boolean value) {
        setPreference("local.index.isshow.code2120", value);
    }

    /**
     * False until it has been set, so the code2120 item counts as not yet shown on a fresh
     * install.
     */
    public boolean getIndexIsShownCode4() {
        return getBooleanPreference("local.index.isshow.code2120", false);
    }

    public void setSessionId(String sessionId) {
        setPreference("sessionId", sessionId);
    }

    public String getSessionId() {
        return getPreference("sessionId");
    }

    /**
     * Copies the user's fields into preferences one by one; any field that is empty is removed
     * rather than stored.
     */
    public void setAllUserInfo(UserBean bean) {
        setUID(bean.user_id);
        setName(bean.realname);
        setGender(bean.gender);
        setMobile(bean.mobile);
        setAvatar(bean.avatar);
        setBalance(bean.balance);
        setEMoney(bean.emoney);
        setSessionId(bean.session_id);

        // The session id is saved and also handed to Client.addSessionHeader, so requests made
        // after this call carry it.
        Client.addSessionHeader(bean.session_id);

        setOpenID(bean.weixin_open_id);
        // An empty city code removes the stored value, and getMY_CITYCODE then returns "224".
        setMY_CITYCODE(bean.city_code);

    }

    /**
     * 服务列表的缓存
     *
     * @param value
     */
    public void setServiceListJSON(String value) {
        setPreference("local.service.cache", value);
    }

    /**
     * Returns "" when nothing has been cached, so callers must handle an empty string.
     */
    public String getServiceListJSON() {
        return getPreference("local.service.cache");
    }
}
