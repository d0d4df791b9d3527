package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.WebviewFragment;

/**
 * Web page for the "url" extra, titled with the "title" extra. Back goes back in the page history
 * first.
 */
public class CommonWebviewActivity extends SlidingMenuSimpleActivityExtend {

	WebviewFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = WebviewFragment.newInstance(getIntent().getStringExtra("title"),
				getIntent().getStringExtra("url"), true);
		transFragment(fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fragment.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
