package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.BrandFragmentV3;

/**
 * 车辆品牌选择: BrandFragmentV3 first; the series list is added on top of it with addFragment and
 * returns the choice ("type", "brand", "series", "icon").
 */
public class BrandActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transFragment(new BrandFragmentV3());
	}

	/** Shows f in place of the current fragment; back returns to the previous one. */
	public void addFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.simple_container, f).addToBackStack(null)
				.commitAllowingStateLoss();
	}
}
