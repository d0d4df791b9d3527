/*
 * Shows the service groups offered in one city as a read-only expandable list. onCreateView sets
 * up the list with loading, empty and failed views and starts getServices. Its success callback
 * replaces mData with the reply's groups and expands all of them. Tapping a service that has a
 * process image opens that image in a web page; nothing is selected or returned to the caller.
 * Pull-to-refresh and the failed view both repeat the same request.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CommonWebviewActivity;
import com.quarefen.android.carwash.client.adapter.ServiceOnlyShowExpandableListAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.bean.ServiceParentBean;
import com.quarefen.android.carwash.client.bean.ServicesArrayResponse;
import com.quarefen.android.common.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class ServiceChooseByCarTypeOnlyShowFragment extends FragmentBase {

	View fragView;
	
	PullToRefreshExpandableListView mPTRListView;
	ExpandableListView mRealListView;
	ServiceOnlyShowExpandableListAdapter mAdapter;
	
	
	View loading;
	View loadFailed;
	View loadEmptyData;

	
	TextView loadEmptyText;
	TextView loadFailedText;

	
	/**
	 * Owned by this fragment and read directly by the adapter, so each change is followed by
	 * notify calls.
	 */
	List<ServiceParentBean> mData = new ArrayList<ServiceParentBean>();
	/**
	 * Sent with each request; the empty constructor leaves it null, and the framework uses that
	 * constructor when it re-creates the fragment.
	 */
	String citycode;

	
	public ServiceChooseByCarTypeOnlyShowFragment(){
		
	}
	
	public ServiceChooseByCarTypeOnlyShowFragment(String citycode){
		this.citycode = citycode;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_service_choose_all_onlyshow,
				container, false);

		ViewUtils.inject(this, fragView);
		
		
		mPTRListView = (PullToRefreshExpandableListView) fragView.findViewById(R.id.services_expandlistview);
		mRealListView = mPTRListView.getRefreshableView();

		// These three views are never added to the layout; the callbacks install one of them as
		// the list's empty view, which appears only while the adapter is empty.
		loading = inflater.inflate(R.layout.xnb_list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.xnb_empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater
				.inflate(R.layout.xnb_list_loading_dataempty_with_text, null);
		loadEmptyText = (TextView) loadEmptyData
				.findViewById(R.id.loading_message_empty);
		loadEmptyText.setText("未获取到服务列表数据");
		
		mRealListView.setGroupIndicator(null);
		mRealListView.setSelector(android.R.color.transparent);
		
		mAdapter = new ServiceOnlyShowExpandableListAdapter(getActivity(),mData);
		mRealListView.setAdapter(mAdapter);
		
		// Retrying from the failed view runs the full load again, loading view included.
		loadFailed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getServices(true, false);
			}

		});

		mPTRListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// Before reloading, the pull header's last-updated label is set to the
						// current date and time in abbreviated form.
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the
						// LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Do work to refresh the list here.
						getServices(true, false);

					}

				});
		
		 // Returning true consumes group taps, so the default collapse never happens and the
		 // groups stay expanded.
		 mRealListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
	            
	            @Override
	            public boolean onGroupClick(ExpandableListView parent, View v,
	                    int groupPosition, long id) {
	                 
	            	return true;
	            }
	        });

		// 点击服务项时打开流程说明页
		mRealListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Group and child positions map straight onto the adapter's nested data; a service
				// with an empty process_image opens nothing.
				ServiceBean bean = mAdapter.getChild(groupPosition, childPosition);
				
				if(!TextUtils.isEmpty(bean.process_image)){
					// The web page gets the service name as its title and process_image as its
					// address.
					Intent mIntent = new Intent(getActivity(),CommonWebviewActivity.class);
					mIntent.putExtra("title", bean.name);
					mIntent.putExtra("url", bean.process_image);
					startActivity(mIntent);
				}
				
				
				// Returning false leaves the click unconsumed, so the list's default handling
				// still runs.
				return false;
			}
		});

		
		getServices(true, false);
		
		return fragView;
	}
	
	
	@OnClick(R.id.back)
	public void onBackClick(View v){
		finish();
	}
	
	/**
	 * Without a uid a toast is shown, any pull refresh is ended and no request is made. Unlike the
	 * car-type screen, a missing city code is not refreshed here.
	 */
	public void getServices(final boolean isRefresh,final boolean isGetMore){
		String uid = mainApp.getUID();
		if(TextUtils.isEmpty(uid)){
			showShortToast("未有账户登录，地图信息未获取");
			mPTRListView.onRefreshComplete();
		}else{
			Api api = new Api(getActivity(), new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					// Every caller passes false for isGetMore, so each load shows the loading view
					// first.
					if(!isGetMore){
						loading.setVisibility(View.VISIBLE);
						loadFailed.setVisibility(View.GONE);
						loadEmptyData.setVisibility(View.GONE);
						mPTRListView.setVisibility(View.VISIBLE);
						mPTRListView.setEmptyView(loading);
					}
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtils.i("获取服务--->"+t);
					
					// 解析服务列表
					ServicesArrayResponse response = JSONUtils.fromJson(t,
							ServicesArrayResponse.class);
					// A reply with status OK replaces all groups; otherwise the list is kept and
					// the server message, or a default one, is toasted.
					if ("OK".equals(response.status)) {
						mData.clear();
						mAdapter.notifyDataSetInvalidated();
						mAdapter.notifyDataSetChanged();

						List<ServiceParentBean> list = response.getServices();
						mData.addAll(list);
						
						mAdapter.notifyDataSetInvalidated();
						mAdapter.notifyDataSetChanged();
						
						 for (int i = 0; i < mData.size(); i++){
				                 mRealListView.expandGroup(i);
				         }
						 
						 
					} else {
						String message = response.message;
						if(TextUtils.isEmpty(message)){
							showShortToast("获取服务列表失败");
						}else{
							showShortToast(message);
						}
					}

					// The empty-data view appears only when no groups are loaded, for example
					// after an OK reply with zero groups or a failed status before any data has
					// arrived.
					mPTRListView.onRefreshComplete();
					if(mData.size() == 0){
						loading.setVisibility(View.GONE);
						loadFailed.setVisibility(View.GONE);
						loadEmptyData.setVisibility(View.VISIBLE);
						mPTRListView.setEmptyView(loadEmptyData);
					}

				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					showShortToast("获取服务列表失败");
					
					mPTRListView.onRefreshComplete();
					// Earlier data stays on screen after a failure; only an empty list switches to
					// the tappable failed view.
					if(mData.size() == 0){
						loading.setVisibility(View.GONE);
						loadFailed.setVisibility(View.VISIBLE);
						loadEmptyData.setVisibility(View.GONE);
						mPTRListView.setEmptyView(loadFailed);
					}

				}
			});
			// Unlike the car-type request, this request sends no car type.
			api.getServiceV2(uid, citycode);	
		}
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
