/*
 * Hosts the invite screen: after the inherited setup, a new InviteFragment becomes the screen's
 * content through transFragment.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.InviteFragment;

/**
 * 邀请好友 (InviteFragment).
 */
public class InviteActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transFragment(new InviteFragment());
	}
}
