/*
 * Focus listener for the credit payment screen. When a matching field has focus, it passes an
 * index from 0 to 3 to PayUserCreditActivity.a(activity, int). Some fields also show their context
 * menu, call Utils.a with the cvn2 id, 3, true and a hint, swap the visibility of two static
 * views, or add the view from Utils.a(activity) to the container from b_6 and call Utils.i().
 * Every branch requires v.isFocused(), so focus loss is ignored.
 */
package com.unionpay.upomp.bypay.other;

import android.view.View;

import com.unionpay.upomp.bypay.activity.PayUserCreditActivity;
import com.unionpay.upomp.bypay.util.Utils;

/**
 * 信用卡支付页面输入框的焦点变化处理
 */
public class L implements View.OnFocusChangeListener {

    /**
     * The screen whose accessors supply the views compared against v.
     */
    final PayUserCreditActivity a;

    public L(final PayUserCreditActivity activity) {

        this.a = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The first chain only covers the two context-menu fields. The second chain below is
        // tested independently.
        if (v == PayUserCreditActivity.a(a)
                && v.isFocused()) {
            PayUserCreditActivity.a(a, 0);
            v.showContextMenu();
        } else if (v == PayUserCreditActivity.b(a)
                && v.isFocused()) {
            PayUserCreditActivity.a(a, 0);
            v.showContextMenu();
        }
        if (v == PayUserCreditActivity.a_8(a)
                && v.isFocused()) {
            PayUserCreditActivity.a(a, 0);
        } else if (v == PayUserCreditActivity.c(a)
                && v.isFocused()) {
            PayUserCreditActivity.a(a, 1);
            // The cvn2 resource id is resolved twice: to find the view through aC.a and as an
            // argument next to 3, true and the hint text.
            Utils.a(
                    aC.a_5,
                    aC.a.findViewById(Utils
                            .getResourceId(Utils.a_9, "id",
                                    "btn_cvn2_content_credit")), Utils
                            .getResourceId(Utils.a_9, "id",
                                    "btn_cvn2_content_credit"), 3, true, null,
                    null, a.getResources().getString(
                    Utils.getResourceId(Utils.a_9, "string",
                            "upomp_bypay_utils_cvn2_hint")));
        } else if (v == PayUserCreditActivity.a_5(a)
                && v.isFocused()) {
            PayUserCreditActivity.a(a, 2);
        } else if (v == PayUserCreditActivity.a()
                && v.isFocused()) {
            // The view from the static accessor a() is hidden and the one from a_7() is shown
            // before both are passed to Utils.a.
            PayUserCreditActivity.a(a, 2);
            PayUserCreditActivity.a().setVisibility(View.GONE);
            PayUserCreditActivity.a_7().setVisibility(
                    View.VISIBLE);
            Utils.a(PayUserCreditActivity.a(),
                    PayUserCreditActivity.a_7());
        } else if (v == PayUserCreditActivity.b_4(a)
                && v.isFocused()) {
            // This field and the one from d share index 3.
            PayUserCreditActivity.a(a, 3);
        } else if (v == PayUserCreditActivity.d(a)
                && v.isFocused()) {
            PayUserCreditActivity.a(a, 3);
        } else if (v == PayUserCreditActivity.a_6(a)
                && v.isFocused()) {
            // This branch and the next one pass true, then 0 here or 1 below, before adding the
            // view.
            PayUserCreditActivity.a(a, true);
            PayUserCreditActivity.a(a, 0);
            PayUserCreditActivity.b_6(a).addView(
                    Utils.a(a));
            Utils.i();

        } else if (v == PayUserCreditActivity.b_5(a)
                && v.isFocused()) {
            PayUserCreditActivity.a(a, true);
            PayUserCreditActivity.a(a, 1);
            PayUserCreditActivity.b_6(a).addView(
                    Utils.a(a));
            Utils.i();
        }
    }
}
