/*
 * Hosts a NotificationFragment built from the "info" string extra, both for the launching intent
 * and for any intent later delivered to a running instance. The activity closes itself when that
 * extra is missing or empty. It also reports resume and pause to StatService.
 */
package com.quarefen.android.carwash.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.NotificationFragment;
import com.lidroid.xutils.util.LogUtils;

public class NotificationActivity extends SlidingMenuSimpleActivityExtend {

    NotificationFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String info = getIntent().getStringExtra("info");

        if (TextUtils.isEmpty(info)) {
            LogUtils.i("空数据--->");
            finish();
        } else {
            LogUtils.i("NotificationActivity数据--->" + info);
            fragment = NotificationFragment.newInstance(info);
            transFragment(fragment);
        }





    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent call below return the new intent instead of the one that
        // first launched the activity.
        setIntent(intent);

        String info = getIntent().getStringExtra("info");

        if (TextUtils.isEmpty(info)) {
            LogUtils.i("onNewIntent空数据--->");
            finish();
        } else {
            LogUtils.i("onNewIntent---NotificationActivity数据--->" + info);
            // A new fragment replaces the previous one, so only the latest info is shown.
            fragment = NotificationFragment.newInstance(info);
            transFragment(fragment);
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
