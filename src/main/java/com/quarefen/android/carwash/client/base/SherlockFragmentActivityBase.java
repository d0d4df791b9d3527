package com.quarefen.android.carwash.client.base;

import android.support.v4.app.FragmentTransaction;

import com.quarefen.android.carwash.client.R;

/**
 * Base for the fragment screens that set their own layout; transFragment shows one fragment in
 * activity_simple_container.
 */
public class SherlockFragmentActivityBase extends SherlockActivityBase {

	/**
	 * Shows f as the only fragment; the single-fragment layout is set first if the screen has no
	 * container yet.
	 */
	public void transFragment(FragmentBase f) {
		if (findViewById(R.id.simple_container) == null) {
			setContentView(R.layout.activity_simple_container);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.simple_container, f);
		ft.commitAllowingStateLoss();
	}
}
