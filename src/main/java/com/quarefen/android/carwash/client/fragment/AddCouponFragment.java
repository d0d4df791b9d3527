/*
 * Lets the user type a coupon code and submit it to the server for their account. If the launching
 * intent has isChoose set, a tip is shown and the button text changes. On an OK response that
 * carries a coupon, the coupon goes back to the caller with RESULT_OK and the screen finishes. A
 * non-OK response shows the server's message and clears the input, while a null parse or a network
 * failure shows a network error toast. The progress dialog opened in onStart is closed in both the
 * success and failure callbacks.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CouponGroupBean;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 添加优惠券的界面
 */
public class AddCouponFragment extends FragmentBase {
    @ViewInject(R.id.coupon_no_text)
    TextView couponText;
    @ViewInject(R.id.add_coupon_btn)
    Button btnAdd;
    @ViewInject(R.id.add_coupon_text_tips)
    TextView tipsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_add_coupon, container, false);
        ViewUtils.inject(this, fragView);
        // The extra is false when the intent does not carry it.
        boolean bChoose=getActivity().getIntent().getBooleanExtra("isChoose",false);
        if (bChoose){
            tipsText.setVisibility(View.VISIBLE);
            btnAdd.setText("确认添加并使用");
        }
        return fragView;
    }
    @OnClick(R.id.add_coupon_btn)
    public void onAddCouponBtnClick(View v){
        // Only an exactly empty field is rejected; whitespace-only text is still submitted.
        if (couponText.getText().toString().equals("")){
            showShortToast("还没有输入优惠劵密码哦");
        }else {
            /***提交数据*/
            Api api = new Api(getActivity(), new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    initProgressDialog("正在加载",true);
                }
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtils.i("添加优惠劵--->"+t);
                    CouponGroupBean.CouponBeanResponse response= JSONUtils.fromJson(t,CouponGroupBean.CouponBeanResponse.class);
                    // A response that fails to parse gets the same message as a network failure.
                    if (response == null) {
                        showShortToast("添加失败,请检查网络");
                    } else if ("OK".equals(response.status)){
                        // An OK status with no coupon sets no result and leaves the screen open.
                        if (response.coupon!=null){
                            Intent intent=new Intent();
                            // The caller reads the returned coupon under the key "coupon".
                            intent.putExtra("coupon",response.coupon);
                            getActivity().setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                    }else{
                        showShortToast(response.message);
                        couponText.setText("");
                    }
                    // Reached after every branch above, including the one that finishes the
                    // screen.
                    initCloseProgressDialog();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    showShortToast("添加失败,请检查网络");
                    LogUtils.i("添加优惠劵-error-->"+strMsg);
                    initCloseProgressDialog();
                }
            });
            // The code is sent exactly as typed, with no trimming.
            api.addMyCoupon(mainApp.getUID(),couponText.getText().toString());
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

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Baidu page statistics, paired with the call in onPause.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
