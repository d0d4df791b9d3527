/*
 * Shows a pull-to-refresh list of activities loaded from the server, and opens a detail screen
 * with the tapped item's forward_url. onCreateView works out an item height from the screen width,
 * builds the loading, failure and empty placeholder views, then requests the first page. Every
 * request goes through getActivities, whose callback chooses which placeholder the list uses as
 * its empty view. The shared isAddMore flag is set by the pull handlers before a request, and
 * tells onSuccess whether to replace the adapter's data or append to it.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.ActivityDetailActivity;
import com.quarefen.android.carwash.client.adapter.ActivitiesListAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.XNBActivityBean;
import com.quarefen.android.carwash.client.bean.XNBActvityResponse;
import com.quarefen.android.carwash.client.utils.DensityUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class ActivitiesListFragment extends FragmentBase {
	@ViewInject(R.id.activities_list)
	private PullToRefreshListView activitiesListView;
	/**
	 * Holds the latest page returned by the server; at first it is the empty list handed to the
	 * adapter.
	 */
	private ArrayList<XNBActivityBean> mActivityBeans;
	private ActivitiesListAdapter mAdapter;
	/**
	 * True only while a pull-up load is pending; onSuccess clears it after appending.
	 */
	private boolean isAddMore = false;
	View fragView;
	int itemHeight = 0;
	View loading, loadFailed;
	TextView loadFailedText;
	View loadEmptyData;
	TextView loadEmptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_activities_list,
				container, false);
		ViewUtils.inject(this, fragView);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Width is converted to dp, then three quarters is taken; dividing before multiplying
		// truncates, e.g. 361 dp gives 361/4 = 90, times 3 = 270.
		itemHeight = DensityUtil.px2dip(getActivity(), width) / 4 * 3;
		LogUtils.i("宽-->" + width + "  item高---px>"
				+ DensityUtil.px2dip(getActivity(), width) / 4 * 3 + "   "
				+ itemHeight);
		initComponent();
		// First load: an empty reference id with direction "1" asks for a fresh list.
		getActivities("", "1");
		return fragView;
	}

	private void initComponent() {
		mActivityBeans = new ArrayList<XNBActivityBean>();
		ListView listView = activitiesListView.getRefreshableView();
		{
			/***** 初始化空白提示 */
			try {
				// These views become the list's empty view, so each is shown only while the
				// adapter has no items.
				loading = getActivity().getLayoutInflater().inflate(
						R.layout.xnb_list_loading_with_text, null);
				loadFailed = getActivity().getLayoutInflater().inflate(
						R.layout.xnb_empty_error, null);
				loadFailedText = (TextView) loadFailed
						.findViewById(R.id.message);
				loadEmptyData = getActivity().getLayoutInflater().inflate(
						R.layout.xnb_list_loading_dataempty_with_text, null);
				loadEmptyText = (TextView) loadEmptyData
						.findViewById(R.id.loading_message_empty);
				loadEmptyText.setText("暂无活动");
				loadEmptyData.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				// Tapping the failure view retries the first page.
				loadFailed.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivities("", "1");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			/***** 下拉刷新模块 */
			activitiesListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							String label = DateUtils.formatDateTime(
									getActivity(), System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							// Clearing the flag makes the coming result replace the list rather
							// than extend it.
							isAddMore = false;
							refreshView.getLoadingLayoutProxy()
									.setReleaseLabel(label);
							getActivities("", "1");
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							String label = DateUtils.formatDateTime(
									getActivity(), System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setReleaseLabel(label);
							isAddMore = true;
							// 加载更多时，传入当前值，
							if (mAdapter.getCount() == 0) {
								getActivities("", "2");
							} else {
								// 获取当前最小值，传入
								int position = mAdapter.getCount() - 1;
								getActivities(
										mAdapter.getItem(position).id, "2");
							}
						}
					});
		}
		mAdapter = new ActivitiesListAdapter(getActivity(), mActivityBeans,
				itemHeight);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Intent mIntent = new Intent(getActivity(), ActivityDetailActivity.class);
				 mIntent.putExtra(XNBActivityBean.class.getSimpleName(),
				 mAdapter.getItem(position-1).forward_url);
				 startActivity(mIntent);
				 MobclickAgent.onEvent(getActivity(), "Meun_Activity_Single_Click");
			}
		});
	}

	/**
	 * 获取活动列表接口
	 * 
	 * @param reference_id
	 * @param direction
	 */
	public void getActivities(String reference_id, String direction) {
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				try {
					loading.setVisibility(View.VISIBLE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.GONE);
					activitiesListView.setVisibility(View.VISIBLE);
					// Until data arrives, the loading view stands in for an empty list; a list
					// that already has items stays visible.
					activitiesListView.setEmptyView(loading);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("活动列表--->" + t);
				XNBActvityResponse response = JSONUtils.fromJson(t,
						XNBActvityResponse.class);
				if (response != null) {
					LogUtils.i("活动列表转换--->" + response);
					if ("OK".equals(response.status)) {
						// The new page replaces this field; the adapter's own addData or
						// updateData decides how it holds the items.
						mActivityBeans = response.getActivities();
						if (isAddMore) {
							isAddMore = false;
							mAdapter.addData(mActivityBeans);
						} else {
							mAdapter.updateData(mActivityBeans);
						}
					}
				}
				// The refresh indicator is stopped whatever the parse or status result.
				activitiesListView.onRefreshComplete();
				// This also covers an unparsable or non-OK response on an empty list, which then
				// shows the "no activities" view.
				if (mAdapter.getCount() == 0) {
					try {
						loading.setVisibility(View.GONE);
						loadFailed.setVisibility(View.GONE);
						loadEmptyData.setVisibility(View.VISIBLE);
						activitiesListView.setEmptyView(loadEmptyData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				try {
					// Items already shown stay in the adapter; only an empty list shows the retry
					// view.
					activitiesListView.onRefreshComplete();
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					activitiesListView.setEmptyView(loadFailed);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		api.getActivities(MyApplication.getInstance().getUID(), reference_id, direction);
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
		// Reloads the first page with the same request as the initial load.
		getActivities("", "1");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Baidu page statistics, paired with the call in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
