/*
 * Displays the text of a pushed notification under a fixed title, and the title bar's left text
 * closes the screen. newInstance stores the text in the arguments under "info". onCreateView
 * inflates the layout, injects the annotated views, then binds data and listeners.
 */
package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.control.TitleBarView;

/**
 * Shows the text of a pushed system notification.
 */
public class NotificationFragment extends FragmentBase {

	@ViewInject(R.id.title_bar)
	TitleBarView titleBar;
	@ViewInject(R.id.notification_content)
	TextView contentTV;

	View fragView;

	/**
	 * Create the fragment through this factory: bindData reads getArguments(), which is null after
	 * the bare constructor, so the view would throw.
	 */
	public static NotificationFragment newInstance(String info) {
		NotificationFragment f = new NotificationFragment();
		Bundle args = new Bundle();
		args.putString("info", info);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_notification, container, false);
		// Injection must come before bindData and bindListeners, because both use titleBar, and
		// bindData also uses contentTV.
		ViewUtils.inject(this, fragView);
		bindData();
		bindListeners();
		return fragView;
	}

	@Override
	public void bindData() {
		titleBar.setTitle("消息通知");
		contentTV.setText(getArguments().getString("info"));
	}

	@Override
	public void bindListeners() {
		titleBar.getLeftTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void findViews() {
	}

	@Override
	public void refreshData() {
	}
}
