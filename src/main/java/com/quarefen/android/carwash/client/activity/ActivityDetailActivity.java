/*
 * Opens an activity's web page in a WebviewFragment, taking the URL and title from one intent
 * extra, and gives that fragment each key before the activity handles it.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.bean.XNBActivityBean;
import com.quarefen.android.carwash.client.fragment.WebviewFragment;

/**
 * 活动详情: the activity's web page. The extra named after XNBActivityBean holds either its
 * forward_url or the whole bean.
 */
public class ActivityDetailActivity extends SlidingMenuSimpleActivityExtend {

	WebviewFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object extra = getIntent().getSerializableExtra(XNBActivityBean.class.getSimpleName());
		String title = "活动详情";
		String url = null;
		// A bean gives both URL and title; a bare String gives only the URL; any other value, or
		// no extra, leaves url null.
		if (extra instanceof XNBActivityBean) {
			XNBActivityBean bean = (XNBActivityBean) extra;
			url = bean.forward_url;
			if (bean.title != null) {
				title = bean.title;
			}
		} else if (extra instanceof String) {
			url = (String) extra;
		}
		fragment = WebviewFragment.newInstance(title, url, true);
		transFragment(fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true means the fragment used the key, for example to go back in page history;
		// otherwise the default handling runs.
		if (fragment.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
