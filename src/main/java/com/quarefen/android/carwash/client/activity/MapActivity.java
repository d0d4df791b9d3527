package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.MapFragment;

/**
 * 停车位置选择 (MapFragment; it returns "MyLocation" and the "CleanerBean" list). The swipe-to-close
 * menu is off so the map can be dragged.
 */
public class MapActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sm.setSlidingEnabled(false);
		transFragment(new MapFragment());
	}
}
