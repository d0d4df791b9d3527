/*
 * Shows the wallet screen: the current balance read from the application object, plus buttons that
 * open the recharge and coupon screens or go back. The balance text is bound once in onCreateView
 * and again on each onResume.
 */
package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CouponListActivity;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.utils.FormatPriceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的钱包
 */
public class SYQ_MyWalletFragment extends FragmentBase {
    /**
     * Filled by ViewUtils.inject in onCreateView, which must run before bindData uses this field.
     */
    @ViewInject(R.id.fun_balance_text)
    TextView balanceTV;

    View fragView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.syq_fragment_my_wallet, container, false);
        ViewUtils.inject(this, fragView);
        bindData();
        MobclickAgent.onEvent(this.getActivity(), "Menu_Wallet_Click");
        return fragView;
    }

    @Override
    public void findViews() {
    }

    /**
     * The OnClick annotations bind these handlers to their buttons during injection.
     */
    @OnClick(R.id.fun_recharge)
    public void onFun3Click(View view) {
        startActivity(ReChargeActivity.class);
    }

    @OnClick(R.id.fun_recharge_detail)
    public void onFun4Click(View view) {
    }

    @OnClick(R.id.fun_coupon)
    public void onFun5Click(View view) {
        startActivity(CouponListActivity.class);
    }

    @OnClick(R.id.back_btn)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void bindData() {
        // FormatPriceUtil formats the balance string, and the 元 unit is appended after it.
        String balance = mainApp.getBalance();
        balanceTV.setText(FormatPriceUtil.formatBalance(balance) + "元");
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Binding again here updates the text on return from ReChargeActivity or any other screen,
        // without waiting for onCreateView.
        bindData();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
