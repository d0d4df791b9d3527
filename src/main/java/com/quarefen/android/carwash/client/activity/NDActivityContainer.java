/*
 * Hosts three web-page fragments (home, order list, me) in a pager that can't be swiped and is
 * driven by a bottom navigation bar. Each page URL carries the user's mobile number and an MD5
 * signature over it, built in onCreate before the pager gets its adapter. Key presses go first to
 * the fragment on the current page and reach the activity only when that fragment doesn't consume
 * them.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.carwash.client.control.NavBottomView;
import com.quarefen.android.carwash.client.fragment.WebviewFragment;
import com.quarefen.android.common.utils.MD5Util;
import com.quarefen.android.common.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class NDActivityContainer extends SherlockFragmentActivityBase {

    NavBottomView navBottomView;

    public CustomViewPager mPager;

    WebviewFragment mainFragment;
    WebviewFragment orderFragment;
    WebviewFragment userInfofragment;

    private List<WebviewFragment> allFragments;

    /**
     * Pages come straight from allFragments, which must be filled before setAdapter; the default
     * item position means pages are never reported as changed.
     */
    private FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(
            getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return allFragments.get(position);
        }

        @Override
        public int getCount() {
            return allFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    };

    public static NDActivityContainer instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_new_container_viewpager);

        initFragments();
        initViewPager();
    }

    private String getUrl() {
        return "http://h5.app.example/index_android";
    }

    private void initFragments() {

        // Each page URL is signed with an MD5 of the mobile number plus a salt
        String url = getUrl() + "?sign=" + MD5Util.MD5Encoder(mainApp.getMobile() + "SIGN_SALT_PLACEHOLDER", "utf-8") + "&mobile=" + mainApp.getMobile() + "&target=";
        // Each page appends its own target value to the shared prefix that ends in target=.
        mainFragment = WebviewFragment.newInstance("安途车险", url + "home", true);
        orderFragment = WebviewFragment.newInstance("订单列表", url + "Iy9vcmRlci9saXN0", true);
        userInfofragment = WebviewFragment.newInstance("我", url + "my", true);
        // Reuses the list if it already exists so a repeated call replaces the pages rather than
        // adding to them, keeping exactly three.
        if (allFragments == null) {
            allFragments = new ArrayList<WebviewFragment>();
        } else {
            allFragments.clear();
        }
        allFragments.add(mainFragment);
        allFragments.add(orderFragment);
        allFragments.add(userInfofragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page's fragment is asked first; only when it returns false does the
        // activity's default key handling, such as finishing on back, run.
        Boolean back = allFragments.get(mPager.getCurrentItem()).onKeyDown(keyCode, event);
        if (back) return back;
        return super.onKeyDown(keyCode, event);
    }

    private void initViewPager() {
        mPager = (CustomViewPager) findViewById(R.id.main_viewpager);
        mPager.addOnPageChangeListener(mPagerListener);
        // A limit of 3 with three pages keeps every page alive, so switching tabs doesn't rebuild
        // a page.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mAdapter);
        // Swiping is turned off; page changes come only from the bottom navigation bar.
        mPager.setIsCanScroll(false);
        // The pager doesn't save its own state, so a recreated activity doesn't restore the
        // previously selected page from it.
        mPager.setSaveEnabled(false);

        navBottomView = (NavBottomView) findViewById(R.id.main_nav_view);
        navBottomView.setViewPager(mPager);
    }

    private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    };
}
