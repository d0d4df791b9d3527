/*
 * Shows the payment page for buying a VIP membership order and lets the user pay by account
 * balance, a member card, or an outside payment method. onCreateView inflates the layout, calls
 * findViews, reads the order details from the host activity's intent, then calls bindData, which
 * splits the price between the stored balance and the amount still due. Choosing a member card
 * goes through MemberCardCheck, and its result in onActivityResult sets the due amount to zero.
 * The pay button calls orderPay, whose server reply either starts an outside payment for the
 * remaining price or shows a success dialog that opens the order's detail screen.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.MemberCardCheck;
import com.quarefen.android.carwash.client.activity.OrderInfoMemberActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.bean.RechargeBean;
import com.quarefen.android.carwash.client.bean.VIPOrderDetails;
import com.quarefen.android.carwash.client.utils.FormatPriceUtil;
import com.quarefen.android.carwash.client.utils.TimeUtils;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：支付页面
 */

public class RechargeVIPFragment extends RechargeFragment_V3 {

    TextView tvName;
    TextView tvPrice;
    TextView tvInfo;
    TextView tvPayWay;
    Button btnRecharge;
    TextView tvMemberCard;
    LinearLayout llPayRoot;

    /**
     * Order being bought, read from the intent extra keyed by the VIPOrderDetails simple class
     * name; bindData, orderPay, showSuccessTips and the member-card listener all read it.
     */
    protected VIPOrderDetails vipOrderInfoBean;
    /**
     * Stays an empty string until MemberCardCheck returns a card, and is sent in that form to
     * mallOrderPay.
     */
    String memberCard = "";

