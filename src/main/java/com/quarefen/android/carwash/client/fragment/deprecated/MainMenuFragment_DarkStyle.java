/*
 * Drives the account side menu: it shows the user's avatar, name, phone, balance, e-coins and a
 * badge for unfinished orders, and sends each menu button to its screen. bindData is the single
 * renderer, reading everything from mainApp plus the count field, and it runs on resume, on a
 * refresh broadcast and after each of the two server calls succeeds. onResume first renders the
 * cached values; then, when a phone number is stored, it refetches the user record and the
 * unfinished-order count, and each success triggers another render. The receiver registered in
 * onCreateView is unregistered in onDestroyView.
 */
package com.quarefen.android.carwash.client.fragment.deprecated;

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
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.LoginActivity_VoiceCode;
import com.quarefen.android.carwash.client.activity.ModifyUserInfoActivity;
import com.quarefen.android.carwash.client.activity.MyOrderActivity;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.activity.ServiceOnlyShowActivity;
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

@Deprecated
public class MainMenuFragment_DarkStyle extends FragmentBase {

    View fragView;

    @ViewInject(R.id.menu_account_image)
    CircleImageView avatarCIV;
    @ViewInject(R.id.menu_account_name)
    TextView nameTV;
    @ViewInject(R.id.menu_account_mobile)
    TextView mobileTV;

    @ViewInject(R.id.menu_account_balance)
    TextView balanceTV;
    @ViewInject(R.id.menu_account_ecoins)
    TextView epriceTV;
    @ViewInject(R.id.unfinish_order_count)
    TextView unfinishCountTV;

    /**
     * Shared display config for the avatar: the default green avatar shows both while loading and
     * when loading fails.
     */
    BitmapDisplayConfig bdc = new BitmapDisplayConfig();
    BroadcastReceiver mReceiver;
    IntentFilter mFilter;

