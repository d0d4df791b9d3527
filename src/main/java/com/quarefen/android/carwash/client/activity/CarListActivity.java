package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.CarListFragment;
import com.quarefen.android.carwash.client.fragment.CarListFragment_NoCheckStatus;
import com.quarefen.android.carwash.client.fragment.CarVIPListFragment;

/**
 * 我的车库: CarVIPListFragment when the "vip" extra is true, CarListFragment_NoCheckStatus when
 * "isNeedCheckStatus" is false, else the car picker CarListFragment, which returns the checked
 * car (also on the back key).
 */
public class CarListActivity extends SlidingMenuSimpleActivityExtend {

	FragmentBase fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("vip", false)) {
			fragment = new CarVIPListFragment();
		} else if (!getIntent().getBooleanExtra("isNeedCheckStatus", true)) {
			fragment = new CarListFragment_NoCheckStatus();
		} else {
			fragment = new CarListFragment();
		}
		transFragment(fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment instanceof CarListFragment) {
			((CarListFragment) fragment).onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
