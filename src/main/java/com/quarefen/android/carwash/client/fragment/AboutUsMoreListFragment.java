/*
 * Shows a menu of three entries and a back control, each bound by xUtils click injection to start
 * an activity or close the host screen. The entry for rl_fun3_main first checks that the app holds
 * a located city code. Page statistics are reported on each resume and pause.
 */
package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CommonWebviewActivity;
import com.quarefen.android.carwash.client.activity.ContactUsActivity;
import com.quarefen.android.carwash.client.activity.ServiceChooseActivity;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutUsMoreListFragment extends FragmentBase
{
    View fragView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated without attaching it, because the fragment system adds the returned
        // view to the container itself.
        fragView = inflater.inflate(R.layout.fragment_aboutus_morelist, container, false);
        // Injection must run after inflation. It finds the @OnClick ids inside fragView, and
        // without it none of the click handlers below would fire.
        ViewUtils.inject(this, fragView);
        return fragView;
    }

    @OnClick(R.id.rl_fun3_main)
    public void onFun3Click(View v)
    {
        String citycode = mainApp.getMY_CITYCODE();
        // A null or empty city code means no city has been located yet, so the service chooser
        // opens only once one exists.
        if (TextUtils.isEmpty(citycode))
        {
            showShortToast("当前未定位到城市");
        } else
        {
            startActivity(ServiceChooseActivity.class);
        }
    }

    @OnClick(R.id.rl_fun4_main)
    public void onFun4Click(View v)
    {
        startActivity(CommonWebviewActivity.class);
    }

    @OnClick(R.id.rl_fun5_main)
    public void onFun5Click(View v)
    {
        startActivity(ContactUsActivity.class);
    }

    @OnClick (R.id.about_us_back_ll_main)
    public void onBackClick(View v)
    {
        finish();
    }

    @Override
    public void findViews()
    {
    }

    @Override
    public void bindListeners()
    {
    }

    @Override
    public void bindData()
    {
    }

    @Override
    public void refreshData()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // This call is paired with the one in onPause so the statistics service can time this
        // page.
        StatService.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }

}
