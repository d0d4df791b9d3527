/*
 * Sets up a sliding-menu activity whose front content and behind menu are both swapped by fragment
 * replacement. It also gives subclasses helpers for toasts and animated activity starts. onCreate
 * must run before transFragment or transMenuFragment, because it sets both container layouts and
 * fills sm, mainApp and mBitmapUtils.
 */
package com.quarefen.android.carwash.client.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;

/**
 * Base for the sliding-menu screens: content in activity_simple_container, menu in menu_frame,
 * and the menu itself in sm, ready after onCreate.
 */
public class SlidingMenuSimpleActivityBase extends SlidingFragmentActivity {
	public SlidingMenu sm;
	public MyApplication mainApp;
	public BitmapUtils mBitmapUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainApp = (MyApplication) getApplication();
		mBitmapUtils = new BitmapUtils(this);
		setContentView(R.layout.activity_simple_container);
		// This behind layout provides menu_frame; without it, the replace in transMenuFragment
		// would have no view to attach the fragment to.
		setBehindContentView(R.layout.menu_frame);
		sm = getSlidingMenu();
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// Runs straight after startActivity so the new screen uses the push_left animations
		// instead of the default transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** Shows f in the content container. */
	public void transFragment(Fragment f) {
		// commitAllowingStateLoss lets the swap go ahead even after the activity state was saved,
		// though the change may then be lost when the activity is restored.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.simple_container, f).commitAllowingStateLoss();
	}

	/** Shows f in the menu (behind) container. */
	public void transMenuFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, f).commitAllowingStateLoss();
	}
}
