/*
 * Guide pager showing four asset images, one fragment per image; the last page's fragment also
 * gets the launching intent's action. A scroll-state listener leaves the guide only when the user
 * drags on the last page and the pager settles without moving. enterApp then either just closes,
 * when started with an isClose extra, or routes to the main container or to login depending on the
 * stored uid and mobile.
 */
package com.quarefen.android.carwash.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.carwash.client.fragment.IndexBeforeLastPageFragment;
import com.quarefen.android.carwash.client.fragment.IndexLastPageFragment;
import com.lidroid.xutils.util.LogUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * 首页引导图界面
 *
 */
public class StartIndexActivity extends SherlockFragmentActivityBase{
	/**ViewPager*/
	private ViewPager mViewPager;
	/**CirclePageIndicator*/
	CirclePageIndicator mIndicator;
	/**Fragment List*/
	ArrayList<FragmentBase> allFragments;
	
	/**
	 * Replaced by the intent's action in onCreate, which may be null.
	 */
	private String action = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		Intent mIntent = getIntent();
		action = mIntent.getAction();
		
		// Any non-null isClose extra counts, whatever its text.
		if(mIntent.getStringExtra("isClose")!=null){
			
			isClose = true;
		}
		
		allFragments = new ArrayList<FragmentBase>();
		allFragments.clear();
		// With four paths, indices 0 to 2 get IndexBeforeLastPageFragment and index 3 gets
		// IndexLastPageFragment.
		for (int i = 0; i < imgAssetsPath.length; i++) {
			if(i == imgAssetsPath.length-1)  //定位到最后一页
				allFragments.add(IndexLastPageFragment.newInstance(imgAssetsPath[i], action));
			else
				allFragments.add(IndexBeforeLastPageFragment.newInstance(imgAssetsPath[i]));
		}
		mViewPager = (ViewPager)findViewById(R.id.vp);
		// The adapter reads allFragments when it builds pages, so the list is filled before it is
		// attached here.
		mViewPager.setAdapter(mAdapter);
	    mViewPager.setCurrentItem(0);
	     
		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				System.out.println("vp : onPageScrolled");
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				// A drag on the last page that cannot move goes DRAGGING then IDLE, which calls
				// enterApp. A swipe that changes pages passes through SETTLING, so merely arriving
				// at the last page does not leave the guide.
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					if(mViewPager.getCurrentItem() == (mViewPager.getAdapter().getCount()-1) && !misScrolled){
						enterApp();
					}
					// Reset so that a later idle without a new drag does not trigger enterApp
					// again.
					misScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					misScrolled = false; //只让滑到最后一页的时候才跳转
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					break;
				}
			}
		});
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

	/**
	 * ViewPager适配器
	 * */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {  
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}  
	      
		@Override  
		public Fragment getItem(int position) {
			try {
				// An out-of-range position falls back to the first page.
				return allFragments.get(position);
			} catch (Exception e) {
				e.printStackTrace();
				return allFragments.get(0);
			}
		}  
	      
		@Override
		public int getCount() {
			// Tied to the number of image paths, which equals the size of allFragments.
			return imgAssetsPath.length;
		}  
	};
	
	/**图片显示assets文件夹中路径列表*/
	private String[] imgAssetsPath = new String[]{"assets/index/index_1_new.jpg", 
													"assets/index/index_2_new.jpg", 
													"assets/index/index_3_new.jpg", 
													"assets/index/index_4_new.jpg"};
	
	/**
	 * Starts false and is kept up to date by the scroll-state listener.
	 */
	boolean misScrolled ;

	/**滑到最后一页后跳转*/
	public void enterApp(){
		LogUtils.i("触发判断");
		
		// Used when the guide is reopened from inside the app, so closing simply returns to the
		// caller.
		if(isClose)  //关闭界面
			finish();
		else {
			if (checkIsLogin()) {
				LogUtils.i("触发判断  true");
				startActivity(MainActivityContainer.class);
			} else {
				LogUtils.i("触发判断 false");
				// The login start is posted 100 ms later, while finish() below runs at once; the
				// posted runnable still runs after the activity finishes.
				delayGotoLoginActivity();
			}
			finish();
		}
	}
	
	private boolean isClose = false;
	
	/**
	 * Counts as logged in only when both uid and mobile are non-empty.
	 */
	public boolean checkIsLogin() {
		String uid = mainApp.getUID();
		String mobile = mainApp.getMobile();
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(mobile)) {
			return false;
		} else {
			return true;
		}
	}
	
	public void delayGotoMainActivity() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(MainActivityContainer.class);
				finish();
			}
		}, 100);
	}
	
	public void delayGotoLoginActivity() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mIntent = new Intent(StartIndexActivity.this,LoginActivity_VoiceCode.class);
				mIntent.putExtra("isNeedBackIcon", false);
				mIntent.putExtra("isNeedPassLogin", true);
				startActivity(mIntent);
				finish();
			}
		}, 100);
	}

}
