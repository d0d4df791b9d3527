/*
 * Fills a context menu with twelve entries from aC.n_5 at indices 0 to 11. Each index serves as
 * both the item id and the order, and every click is routed to the activity's a_11 listener.
 */
package com.unionpay.upomp.bypay.other;

import android.view.ContextMenu;
import android.view.View;

import com.unionpay.upomp.bypay.activity.OnUserBindCardCreditActivity;
import com.unionpay.upomp.bypay.util.Utils;

/**
 * 用 aC.n_5 的 12 项构建上下文菜单
 */
public class O implements View.OnCreateContextMenuListener {
    final OnUserBindCardCreditActivity a;

    public O(final OnUserBindCardCreditActivity activity) {

        this.a = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // aC.n_5 must hold at least 12 entries, or index 11 throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 12; i++) {
            menu.setHeaderTitle(a.getResources().getString(
                    Utils.getResourceId(Utils.a_9, "string",
                            "upomp_bypay_pay_it_selectmm")));
            menu.add(0, i, i, aC.n_5[i])
                    .setOnMenuItemClickListener(a.a_11);
        }
    }
}
