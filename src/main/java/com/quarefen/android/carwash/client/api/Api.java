/*
 * Builds the parameter maps for the car-wash client's server calls and hands each one, together
 * with a shared callback, to an HTTP helper. Each request method fills a key-sorted TreeMap and
 * usually logs it. It then sends the map in one of three ways: through the static Client calls
 * with a path, through the Client instance clientv2 with an explicit base URL, or, for car
 * deletion, through HttpUtilClient. Replies arrive on mCallBack. When the Api is built from an
 * OnNetRequst, mCallBack parses each body as a BaseBeanV2 and routes it by status to the success,
 * not-logged-in or error handlers. The context lives in a static field, so constructing any Api
 * changes the context that every instance sends with.
 */
package com.quarefen.android.carwash.client.api;

import android.content.Context;

import com.quarefen.android.carwash.client.bean.BaseBeanV2;
import com.quarefen.android.carwash.client.constant.Constant;
import com.quarefen.android.carwash.client.fragment.SettingFragment_V2;
import com.quarefen.android.carwash.client.utils.BitmapUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.SortedMap;
import java.util.TreeMap;

import net.tsz.afinal.http.AjaxCallBack;

public class Api {
    /**
     * Static, so all Api instances share it. All three constructors overwrite it, so every request
     * method, even on an older instance, sends with the context of the Api constructed most
     * recently.
     */
    public static Context mContext;

    /**
     * Backend hosts. The getters below return only the ONLINE constants, and the request methods
     * go through those getters, so the getters decide where the clientv2 requests go. PHP_URL is
     * public and is passed directly by the PHP-style calls.
     */
    private static final String BASE_URL_TEST = "http://203.0.113.61:3000";
    private static final String BASE_URL_ONLINE = "http://www.carwash.example";
    public static final String PHP_URL = "http://m.carwash.example/api/index.php";
    private static final String BASE_URL_ONLINE_V2 = "http://backend.carwash.example/api/";
    private static final String BASE_URL_TEST_V2 = "http://test.carwash.example/api/";
    private static final String BASE_ND_URL_TEST_V2 =
            "http://insurance01.test.carwash.example/";
    private static final String BASE_ND_URL_ONLINE_V2 =
            "http://backend.insure.example/";
    /**
     * Assigned only by the OnNetRequst constructor, from Client.getInstance. Every method that
     * posts through clientv2 therefore needs an Api built with that constructor.
     */
    public Client clientv2;

    /**
     * Endpoint paths come in three styles, matched to their calls in this class. Paths with a
     * leading slash, such as "/api/..." or "/paycenter/index.php", go to the static Client helpers
     * without a base URL. Bare relative paths, such as "user/login", go through clientv2 with
     * getBASEURLV2(), or with getNDBaseURL() for Bind_WinXin. The "?s=" paths are sent with
     * PHP_URL as the base.
     */
    public static final String Login_Method = "user/login";
    public static final String Register_V3_Method = "/api/user/register_v3";
    public static final String Logout_Method = "/api/user/logout";
    public static final String ModifyUserInfo_V2_Method = "/api/user/personal/update_v2";
    public static final String Feedback_Method = "/api/feedback/add";
    public static final String LBS_SYNC_Method = "/api/user/lbs/sync";
    public static final String GET_Uncomplete_Count_Method = "/api/order/uncomplete/count/get";
    public static final String GET_ORDER_DETAILS_Method = "order/details";
    public static final String GET_WORKER_Detail_Method = "worker/detail";
    public static final String GET_USER_Detail_Method_V2 = "/api/user/details/get_v2";
    public static final String GET_Recharge_Products_Method = "/api/recharge/products/get";
    public static final String GetLBSCleaner_Method = "/api/user/cleanerLBS";
    public static final String GetEvaluations_Method = "/api/evaluations/get";
    public static final String WantWashCar_V2_Method = "/api/requirement/add_v2";
    public static final String MakeOrder_V3_Method = "order/create";
    public static final String MakeOrder_VIP_Method = "vipOrder/create";
    public static final String MyOrder_Method = "order/getOrdeList";
    public static final String MyVIPOrder_Method = "mallOrder/getOrderList";
    public static final String ORDER_PAY = "order/pay";
    public static final String ORDER_QUERY_PAY = "order/queryPay";
    public static final String UpdateOrder_Method_V2 = "/api/order/status/update_v2";
    public static final String EvaluateOrder_Method = "/api/evaluation/add";
    public static final String PAY_CALLBACK_URL = "/api/transaction/status/update";
    public static final String Get_Transactions_Method = "/api/transactions/get";
    public static final String ADD_INVOICE_Method = "/api/invoice/add";
    public static final String Get_Invoices_Method = "/api/invoices/get";
    public static final String Get_Cars_Method = "/api/cars/get";
    public static final String Add_Car_Method_V2 = "/api/car/add_v2";
    public static final String Modify_Car_Method_V2 = "/api/car/update_v2";
    public static final String Delete_Car_Method = "/api/car/delete";
    public static final String Card_Purchase_Method = "/api/card/purchase";
    public static final String appendOrUpgrade_Service_Method_V2 = "/api/services/appendOrUpgrade_v2";
    public static final String filter_Service_Method = "/api/services/filter_v2";
    public static final String Add_My_Coupon = "/api/coupon/add";
    public static final String My_Coupon_Available = "/api/coupon/available";
    public static final String Get_My_Coupon = "/api/coupon/my";
    public static final String Coupon_Check_Member = "coupon/checkCoupon";
    public static final String Order_Discount_Details = "/api/order/discount/details";
    public static final String Corporator_Discount = "/api/corporator/detail";
    public static final String Recharge_Method = "/paycenter/index.php";
    public static final String Recharge_CCB_Method = "/ccbpay/index.php";
    public static final String Get_LatestVersion_Method = "common/checkAppVersion";
    public static final String Get_Service_V2_Method = "service/list";
    public static final String ANDROID_TOKEN = "YOUR_ANDROID_TOKEN";
    public static final String getShareLink_Method = "/api/shareAdvert/get";
    public static final String get_activities_Method = "/api/activities/get";
    public static final String read_activity_Method = "/api/activity/read";
    public static final String get_latest_activity_Method = "/api/activity/latest";
    public static final String shareLog_Method = "/api/shareLogs/add";
    public static final String Service_Time = "worker/timeSchedule";
    public static final String Send_Message = "user/sendSmsCode";
    public static final String Verify_Message = "?s=/home/Message/get_code";
    public static final String Check_Vip_status = "user/checkVipStatus";
    public static final String Check_Release_Version = "common/getReleaseVersion";
    public static final String Get_Home_Page = "common/getHomePage";
    public static final String Get_Car_VIP_Expire = "cars/carsVipInfor";
    public static final String Cancel_Mall_order = "mallOrder/cancel";
    public static final String Get_Wash_Photo_Url = "?s=/home/order/get_wash";
    public static final String Update_Car_Image_By_QiNiu = "?s=/home/user/up_cars";
    public static final String Get_Qi_Niu_Token = "?s=/home/user/uptoken";
    public static final String Get_Activity_Pic = "?s=/home/activity";
    public static final String Update_Avatar_Qiniu = "?s=/home/user/up_avatar";
    public static final String Get_Members_For_Sell_List = "goods/getMemberGoods";
    public static final String Get_Area_List_All = "common/getAreaList";
    public static final String Get_Community_List_All = "common/getCommunityListAll";
    public static final String Get_Members_For_Sell_Details = "goods/getMemberGoodsDetail";
    public static final String VIP_Information = "vipOrder/vipInformation";
    public static final String Cars_Vip = "cars/carsVip";
    public static final String VIP_Order_Create = "mallOrder/create";
    public static final String Car_Brand_Get = "/api/car/brand/get";
    public static final String Car_Modes_Get = "/api/car/modes/get";
    public static final String VIP_Order_Detail = "mallOrder/getOrderDetail";
    public static final String Get_Area_Wanted_Imgs = "areaWanted/getAreaWantedImgs";
    public static final String Create_Area = "areaWanted/create";
    public static final String Cars_Vip_Info = "vip/getCarsVipInfo";
    public static final String MallOrder_Pay = "mallOrder/pay";
    public static final String Get_VIP_Service_List = "service/getServiceList";
    public static final String Order_Car_Image = "order/getCarImage";
    public static final String Bind_WinXin = "api/user/bind-wx";

