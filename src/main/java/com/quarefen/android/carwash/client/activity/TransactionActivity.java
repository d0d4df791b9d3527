/*
 * Hosts two tabs, balance (RechargeDetailFragment) and coupons (CouponListFragment), in a
 * ViewPager fed by TabPageApdater and linked to MyPageIndicator. An optional string extra "index"
 * picks the starting tab. Every resume asks both fragments to reload their data.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.adapter.TabPageApdater;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.control.MyPageIndicator;
import com.quarefen.android.carwash.client.fragment.CouponListFragment;
import com.quarefen.android.carwash.client.fragment.RechargeDetailFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的卡券界面  包括余额/优惠券
 *
 */
public class TransactionActivity extends SlidingMenuSimpleActivityExtend {
	
	/**
	 * Order matches the fragment list: index 0 is balance and index 1 is coupons.
	 */
	private String[] titlesRes = {"余额","优惠券"};
	@ViewInject(R.id.translation_viewpager) ViewPager viewPager;
	@ViewInject(R.id.indicator) MyPageIndicator indicator;
	private List<Fragment> fragments;
	FragmentBase rechargeFragment, couponFragment;
	/**
	 * These values equal the positions of the balance and coupon tabs.
	 */
	public static final int TAG_RECHARGE = 0;
	public static final int TAG_EXTEND = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transtations);
		ViewUtils.inject(this);
		sm.setTouchModeAbove(0);
		fragments = new ArrayList<Fragment>();
		rechargeFragment = new RechargeDetailFragment();
		couponFragment = new CouponListFragment();
		fragments.add(rechargeFragment);
		fragments.add(couponFragment);
		TabPageApdater tabPageApdater = new TabPageApdater(this, getSupportFragmentManager(), titlesRes, fragments);
		viewPager.setAdapter(tabPageApdater);
		indicator.setViewPager(viewPager);
		
		// The extra is a string that is parsed as an int, so "1" opens coupons and non-numeric
		// text throws NumberFormatException.
		String currentItem = getIntent().getStringExtra("index");
		if(currentItem != null)
			viewPager.setCurrentItem(Integer.parseInt(currentItem));
		MobclickAgent.onEvent(this, "Menu_Balance_Click");
	}
	
	@Override
	public void onResume() {
		// Both fragments are created in onCreate, so they exist here even before the pager has
		// attached them.
		notifyRefreshBoth();
		super.onResume();
		StatService.onResume(this);
	}
	
	public void notifyRefreshBoth(){
		rechargeFragment.refreshData();
		couponFragment.refreshData();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
