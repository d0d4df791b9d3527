/*
 * Shows an image page with a pulsing hint, where a tap on the image either finishes or asks the
 * hosting StartIndexActivity to enter the app. newInstance stores the image path and an action
 * string in the arguments, and onCreateView reads both back. onResume also sets the application
 * flag setIndexIsShownCode4 each time the page becomes visible.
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
import com.quarefen.android.carwash.client.activity.StartIndexActivity;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.lidroid.xutils.util.LogUtils;

public class IndexLastPageFragment extends FragmentBase {
	private View fragView;
	private ImageView mImg;
	String assetPath;
	String action;
	TextView splashTvHint;

	public static IndexLastPageFragment newInstance(String assetPath,
			String action) {
		final IndexLastPageFragment f = new IndexLastPageFragment();
		final Bundle args = new Bundle();
		args.putString("assetPath", assetPath);
		args.putString("action", action);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(
				R.layout.fragment_indexpicture_item_lastpage, container, false);
		mImg = (ImageView) fragView.findViewById(R.id.index_eachpage_iv);
		assetPath = getArguments().getString("assetPath");
		action = getArguments().getString("action");
		mBitmapUtils.display(mImg, assetPath);
		splashTvHint = (TextView) fragView.findViewById(R.id.tv_hint);
		// The same endless fade as the other image pages: 1.5 s in, 1.5 s out, repeating.
		Animation ani = new AlphaAnimation(0, 1);
		ani.setDuration(1500);
		ani.setRepeatMode(Animation.REVERSE);
		ani.setRepeatCount(Animation.INFINITE);
		splashTvHint.startAnimation(ani);
		mImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LogUtils.i("图片点击-->" + action);
				// Only this exact action string closes the fragment; any other value, including
				// null, falls through to the enterApp branch.
				if ("com.quarefen.android.carwash.client.INDEX_FINISH_SELF".equals(action)) {
					finish();
				} else {
					// The cast is guarded, so under any other host activity a tap does nothing.
					if (getActivity() instanceof StartIndexActivity) {
						((StartIndexActivity) getActivity()).enterApp();
					}
				}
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
		// Any exception from setting the flag is printed and swallowed, so a failure there cannot
		// interrupt onResume.
		try {
			mainApp.setIndexIsShownCode4(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