    public static final String ANROID_DEVICE_CODE = "2";

    /**
     * Returns the online host. getBASEURLV2 and getNDBaseURL below do the same for their hosts,
     * and the request methods call those getters rather than the constants, so the target host can
     * be changed inside the getter alone.
     */
    public static String getBASEURL() {
        return BASE_URL_ONLINE;
    }

    /**
     * The base URL passed with every clientv2.post call in this class except the one in bindWX.
     */
    public static String getBASEURLV2() {
        return BASE_URL_ONLINE_V2;
    }

    /**
     * The base URL used only by bindWX.
     */
    public static String getNDBaseURL() {
        return BASE_ND_URL_ONLINE_V2;
    }

    /**
     * The callback that every request method except deleteCar_XUtil passes to the HTTP helpers. It
     * holds either the caller's own AjaxCallBack or the parsing wrapper built by the OnNetRequst
     * constructor, and it is public and reassignable.
     */
    public AjaxCallBack<String> mCallBack;
    /**
     * Used only by deleteCar_XUtil and set only by the RequestCallBack constructor.
     */
    public RequestCallBack<Object> mRequestCallBack;

    /**
     * Forwards each of the four callback events to whatever mCallBack holds at the moment the
     * event fires, after running the base AjaxCallBack behaviour. It keeps no state of its own, so
     * reassigning mCallBack also redirects where this relay delivers.
     */
    public AjaxCallBack<?> handlerCallBack = new AjaxCallBack<String>() {
        @Override
        public void onStart() {
            super.onStart();
            mCallBack.onStart();
        }

        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);
            mCallBack.onLoading(count, current);
        }

        @Override
        public void onSuccess(String resultStr) {
            super.onSuccess(resultStr);
            mCallBack.onSuccess(resultStr);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            mCallBack.onFailure(t, errorNo, strMsg);
        }
    };


    /**
     * Wraps onNetRequst in an AjaxCallBack that turns raw reply strings into OnNetRequst outcome
     * calls, and also gives onNetRequst the context. It is the only constructor that sets
     * clientv2, so only an Api built this way can use the clientv2-based methods.
     */
    public Api(Context context, final OnNetRequst onNetRequst) {
        mContext = context;
        onNetRequst.mContext = context;
        clientv2 = Client.getInstance(context);
        this.mCallBack = new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Start and progress events pass straight through to onNetRequst, with no parsing.
                onNetRequst.onStart();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                onNetRequst.onLoading(count, current);
            }

            @Override
            public void onSuccess(String resultStr) {
                super.onSuccess(resultStr);
                // A null or empty body counts as an error. The handler receives a freshly
                // constructed BaseBeanV2, so it gets a non-null bean even though nothing was
                // received.
                if (resultStr == null || resultStr.length() <= 0) {
                    BaseBeanV2 resultBean = new BaseBeanV2();
                    onNetRequst.onResultError(resultBean);
                    return;
                }
                // The body is parsed once, and routing depends on the bean's status. Below 300 is
                // success, exactly 490 goes to onNoLogin with the raw body, and every other value
                // is an error. For example, 200 means success, 490 means onNoLogin, and both 302
                // and 500 mean onResultError.
                BaseBeanV2 resultBean = JSONUtils.fromJson(resultStr, BaseBeanV2.class);
                if (resultBean != null) {
                    if (resultBean.status < 300) {
                        // On success only the data part is handed on, as its string form, when it
                        // is present; otherwise the whole original body is handed on. A reply with
                        // status 200 and a data object yields the data's string, while status 200
                        // with no data yields the full text.
                        if (resultBean.data != null) {
                            onNetRequst.onSuccess(resultBean.data.toString());
                        } else {
                            onNetRequst.onSuccess(resultStr);
                        }
                    } else if (resultBean.status == 490) {
                        onNetRequst.onNoLogin(resultStr);
                    } else {
                        onNetRequst.onResultError(resultBean);
                    }
                } else {
                    // Reached when fromJson returned null for a non-empty body. onResultError then
                    // receives null, unlike the empty-body branch above, so handlers must cope
                    // with a null bean.
                    onNetRequst.onResultError(resultBean);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Transport failures skip parsing entirely and reach onFailure with the original
                // throwable, error number and message.
                onNetRequst.onFailure(t, errorNo, strMsg);
            }
        };
    }


    /**
     * Uses the caller's AjaxCallBack unchanged as mCallBack, so the caller gets raw reply strings
     * with no status routing. clientv2 is not set here.
     */
    public Api(Context context, AjaxCallBack<String> callBack) {
        this.mCallBack = callBack;
        mContext = context;
    }

    /**
     * Sets only mRequestCallBack, for deleteCar_XUtil. mCallBack and clientv2 remain unset, so the
     * other request methods have no callback or client on an Api built this way.
     */
    public Api(Context context, RequestCallBack<Object> requestCallBack) {
        this.mRequestCallBack = requestCallBack;
        mContext = context;
    }


    /**
     * Parameters go into a TreeMap throughout this class, so keys come out in alphabetical order
     * both in the log line and on iteration, whatever order they were put in. Here that order is
     * mobile, then role.
     */
    public void registerV3(String mobile, String role) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("mobile", mobile);
        paramMap.put("role", role);
        LogUtils.i("Register_V3_Method基础参数:" + paramMap.toString());
        Client.post(mContext, Register_V3_Method, paramMap, mCallBack);
    }

    /**
     * Registers with role "1" when the caller gives no role.
     */
    public void registerV3(String mobile) {
        String role = "1";
        registerV3(mobile, role);
    }

    /**
     * Posts the mobile and code to Login_Method on the V2 host through clientv2. The reply goes to
     * mCallBack like every other request.
     */
    public void login(String mobile, String code) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("mobile", mobile);
        paramMap.put("code", code);
        // the verification code is left out of the log
        LogUtils.i("Login基础参数:" + paramMap.keySet().toString());
        clientv2.post(mContext, getBASEURLV2(), Login_Method, paramMap, mCallBack);
    }

    /**
     * Login with the mobile only (no verification code), to the same endpoint as login(mobile, code).
     */
    public void login(String mobile) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("mobile", mobile);
        LogUtils.i("Login基础参数:" + paramMap.keySet().toString());
        clientv2.post(mContext, getBASEURLV2(), Login_Method, paramMap, mCallBack);
    }



    /**
     * Logout and most profile and order updates below go through the static Client.put with an
     * "/api" path, rather than through clientv2.
     */
    public void logout(String user_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        LogUtils.i("Logout基础参数:" + paramMap.toString());
        Client.put(mContext, Logout_Method, paramMap, mCallBack);
    }

    /**
     * The nickname argument is sent under the key name, not nickname.
     */
    public void modifyBasicInfoV2(String user_id, String gender, String nickname) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("gender", gender);
        paramMap.put("name", nickname);
        LogUtils.i("ModifyUserInfo_V2_Method基础参数:" + paramMap.toString());
        Client.put(mContext, ModifyUserInfo_V2_Method, paramMap, mCallBack);
    }

    /**
     * new File throws NullPointerException for a null path. The catch then leaves avatar out, and
     * the update still goes out with user_id alone. A non-null path is sent as a File even if
     * nothing exists at that path.
     */
    public void modifyBasicInfo_Avatar_V2(String user_id, String filePath) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        try {
            paramMap.put("avatar", new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("modifyBasicInfo_Avatar_V2基础参数:" + paramMap.toString());
        Client.put(mContext, ModifyUserInfo_V2_Method, paramMap, mCallBack);
    }


    /**
     * The feedback text is sent under the key memo.
     */
    public void feedback(String user_id, String content) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("memo", content);
        LogUtils.i("Feedback基础参数:" + paramMap.toString());
        Client.post(mContext, Feedback_Method, paramMap, mCallBack);
    }

    /**
     * Coordinates and city code are passed through as strings, without range or format checks.
     */
    public void lbsSync(String user_id, String lng, String lat, String city_code) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("lng", lng);
        paramMap.put("lat", lat);
        paramMap.put("city_code", city_code);
        LogUtils.i("LBS_SYNC基础参数:" + paramMap.toString());
        Client.put(mContext, LBS_SYNC_Method, paramMap, mCallBack);
    }

    /**
     * A GET request whose only parameter is user_id.
     */
    public void getUncompleteCountMethod(String user_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        LogUtils.i("GET_Uncomplete_Count_Method基础参数:" + paramMap.toString());
        Client.get(mContext, GET_Uncomplete_Count_Method, paramMap, mCallBack);
    }

    /**
     * Order details go to the V2 host through clientv2, while user details, recharge products and
     * cleaner locations below use static Client.get requests with "/api" paths.
     */
    public void getOrderDetails(String user_id, String order_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("order_id", order_id);
        LogUtils.i("GET_ORDER_DETAILS_Method基础参数:" + paramMap.toString());
        clientv2.post(mContext, getBASEURLV2(), GET_ORDER_DETAILS_Method, paramMap, mCallBack);
    }

    /**
     * Posts worker_id alone to the worker detail endpoint on the V2 host.
     */
    public void getWorkerDetails(String worker_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("worker_id", worker_id);
        LogUtils.i("GET_USER_Detail_Method_V2基础参数:" + paramMap.toString());
        clientv2.post(mContext, getBASEURLV2(), GET_WORKER_Detail_Method, paramMap, mCallBack);
    }

    public void getUserDetail_V2(String user_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        LogUtils.i("GET_USER_Detail_Method_V2基础参数:" + paramMap.toString());
        Client.get(mContext, GET_USER_Detail_Method_V2, paramMap, mCallBack);
    }

    public void getRechargeProducts(String user_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        LogUtils.i("GET_Recharge_Products_Method基础参数:" + paramMap.toString());
        Client.get(mContext, GET_Recharge_Products_Method, paramMap, mCallBack);
    }

    /**
     * Sends the caller's position as lng and lat strings with the user id, as a GET.
     */
    public void getLBSCleaner(String user_id, String lng, String lat) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("lng", lng);
        paramMap.put("lat", lat);
        LogUtils.i("GetLBSCleaner基础参数:" + paramMap.toString());
        Client.get(mContext, GetLBSCleaner_Method, paramMap, mCallBack);
    }

    /**
     * Pages with reference_id and direction, the same pair used by the transaction, invoice, car
     * and activity lists. No limit is sent here.
     */
    public void getEvaluations(String user_id, String cleaner_id, String reference_id, String direction) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("cleaner_id", cleaner_id);
        paramMap.put("reference_id", reference_id);
        paramMap.put("direction", direction);
        LogUtils.i("GetEvaluations基础参数:" + paramMap.toString());
        Client.get(mContext, GetEvaluations_Method, paramMap, mCallBack);
    }



    /**
     * Sends the whole wash requirement as one POST to the "/api" host. Every argument is put even
     * when it is null, because TreeMap accepts null values, so a null argument stays in the map as
     * a key with a null value. In the sorted map, address comes first and user_id last.
     */
    public void wantWashCar_V2(String user_id,
                               String need_invoice,
                               String invoice_title,
                               String mobile,
                               String address,
                               String lng,
                               String lat,
                               String city_code,
                               String car_no,
                               String car_type,
                               String reserve_time,
                               String servicesJSON,
                               String coupon_serial_no,
                               String car_id,
                               String brand,
                               String mode,
                               String color
    ) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("need_invoice", need_invoice);
        paramMap.put("invoice_title", invoice_title);
        paramMap.put("mobile", mobile);
        paramMap.put("address", address);
        paramMap.put("lat", lat);
        paramMap.put("lng", lng);
        paramMap.put("city_code", city_code);
        paramMap.put("car_no", car_no);
        // The services are passed as a prebuilt JSON string under the key services, not as
        // separate entries.
        paramMap.put("services", servicesJSON);
        paramMap.put("reserve_time", reserve_time);
        paramMap.put("car_type", car_type);
        //优惠券
        paramMap.put("coupon_serial_no", coupon_serial_no);
        //Car_Driver
        paramMap.put("car_id", car_id);
        paramMap.put("brand", brand);
        paramMap.put("mode", mode);
        paramMap.put("color", color);
        LogUtils.i("WantWashCar_V2_Method基础参数:" + paramMap.toString());
        Client.post(mContext, WantWashCar_V2_Method, paramMap, mCallBack);
    }

    /**
     * Builds the parameter map for an ordinary order but does not send it. The caller passes the
     * result to makeOrder_V3 and may add or change entries in between. Compared with
     * wantWashCar_V2, it adds cleaner_id, comment and client_version and has no coupon field.
     */
    public SortedMap<String, Object> getOrderParam(String user_id, String need_invoice, String invoice_title,
                                     String mobile, String address,
                                     String lng, String lat,
                                     String city_code, String cleaner_id, String car_no,
                                     String reserve_time,
                                     String car_type,
                                     String servicesJSON,
                                     String car_id,
                                     String brand,
                                     String mode,
                                     String color,
                                     String comment) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("need_invoice", need_invoice);
        paramMap.put("invoice_title", invoice_title);
        paramMap.put("mobile", mobile);
        paramMap.put("address", address);
        paramMap.put("lng", lng);
        paramMap.put("lat", lat);
        paramMap.put("city_code", city_code);
        paramMap.put("cleaner_id", cleaner_id);
        paramMap.put("car_no", car_no);
        paramMap.put("reserve_time", reserve_time);
        paramMap.put("car_type", car_type);
        paramMap.put("services", servicesJSON);
        //Car_Driver
        paramMap.put("car_id", car_id);
        paramMap.put("brand", brand);
        paramMap.put("mode", mode);
        paramMap.put("color", color);
        //备注
        paramMap.put("comment", comment);
        // client_version is read through SettingFragment_V2.getVersion using the shared static
        // context.
        paramMap.put("client_version", SettingFragment_V2.getVersion(mContext));
        LogUtils.i("MakeOrder_V3_Method基础参数:" + paramMap.toString());
        return paramMap;
    }

    /**
     * Sends the given map as it is to MakeOrder_V3_Method on the V2 host. Nothing is added or
     * checked here, so the map from getOrderParam, including any changes the caller made, is
     * exactly what gets posted.
     */
    public void makeOrder_V3(SortedMap<String, Object> paramMap) {
        clientv2.post(mContext, getBASEURLV2(), MakeOrder_V3_Method, paramMap, mCallBack);
    }


    /**
     * status is a code string sent unchanged. cancelOrder, satifyOrder and dissatifyOrder below
     * are fixed shortcuts to this method, sending "6", "5" and "8" respectively.
     */
    public void updateOrderV2(String user_id, String order_id, String status) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("order_id", order_id);
        paramMap.put("status", status);
        LogUtils.i("UpdateOrder基础参数:" + paramMap.toString());
        Client.put(mContext, UpdateOrder_Method_V2, paramMap, mCallBack);
    }

    public void cancelOrder(String user_id, String order_id) {
        updateOrderV2(user_id, order_id, "6");
    }

    public void satifyOrder(String user_id, String order_id) {
        updateOrderV2(user_id, order_id, "5");
    }

    public void dissatifyOrder(String user_id, String order_id) {
        updateOrderV2(user_id, order_id, "8");
    }

    /**
     * Score, service, quality and memo are passed as strings without checks.
     */
    public void addEvaluateOrder(String user_id, String order_id, String score,
                                 String service,
                                 String quality,
                                 String memo) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("order_id", order_id);
        paramMap.put("score", score);
        paramMap.put("service", service);
        paramMap.put("quality", quality);
        paramMap.put("memo", memo);
        LogUtils.i("EvaluateOrder基础参数:" + paramMap.toString());
        Client.post(mContext, EvaluateOrder_Method, paramMap, mCallBack);
    }

    /**
     * type2 decides which order the payment is tied to. When it equals "1", mall_order_id and type
     * ("1") are sent and order_id is dropped. For any other value, including null, only order_id
     * is sent and mallOrderId is ignored. For example, type2 "1" with order_id "A" and mallOrderId
     * "B" sends mall_order_id "B" and type "1", and no order_id.
     */
    public void recharge(String user_id, String productId,
                         String price,
                         String type,
                         String order_id,
                         String mallOrderId,
                         String type2
    ) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("product_id", productId);
        paramMap.put("amount", price);
        paramMap.put("recharge_type", type);
        if (type2 != null && type2.equals("1")) {
            paramMap.put("mall_order_id", mallOrderId);
            paramMap.put("type", type2);
        } else {
            paramMap.put("order_id", order_id);
        }
        LogUtils.i("Recharge基础参数:" + paramMap.toString());
        // Uses the dedicated Client.postRecharge helper with a PHP path outside /api, rather than
        // Client.post.
        Client.postRecharge(mContext, Recharge_Method, paramMap, mCallBack);
    }

    /**
     * Sends the same four base fields as recharge but ties the payment to no order, through the
     * CCB-specific Client helper.
     */
    public void rechargeByCCB(String user_id, String productId,
                         String price,
                         String type
    ) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("product_id", productId);
        paramMap.put("amount", price);
        paramMap.put("recharge_type", type);
        LogUtils.i("Recharge基础参数:" + paramMap.toString());
        Client.postRechargeByCCB(mContext, Recharge_CCB_Method, paramMap, mCallBack);
    }

    /**
     * Pages by page_index and page_size, and no user id is sent. getMyOrder_Current makes the same
     * request, and getMyOrder_VIP sends the same fields to the mall order list.
     */
    public void getMyOrder(String status, String page_index, String page_size) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("status", status);
        paramMap.put("page_index", page_index);
        paramMap.put("page_size", page_size);
        LogUtils.i("MyOrder基础参数:" + paramMap.toString());
        clientv2.post(mContext, getBASEURLV2(), MyOrder_Method, paramMap, mCallBack);
    }

    /**
     * Makes exactly the same request as getMyOrder with the same arguments.
     */
    public void getMyOrder_Current(String status, String page_index, String page_size) {
        getMyOrder(status, page_index, page_size);
    }


    /**
     * Uses the same parameters as getMyOrder but posts to MyVIPOrder_Method.
     */
    public void getMyOrder_VIP(String status, String page_index, String page_size) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("status", status);
        paramMap.put("page_index", page_index);
        paramMap.put("page_size", page_size);
        LogUtils.i("MyOrder基础参数:" + paramMap.toString());
        clientv2.post(mContext, getBASEURLV2(), MyVIPOrder_Method, paramMap, mCallBack);
    }

    /**
     * Finished orders (status "1") from the order list endpoint, paged by the last order id
     * (reference_id; direction "1" = first page, "2" = the page after reference_id). The user is
     * the session's; uid is not sent. The reply is a MyOrderListResponse, as for getMyOrder.
     */
    public void getMyOrder_History(String uid, String reference_id, String direction) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("status", "1");
        paramMap.put("reference_id", reference_id);
        paramMap.put("direction", direction);
        // The page size is fixed at 10 here, whereas getMyOrder lets the caller choose it.
        paramMap.put("page_size", "10");
        LogUtils.i("MyOrder基础参数:" + paramMap.toString());
        clientv2.post(mContext, getBASEURLV2(), MyOrder_Method, paramMap, mCallBack);
    }


    /**
     * Reports a transaction status back through Client.put to PAY_CALLBACK_URL, with status passed
     * through unchanged.
     */
    public void payCallback(String user_id, String transaction_id, String status) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("transaction_id", transaction_id);
        paramMap.put("status", status);
        LogUtils.i("payCallback基础参数:" + paramMap.toString());
        Client.put(mContext, PAY_CALLBACK_URL, paramMap, mCallBack);
    }

    /**
     * Posts city_code and type to the service list endpoint on the V2 host.
     */
    public void getServiceV2(String city_code, String type) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("type", type);
        paramMap.put("city_code", city_code);
        LogUtils.i("Get_Service_V2_Method基础参数:" + paramMap.toString());
        clientv2.post(mContext,getBASEURLV2(), Get_Service_V2_Method, paramMap, mCallBack);
    }

    /**
     * The service list for a city and car type; the user is the session's, so uid is not sent.
     */
    public void getServiceV2(String uid, String city_code, String carType) {
        // The carType argument is sent under the key type, and uid is dropped.
        getServiceV2(city_code, carType);
    }


    public void getLatestVersion(String version_code) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("version_code", version_code);
        LogUtils.i("getLatestVersion基础参数:" + paramMap.toString());
        clientv2.post(mContext,getBASEURLV2(), Get_LatestVersion_Method, paramMap, mCallBack);
    }

    /**
     * Same check as getLatestVersion(version_code); the user is the session's, so uid is not sent.
     */
    public void getLatestVersion(String uid, String version_code) {
        getLatestVersion(version_code);
    }

    /**
     * reference_id and direction page relative to a known entry. Unlike getInvoices, getCars and
     * getActivities, this call sends no limit.
     */
    public void getTransactions(String user_id,
                                String reference_id,
                                String direction,
                                String type
    ) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("reference_id", reference_id);
        paramMap.put("direction", direction);
        paramMap.put("type", type);
        LogUtils.i("Get_Transactions_Method基础参数:" + paramMap.toString());
        Client.get(mContext, Get_Transactions_Method, paramMap, mCallBack);
    }

    /**
     * The address argument is sent as post_address, not address. The amount and receiver strings
     * are passed through unchecked.
     */
    public void addInvoice(String user_id, String transaction_id,
                           String title,
                           String content,
                           String mobile,
                           String address,
                           String post_code,
                           String amount,
                           String receiver) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("transaction_id", transaction_id);
        paramMap.put("title", title);
        paramMap.put("content", content);
        paramMap.put("post_address", address);
        paramMap.put("mobile", mobile);
        paramMap.put("post_code", post_code);
        paramMap.put("amount", amount);
        paramMap.put("receiver", receiver);
        LogUtils.i("ADD_INVOICE_Method基础参数:" + paramMap.toString());
        Client.post(mContext, ADD_INVOICE_Method, paramMap, mCallBack);
    }

    public void getInvoices(String user_id,
                            String reference_id,
                            String direction
    ) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("reference_id", reference_id);
        paramMap.put("direction", direction);
        // The page limit is fixed at "100" invoices, and callers cannot change it.
        paramMap.put("limit","100");
        LogUtils.i("Get_Invoices_Method基础参数:" + paramMap.toString());
        Client.get(mContext, Get_Invoices_Method, paramMap, mCallBack);
    }

    public void getCars(String user_id,
                        String reference_id,
                        String direction
    ) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("reference_id", reference_id);
        paramMap.put("direction", direction);
        // The page limit is fixed at "50" cars per request.
        paramMap.put("limit", "50");
        LogUtils.i("Get_Cars_Method基础参数:" + paramMap.toString());
        Client.get(mContext, Get_Cars_Method, paramMap, mCallBack);
    }


    /**
     * Unlike the three-argument modifyCarV2, this sends the front image uncompressed and whether
     * or not the file exists. Only a null path, which makes new File throw, leaves front_image
     * out. brand_logo_url is always put, even when it is null.
     */
    public void addCarV2(String user_id, String car_no, String brand, String mode, String color, String type, String front_image_path, String brand_logo_url) {
        LogUtils.i("Add_Car_Method 开始");
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("car_no", car_no);
        //Car_Driver
        paramMap.put("brand", brand);
        paramMap.put("mode", mode);
        paramMap.put("color", color);
        paramMap.put("type", type);
        paramMap.put("brand_logo_url", brand_logo_url);
        try {
            File file = new File(front_image_path);
            paramMap.put("front_image", file);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("Add_Car_Method 图像失败");
        }
        LogUtils.i("Add_Car_Method_V2基础参数:" + paramMap.toString());
        Client.post(mContext, Add_Car_Method_V2, paramMap, mCallBack);
    }

    /**
     * A full car update through Client.put. brand_logo_url is added only when it is non-null, so
     * null keeps the key out of the map. The front image follows the same rule as in addCarV2: it
     * is omitted only when the path is null.
     */
    public void modifyCarV2(String user_id, String car_id, String car_no,
                            String brand, String mode, String color, String type,
                            String front_image_path, String brand_logo_url) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("car_id", car_id);
        paramMap.put("car_no", car_no);
        //Car_Driver
        paramMap.put("brand", brand);
        paramMap.put("mode", mode);
        paramMap.put("color", color);
        paramMap.put("type", type);
        if (brand_logo_url != null) {
            paramMap.put("brand_logo_url", brand_logo_url);
        }
        try {
            paramMap.put("front_image", new File(front_image_path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("Modify_Car_Method基础参数:" + paramMap.toString());
        Client.put(mContext, Modify_Car_Method_V2, paramMap, mCallBack);
    }

    /**
     * An image-only update. The front image is added only when the path is non-null and the file
     * exists, and it is first passed through BitmapUtil.getZoomFile with 30. Otherwise the request
     * carries just user_id and car_id.
     */
    public void modifyCarV2(String user_id, String car_id, String front_image_path) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("car_id", car_id);
        try {
            File file = new File(front_image_path);
            if (file != null && file.exists()) {
                paramMap.put("front_image", BitmapUtil.getZoomFile(file, 30));
            }

        } catch (Exception e) {
            // Any exception, whether from a null path or from getZoomFile, is swallowed, and the
            // request still goes out without the image.
            e.printStackTrace();
        }
        LogUtils.i("Modify_Car_Method_V2基础参数:" + paramMap.toString());
        Client.put(mContext, Modify_Car_Method_V2, paramMap, mCallBack);
    }

    /**
     * The only request sent through HttpUtilClient and mRequestCallBack, so it needs an Api built
     * with the RequestCallBack constructor. Its result does not pass through the OnNetRequst
     * status routing.
     */
    public void deleteCar_XUtil(String user_id,
                                String car_id
    ) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("car_id", car_id);
        LogUtils.i("Delete_Car_Method基础参数:" + paramMap.toString());
        HttpUtilClient.delete(mContext, Delete_Car_Method, paramMap, mRequestCallBack);
    }

    /**
     * Posts the card number with the user id to the card purchase endpoint.
     */
    public void cardPurchase(String user_id, String card_no) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("card_no", card_no);
        LogUtils.i("Card_Purchase_Method基础参数:" + paramMap.toString());
        Client.post(mContext, Card_Purchase_Method, paramMap, mCallBack);
    }


    /**
     * services is a single string sent alongside the order id, in the same form as the services
     * fields elsewhere in this class.
     */
    public void appendOrUpgradeV2(String user_id,
                                  String order_id,
                                  String services
    ) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("order_id", order_id);
        paramMap.put("services", services);
        LogUtils.i("appendOrUpgrade_Service_Method基础参数:" + paramMap.toString());
        Client.post(mContext, appendOrUpgrade_Service_Method_V2, paramMap, mCallBack);
    }

    /**
     * Sends user_id and order_id as a GET to the filter endpoint.
     */
    public void filterServices(String user_id, String order_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("order_id", order_id);
        LogUtils.i("/api/services/filter_v2基础参数:" + paramMap.toString());
        Client.get(mContext, filter_Service_Method, paramMap, mCallBack);
    }


    /**
     * Defaults the page limit to "50" and delegates to the four-argument overload.
     */
    public void getActivities(String user_id, String reference_id, String direction) {
        String limit = "50";
        getActivities(user_id, reference_id, direction, limit);
    }

    public void getActivities(String user_id, String reference_id, String direction, String limit) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("reference_id", reference_id);
        paramMap.put("direction", direction);
        paramMap.put("limit", limit);
        LogUtils.i("get_activities_Method基础参数:" + paramMap.toString());
        Client.get(mContext, get_activities_Method, paramMap, mCallBack);
    }

    /**
     * A GET request for the latest activity with only user_id.
     */
    public void getLatestActivity(String user_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        LogUtils.i("get_latest_activity_Method基础参数:" + paramMap.toString());
        Client.get(mContext, get_latest_activity_Method, paramMap, mCallBack);
    }

    /**
     * Marks the given activity for the user by a POST to read_activity_Method.
     */
    public void readActivity(String user_id, String activity_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("activity_id", activity_id);
        LogUtils.i("read_activity_Method基础参数:" + paramMap.toString());
        Client.post(mContext, read_activity_Method, paramMap, mCallBack);
    }

    public void getShareLink(String user_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        LogUtils.i("getShareLink_Method基础参数:" + paramMap.toString());
        Client.get(mContext, getShareLink_Method, paramMap, mCallBack);
    }


    /**
     * Records a share with the channel string passed through unchanged.
     */
    public void shareLog(String user_id, String channel) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("channel", channel);
        LogUtils.i("shareLog_Method基础参数:" + paramMap.toString());
        Client.post(mContext, shareLog_Method, paramMap, mCallBack);
    }


    /**
     * status must not be null, because equals is called on it. An empty string leaves the status
     * key out, so only user_id is sent.
     */
    public void getMyCouponList(String user_id, String status) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        if (!status.equals("")) {
            paramMap.put("status", status);
        }
        LogUtils.i("Get_My_Coupon基础参数:" + paramMap.toString());
        Client.get(mContext, Get_My_Coupon, paramMap, mCallBack);
    }

    public void addMyCoupon(String user_id, String coupon_serial_no) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("coupon_serial_no", coupon_serial_no);
        LogUtils.i("Add_My_Coupon基础参数:" + paramMap.toString());
        Client.post(mContext, Add_My_Coupon, paramMap, mCallBack);
    }

    /**
     * Sends the services string with the user id, as a GET.
     */
    public void getAvailableCoupon(String user_id, String services) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("services", services);
        LogUtils.i("My_Coupon_Available基础参数:" + paramMap.toString());
        Client.get(mContext, My_Coupon_Available, paramMap, mCallBack);
    }


    /**
     * All six fields are put even when they are null. An order without a coupon still has a
     * coupon_serial_no key with a null value, and how that key goes out is left to Client.get.
     */
    public void getOrderDiscountDetails(String user_id,
                                        String city_code,
                                        String car_type,
                                        String services,
                                        String coupon_serial_no,
                                        String corporator_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("city_code", city_code);
        paramMap.put("car_type", car_type);
        paramMap.put("services", services);
        paramMap.put("coupon_serial_no", coupon_serial_no);
        paramMap.put("corporator_id", corporator_id);
        LogUtils.i("Order_Discount_Details基础参数:" + paramMap.toString());
        Client.get(mContext, Order_Discount_Details, paramMap, mCallBack);
    }

    public void getCorporatorDiscount(String user_id, String corporator_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("corporator_id", corporator_id);
        LogUtils.i("Corporator_Discount基础参数:" + paramMap.toString());
        Client.get(mContext, Corporator_Discount, paramMap, mCallBack);
    }

    /**
     * Posts cleaner_id and the is_vip flag, as given, to Service_Time on the V2 host.
     */
    public void getServiceTime(String cleaner_id, String is_vip) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("cleaner_id", cleaner_id);
        paramMap.put("is_vip", is_vip);
        LogUtils.i("Service_Time基础参数:" + paramMap.toString());
        clientv2.post(mContext,getBASEURLV2(), Service_Time, paramMap, mCallBack);
    }
    /**
     * Asks the V2 host, through ORDER_QUERY_PAY, for the payment state of the given order.
     */
    public void getQueryPay(String order_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("order_id", order_id);
        LogUtils.i("Service_Time基础参数:" + paramMap.toString());
        clientv2.post(mContext,getBASEURLV2(), ORDER_QUERY_PAY, paramMap, mCallBack);
    }

    public void getCarBrand(String user_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        LogUtils.i("Car_Brand_Get基础参数:" + paramMap.toString());
        Client.get(mContext, Car_Brand_Get, paramMap, mCallBack);
    }

    public void getCarModes(String user_id, String brand_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("brand_id", brand_id);
        LogUtils.i("Car_Modes_Get基础参数:" + paramMap.toString());
        Client.get(mContext, Car_Modes_Get, paramMap, mCallBack);
    }

    /**
     * Requests a code for the mobile from the V2 host. verifyMessage checks a code against
     * PHP_URL, while login sends the code to Login_Method.
     */
    public void sendMessage(String moblie) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("mobile", moblie);
        LogUtils.i("Send_Message基础参数:" + paramMap.toString());
        clientv2.post(mContext,getBASEURLV2(), Send_Message, paramMap, mCallBack);
    }

    /**
     * The order is identified only by order_id. use_balance, coupon_serial_no and corporator_id
     * are passed through as given.
     */
    public void orderPay(String user_id, String order_id, String use_balance, String coupon_serial_no, String corporator_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("order_id", order_id);
        paramMap.put("use_balance", use_balance);
        paramMap.put("coupon_serial_no", coupon_serial_no);
        paramMap.put("corporator_id", corporator_id);
        LogUtils.i("Send_Message基础参数:" + paramMap.toString());
        clientv2.post(mContext,getBASEURLV2(), ORDER_PAY, paramMap, mCallBack);
    }

    /**
     * Uses the static Client.post overload that takes PHP_URL as its base, with Verify_Message as
     * a query-style path.
     */
    public void verifyMessage(String moblie, String code) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("mobile", moblie);
        paramMap.put("code", code);
        // the verification code is left out of the log
        LogUtils.i("Verify_Message基础参数:" + paramMap.keySet().toString());
        Client.post(mContext, PHP_URL, Verify_Message, paramMap, mCallBack);
    }

    /**
     * Posts the id alone to the wash photo endpoint under PHP_URL.
     */
    public void getWashPhotoUrl(String id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("id", id);
        LogUtils.i("Get_Wash_Photo_Url基础参数:" + paramMap.toString());
        Client.post(mContext, PHP_URL, Get_Wash_Photo_Url, paramMap, mCallBack);
    }

    /**
     * Sends image URL strings rather than files. The car is sent under the key id, not car_id, and
     * brand_log_url goes out as brand_logo_url.
     */
    public void updateCarImageByQiniu(String front_image, String behind_image, String brand_log_url, String car_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("id", car_id);
        paramMap.put("front_image", front_image);
        paramMap.put("behind_image", behind_image);
        paramMap.put("brand_logo_url", brand_log_url);
        LogUtils.i("Update_Car_Image_By_QiNiu基础参数:" + paramMap.toString());
        Client.post(mContext, PHP_URL, Update_Car_Image_By_QiNiu, paramMap, mCallBack);
    }

    /**
     * Sends the avatar as a URL string, unlike modifyBasicInfo_Avatar_V2, which sends a File.
     */
    public void updateAvatarQiniu(String user_id, String avatar_url) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("avatar", avatar_url);
        LogUtils.i("Update_Avatar_Qiniu基础参数:" + paramMap.toString());
        Client.post(mContext, PHP_URL, Update_Avatar_Qiniu, paramMap, mCallBack);
    }

    /**
     * The scope value comes from Constant.GET_QI_NIU_SPACE_NAME(), which is read on each call.
     */
    public void getQiNiuToken() {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("scope", Constant.GET_QI_NIU_SPACE_NAME());
        LogUtils.i("Get_Qi_Niu_Token基础参数:" + paramMap.toString());
        Client.post(mContext, PHP_URL, Get_Qi_Niu_Token, paramMap, mCallBack);
    }

    /**
     * Posts an empty parameter map to the PHP activity endpoint.
     */
    public void getActivityPic() {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        Client.post(mContext, PHP_URL, Get_Activity_Pic, paramMap, mCallBack);
    }

    /**
     * Fetches the given full URL with no parameters, through Client.get's overload that takes a
     * URL and a callback.
     */
    public void generalReqByGet(String url) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        Client.get(mContext, url, mCallBack);
    }


    /**
     * Member goods for a city, posted through clientv2 to the V2 host, like the community and area
     * lists below.
     */
    public void getMembersForSellList(String cityCode) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("city_code", cityCode);
        clientv2.post(mContext,getBASEURLV2(), Get_Members_For_Sell_List, paramMap, mCallBack);
    }

    /**
     * Sends good_id with the city code to fetch the details of one goods item.
     */
    public void getMemberGoodsDetail(String cityCode, String good_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("city_code", cityCode);
        paramMap.put("good_id", good_id);
        clientv2.post(mContext,getBASEURLV2(), Get_Members_For_Sell_Details, paramMap, mCallBack);
    }

    /**
     * Posts city_code alone for the city's full community list.
     */
    public void getCommunityListAll(String cityCode) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("city_code", cityCode);
        clientv2.post(mContext,getBASEURLV2(), Get_Community_List_All, paramMap, mCallBack);
    }

    /**
     * Posts city_code alone for the city's full area list.
     */
    public void getAreaListAll(String cityCode) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("city_code", cityCode);
        clientv2.post(mContext,getBASEURLV2(), Get_Area_List_All, paramMap, mCallBack);
    }

    /**
     * Posts an empty map to Get_Area_Wanted_Imgs on the V2 host.
     */
    public void getAreaWantedImgs() {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        clientv2.post(mContext,getBASEURLV2(), Get_Area_Wanted_Imgs, paramMap, mCallBack);
    }

    /**
     * Submits a wanted area as area_id plus a village name and address.
     */
    public void createArea(String area_id, String village, String village_address) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("area_id", area_id);
        paramMap.put("village", village);
        paramMap.put("village_address", village_address);
        clientv2.post(mContext,getBASEURLV2(), Create_Area, paramMap, mCallBack);
    }

    /**
     * Posts order_id alone to VIP_Order_Detail.
     */
    public void getVIPOrderDetail(String order_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("order_id", order_id);
        clientv2.post(mContext,getBASEURLV2(), VIP_Order_Detail, paramMap, mCallBack);
    }

    /**
     * Despite its get prefix, posts to VIP_Order_Create with community, goods item, car and
     * comments.
     */
    public void getVIPCreate(String community_id, String good_id, String car_id, String comments) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("community_id", community_id);
        paramMap.put("good_id", good_id);
        paramMap.put("car_id", car_id);
        paramMap.put("comments", comments);
        clientv2.post(mContext,getBASEURLV2(), VIP_Order_Create, paramMap, mCallBack);
    }

    /**
     * Posts car_id alone to VIP_Information on the V2 host.
     */
    public void getVipInformation(String car_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("car_id", car_id);
        clientv2.post(mContext,getBASEURLV2(), VIP_Information, paramMap, mCallBack);
    }

    /**
     * isFilter maps to status "1" when true and to "0" when false. No other status value can be
     * sent.
     */
    public void getCarsVip(boolean isFilter) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        if (isFilter) {
            paramMap.put("status", "1");
        } else {
            paramMap.put("status", "0");
        }
        clientv2.post(mContext,getBASEURLV2(), Cars_Vip, paramMap, mCallBack);
    }

    /**
     * Unlike the getOrderParam and makeOrder_V3 pair, this builds and sends in one step, and it
     * adds carVipId and type. It has no user_id or invoice fields.
     */
    public void makeOrderVIP(String carVipId, String mobile, String address,
                             String lng, String lat, String city_code,
                             String cleaner_id, String car_no, String reserve_time,
                             String car_type, String servicesJSON,
                             String car_id, String brand, String mode,
                             String color, String comment, String type) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("car_id", car_id);
        paramMap.put("mobile", mobile);
        paramMap.put("address", address);
        paramMap.put("lng", lng);
        paramMap.put("lat", lat);
        paramMap.put("services", servicesJSON);
        paramMap.put("city_code", city_code);
        paramMap.put("cleaner_id", cleaner_id);
        paramMap.put("car_no", car_no);
        //Car_Driver
        paramMap.put("brand", brand);
        paramMap.put("mode", mode);
        paramMap.put("color", color);
        paramMap.put("reserve_time", reserve_time);
        paramMap.put("comment", comment);
        paramMap.put("car_type", car_type);
        paramMap.put("carVipId", carVipId);
        paramMap.put("type", type);
        // client_version is added the same way as in getOrderParam, from the shared static
        // context.
        paramMap.put("client_version", SettingFragment_V2.getVersion(mContext));
        clientv2.post(mContext,getBASEURLV2(), MakeOrder_VIP_Method, paramMap, mCallBack);
    }

    /**
     * Posts car_id alone to Cars_Vip_Info on the V2 host.
     */
    public void getVIPCarsInfo(String car_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("car_id", car_id);
        clientv2.post(mContext,getBASEURLV2(), Cars_Vip_Info, paramMap, mCallBack);
    }

    /**
     * Pays a mall order, sending good_id and city_code along with order_id and coupon_serial_no.
     */
    public void mallOrderPay(String user_id, String good_id, String order_id, String coupon_serial_no, String city_code) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("good_id", good_id);
        paramMap.put("order_id", order_id);
        paramMap.put("coupon_serial_no", coupon_serial_no);
        paramMap.put("city_code", city_code);
        clientv2.post(mContext,getBASEURLV2(), MallOrder_Pay, paramMap, mCallBack);
    }

    /**
     * validate_period_month is passed through as a string with the car id.
     */
    public void getCarVIPExpire(String car_id, String validate_period_month) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("car_id", car_id);
        paramMap.put("validate_period_month", validate_period_month);
        clientv2.post(mContext,getBASEURLV2(), Get_Car_VIP_Expire, paramMap, mCallBack);
    }


    /**
     * Sends an empty map, so the request carries only what Client itself adds.
     */
    public void checkVipStatus() {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        clientv2.post(mContext,getBASEURLV2(), Check_Vip_status, paramMap, mCallBack);
    }

    /**
     * Posts order_id alone to Cancel_Mall_order on the V2 host.
     */
    public void cancelMallOrder(String order_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("order_id", order_id);
        clientv2.post(mContext,getBASEURLV2(), Cancel_Mall_order, paramMap, mCallBack);
    }

    /**
     * service_ids is one string sent with the city code.
     */
    public void getVIPServiceList(String city_code, String service_ids) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("city_code", city_code);
        paramMap.put("service_ids", service_ids);
        clientv2.post(mContext,getBASEURLV2(), Get_VIP_Service_List, paramMap, mCallBack);
    }

    /**
     * Posts the id alone to Order_Car_Image.
     */
    public void getCarImage(String id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("id", id);
        clientv2.post(mContext,getBASEURLV2(), Order_Car_Image, paramMap, mCallBack);
    }

    /**
     * Sends the coupon serial with the goods item, city and user to Coupon_Check_Member on the V2
     * host.
     */
    public void checkMemberCard(String city_code, String user_id, String coupon_serial_no, String good_id) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("city_code", city_code);
        paramMap.put("user_id", user_id);
        paramMap.put("coupon_serial_no", coupon_serial_no);
        paramMap.put("good_id", good_id);
        clientv2.post(mContext,getBASEURLV2(), Coupon_Check_Member, paramMap, mCallBack);
    }

    /**
     * The only request sent to the ND host through getNDBaseURL. open_id is sent as wx_open_id,
     * and the profile fields are sent as given.
     */
    public void bindWX(String mobile, String open_id, String avatar, String gender, String nickname) {
        SortedMap<String, Object> paramMap = new TreeMap<>();
        paramMap.put("mobile", mobile);
        paramMap.put("wx_open_id", open_id);
        paramMap.put("avatar", avatar);
        paramMap.put("gender", gender);
        paramMap.put("nickname", nickname);
        clientv2.post(mContext,getNDBaseURL(), Bind_WinXin, paramMap, mCallBack);
    }

    /**
     * Posts an empty parameter map, as getHomePage below also does.
     */
    public void getReleaseVersion(){
        SortedMap<String, Object> paramMap = new TreeMap<>();
        clientv2.post(mContext,getBASEURLV2(), Check_Release_Version, paramMap, mCallBack);
    }

    public void getHomePage(){
        SortedMap<String, Object> paramMap = new TreeMap<>();
        clientv2.post(mContext,getBASEURLV2(), Get_Home_Page, paramMap, mCallBack);
    }

}
