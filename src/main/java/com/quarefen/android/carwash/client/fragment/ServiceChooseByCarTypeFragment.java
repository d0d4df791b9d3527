/*
 * Lets the user pick wash services for one car type and city, then hands the picks back to the
 * hosting activity. onCreateView builds the expandable list with its loading, empty and failed
 * views, then calls getServicesByCarType. Each reply with status OK replaces mData with the
 * reply's groups and expands every group. On the first such reply, the services in hisServiceBeans
 * are checked again by id. callbackModifyPrice keeps currentCheckedBeanList and the total-price
 * text in step with the checked services, and onOKClick returns that list with carType as the
 * activity result.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.adapter.deprecated.ServiceExpandableListAdapter_ChooseLogic;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class ServiceChooseByCarTypeFragment extends FragmentBase {

	View fragView;
	
	PullToRefreshExpandableListView mPTRListView;
	ExpandableListView mRealListView;
	ServiceExpandableListAdapter_ChooseLogic mAdapter;
	
	
	/**
	 * Inflated without a parent and never added to the layout; the request callbacks install one
	 * of them as the list's empty view, which is shown only while the adapter has no data.
	 */
	View loading;
	View loadFailed;
	View loadEmptyData;

	
	TextView loadEmptyText;
	TextView loadFailedText;
	
	
	@ViewInject(R.id.ok)
	Button ok;
	
	@ViewInject(R.id.total_price)
	TextView totalPriceTV;
	
	@ViewInject(R.id.total_price_root)
	LinearLayout totalPriceRoot;
	
    /**
     * Guards the one-time restore of hisServiceBeans; it is cleared on the first reply with status
     * OK, so later refreshes do not check the history services again.
     */
    boolean isFirst = true;

	
	List<ServiceParentBean> mData = new ArrayList<ServiceParentBean>();
	String carType;
	String citycode;
	/**
	 * Services chosen before this screen opened; they are matched against loaded children by id
	 * only, so an entry with a null id never matches anything.
	 */
	ArrayList<ServiceBean> hisServiceBeans;
	
	/**
	 * Holds the latest list passed to callbackModifyPrice, and onOKClick returns it as is; it
	 * stays null until that method first runs.
	 */
	ArrayList<ServiceBean> currentCheckedBeanList;
	
	
	/**
	 * The empty constructor leaves carType, citycode and hisServiceBeans null; the framework uses
	 * it when it re-creates the fragment.
	 */
	public ServiceChooseByCarTypeFragment(){
		
	}
	
	public ServiceChooseByCarTypeFragment(String carType,String citycode,ArrayList<ServiceBean> hisServiceBeans){
		this.carType = carType;
		this.citycode = citycode;
		this.hisServiceBeans = hisServiceBeans;
	}
	
	
	/**
	 * Marks as checked every loaded child whose id equals a history service's id, then refreshes
	 * the list and recomputes the total. Example: history ids A and C against a group holding A, B
	 * and C checks A and C. A null or empty history changes nothing and skips the price update. It
	 * must run after mData has been filled, which is why it is called from the success callback.
	 */
	public void checkHistorySelectedServiceBean(){
		if(this.hisServiceBeans == null){
		}else{
			LogUtils.i("hisServiceBeans---->" + this.hisServiceBeans);
			if(hisServiceBeans.size() > 0){
				for(int j = 0;j<hisServiceBeans.size();j++){
					
					ServiceBean serviceBean = hisServiceBeans.get(j);
					
					for(int i = 0;i<mData.size();i++){
						for(int k = 0;k<mData.get(i).size();k++){
							if(serviceBean.id != null && serviceBean.id.equals(mData.get(i).getChildren().get(k).id)){
								mData.get(i).getChildren().get(k).isChecked = true;
							}
						}
					}
				}
				
				mAdapter.notifyDataSetChanged();
				callbackModifyPrice(mAdapter.getCheckedServices());
			}
		}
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
		fragView = inflater.inflate(R.layout.fragment_service_choose_by_cartype_all,
				container, false);

		ViewUtils.inject(this, fragView);
		
		// Hidden until the first reply with status OK arrives; the success callback makes it
		// visible.
		totalPriceRoot.setVisibility(View.GONE);
		
		
		mPTRListView = (PullToRefreshExpandableListView) fragView.findViewById(R.id.services_expandlistview);
		mRealListView = mPTRListView.getRefreshableView();

		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater
				.inflate(R.layout.list_loading_dataempty_with_text, null);
		loadEmptyText = (TextView) loadEmptyData
				.findViewById(R.id.loading_message_empty);
		loadEmptyText.setText("未获取到服务列表数据");
		
		mRealListView.setGroupIndicator(null);
		mRealListView.setSelector(android.R.color.transparent);
		
		// The adapter reads mData directly, so every change to that list must be followed by a
		// notify call; the adapter is also given this fragment.
		mAdapter = new ServiceExpandableListAdapter_ChooseLogic(getActivity(),this,mData);
		mRealListView.setAdapter(mAdapter);
		
		// Tapping the failed view sends the same request again.
		loadFailed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getServicesByCarType(true, false);
			}

		});

		mPTRListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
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
						getServicesByCarType(true, false);

					}

				});
		
		 // Consuming group taps blocks the default collapse, so the groups the success callback
		 // expands stay open.
		 mRealListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
	            
	            @Override
	            public boolean onGroupClick(ExpandableListView parent, View v,
	                    int groupPosition, long id) {
	                 
	            	return true;
	            }
	        });

		

		mRealListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				return false;
			}
		});

		
		// The first load starts as soon as the view exists; the callbacks rely on the status views
		// above being inflated already.
		getServicesByCarType(true, false);
		
		return fragView;
	}
	
	
	
	@OnClick(R.id.back)
	public void onBackClick(View v){
		finish();
	}
	
	public void getServicesByCarType(final boolean isRefresh,final boolean isGetMore){
		// Without a user id a toast is shown and no request is sent.
		String uid = mainApp.getUID();
		if(TextUtils.isEmpty(uid)){
			showShortToast("未有账户登录，地图信息未获取");
		}else{
			String myCitycode = mainApp.getMY_CITYCODE();
			// An empty app-wide city code only triggers a broadcast asking for a refresh; the
			// request still goes out with this fragment's own citycode.
			if(TextUtils.isEmpty(myCitycode)){
		    	//需要刷新
		    	Intent mIntent = new Intent("com.quarefen.android.carwash.client.MAIN_REFRESH_CITYCODE");
		    	if(getActivity() == null){
		    	}else{
		    		getActivity().sendBroadcast(mIntent);
		    	}
	    	}
			
			
			Api api = new Api(getActivity(), new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					// Only a non-paging load shows the loading view, and both callers here pass
					// false for isGetMore.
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
					// On status OK the old groups are dropped and the reply's groups take their
					// place; any other status keeps the current list and toasts the server message
					// or a default one.
					if ("OK".equals(response.status)) {
						mData.clear();
						mAdapter.notifyDataSetInvalidated();
						mAdapter.notifyDataSetChanged();

						List<ServiceParentBean> list = response.getServices();
						mData.addAll(list);
						mAdapter.notifyDataSetInvalidated();
						mAdapter.notifyDataSetChanged();
						
						if( hisServiceBeans == null){
						}else{
							int len = hisServiceBeans.size();
						}
						
						// Totals whatever children are checked in the new data; the history
						// restore below recomputes the total when it finds any history services.
						callbackModifyPrice(mAdapter.getCheckedServices());
						
						 for (int i = 0; i < mData.size(); i++){
				                 mRealListView.expandGroup(i);
				         }
						 
						// total_price_root
						totalPriceRoot.setVisibility(View.VISIBLE);
						
					    //首次加载时恢复已选服务
						if(isFirst){
							isFirst = false;
							checkHistorySelectedServiceBean();
						}
						
					} else {
						String message = response.message;
						if(TextUtils.isEmpty(message)){
							showShortToast("获取服务列表失败");
						}else{
							showShortToast(message);
						}
					}

					// Ends any pull-refresh animation on both branches; the empty-data view is
					// switched in only when no groups are loaded.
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
					// If groups from an earlier load are still shown, a failure only toasts;
					// otherwise the tappable failed view replaces the loading view.
					if(mData.size() == 0){
						loading.setVisibility(View.GONE);
						loadFailed.setVisibility(View.VISIBLE);
						loadEmptyData.setVisibility(View.GONE);
						mPTRListView.setEmptyView(loadFailed);
					}

				}
			});
			api.getServiceV2(uid, citycode,carType);	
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

	/** 计算服务总价
	 * @param currentBeanList 
	 */
	public void callbackModifyPrice(ArrayList<ServiceBean> currentBeanList) {
		
		// Adds up each checked service's price as a float. Example: prices 20 and 15.5 give 35.5
		// and the text 费用总计 ￥35.5. An empty list gives ￥0.0, and null shows 未选择.
		currentCheckedBeanList = currentBeanList;
		
		if(currentCheckedBeanList != null){
			float price = 0;
			for(int i = 0;i<currentBeanList.size();i++){
				float curPrice = Float.valueOf(currentBeanList.get(i).price);
				price += curPrice;
			}
			totalPriceTV.setText("费用总计 ￥" + price);
		}else{
			totalPriceTV.setText("未选择");
		}
		
		LogUtils.i("回调处理");
		
	}
	
	/** 返回选定的服务列表和车型 */
	@OnClick(R.id.ok)
	public void onOKClick(View v){
		LogUtils.i("触发确定-----"+currentCheckedBeanList);
		
		// A null list, meaning no total has been computed yet, blocks the return in the same way
		// as an empty selection.
		if(currentCheckedBeanList == null || currentCheckedBeanList.size() == 0){
			showShortToast("您还未选择服务");
			return;
		}
		
		Intent mIntent = new Intent();
		mIntent.putExtra("ServiceList", currentCheckedBeanList);
		mIntent.putExtra("carType", carType);
		// -1 is Activity.RESULT_OK; the caller reads the extras ServiceList and carType.
		getActivity().setResult(-1, mIntent);
		finish();
		
	}
	
}
