/*
 * Lets the user dial a support number, start an email, or send typed feedback to the server.
 * ViewUtils.inject in onCreateView fills the annotated fields and binds the @OnClick handlers, so
 * no listeners are set by hand. Submitting first runs validuate, then sends the text with the
 * application's user id through Api.feedback. The request callback sets the submit button's label
 * and whether it can be tapped.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.BaseBean;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.tsz.afinal.http.AjaxCallBack;

public class ContactUsFragment extends FragmentBase {
    @ViewInject(R.id.contact_sumbit)
    private Button submit;

    @ViewInject(R.id.contact_advice)
    private EditText advice;

    View fragView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.syq_fragment_contact_us, container, false);
        ViewUtils.inject(this, fragView);
        return fragView;
    }

    @Override
    public void findViews() {

    }

    @OnClick(R.id.contact_tel)
    public void onContactTel(View view) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent call = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:+86-400-00000000"));
        startActivity(call);
    }

    @OnClick(R.id.contact_email)
    public void onContactEmail(View view) {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The subject and body
        // are preset.
        Intent data = new Intent(Intent.ACTION_SENDTO);
        Uri uri = Uri.parse("mailto:support@carwash.example");
        data.setData(uri);
        data.putExtra(Intent.EXTRA_SUBJECT, "这是标题"); // 主题
        data.putExtra(Intent.EXTRA_TEXT, "这是内容"); // 正文
        startActivity(data);
    }

    @OnClick(R.id.contact_sumbit)
    public void onContactSumbit(View view) {
        if(validuate()){
            Api api = new Api(getActivity(), new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The button is disabled while the request runs, so repeated taps cannot send
                    // the same feedback twice.
                    submit.setText("提交中....");
                    submit.setEnabled(false);
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtils.i("feedback--->" + t);
                    // The button is restored before parsing, so it works again whatever the
                    // response holds.
                    submit.setText("提交");
                    submit.setEnabled(true);
                    BaseBean response = JSONUtils.fromJson(t, BaseBean.class);
                    // Only the exact status "OK" counts as success, as on the feedback screen.
                    if (response != null && "OK".equals(response.status)) {
                        showShortToast("提交成功");
                    } else {
                        showShortToast("提交失败");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo,
                                      String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    submit.setText("提交");
                    submit.setEnabled(true);
                    // strMsg comes from the HTTP callback and is shown unchanged.
                    showShortToast(strMsg);
                }

            });
            // The text is read at send time, after validation. The user id comes from the
            // MyApplication singleton.
            api.feedback(MyApplication.getInstance().getUID(), advice.getText().toString());
        }
    }

    private boolean validuate(){
        boolean result = true;
        // Whitespace counts as content. Only a completely empty field is rejected, with a toast
        // and a false result.
        if(TextUtils.isEmpty(advice.getText().toString())){
            showShortToast(R.string.contact_null_tip);
            result = false;
            return result;
        }
        return  result;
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
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
