/*
 * Lets the user redeem a card number to top up the account, and shows the mobile number and
 * balance held by mainApp. The charge_now click passes the typed number to rechargeByCard. That
 * method rejects empty input and otherwise calls cardPurchase with the user id. The response
 * status decides between a success toast with the keyboard hidden and a failure toast that prefers
 * the server's message.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.bean.BaseBean;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 充值卡充值
 */
public class RechargeCardActivity extends SlidingMenuSimpleActivityExtend {

    @ViewInject(R.id.card_no_input)
    private TextView input;
    @ViewInject(R.id.recharge_tv_mobile)
     private TextView tvMobile;
    @ViewInject(R.id.recharge_tv_balance)
    private TextView tvBalance;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recharge_cardpurchase);
        ViewUtils.inject(this);
        tvMobile.setText(mainApp.getMobile());
        // The balance is read once here with 元 appended, so a balance of 50 shows as 50元.
        tvBalance.setText(mainApp.getBalance() + "元");
    }

    @OnClick(R.id.charge_now)
    public void onRechargeNowClick(View v) {
        String cardno = input.getText().toString();
        rechargeByCard(cardno);
    }

    public void rechargeByCard(String cardno) {
        if (TextUtils.isEmpty(cardno)) {
            showShortToast("请填写正确的充值卡号");
        } else {
            Api api = new Api(this, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtils.i("充值卡-->" + t);
                    final BaseBean bean = JSONUtils.fromJson(t, BaseBean.class);
                    // Success needs a parsed bean whose status equals "OK" exactly. A null bean
                    // from a body that could not be parsed falls into the failure branch.
                    if (bean != null && "OK".equals(bean.status)) {
                        showShortToast( "充值卡充值成功");
                        hideKeyboard();
                    } else {
                        // The server's message is preferred. A null bean or an empty message gives
                        // the generic failure text.
                        String msg = bean != null ? bean.message : null;
                        if (TextUtils.isEmpty(msg)) {
                            showShortToast("充值卡充值失败");
                        } else {
                            showShortToast(msg);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Any transport failure shows the timeout text, whatever errorNo is.
                    showShortToast("充值卡充值超时");
                }
            });
            api.cardPurchase(mainApp.getUID(), cardno);
        }

    }

    private void hideKeyboard() {
        try {// 隐藏软键盘
            // The keyboard is hidden only when the window's soft input mode is not the hidden
            // state and some view has focus to supply a window token. Any exception is printed and
            // ignored.
            if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


}
