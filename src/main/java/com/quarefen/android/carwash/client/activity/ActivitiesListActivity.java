/*
 * Hosts the activities list: after the inherited setup in onCreate, a new ActivitiesListFragment
 * becomes the screen's content through transFragment.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.ActivitiesListFragment;

/**
 * 活动列表 (ActivitiesListFragment).
 */
public class ActivitiesListActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transFragment(new ActivitiesListFragment());
	}
}
