/*
 * Shows one member item for sale: it reads the MembersForSell stored under its simple class name
 * in the intent extras and hands it to a MemberInfoFragment shown through transFragment.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.bean.MembersForSell;
import com.quarefen.android.carwash.client.fragment.MemberInfoFragment;

public class MemberInfoActivity extends SlidingMenuSimpleActivityExtend {
	MemberInfoFragment fragment = null;
	private MembersForSell bean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (MembersForSell) getIntent().getExtras().getSerializable(MembersForSell.class.getSimpleName());
		fragment = MemberInfoFragment.newInstance(bean);
		transFragment(fragment);
	}
}
