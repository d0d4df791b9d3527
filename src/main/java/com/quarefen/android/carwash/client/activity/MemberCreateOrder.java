/*
 * Shows a VIP member's car-wash package for the car id in the launching intent and lets them place
 * an order against it. onCreate injects views and calls bindData, which fetches the VIP
 * information into the shared bean field and fills the screen, closing the activity on an error
 * result or network failure. The call, time and create handlers all read bean and do nothing until
 * it has loaded. Picking a time fetches the worker's service slots and fills tvTime through
 * AddOrderFragmentV2.doShow; creating the order turns the checked services into a JSON array,
 * posts it with makeOrderVIP and opens the resulting order.
 */
package com.quarefen.android.carwash.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.adapter.MemberCreateOrderAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.SherlockActivityBase;
import com.quarefen.android.carwash.client.bean.BaseBeanV2;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.bean.ServiceTimeBean;
import com.quarefen.android.carwash.client.bean.VIPInfomationBean;
import com.quarefen.android.carwash.client.control.ListViewForScrollView;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.carwash.client.fragment.AddOrderFragmentV2;
import com.quarefen.android.carwash.client.utils.TimeUtils;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MemberCreateOrder extends SherlockActivityBase {
    MemberCreateOrderAdapter adapter;
    @ViewInject(R.id.title_bar)
    TitleBarView titleBar;
    @ViewInject(R.id.root_layout)
    LinearLayout rootLayout;

    /**
     * Loaded VIP information; null until bindData succeeds, and each click handler checks it
     * before use.
     */
    VIPInfomationBean bean;

    @ViewInject(R.id.member_order_create_name)
    TextView tvMemberName;
    @ViewInject(R.id.order_cleaner_work_num)
    TextView tvWorkerName;
    @ViewInject(R.id.order_cleaner_avater)
    private CircleImageView cleaner_avater;
    @ViewInject(R.id.order_ratingbar)
    private RatingBar ratingBar;

    @ViewInject(R.id.order_cleaner_count)
    private TextView tvCleanerCount;
    @ViewInject(R.id.member_order_create_carno)
    private TextView tvCarno;

    @ViewInject(R.id.member_order_create_mobile)
    private TextView tvMobile;
    @ViewInject(R.id.add_order_time)
    private EditText tvTime;
    @ViewInject(R.id.member_order_create_address)
    private TextView tvAddress;
    @ViewInject(R.id.member_order_create_comments)
    private TextView tvComments;

    @ViewInject(R.id.member_order_create_expire)
    private TextView tvExpire;

    @ViewInject(R.id.member_order_create_list)
    private ListViewForScrollView listView;


    public BitmapUtils mBitmapUtils;

    BitmapDisplayConfig bdc = new BitmapDisplayConfig();
    /**
     * The activity must be started with extras containing "car_id", because getExtras() is
     * dereferenced directly in onCreate.
     */
    String carId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_create_order);
        ViewUtils.inject(this);
        carId = getIntent().getExtras().getString("car_id");
        // The same placeholder avatar is shown while loading and when loading fails.
        bdc.setLoadFailedDrawable(getResources().getDrawable(R.drawable.avatar_green));
        bdc.setLoadingDrawable(getResources().getDrawable(R.drawable.avatar_green));
        mBitmapUtils = new BitmapUtils(this);
        bindData();
    }

    @OnClick(R.id.orderChat)
    private void onOrderCall(View v) {
        // No worker info loaded yet, nothing to dial
        if (bean == null || bean.worker == null)
            return;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                .parse("tel:" + bean.worker.mobile));
        startActivity(intent);
    }

    @OnClick(R.id.fragment_add_order_time)
    private void onTimeCall(View v) {
        if (bean != null) {
            // A worker without an id cannot offer slots; the non-cancelable dialog closes the
            // whole activity when confirmed.
            if (bean.worker == null || TextUtils.isEmpty(bean.worker.id)) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("该美车师暂时无法提供服务，如需帮助，请联系我们的客服！").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).show();
                alertDialog.setCanceledOnTouchOutside(false);
            } else {
                String user_id = bean.worker.id;
                Api api = new Api(MemberCreateOrder.this, new OnNetRequst() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        ServiceTimeBean stBean = JSONUtils.fromJson(t, ServiceTimeBean.class);
                        // If the slot response does not parse, no picker appears and tvTime stays
                        // as it was.
                        if (stBean != null)
                            AddOrderFragmentV2.doShow(MemberCreateOrder.this, stBean,
                                    rootLayout, titleBar, tvTime);
                    }
                });
                api.getServiceTime(user_id, "1");
            }

        }

    }

    private void bindData() {
        Api mApi = new Api(this, new OnNetRequst() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                bean = JSONUtils.fromJson(s, VIPInfomationBean.class);
                if (bean != null) {
                    tvMemberName.setText(bean.goodName);
                    // Worker fields are filled only when a worker is present; level is parsed as
                    // the star rating, e.g. "4.5" gives 4.5 stars, and a non-numeric level leaves
                    // the bar unchanged.
                    if (bean.worker != null) {
                        tvWorkerName.setText(bean.worker.name);

                        mBitmapUtils.display(cleaner_avater,
                                bean.worker.avatar, bdc);

                        if (!TextUtils.isEmpty(bean.worker.level)) {
                            try {
                                ratingBar.setRating(Float.parseFloat(bean.worker.level));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    tvCarno.setText(bean.carNo);
                    // The phone shown is the logged-in user's from the app object, not a field of
                    // the VIP record.
                    tvMobile.setText(mainApp.getMobile());
                    tvAddress.setText(bean.communityInfo);
                    tvComments.setText(bean.comments);
                    // The order type in washerAddOrder later depends on this adapter's washInner
                    // flag.
                    adapter = new MemberCreateOrderAdapter(MemberCreateOrder.this, bean.servicesList);
                    listView.setAdapter(adapter);


                    // The expiration date string is parsed and reformatted to yyyy-MM-dd before
                    // the expiry suffix is appended.
                    tvExpire.setText(String.format("%s到期", TimeUtils.dateToStr(TimeUtils.strToDate(bean.vipExpirationDate), "yyyy-MM-dd")));
                }

            }

            @Override
            public void onResultError(BaseBeanV2 bean) {
                super.onResultError(bean);
                // Without VIP information the screen cannot work, so server errors and network
                // failures both close it.
                finish();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                finish();
            }
        });
        mApi.getVipInformation(carId);
    }

    @OnClick(R.id.order_create)
    private void onCreateClick(View v) {
        // VIP information not loaded yet, nothing to order
        if (bean == null)
            return;
        // Builds a JSON array with one {"service_id":id} object per checked service and trims the
        // trailing comma, so ids 3 and 7 give [{"service_id":3},{"service_id":7}] and no checked
        // service gives [].
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (VIPInfomationBean.Information information : bean.servicesList) {
            if (information.checked) {
                sb.append("{\"service_id\":").append(information.id).append("},");
            }
        }
        String services = sb.toString();
        if (services.endsWith(",")) {
            services = services.substring(0, services.length() - 1);
        }
        services += "]";
        washerAddOrder(services);
    }

    private void washerAddOrder(String services) {
        // The request object is built with a blocking progress message before validation, but is
        // only sent once a service time has been chosen.
        Api api = new Api(MemberCreateOrder.this, new OnNetRequst(true, "正在请求下单，请稍后") {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("获取当前订单--->" + t);
                OrderInfoBean orderBean = JSONUtils.fromJson(t, OrderInfoBean.class);

                if (orderBean != null) {
                    // When order_id is absent the id field is copied into it, so OrderInfoActivity
                    // gets an order_id from either field.
                    if (orderBean.order_id == null) {
                        orderBean.order_id = orderBean.id;
                    }
                    Intent intent = new Intent(MemberCreateOrder.this, OrderInfoActivity.class);
                    intent.putExtra(OrderInfoBean.class.getSimpleName(), orderBean);
                    startActivity(intent);
                    finish();
                }
            }
        });
        String serveTime = tvTime.getText().toString();
        if (TextUtils.isEmpty(serveTime))
            showLongToast("请选择服务时间");
        else {
            // Order type is "1" when the adapter's washInner flag is set, otherwise "0".
            String type = "0";
            if (adapter != null && adapter.washInner) {
                type = "1";
            }
            if (bean != null) {
                String comments = tvComments.getText().toString();
                // A blank comments field falls back to the comments stored in the VIP record.
                if (comments.trim().length() == 0)
                    comments = bean.comments;
                // Location and city come from the app object, the time is the slot text in tvTime,
                // and services is the JSON array built in onCreateClick.
                api.makeOrderVIP(bean.carVipId, mainApp.getMobile(), bean.communityInfo, mainApp.getLng(), mainApp.getLat(), mainApp.getMY_CITYCODE(), bean.worker.id, bean.carNo,
                        tvTime.getText().toString(), "1", services, bean.carId, bean.carBrand, bean.carMode, bean.carColor, comments, type);
            }

        }

    }
}
