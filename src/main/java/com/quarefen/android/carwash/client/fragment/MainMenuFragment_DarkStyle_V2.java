/*
 * Side-menu fragment that shows the user's avatar, name, mobile number, balance and a badge of
 * unfinished orders, and opens other screens when its rows are tapped. onCreateView inflates and
 * injects the views, sets the avatar placeholder and registers a broadcast receiver. bindData
 * repaints every view from the user fields held by mainApp plus the count field. onResume repaints
 * at once and, if a mobile number is stored, sends two requests whose success handlers update the
 * stored user or the count and then call bindData again. The receiver repaints on the refresh
 * broadcast and resets the balance on the logout broadcast, and onDestroy unregisters it.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.ActivitiesListActivity;
import com.quarefen.android.carwash.client.activity.ModifyUserInfoActivity;
import com.quarefen.android.carwash.client.activity.MyOrderActivity;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.activity.SYQ_MyWalletActivity;
import com.quarefen.android.carwash.client.activity.SettingActivity;
import com.quarefen.android.carwash.client.activity.TransactionActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.RegisterLoginResponse;
import com.quarefen.android.carwash.client.bean.UnCompleteOrder;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.carwash.client.utils.FormatPriceUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.tsz.afinal.http.AjaxCallBack;

public class MainMenuFragment_DarkStyle_V2 extends FragmentBase {

    @ViewInject(R.id.menu_account_image)
    CircleImageView avatarCIV;
    @ViewInject(R.id.menu_account_name)
    TextView nameTV;
    @ViewInject(R.id.menu_account_mobile)
    TextView mobileTV;
    @ViewInject(R.id.menu_account_balance)
    TextView balanceTV;
    @ViewInject(R.id.unfinish_order_count)
    TextView unfinishCountTV;

    @ViewInject(R.id.fun_1)
    RelativeLayout fun1;
    @ViewInject(R.id.fun_wallet)
    RelativeLayout funWallet;
    /**
     * Avatar display settings; onCreateView sets avatar_green as both the loading and the failure
     * image, so a missing or slow avatar shows the same default picture.
     */
    BitmapDisplayConfig bdc = new BitmapDisplayConfig();
    View fragView;
    /**
     * Unfinished-order count kept as a string and read by bindData; it starts at "0", so the badge
     * stays hidden until a successful getUnCompleteOrdre reply replaces it.
     */
    private String count = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_menu_main_darkstyle_v2,
                container, false);
        // Fills the @ViewInject fields and binds the @OnClick methods; the view fields are null
        // until this runs, and bindData (called by the receiver) needs them.
        ViewUtils.inject(this, fragView);
        bdc.setLoadFailedDrawable(getResources().getDrawable(
                R.drawable.avatar_green));
        bdc.setLoadingDrawable(getResources().getDrawable(
                R.drawable.avatar_green));
        // Registered after injection so that a broadcast arriving straight away can safely call
        // bindData on views that already exist.
        initBroadcastReceiver();
        return fragView;
    }

    BroadcastReceiver mReceiver;
    IntentFilter mFilter;

    private void initBroadcastReceiver() {
        // If onCreateView runs again, the earlier receiver is unregistered first, so two receivers
        // never repaint the menu for one broadcast.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The two action checks are independent, and the filter below only admits these
                // two actions.
                if ("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__REFRESH_BALANCE"
                        .equals(intent.getAction()))
                    bindData();
                // Logout only resets the balance text to a zero amount; the name and avatar change
                // only on the next bindData call.
                if ("com.quarefen.android.carwash.client.USER_LOGIN_OUT".equals(intent.getAction())) {
                    balanceTV.setText(Html.fromHtml(FormatPriceUtil
                            .formatBalance("0.00")));
                }

            }

        };
        mFilter = new IntentFilter();
        mFilter.addAction("com.quarefen.android.carwash.client.USER_LOGIN_OUT");
        mFilter.addAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__REFRESH_BALANCE");
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // mFilter is assigned only in initBroadcastReceiver, just before registerReceiver, so
            // a non-null filter means a receiver was registered.
            if (mFilter != null) {
                getActivity().unregisterReceiver(mReceiver);
                // Cleared so a later initBroadcastReceiver does not try to unregister the same
                // receiver again.
                mReceiver = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void findViews() {
    }

    @Override
    public void bindListeners() {
    }

    @OnClick(R.id.menu_userinfo_root_layout)
    public void onMenuUserinfoRootLayoutClick(View v) {
        transferToActivity(getActivity(), ModifyUserInfoActivity.class, false);
    }

    @OnClick(R.id.fun_1)
    public void onFun1Click(View v) {
        fun1.setEnabled(false);
        transferToActivity(getActivity(), MyOrderActivity.class);
        fun1.setEnabled(true);
    }

    @OnClick(R.id.fun_2)
    public void onFun2Click(View v) {
        // 充值
        startActivity(ReChargeActivity.class);
    }

    @OnClick(R.id.fun_activities)
    public void onFunActivitiesClick(View v) {
        startActivity(ActivitiesListActivity.class);
    }

    @OnClick(R.id.fun_transactions)
    public void onFunTransactionsClick(View v) {
        transferToActivity(getActivity(), TransactionActivity.class);
    }

    @OnClick(R.id.fun_wallet)
    public void onFunWalletClick(View v) {
        funWallet.setEnabled(false);
        transferToActivity(getActivity(), SYQ_MyWalletActivity.class);
        funWallet.setEnabled(true);
    }

    @OnClick(R.id.fun_3)
    public void onFun3Click(View v) {
        startActivity(SettingActivity.class);
    }

    @Override
    public void bindData() {
        String uid = mainApp.getUID();
        // The user counts as logged in only when the UID is non-empty and not "0"; for example,
        // UID "0" takes the guest branch below.
        if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
            mBitmapUtils.display(avatarCIV, mainApp.getAvatar(), bdc);
            String mobile = mainApp.getMobile();
            String name = mainApp.getName();
            // The literal string "null" is treated as missing, so a name stored as "null" shows
            // the placeholder nickname.
            if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
                nameTV.setText(name);
            } else {
                nameTV.setText("未设置昵称");
            }
            if (!TextUtils.isEmpty(mobile) && !"null".equals(mobile)) {
                mobileTV.setText(mobile);
                mobileTV.setVisibility(View.VISIBLE);
            } else {
                mobileTV.setText("");
                // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift
                // when the number is absent.
                mobileTV.setVisibility(View.INVISIBLE);
            }
            String balance = mainApp.getBalance();
            mainApp.getEMoney();
            balanceTV.setText(Html.fromHtml(FormatPriceUtil
                    .formatBalance(balance)));
        } else {
            avatarCIV.setImageResource(R.drawable.avatar_green);
            nameTV.setText("您还未登录");
            mobileTV.setVisibility(View.INVISIBLE);
            balanceTV.setText(Html.fromHtml(FormatPriceUtil
                    .formatBalance("0.00")));
        }

        // The badge appears for any count other than exactly "0"; for example, "3" shows the badge
        // with text 3.
        if (!"0".equals(count)) {
            unfinishCountTV.setVisibility(View.VISIBLE);
            unfinishCountTV.setText(count);
        } else {
            unfinishCountTV.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause in onPause so the statistics service can track how long
        // this page is shown.
        StatService.onResume(this);
        String mobile = mainApp.getMobile();
        // Paints the cached values first, so the menu is filled before either network reply
        // arrives.
        bindData();
        // The requests are gated on a stored mobile number, not on the UID check that bindData
        // uses.
        if (!TextUtils.isEmpty(mobile)) {
            getUserInfo();
            // 获得未完成订单的个数
            getUnCompleteOrdre();
        }
    }

    public void getUserInfo() {
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("登录返回--->" + t);
                // Appending "" turns a null body into the string "null" before parsing.
                RegisterLoginResponse response = JSONUtils.fromJson(t + "",
                        RegisterLoginResponse.class);
                // Only a non-null response with status "OK" and a non-null user is stored; any
                // other reply is ignored without a message.
                if (response != null && "OK".equals(response.status)) {
                    UserBean bean = response.user;
                    if (bean != null) {
                        // The user must be stored first, because bindData reads every value back
                        // from mainApp rather than from this bean.
                        mainApp.setAllUserInfo(bean);
                        bindData();
                    }

                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

        });
        // The current user is fetched through the login request using the stored mobile number.
        api.login(mainApp.getMobile());

    }

    /**
     * 获得未完成订单个数
     */
    private void getUnCompleteOrdre() {
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("获得未完成订单数目--->" + t);
                UnCompleteOrder response = JSONUtils.fromJson(t + "",
                        UnCompleteOrder.class);
                // A reply that does not parse ends here silently, with no toast and no change to
                // count.
                if (response == null) {
                    return;
                }
                if ("OK".equals(response.status)) {
                    // The server's count string is kept exactly as sent, so any value other than
                    // "0" shows the badge.
                    count = response.count;
                    bindData();

                } else {
                    // A non-OK status shows the server's message and leaves the previous count in
                    // place.
                    showShortToast(response.message);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

        });
        // This request is keyed by the UID, while getUserInfo uses the mobile number.
        api.getUncompleteCountMethod(mainApp.getUID());

    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
