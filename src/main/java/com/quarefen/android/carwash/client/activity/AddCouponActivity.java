package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.AddCouponFragment;

/**
 * 添加优惠券 (AddCouponFragment; it reads "isChoose" from this intent and returns the coupon).
 */
public class AddCouponActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transFragment(new AddCouponFragment());
	}
}
