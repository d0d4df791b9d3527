/*
 * Lets the user enter a member card number and checks it with the server, together with city, user
 * id and the goods id from the launching intent; on success the number is returned to the caller
 * and the screen closes.
 */
package com.quarefen.android.carwash.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MemberCardCheck extends SlidingMenuSimpleActivityExtend {
    @ViewInject(R.id.memeber_car_check_et_no)
    EditText etNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card_check);
        // Injection must follow setContentView so etNo binds to the inflated view and
        // onCheckBtnClick is wired to its button.
        ViewUtils.inject(this);
    }

    @OnClick(R.id.fragment_add_order_vip_ok)
    protected void onCheckBtnClick(View v) {
        // Empty input never reaches the server; a toast asks for a card number instead.
        if (etNo.getText().toString().length() > 0) {
            Api api = new Api(this, new OnNetRequst() {

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("member_card", etNo.getText().toString());
                    // The caller receives result code 0 with the card number in the "member_card"
                    // extra, set only after a successful check.
                    setResult(0, mIntent);
                    finish();
                }
            });

            api.checkMemberCard(mainApp.getMY_CITYCODE(), mainApp.getUID(), etNo.getText().toString(), getIntent().getStringExtra("goodsId"));

        } else
            showShortToast("请输入会员卡号码");
    }

}
