/*
 * Welcome pager with one IndexFragment for each entry of imgResIDs. While the activity is started,
 * a single-thread executor advances currentItem every five seconds and posts to a main-thread
 * Handler, which moves the ViewPager. The two threads share currentItem under a lock on the pager.
 * Selecting the last page schedules finish after three seconds, and selecting any other page
 * cancels it.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.carwash.client.fragment.IndexFragment;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 欢迎
 * 
 */
public class IndexActivity extends SherlockFragmentActivityBase {
	private String TAG = "IndexActivity";

	private int[] imgResIDs = new int[] {
	};

	ArrayList<FragmentBase> allFragments;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_index); 
		
		getIntent();
		
		allFragments = new ArrayList<FragmentBase>();

		// Fragments are built once here and reused by the adapter, so page order follows imgResIDs
		// order.
		for (int i = 0; i < imgResIDs.length; i++) {
			allFragments.add(IndexFragment.newInstance(imgResIDs[i]));
		}
		mViewPager = (ViewPager) findViewById(R.id.vp);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(mPagerListener);
		mViewPager.setCurrentItem(0);

		startNewActivity = new Runnable() {
			@Override
			public void run() {
				finish();
			}
		};
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch the pager even when the message comes from the executor thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (mViewPager) {
				mViewPager.setCurrentItem(currentItem);
			}
		}
	};

	/**
	 * 换行切换任务
	 */
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onStart() {
		// A new executor is made on each start, because onStop shuts the previous one down and a
		// shut-down executor takes no new tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (mViewPager) {

				// Stops advancing at the last index. With three images the item goes from 0 to 1
				// to 2 and then stays, leaving the finish timer to end the screen.
				if (currentItem < imgResIDs.length - 1) {
					System.out.println("currentItem: " + currentItem);
					currentItem = currentItem + 1;
					handler.obtainMessage().sendToTarget();
				}
			}
		}

	}

	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	private int currentItem = 0; // 当前图片的索引号

	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {
		@Override
		public int getCount() {
			return imgResIDs.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			try {
				fragment = allFragments.get(position);
			} catch (Exception e) {
				e.printStackTrace();
				// Any lookup failure, such as an out-of-range position, falls back to the first
				// fragment.
				fragment = allFragments.get(0);
			}
			return fragment;
		}
	};

	private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			Log.i(TAG, "pos-->" + position);
			synchronized (mViewPager) {
				// Keeps the auto-scroll counter in step with manual swipes, so the next tick
				// continues from the page the user chose.
				currentItem = position;
			}

			if (position == (imgResIDs.length - 1)) {
				Log.i(TAG, "两秒后启动新的活动");
				// The runnable only calls finish. removeCallbacks below cancels it if the user
				// leaves the last page within 3000 ms.
				handler.postDelayed(startNewActivity, 3000);
			} else {
				Log.i(TAG, "移除回调");
				handler.removeCallbacks(startNewActivity);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			super.onPageScrollStateChanged(state);
		}
	};

	/**
	 * Assigned in onCreate, before any page selection can post it.
	 */
	private Runnable startNewActivity;
}
