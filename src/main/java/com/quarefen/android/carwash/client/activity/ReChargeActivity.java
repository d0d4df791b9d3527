package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.RechargeFragment_V3;
import com.quarefen.android.carwash.client.fragment.RechargeVIPFragment;

/**
 * 支付/充值: RechargeVIPFragment when the "vip" extra is true, else RechargeFragment_V3 with the
 * "balance" extra as its balance margin. Both read the rest of this intent themselves.
 */
public class ReChargeActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("vip", false)) {
			transFragment(new RechargeVIPFragment());
		} else {
			transFragment(RechargeFragment_V3.newInstance(getIntent().getStringExtra("balance")));
		}
	}
}
