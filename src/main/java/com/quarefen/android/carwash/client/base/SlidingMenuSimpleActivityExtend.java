/*
 * Hosts a single fragment in a simple container with a left sliding menu, and opening that menu
 * finishes the activity, so a full-screen swipe acts as a back gesture. onOpen sets flag and
 * onOpened clears it; while flag is set, onKeyUp ignores key releases. onKeyDown consumes the menu
 * key on every press. Resume and pause are reported to the analytics agent.
 */
package com.quarefen.android.carwash.client.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.quarefen.android.carwash.client.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

public class SlidingMenuSimpleActivityExtend extends
		SlidingMenuSimpleActivityBase {
	public SlidingMenu sm;
	public ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_simple_container);
		setBehindContentView(R.layout.fragment_transport);
		initSlidingMenu();
		initActionBar();
	}

	private void initSlidingMenu() {
		sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setFadeDegree(0.0f);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset_left_noneoffset);
		setSlidingActionBarEnabled(true);
		// 在此方法中直接Finish页面
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				// The activity finishes with a fade only when the secondary menu is not showing.
				flag = false;
				if (!sm.isSecondaryMenuShowing()) {
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		});

		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				flag = true;
			}
		});

	}

	/**
	 * True from the start of a menu opening until it completes, so key releases during the slide
	 * are dropped.
	 */
	boolean flag = false;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (flag)
			return false;
		return super.onKeyUp(keyCode, event);
	}

	private void initActionBar() {
		actionBar = getSupportActionBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Replaces whatever the container holds. commitAllowingStateLoss lets the replacement run
	 * after state has been saved, but the change can then be lost on restore.
	 */
	public void transFragment(FragmentBase f) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.simple_container, f);
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
