package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.ServiceChooseByCarTypeOnlyShowFragment;

/**
 * 服务项目浏览 (browse only) for the user's city; the caller checks that the city code is set.
 */
public class ServiceOnlyShowActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transFragment(new ServiceChooseByCarTypeOnlyShowFragment(mainApp.getMY_CITYCODE()));
	}
}
