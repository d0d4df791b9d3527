/*
 * Shows the user's orders in two swipeable tabs, current and history, each backed by its own
 * fragment and linked to a tab indicator. Both fragments are created in onCreate and refreshed on
 * every resume through notifyRefreshBoth. getOrderStatus maps numeric order status codes to
 * display labels.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.adapter.TabPageApdater;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.MyOrderFinishedFragment;
import com.quarefen.android.carwash.client.fragment.MyOrderUnFinishedFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends SlidingMenuSimpleActivityExtend {
	/**
	 * Tab order must match the order of the fragments list: index 0 is unfinished, index 1 is
	 * finished.
	 */
	private String[] titlesRes = { "当前订单",
			"历史订单" };
	@ViewInject(R.id.myorder_title_page_indicator)
	TabPageIndicator tabPageIndicator;
	@ViewInject(R.id.myorder_viewpager)
	ViewPager viewPager;
	private List<Fragment> fragments;
	FragmentBase unFinishedFragment, finishedFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syq_activity_my_order);
		// Fills the @ViewInject fields from the layout just set. viewPager and tabPageIndicator
		// stay null until this runs, so it must precede their use.
		ViewUtils.inject(this);
		sm.setTouchModeAbove(0);
		// viewpage
		fragments = new ArrayList<Fragment>();
		unFinishedFragment = new MyOrderUnFinishedFragment();
		finishedFragment = new MyOrderFinishedFragment();
		fragments.add(unFinishedFragment);
		fragments.add(finishedFragment);
		TabPageApdater tabPageApdater = new TabPageApdater(this,
				getSupportFragmentManager(), titlesRes, fragments);
		viewPager.setAdapter(tabPageApdater);
		tabPageIndicator.setViewPager(viewPager);

		MobclickAgent.onEvent(this, "Menu_Orderlist_Click");
	}

	/**
	 * Codes 1 through 8 each map to their own label, for example 6 gives "已取消". Any other value,
	 * such as 0 or 9, keeps the initial label, the same as code 1.
	 */
	public String getOrderStatus(int orderStatue) {
		String returnOrderStatus = "等待接单";
		switch (orderStatue) {
		case 1:
			returnOrderStatus = "等待接单";
			break;
		case 2:
			returnOrderStatus = "已接受";
			break;
		case 3:
			returnOrderStatus = "洗车中";
			break;
		case 4:
			returnOrderStatus = "已洗完";
			break;
		case 5:
			returnOrderStatus = "已确认";
			break;
		case 6:
			returnOrderStatus = "已取消";
			break;
		case 7:
			returnOrderStatus = "已过期";
			break;
		case 8:
			returnOrderStatus = "不满意";
			break;
		}
		return returnOrderStatus;
	}

	@OnClick(R.id.syq_myorder_title_back_img_btn)
	public void onBackClick(View v) {
		finish();
	}

	public void onResume() {
		// Refreshes before super.onResume. The fragment fields are always set by then because
		// onCreate runs before the first resume.
		notifyRefreshBoth();
		super.onResume();
		StatService.onResume(this);

	}

	// 刷新两个订单列表的数据。
	public void notifyRefreshBoth() {
		// Requires onCreate to have run, since both fragment fields are assigned only there.
		unFinishedFragment.refreshData();
		finishedFragment.refreshData();
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
