package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;

import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.ShareLinkFragment;

/**
 * 分享链接: shows and shares the page in the "forward_url" extra under the "title" extra.
 */
public class ShareLinkActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transFragment(new ShareLinkFragment(getIntent().getStringExtra("title"),
				getIntent().getStringExtra("forward_url")));
	}
}
