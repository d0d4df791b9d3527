/*
 * Loads one member-service order by its order_id extra and fills the detail screen from the
 * server's JSON. getData sends the request, and its callback parses the response into
 * vipOrderDetails, stamps it with the requested id and passes it to bindData. Pay and cancel are
 * shown only for status "9". Pay forwards the details to ReChargeActivity and closes this screen.
 * Cancel asks for confirmation, calls the cancel API with the stored order id and closes the
 * screen on success. vipOrderDetails stays null until the response arrives.
 */
package com.quarefen.android.carwash.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.adapter.MemberOrderAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.SherlockActivityBase;
import com.quarefen.android.carwash.client.bean.VIPOrderDetails;
import com.quarefen.android.carwash.client.control.ListViewForScrollView;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OrderInfoMemberActivity extends SherlockActivityBase {
    @ViewInject(R.id.member_order_info_name)
    private TextView tvMemberName;
    @ViewInject(R.id.member_order_info_carno)
    private TextView tvCarNO;
    @ViewInject(R.id.member_order_info_mobile)
    private TextView tvMobile;
    @ViewInject(R.id.member_order_info_address)
    private TextView tvAddress;
    @ViewInject(R.id.member_order_info_pay_type)
    private TextView tvPayType;
    @ViewInject(R.id.member_order_info_sums)
    private TextView tvSums;
    @ViewInject(R.id.member_order_info_list)
    private ListViewForScrollView listView;
    @ViewInject(R.id.order_info_member_pay)
    private LinearLayout llPay;
    @ViewInject(R.id.order_info_member_pay_line)
    private View llPayLine;
    @ViewInject(R.id.btn_pay)
    private Button btnPay;
    @ViewInject(R.id.btn_cancel)
    private Button btnCancel;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_info_member);
        ViewUtils.inject(this);
        Bundle b = getIntent().getExtras();
        // When order_id is absent, orderId is null and getData sends no request, so the screen
        // stays unfilled.
        orderId = b.getString("order_id");
        getData();
    }

    private void getData() {
        if (orderId != null) {
            Api api = new Api(this, new OnNetRequst() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    vipOrderDetails = JSONUtils.fromJson(response, VIPOrderDetails.class);
                    if (vipOrderDetails != null) {
                        // The id from the intent is copied into the bean because the cancel
                        // request later reads it from vipOrderDetails.order_id.
                        vipOrderDetails.order_id = orderId;
                    }
                    // A null bean, from a response that could not be parsed, still goes to
                    // bindData, which shows the failure toast.
                    bindData(vipOrderDetails);
                }
            });

            api.getVIPOrderDetail(orderId);

        }
    }

    /**
     * Written only by the request callback and read by both click handlers, so it holds null until
     * the details have loaded.
     */
    VIPOrderDetails vipOrderDetails;

    @OnClick(R.id.btn_pay)
    protected void onPayClick(View v) {
        Intent rechargeIntent = new Intent(this, ReChargeActivity.class);
        rechargeIntent.putExtra("vip", true);
        // The details are stored under the key "VIPOrderDetails", the simple class name, and the
        // receiving screen reads them back with that key. The vip flag travels alongside them.
        rechargeIntent.putExtra(VIPOrderDetails.class.getSimpleName(), vipOrderDetails);
        startActivity(rechargeIntent);
        // finish removes this page from the back stack, so leaving the recharge screen does not
        // return here.
        finish();
    }

    @OnClick(R.id.btn_cancel)
    protected void onCancelClick(View v) {
        new AlertDialog.Builder(this).setMessage("确定取消购买该会员服务吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Api api = new Api(OrderInfoMemberActivity.this, new OnNetRequst() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        // Any successful response counts as a cancellation, and its body is only
                        // logged.
                        LogUtils.i("取消订单---->" + t);
                        showShortToast("订单取消成功");
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Every failure, whatever errorNo says, is reported with the timeout
                        // wording, and the screen stays open.
                        showShortToast("订单取消超时");
                    }
                });

                api.cancelMallOrder(vipOrderDetails.order_id);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void bindData(VIPOrderDetails vipOrderDetails) {
        if (vipOrderDetails == null) {
            showShortToast("获取信息失败");
        } else {
            tvMemberName.setText(vipOrderDetails.goodsName);
            tvCarNO.setText(vipOrderDetails.carNo);
            tvMobile.setText(vipOrderDetails.mobile);
            tvAddress.setText(vipOrderDetails.address);

            // A null pay_type hides the payment row and its divider. A value outside "1" to "4"
            // keeps the row but leaves the label empty. For example, pay_type "2" shows 使用e币.
            if (vipOrderDetails.pay_type != null) {
                String payType = "";
                switch (vipOrderDetails.pay_type) {
                    case "1":
                        payType = "使用余额";
                        break;
                    case "2":
                        payType = "使用e币";
                        break;
                    case "3":
                        payType = "红包";
                        break;
                    case "4":
                        payType = "使用激活码";
                        break;
                }
                tvPayType.setText(payType);
            } else {
                llPay.setVisibility(View.GONE);
                llPayLine.setVisibility(View.GONE);
            }

            tvSums.setText(vipOrderDetails.discount_price);
            // The adapter receives the service list and the category straight from the bean.
            listView.setAdapter(new MemberOrderAdapter(this, vipOrderDetails.servicesList, vipOrderDetails.category));
            // Only status "9" reveals the pay and cancel buttons. For other statuses they keep the
            // visibility the layout gives them.
            if (vipOrderDetails.order_status.equals("9")) {
                btnPay.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
            }
        }
    }
}
