/*
 * Shows a single drawable resource in an ImageView. The resource ID travels in the fragment's
 * arguments under "resID", set by newInstance and read back in onCreateView.
 */
package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.FragmentBase;

public class IndexFragment extends FragmentBase {
	private View fragView;
	private ImageView mImg;
	private int resID;

	/**
	 * Keeping the ID in the arguments Bundle instead of a field lets a re-created fragment show
	 * the same image.
	 */
	public static IndexFragment newInstance(int resID) {
		final IndexFragment f = new IndexFragment();
		final Bundle args = new Bundle();
		args.putInt("resID", resID);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_index_item, container,
				false);
		mImg = (ImageView) fragView.findViewById(R.id.index_eachpage_iv);
		// Assumes the arguments came from newInstance; without them getArguments() returns null
		// and this line throws.
		resID = getArguments().getInt("resID");
		mImg.setImageResource(resID);
		return fragView;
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

}
