/*
 * Shows a cleaner's details: onCreate reads the CleanerBean from the intent and passes it to
 * CleanerDetailFragment_GreenStyle, which becomes the screen's content.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.fragment.CleanerDetailFragment_GreenStyle;

/**
 * 美车师详情: the cleaner comes in the extra named after CleanerBean.
 */
public class CleanerDetailActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key is the simple class name, "CleanerBean"; without that extra, bean is null.
		CleanerBean bean = (CleanerBean) getIntent().getSerializableExtra(CleanerBean.class.getSimpleName());
		transFragment(CleanerDetailFragment_GreenStyle.newInstance(bean));
	}
}
