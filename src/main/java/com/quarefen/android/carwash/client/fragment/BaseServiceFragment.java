/*
 * Loads the list of wash services for the city code from the server into a pull-to-refresh list,
 * keeps the checked services and their summed price, and passes that selection on. Arguments from
 * newInstance are read back in onCreateView, which also builds the loading, failed and empty
 * placeholders that getServicesByCarType swaps in as the list's empty view. mData is shared with
 * the adapter and refilled in place on each successful load. callbackModifyPrice stores the
 * current selection and updates the total. doNext sends the selection to a new order screen, and
 * onOKClick returns it to the calling activity as a result.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.AddOrderActivity;
import com.quarefen.android.carwash.client.adapter.ServiceListNewAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.bean.MyLocation;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.bean.ServicesArrayResponse;
import com.quarefen.android.common.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据车辆类型获取某个类型下的项目列表
 * 
 */
public class BaseServiceFragment extends FragmentBase
{
	View fragView;

	CarBean carType;
	String citycode;// 城市编码
	ArrayList<ServiceBean> hisServiceBeans;
	MyLocation myLocation;

	View loading;
	View loadFailed;
	View loadEmptyData;
	TextView loadFailedText;
	TextView loadEmptyText;
	PullToRefreshListView mPTRListView;
	ListView mRealListView;
	/**
	 * Shared with mAdapter by reference, so it is cleared and refilled rather than replaced;
	 * assigning a new list would leave the adapter showing stale data.
	 */
	List<ServiceBean> mData = new ArrayList<ServiceBean>();
	ServiceListNewAdapter mAdapter;

	/**
	 * Set to false only after the first successful load, so checkHistorySelectedServiceBean runs
	 * at most once per fragment instance.
	 */
	boolean isFirst = true;// 是否是第一次执行

	/**
	 * Null or empty means nothing is selected; it is set only through callbackModifyPrice, and
	 * onPageChanged resets it to null.
	 */
	ArrayList<ServiceBean> currentCheckedBeanList;

