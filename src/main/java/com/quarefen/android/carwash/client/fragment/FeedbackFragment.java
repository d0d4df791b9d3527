/*
 * Collects free-text feedback from an EditText and submits it with the current user ID through
 * Api.feedback when the title bar's right text view is tapped. onCreateView inflates the layout,
 * lets ViewUtils fill the annotated fields, and only then wires the click in bindListeners.
 * onContactSumbit records an analytics event, rejects blank input through validuate, and sends the
 * request. The callback parses the reply into a BaseBean and calls finish() one second after an
 * "OK" status; any other status or a network failure shows a toast instead.
 */
package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.BaseBean;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;

public class FeedbackFragment extends FragmentBase {

    @ViewInject(R.id.title_bar)
    private TitleBarView titleBarView;
    View fragView;

    @ViewInject(R.id.contact_advice)
    private EditText advice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Injection has to run before bindListeners, which dereferences titleBarView; reversing
        // the two calls would leave that field null.
        ViewUtils.inject(this, fragView);
        bindListeners();
        return fragView;
    }

    public void onContactSumbit() {
        MobclickAgent.onEvent(getActivity(), "Setting_Feedback_Submit");
        // The analytics event sits above the check, so it is counted even when the input is
        // rejected.
        if (!validuate()) {
            return;
        }
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("feedback--->" + t);
                BaseBean baseBean = JSONUtils.fromJson(t, BaseBean.class);
                // Calling equals on the literal keeps a null status from throwing; every status
                // other than "OK" is treated as a failure.
                if ("OK".equals(baseBean.status)) {
                    showShortToast("提交成功");
                    // The 1000 ms delay leaves the success toast on screen before finish() runs.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();

                        }
                    }, 1000);
                } else {
                    showShortToast("提交失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                showShortToast("提交超时");
            }

        });
        // The text is sent untrimmed, so leading and trailing spaces the user typed are kept;
        // validation only required the trimmed text to be non-empty.
        api.feedback(MyApplication.getInstance().getUID(), advice.getText().toString());

    }

    private boolean validuate() {
        boolean isReturn = true;
        // Trimming first means input made only of spaces, for example "   ", counts as empty and
        // is rejected with a toast.
        if (TextUtils.isEmpty(advice.getText().toString().trim())) {
            showShortToast("请填写您的意见");
            isReturn = false;
        }
        return isReturn;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListeners() {
        titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onContactSumbit();
            }
        });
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
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
