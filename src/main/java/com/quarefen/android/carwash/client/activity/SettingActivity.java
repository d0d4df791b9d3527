/*
 * Hosts the settings screen: after the inherited setup, a new SettingFragment_V2 becomes the
 * screen's content through transFragment.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.SettingFragment_V2;

/**
 * 设置 (SettingFragment_V2).
 */
public class SettingActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transFragment(new SettingFragment_V2());
	}
}