    /**
     * Unfinished-order count as the server returns it; it starts at "0", so the badge stays hidden
     * until another value arrives.
     */
    private String count = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_menu_main_darkstyle, container, false);
        // Injection must happen before bindData touches any annotated view, and it also wires the
        // @OnClick handlers below.
        ViewUtils.inject(this, fragView);

        bdc.setLoadFailedDrawable(getResources().getDrawable(R.drawable.avatar_green));
        bdc.setLoadingDrawable(getResources().getDrawable(R.drawable.avatar_green));

        // Paired with the unregister in onDestroyView; registering again without that unregister
        // would leave the earlier receiver attached.
        initBroadcastReceiver();

        return fragView;
    }

    private void initBroadcastReceiver() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Rerenders from cached app data only; no server request is made here.
                if ("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__REFRESH_BALANCE".equals(intent.getAction())) {
                    bindData();
                }
            }

        };

        mFilter = new IntentFilter();
        mFilter.addAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__REFRESH_BALANCE");
        // Registered on the host activity, so that activity must still be attached when
        // onDestroyView unregisters it.
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    // 点击 : 账户资料区大按钮
    @OnClick(R.id.menu_main_userinfo_rootlayout)
    public void onMenuUserinfoRootLayoutClick(View v) {

        String uid = mainApp.getUID();
        // A missing UID means signed out: open voice-code login with a back icon and without
        // password login; otherwise open profile editing.
        if (TextUtils.isEmpty(uid)) {
            Intent mIntent = new Intent(getActivity(), LoginActivity_VoiceCode.class);
            mIntent.putExtra("isNeedBackIcon", true);
            mIntent.putExtra("isNeedPassLogin", false);
            startActivity(mIntent);
        } else {
            startActivity(ModifyUserInfoActivity.class);
        }
    }

    // 点击 : 我的订单按钮
    @OnClick(R.id.unfinish_relativelayout)
    public void onFun1Click(View v) {
        startActivity(MyOrderActivity.class);
    }

    // 点击 : 充值数据按钮
    @OnClick(R.id.menu_btn_two)
    public void onFun2Click(View v) {
        startActivity(ReChargeActivity.class);
    }

    // 点击 : 进入交易记录窗口
    @OnClick(R.id.menu_btn_Transactions)
    public void onFunTransactionsClick(View v) {
        startActivity(TransactionActivity.class);
    }

    // 点击 : 进入洗车范围
    @OnClick(R.id.menu_btn_three)
    public void onFun3Click(View v) {
        String citycode = mainApp.getMY_CITYCODE();
        // The service area depends on a located city, so with no city code only a toast is shown.
        if (TextUtils.isEmpty(citycode)) {
            showShortToast("当前未定位到城市");
        } else {
            startActivity(ServiceOnlyShowActivity.class);
        }

    }

    // 点击 : 进入设置窗口
    @OnClick(R.id.menu_btn_four)
    public void onFun4Click(View v) {
        startActivity(SettingActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        String mobile = mainApp.getMobile();
        // Renders cached values at once so the menu is filled while the requests below are in
        // flight.
        bindData();
        // Both refreshes are skipped when no phone number is stored, since the user fetch logs in
        // with that number.
        if (!TextUtils.isEmpty(mobile)) {
            getUserInfo();//实时查询余额

            getUnCompleteOrdre();

        }
    }

    @Override
    public void findViews() {
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void bindData() {
        String uid = mainApp.getUID();
        // Signed-out state: default avatar and placeholder name, with the mobile line hidden by
        // INVISIBLE so the layout keeps its space.
        if (TextUtils.isEmpty(uid)) {
            avatarCIV.setImageResource(R.drawable.avatar_green);
            nameTV.setText("您还未登录");
            mobileTV.setVisibility(View.INVISIBLE);
        } else {
            mBitmapUtils.display(avatarCIV, mainApp.getAvatar(), bdc);
            String mobile = mainApp.getMobile();
            String name = mainApp.getName();
            // The name falls back to the phone number and then to a fixed label, and the literal
            // string "null" counts as unset; for example, name "null" with a stored mobile shows
            // the mobile.
            if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
                nameTV.setText(name);
            } else if (!TextUtils.isEmpty(mobile)) {
                nameTV.setText(mobile);
            } else {
                nameTV.setText("未设置昵称");
            }

            // Same "null" check as the name; INVISIBLE rather than GONE keeps the row's height.
            if (!TextUtils.isEmpty(mobile) && !"null".equals(mobile)) {
                mobileTV.setText(mobile);
                mobileTV.setVisibility(View.VISIBLE);
            } else {
                mobileTV.setText("");
                mobileTV.setVisibility(View.INVISIBLE);
            }

            // balance
            String balance = mainApp.getBalance();
            String eprice = mainApp.getEMoney();
            // The balance goes through FormatPriceUtil, and both amounts are parsed as HTML, so
            // the stored strings may carry markup.
            balanceTV.setText(Html.fromHtml(FormatPriceUtil.formatBalance(balance)));
            epriceTV.setText(Html.fromHtml(eprice));
        }
        // The badge shows for any count other than the exact string "0", for example "3" shows 3;
        // this check runs whether or not a user is signed in.
        if (!"0".equals(count)) {
            unfinishCountTV.setVisibility(View.VISIBLE);
            unfinishCountTV.setText(count);
        } else {
            unfinishCountTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshData() {

    }

    public void getUserInfo() {
        // Refreshes the stored user record, balance included, by repeating the login call with the
        // saved phone number; the handler runs asynchronously, after the menu has already been
        // rendered.
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("登录返回--->" + t);
                RegisterLoginResponse response = JSONUtils.fromJson(t, RegisterLoginResponse.class);
                // Only an OK status with a non-null user overwrites app state; any other outcome
                // leaves the cached values on screen.
                if ("OK".equals(response.status)) {
                    UserBean bean = response.user;
                    if (bean != null) {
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
        api.login(mainApp.getMobile());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroyView() {
        // Unregister before super so the receiver no longer calls bindData on views being torn
        // down.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    /**
     * 获得未完成订单数目
     */

    private void getUnCompleteOrdre() {
        // Fetches the user's unfinished-order count by UID and stores it in count for the badge.
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("获得未完成订单数目--->" + t);
                UnCompleteOrder response = JSONUtils.fromJson(t, UnCompleteOrder.class);
                if ("OK".equals(response.status)) {
                    //显示在上面提示上
                    count=response.count;
                    // Rerender so the badge reflects the new count.
                    bindData();
                } else {
                    // On a non-OK status the count keeps its previous value and the server's
                    // message is shown as a toast.
                    showShortToast(response.message);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
        api.getUncompleteCountMethod(mainApp.getUID());
    }
}
