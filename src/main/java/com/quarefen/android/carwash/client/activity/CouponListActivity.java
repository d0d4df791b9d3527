package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.CouponListFragment;

/**
 * 优惠券列表 (CouponListFragment; it reads "coupons", "isChoose", "chooseCoupon" and "servicesList" from this intent).
 */
public class CouponListActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transFragment(new CouponListFragment());
	}
}