    public RechargeVIPFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_recharge_vip, container, false);
        findViews();
        // The order details are read only when the intent carries vip=true; bindData below
        // dereferences vipOrderInfoBean.
        Boolean vip = getActivity().getIntent().getBooleanExtra("vip", false);
        if (vip)
            vipOrderInfoBean = (VIPOrderDetails) getActivity().getIntent().getSerializableExtra(VIPOrderDetails.class.getSimpleName());
        // Must come after findViews and the intent read, because it writes to the views found
        // there and reads vipOrderInfoBean.
        bindData();
        initBroadcastReceiver();

        // balance_margin is rounded up to a whole number and overwrites the due amount set by
        // bindData: "12.3" gives 12.3 > 12, so it becomes 13.3 and is cut to "13"; "12.0" stays
        // "12". Text that is not a number leaves both the field and the view unchanged.
        if (balance_margin != null && !balance_margin.equals("")) {
            try {
                double balanceDouble = Double.valueOf(balance_margin);
                if (balanceDouble > (int) balanceDouble)
                    balanceDouble += 1;
                balance_margin = "" + (int) balanceDouble;
                anyPriceValueET.setText(FormatPriceUtil.formatBalance(balance_margin));
            } catch (NumberFormatException e) {
                e.printStackTrace();

            }
        }
        MobclickAgent.onEvent(getActivity(), "Prepare_Pay");
        // Listeners are bound last, after every view field has been filled by findViews.
        bindListeners();
        return fragView;
    }

    /**
     * Fills this class's own views and also the inherited fields for the payment-type rows.
     * fragView must already be inflated.
     */
    @Override
    public void findViews() {
        tvName = (TextView) fragView.findViewById(R.id.recharge_services);
        tvPrice = (TextView) fragView.findViewById(R.id.recharge_all_price);
        tvInfo = (TextView) fragView.findViewById(R.id.recharge_order_info);

        balanceTV = (TextView) fragView.findViewById(R.id.balance_value);
        tvMemberCard = (TextView) fragView.findViewById(R.id.order_member_card);
        btnRecharge = (Button) fragView.findViewById(R.id.recharge_btn);

        anyPriceValueET = (TextView) fragView.findViewById(R.id.recharge_anyprice_value);
        tvSurplusValue = (TextView) fragView.findViewById(R.id.balance_surplus_value);

        tvPayWay = (TextView) fragView.findViewById(R.id.tvPayWay);
        llPayRoot = (LinearLayout) fragView.findViewById(R.id.pay_root);

        alipayRoot = (RelativeLayout) fragView.findViewById(R.id.paytype_alipay_root);
        alipayCheckedImg = (ImageView) fragView.findViewById(R.id.paytype_alipay_value);

        wxRoot = (RelativeLayout) fragView.findViewById(R.id.paytype_wx_root);
        wxCheckedImg = (ImageView) fragView.findViewById(R.id.paytype_wx_value);

        bankRoot = (RelativeLayout) fragView.findViewById(R.id.paytype_bank_root);
        bankCheckedImg = (ImageView) fragView.findViewById(R.id.paytype_bank_value);

        ccbRoot = (RelativeLayout) fragView.findViewById(R.id.paytype_ccb_root);
        ccbCheckedImg = (ImageView) fragView.findViewById(R.id.paytype_ccb_value);

        szRoot = (RelativeLayout) fragView.findViewById(R.id.paytype_sz_root);
        szCheckedImg = (ImageView) fragView.findViewById(R.id.paytype_sz_value);

    }


    @Override
    public void bindData() {
        // priceLayouts is cleared before the prices are rebound.
        priceLayouts.clear();
        tvName.setText(vipOrderInfoBean.goodsName);
        // Float.parseFloat throws NumberFormatException on text that is not a number, such as a
        // missing price.
        float fPrice = Float.parseFloat(vipOrderInfoBean.discount_price);
        float balance = Float.parseFloat(mainApp.getBalance());
        // If the balance covers the price, the whole price is shown as deducted, the amount due is
        // ￥0 and the payment-method section is hidden. Otherwise the whole balance is deducted and
        // the rest is due: price 30 with balance 20 shows -￥20 deducted and ￥10 due.
        if (balance >= fPrice) {
            tvSurplusValue.setText(String.format("-%s%s", "￥", FormatPriceUtil.formatBalance(fPrice + "")));
            anyPriceValueET.setText(String.format("%s0",
                    "￥"));
            tvPayWay.setVisibility(View.GONE);
            llPayRoot.setVisibility(View.GONE);
        } else {
            tvSurplusValue.setText(String.format("-%s%s", "￥", FormatPriceUtil.formatBalance("" + balance)));
            anyPriceValueET.setText(String.format("%s%s",
                    "￥", FormatPriceUtil.formatBalance(String.valueOf(fPrice - balance))));
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        tvPrice.setText(String.format("%s%s", "￥", FormatPriceUtil.formatBalance(String.valueOf(vipOrderInfoBean.discount_price))));
        // The first line is today's date. The second line is the car number, brand and colour.
        String info = String.format("%s\r\n%s %s %s", df.format(new Date()), vipOrderInfoBean.carNo, vipOrderInfoBean.carBrand, vipOrderInfoBean.carColor);
        String startDate = TimeUtils.formatDateString(vipOrderInfoBean.start_date);
        String endDate = TimeUtils.formatDateString(vipOrderInfoBean.expiration_date);
        // The validity range is added only when both dates format to non-null strings.
        if (startDate != null && endDate != null) {
            info += "\r\n有效期：" + startDate + "~" + endDate;
        }
        tvInfo.setText(info);
    }


    @Override
    protected void orderPay() {
        // Marks that a payment is in progress. Tapping the member-card field sets it back to
        // false.
        bCheckPay = true;
        Api api = new Api(getActivity(), new OnNetRequst(true) {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("支付--->" + t);
                RechargeBean rb = JSONUtils.fromJson(t, RechargeBean.class);
                // charge true means the server still wants money: the returned price becomes
                // finalAmount, is shown as the amount due, and an outside payment starts for that
                // price on this order's id.
                if (rb.charge) {
                    finalAmount = Float.parseFloat(rb.price);
                    anyPriceValueET.setText("￥" + FormatPriceUtil.formatBalance(rb.price));
                    rechargeActionByAlipayOrUPPay(rb.price, vipOrderInfoBean.order_id, "", "1");
                } else {
                    // Makes id and order_id hold the same value. An empty order_id takes id;
                    // otherwise id is overwritten with order_id.
                    if (rb.order.order_id == null || rb.order.order_id.length() == 0) {
                        rb.order.order_id = rb.order.id;
                    } else
                        rb.order.id = rb.order.order_id;
                    orderBean = rb.order;
                    showSuccessTips();
                }
            }


        });
        // Sends the user id, goods id, order id, chosen member card (empty when none) and the
        // current city code.
        api.mallOrderPay(mainApp.getUID(), vipOrderInfoBean.goodsId, vipOrderInfoBean.order_id, memberCard, mainApp.getMY_CITYCODE()
        );
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used by the member-card listener. Any non-null result
        // counts as a chosen card, whatever resultCode is.
        if (requestCode == 0 && data != null) {
            memberCard = data.getStringExtra("member_card");
            tvMemberCard.setText(memberCard);
            // Paying with a card needs no payment method, so that section is hidden and both the
            // due and the deducted amounts show zero.
            tvPayWay.setVisibility(View.GONE);
            llPayRoot.setVisibility(View.GONE);

            anyPriceValueET.setText("￥0");
            tvSurplusValue.setText(String.format("-%s%s", "￥", "0"));
        }
    }

    @Override
    protected void showSuccessTips() {
        showAlertDialog("恭喜，您的会员已经购买成功，可以使用养车会员通道下单啦！", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                // The detail screen gets vipOrderInfoBean's order_id, not the id from the server
                // reply, and this screen then finishes.
                bundle.putSerializable("order_id", vipOrderInfoBean.order_id);
                startActivity(OrderInfoMemberActivity.class, bundle);
                finish();
            }
        });
    }

    @Override
    public void bindListeners() {
        tvMemberCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the goods id so the card picker can work on this item. Its result comes
                // back through onActivityResult with request code 0.
                Intent intent = new Intent(getActivity(), MemberCardCheck.class);
                intent.putExtra("goodsId", vipOrderInfoBean.goodsId);
                startActivityForResult(intent, 0);
                bCheckPay = false;
            }
        });
        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderPay();
            }
        });
        // The five payment-type rows pass their clicks to handlers inherited from the parent
        // class.
        alipayRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAlipayRootClick(view);
            }
        });
        wxRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWXRootClick(view);
            }
        });
        bankRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBankRootClick(view);
            }
        });
        ccbRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCcbRootClick(view);
            }
        });
        szRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSzRootClick(view);
            }
        });
    }


}
