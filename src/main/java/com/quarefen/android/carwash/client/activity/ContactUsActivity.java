/*
 * Hosts the contact screen: after the inherited setup, a new ContactUsFragment becomes the
 * screen's content through transFragment.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.ContactUsFragment;

/**
 * 关于我们/联系我们 (ContactUsFragment).
 */
public class ContactUsActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transFragment(new ContactUsFragment());
	}
}
