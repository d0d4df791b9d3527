/*
 * Hosts the feedback screen: after the inherited setup, a new FeedbackFragment becomes the
 * screen's content through transFragment.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.FeedbackFragment;

/**
 * 意见反馈 (FeedbackFragment).
 */
public class FeedbackActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transFragment(new FeedbackFragment());
	}
}
