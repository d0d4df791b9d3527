/*
 * Shows one image page whose picture path comes through newInstance's arguments, under a hint text
 * that fades in and out without end. onCreateView reads the path back from the Bundle and passes
 * it to the inherited mBitmapUtils for display, so the path survives the fragment being
 * re-created.
 */
package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.FragmentBase;

public class IndexBeforeLastPageFragment extends FragmentBase {
	private View fragView;
	private ImageView mImg;
	String assetPath;
	TextView splashTvHint;

	/**
	 * Stores the path under "assetPath", the same key onCreateView reads back.
	 */
	public static IndexBeforeLastPageFragment newInstance(String assetPath) {
		final IndexBeforeLastPageFragment f = new IndexBeforeLastPageFragment();
		final Bundle args = new Bundle();
		args.putString("assetPath", assetPath);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(
				R.layout.fragment_indexpicture_item_beforelastpage, container,
				false);
		mImg = (ImageView) fragView.findViewById(R.id.index_eachpage_iv);
		// Depends on the arguments set by newInstance; a fragment built with the plain constructor
		// has none, and this call would throw.
		assetPath = getArguments().getString("assetPath");
		mBitmapUtils.display(mImg, assetPath);
		splashTvHint = (TextView) fragView.findViewById(R.id.tv_hint);
		// Fading from alpha 0 to 1 over 1500 ms, with REVERSE mode and INFINITE repeats, makes the
		// hint fully visible at 1.5 s and gone again at 3 s, repeating until the view is
		// discarded.
		Animation ani = new AlphaAnimation(0, 1);
		ani.setDuration(1500);
		ani.setRepeatMode(Animation.REVERSE);
		ani.setRepeatCount(Animation.INFINITE);
		splashTvHint.startAnimation(ani);
		mImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return fragView;
	}

	@Override
	public void findViews() {

	}

	@Override
	public void bindListeners() {

	}

	@Override
	public void bindData() {

	}

	@Override
	public void refreshData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
