/*
 * Focus listener for the card-binding screen. When a matching field has focus, it passes 0, 1 or 2
 * to AuthBindCardActivity.a(activity, int). Depending on the field, it then shows the field's
 * context menu, calls Utils.a with a resource id, a number, true and a hint string, or adds the
 * view from Utils.a(activity) to the container returned by b_5 and calls Utils.i(). Every branch
 * also requires v.isFocused(), so losing focus does nothing.
 */
package com.unionpay.upomp.bypay.other;

import android.view.View;

import com.unionpay.upomp.bypay.activity.AuthBindCardActivity;
import com.unionpay.upomp.bypay.util.Utils;

/**
 * 授权绑卡页面输入框的焦点变化处理
 */
public class A implements View.OnFocusChangeListener {

    /**
     * The screen whose accessors supply the views that v is compared against.
     */
    final AuthBindCardActivity a;

    public A(final AuthBindCardActivity activity) {
        this.a = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Matching is by reference, so only the exact view instances returned by the accessors
        // trigger a branch.
        if (v == AuthBindCardActivity.a(a)
                && v.isFocused()) {
            AuthBindCardActivity.a(a, 0);
            v.showContextMenu();
        } else if (v == AuthBindCardActivity.b(a)
                && v.isFocused()) {
            AuthBindCardActivity.a(a, 0);
            v.showContextMenu();
        }
        // A second, independent chain, so a view handled above is tested again here. Only the
        // first matching branch below runs.
        if (v == AuthBindCardActivity.a_6(a)
                && v.isFocused()) {
            AuthBindCardActivity.a(a, 0);
        } else if (v == AuthBindCardActivity.c(a)
                && v.isFocused()) {
            AuthBindCardActivity.a(a, 1);
            // The same resource id is resolved twice: once to find the view through aC.a and once
            // to pass as an argument, together with 3, true and the cvn2 hint text.
            Utils.a(
                    aC.a_5,
                    aC.a.findViewById(Utils.getResourceId(
                            Utils.a_9, "id",
                            "btn_cvn2_content_auth_bind_card")), Utils
                            .getResourceId(Utils.a_9, "id",
                                    "btn_cvn2_content_auth_bind_card"), 3, true,
                    null, null, a.getResources().getString(
                    Utils.getResourceId(Utils.a_9, "string",
                            "upomp_bypay_utils_cvn2_hint")));
        } else if (v == AuthBindCardActivity.d(a)
                && v.isFocused()) {
            AuthBindCardActivity.a(a, 2);
            // The same call shape as the cvn2 branch, but with the pin button id, 6 and the
            // password hint.
            Utils.a(
                    aC.a_5,
                    aC.a.findViewById(Utils.getResourceId(
                            Utils.a_9, "id",
                            "btn_pin_content_auth_bind_card")), Utils
                            .getResourceId(Utils.a_9, "id",
                                    "btn_pin_content_auth_bind_card"), 6, true, null, null,
                    a.getResources().getString(
                            Utils.getResourceId(Utils.a_9, "string",
                                    "upomp_bypay_utils_inputpsw_hint")));
        } else if (v == AuthBindCardActivity.a_5(a)
                && v.isFocused()) {
            // This branch and the next one differ only in the index passed after true: 0 here and
            // 1 below.
            AuthBindCardActivity.a(a, true);
            AuthBindCardActivity.a(a, 0);
            AuthBindCardActivity.b_5(a).addView(
                    Utils.a(a));
            Utils.i();
        } else if (v == AuthBindCardActivity.b_4(a)
                && v.isFocused()) {
            AuthBindCardActivity.a(a, true);
            AuthBindCardActivity.a(a, 1);
            AuthBindCardActivity.b_5(a).addView(
                    Utils.a(a));
            Utils.i();
        }
    }
}
