package com.quarefen.android.carwash.client.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;

/**
 * Base for the fragment screens that set their own layout; transFragment shows one fragment in
 * activity_simple_container.
 */
public class SherlockFragmentActivityBase extends SherlockFragmentActivity {
	public MyApplication mainApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainApp = (MyApplication) getApplication();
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
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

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