	/**
	 * Each value is stored under the key that onCreateView reads back, so the arguments survive
	 * when the system re-creates the fragment.
	 */
	public static BaseServiceFragment newInstance(CarBean carBean, String citycode, ArrayList<ServiceBean> hisServiceBeans,
			MyLocation myLocation)
	{
		BaseServiceFragment fragment = new BaseServiceFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("carType", carBean);
		bundle.putString("citycode", citycode);
		bundle.putSerializable("hisServiceBeans", hisServiceBeans);
		bundle.putSerializable("myLocation", myLocation);

		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Public no-argument constructor, which the framework needs to re-create the fragment;
	 * arguments come only from newInstance.
	 */
	public BaseServiceFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fragView = inflater.inflate(R.layout.fragment_service_choose_by_cartype_all, container, false);

		// Fills the @ViewInject fields and binds the @OnClick handler; it must run before anything
		// touches totalPriceTV or ok.
		ViewUtils.inject(this, fragView);

		carType = (CarBean) getArguments().getSerializable("carType");
		citycode = getArguments().getString("citycode");
		hisServiceBeans = (ArrayList<ServiceBean>) getArguments().getSerializable("hisServiceBeans");
		myLocation = (MyLocation) getArguments().getSerializable("myLocation");

		mPTRListView = (PullToRefreshListView) fragView.findViewById(R.id.services_expandlistview);
		mRealListView = mPTRListView.getRefreshableView();

		// The placeholders are inflated without a parent and are shown only when passed to
		// setEmptyView, that is, only while the list is empty.
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(R.layout.list_loading_dataempty_with_text, null);
		loadEmptyText = (TextView) loadEmptyData.findViewById(R.id.loading_message_empty);
		loadEmptyText.setText("未获取到服务列表数据");

		mRealListView.setSelector(android.R.color.transparent);
		mAdapter = new ServiceListNewAdapter(getActivity(), this, mData);
		mRealListView.setAdapter(mAdapter);

		// Tapping the failure placeholder retries the same load.
		loadFailed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getServicesByCarType(true, false);
			}
		});

		// 设置下拉刷新监听器
		mPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The current time, formatted as an abbreviated date and time, becomes the "last
				// updated" label in the pull header.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// 更新显示的label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				getServicesByCarType(true, false);
			}
		});

		// The load runs on every onCreateView, so re-creating the view fetches the list again.
		getServicesByCarType(true, false);// 获取服务列表

		return fragView;
	}

	/**
	 * Needs onCreateView to have run first, because mAdapter and totalPriceTV are set there;
	 * passing null resets the total text to "未选择".
	 */
	public void onPageChanged()
	{
		// 取消全部选择
		if (mData != null)
		{
			for (ServiceBean sb : mData)
			{
				if (sb.isChecked)
				{
					sb.isChecked = false;
				}
			}
		}

		mAdapter.notifyDataSetChanged();
		callbackModifyPrice(null);
	}

	public void checkHistorySelectedServiceBean()
	{
	}

	/**
	 * Car type and location go under their simple class names as keys, unlike onOKClick, which
	 * uses "carType".
	 */
	public void doNext(View v)
	{
		if (currentCheckedBeanList == null || currentCheckedBeanList.size() <= 0)
		{
			showShortToast("还没选择服务项目");
			return;
		}

		Intent mIntent = new Intent(getActivity(), AddOrderActivity.class);
		mIntent.putExtra("ServiceList", currentCheckedBeanList);
		mIntent.putExtra(CarBean.class.getSimpleName(), carType);
		mIntent.putExtra(MyLocation.class.getSimpleName(), myLocation);
		transferToActivity(getActivity(), mIntent);
	}

	/** 根据车型获取服务项目 **/
	public void getServicesByCarType(final boolean isRefresh, final boolean isGetMore)
	{
		// With no logged-in UID, no request is made, and onRefreshComplete still ends any pull
		// gesture in progress.
		String uid = mainApp.getUID();
		if (TextUtils.isEmpty(uid))
		{
			showShortToast("未有账户登录，地图信息未获取");
			mPTRListView.onRefreshComplete();
		}
		else
		{
			// A missing app-level city code only broadcasts a refresh request; the request below
			// still uses this fragment's own citycode argument.
			String myCitycode = mainApp.getMY_CITYCODE();
			if (TextUtils.isEmpty(myCitycode))
			{
				Intent mIntent = new Intent("com.quarefen.android.carwash.client.MAIN_REFRESH_CITYCODE");
				if (getActivity() != null)
				{
					getActivity().sendBroadcast(mIntent);
				}
			}
			Api api = new Api(getActivity(), new OnNetRequst()
			{
				public void onStart()
				{
					super.onStart();
					// Load-more requests keep the current view. Other requests set the loading
					// view as the empty view, so it appears only while mData is empty.
					if (!isGetMore)
					{
						loading.setVisibility(View.VISIBLE);
						loadFailed.setVisibility(View.GONE);
						loadEmptyData.setVisibility(View.GONE);
						mPTRListView.setVisibility(View.VISIBLE);
						mPTRListView.setEmptyView(loading);
					}
				};
				@Override
				public void onSuccess(String t)
				{
					super.onSuccess(t);
					LogUtils.i("获取服务--->" + t);

					ServicesArrayResponse response = JSONUtils.fromJson(t, ServicesArrayResponse.class);
					if (response != null && response.normal != null)
					{
						// A response without normal skips this block, so the previous items stay
						// listed.
						mData.clear();
						mAdapter.notifyDataSetInvalidated();
						mAdapter.notifyDataSetChanged();
						List<ServiceBean> list = response.normal.getChildren();
						mData.addAll(list);
						mAdapter.notifyDataSetInvalidated();
						mAdapter.notifyDataSetChanged();

						if (hisServiceBeans != null && hisServiceBeans.size() == 0)
						{

						}

						// 第一次执行，做历史记录筛选
						if (isFirst)
						{
							isFirst = false;
							checkHistorySelectedServiceBean();
						}
					}
					else
					{
						// The server's message is preferred; a null response or a blank message
						// falls back to the generic text.
						String message = response != null ? response.message : null;
						if (TextUtils.isEmpty(message))
						{
							showShortToast("获取服务列表失败");
						}
						else
						{
							showShortToast(message);
						}
					}

					mPTRListView.onRefreshComplete();

					// The empty placeholder appears only when nothing is listed; a refresh that
					// returns no data over existing items leaves them visible.
					if (mData.size() == 0)
					{
						loading.setVisibility(View.GONE);
						loadFailed.setVisibility(View.GONE);
						loadEmptyData.setVisibility(View.VISIBLE);
						mPTRListView.setEmptyView(loadEmptyData);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo, strMsg);
					showShortToast("获取服务列表失败");

					mPTRListView.onRefreshComplete();

					// The failure placeholder replaces the list only when there is nothing to
					// show, so a failed refresh keeps the old items.
					if (mData.size() == 0)
					{
						loading.setVisibility(View.GONE);
						loadFailed.setVisibility(View.VISIBLE);
						loadEmptyData.setVisibility(View.GONE);
						mPTRListView.setEmptyView(loadFailed);
					}
				}
			});

			api.getServiceV2(citycode, "1");
		}
	}

	/*** 回调处理 ***/
	public void callbackModifyPrice(ArrayList<ServiceBean> currentBeanList)
	{
		// The list is stored as given, not copied, so doNext and onOKClick see whatever the caller
		// passed.
		this.currentCheckedBeanList = currentBeanList;

		if (this.currentCheckedBeanList == null)
		{
			totalPriceTV.setText("未选择");
		}
		else
		{
			float price = 0;
			for (int i = 0; i < currentBeanList.size(); i++)
			{
				// Float.valueOf throws if a price is null or not numeric; for example, prices "25"
				// and "15.5" give "费用总计 ￥40.5", and an empty list gives "￥0.0".
				float curPrice = Float.valueOf(currentBeanList.get(i).price);
				price += curPrice;
			}
			totalPriceTV.setText("费用总计 ￥" + price);
		}

		LogUtils.i("回调处理");
	}

	@ViewInject(R.id.total_price_root)
	LinearLayout totalPriceRoot;
	@ViewInject(R.id.ok)
	Button ok;
	@ViewInject(R.id.total_price)
	TextView totalPriceTV;

	/** 确定按钮 **/
	@OnClick(R.id.ok)
	public void onOKClick(View v)
	{
		LogUtils.i("触发确定-----" + currentCheckedBeanList);

		// Unlike doNext, this returns the selection to the launching activity through setResult
		// and then calls finish().
		if (currentCheckedBeanList == null || currentCheckedBeanList.size() == 0)
		{
			showShortToast("您还未选择服务");
			return;
		}

		Intent mIntent = new Intent();
		mIntent.putExtra("ServiceList", currentCheckedBeanList);
		mIntent.putExtra("carType", carType);

		getActivity().setResult(Activity.RESULT_OK, mIntent);
		finish();
	}

	@Override
	public void findViews()
	{

	}

	@Override
	public void bindListeners()
	{

	}

	@Override
	public void bindData()
	{

	}

	@Override
	public void refreshData()
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with StatService.onPause below so that the statistics library can time this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

}
