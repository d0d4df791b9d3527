/*
 * Hosts ServicesRootFragment with a city code, a service history list and a location taken from
 * the launching intent. The city code falls back from the app's own value to
 * MyApplication.GLOBAL_CITYCODE and then to "224". While alive, the activity publishes itself in
 * the static instance field.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.carwash.client.bean.MyLocation;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.fragment.ServicesRootFragment;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

/**
 * 服务界面容器
 *
 */
public class ServiceChooseActivity extends SherlockFragmentActivityBase {

    /**类实例*/
    public static ServiceChooseActivity instance;

	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// An empty or null code moves on to the next source, so "224" is used only when both
		// earlier sources are empty.
		String citycode = mainApp.getMY_CITYCODE();
		if(TextUtils.isEmpty(citycode)) {
			citycode = MyApplication.GLOBAL_CITYCODE;
		}
		if(TextUtils.isEmpty(citycode)) {
			citycode = "224";
		}
		// Both extras may be absent; null is passed on to the fragment unchanged.
		ArrayList<ServiceBean> history = (ArrayList<ServiceBean>)getIntent().getSerializableExtra("HistoryServiceBeans");
		MyLocation location = (MyLocation)getIntent().getSerializableExtra(MyLocation.class.getSimpleName());
        if(history != null){
            LogUtils.i("history---->" + history);
        }
        // Set before the fragment is attached, so code reached from the fragment can find this
        // activity.
        instance = this;
		transFragment(ServicesRootFragment.newInstance(citycode, history, location));
	}

	@Override
	protected void onDestroy() {
		// Cleared only if no newer instance has replaced this one, which keeps a later activity's
		// reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
