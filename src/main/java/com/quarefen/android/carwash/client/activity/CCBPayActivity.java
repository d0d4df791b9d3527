package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.WebviewFragment;

/**
 * 建设银行支付: the bank's payment page for the "url" extra. It is closed through
 * WebviewFragment.instance when the payment push arrives.
 */
public class CCBPayActivity extends SlidingMenuSimpleActivityExtend {

	WebviewFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = WebviewFragment.newInstance("建设银行支付", getIntent().getStringExtra("url"), true);
		transFragment(fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fragment.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
