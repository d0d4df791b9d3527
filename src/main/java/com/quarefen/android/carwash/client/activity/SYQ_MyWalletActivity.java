/*
 * Hosts the wallet screen: after the inherited setup, a new SYQ_MyWalletFragment becomes the
 * screen's content through transFragment.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.SYQ_MyWalletFragment;

/**
 * 我的钱包 (SYQ_MyWalletFragment).
 */
public class SYQ_MyWalletActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transFragment(new SYQ_MyWalletFragment());
	}
}
