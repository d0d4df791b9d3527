/*
 * Serves a fixed list of fragments to a pager; each page's title is the entry at the same index in
 * titles, and the page count follows the fragment list.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments with a title each (titles[i] for fragments.get(i)), for a tab
 * indicator.
 */
public class TabPageApdater extends FragmentPagerAdapter {
	Context mContext;
	String[] titles;
	List<Fragment> fragments;

	public TabPageApdater(Context context, FragmentManager fm, String[] titles, List<Fragment> fragments) {
		super(fm);
		this.mContext = context;
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles needs at least as many entries as there are fragments.
		return titles[position];
	}
}
