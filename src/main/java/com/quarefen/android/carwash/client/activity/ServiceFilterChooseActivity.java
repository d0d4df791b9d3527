package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.ServiceFilterChooseFragment;

/**
 * 追加服务: appends services to the order given in the "orderid" extra.
 */
public class ServiceFilterChooseActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transFragment(new ServiceFilterChooseFragment(getIntent().getStringExtra("orderid")));
	}
}
