/* Stand-in for SlidingMenu's SlidingFragmentActivity (not served by any registry): an ActionBarSherlock fragment activity that wraps its window in a working SlidingMenu, with only the members this app calls. */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The SlidingMenu is made in onCreate and put around the window in onPostCreate: around the
 * whole decor (action bar included) when sliding the action bar is enabled (the default),
 * otherwise around the content view only. The menu starts hidden.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;
	private boolean mSlidingActionBarEnabled = true;
	private boolean mAttached;
	/** Holds the content when only the content slides and the menu is attached. */
	private FrameLayout mContentHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mAttached) {
			return;
		}
		mAttached = true;
		ViewGroup.LayoutParams full = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (mSlidingActionBarEnabled) {
			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			View root = decor.getChildAt(0);
			decor.removeView(root);
			mSlidingMenu.setContent(root);
			decor.addView(mSlidingMenu, 0, full);
		} else {
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			mContentHolder = new FrameLayout(this);
			while (content.getChildCount() > 0) {
				View child = content.getChildAt(0);
				content.removeView(child);
				mContentHolder.addView(child);
			}
			mSlidingMenu.setContent(mContentHolder);
			content.addView(mSlidingMenu, full);
		}
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void setBehindContentView(int layoutResId) {
		setBehindContentView(getLayoutInflater().inflate(layoutResId, null));
	}

	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	/** Takes effect when the menu is attached (onPostCreate). */
	public void setSlidingActionBarEnabled(boolean enabled) {
		mSlidingActionBarEnabled = enabled;
	}

	@Override
	public void setContentView(int layoutResId) {
		if (mContentHolder != null) {
			setContentView(getLayoutInflater().inflate(layoutResId, mContentHolder, false));
		} else {
			super.setContentView(layoutResId);
		}
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (mContentHolder != null) {
			mContentHolder.removeAllViews();
			mContentHolder.addView(view, params);
		} else {
			super.setContentView(view, params);
		}
	}

	/** Also finds views in the menu, e.g. a fragment container there, before it is attached. */
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v == null && mSlidingMenu != null) {
			v = mSlidingMenu.findViewById(id);
		}
		return v;
	}
}
