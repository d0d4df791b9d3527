/*
 * Lists the member items for sale in the current city in a pull-to-refresh list, grouped under
 * header rows. getMembersGoods sends the request on create, on each pull and when the failure view
 * is tapped. Its callbacks rebuild the shared membersForSells list, which the adapter reads
 * directly. They also switch which of three inflated views (loading, failure, empty) the list
 * shows as its empty view. Tapping a row opens MemberInfoActivity with that row's item.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.adapter.MembersForSellListAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.carwash.client.bean.BaseBeanV2;
import com.quarefen.android.carwash.client.bean.MembersForSell;
import com.quarefen.android.carwash.client.bean.MembersForSellParent;
import com.quarefen.android.common.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MembersForSellActivity extends SherlockFragmentActivityBase {
	private PullToRefreshListView listview;
	/**
	 * Flat list behind the adapter, in which each group header row is followed by its goods rows.
	 * It is cleared and refilled in place, so the adapter keeps the same reference.
	 */
	private List<MembersForSell> membersForSells = new ArrayList<MembersForSell>();
	private MembersForSellListAdapter membersForSellListAdapter;
	ListView mRealListView;
	View loading;
	View loadFailed;
	TextView loadFailedText;
	View loadEmptyData;
	TextView loadEmptyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_members_for_sell);

		listview = (PullToRefreshListView) findViewById(R.id.listView_list);
		mRealListView = listview.getRefreshableView();

		// These state views are inflated without a parent and only take effect once passed to
		// setEmptyView.
		loading = LayoutInflater.from(this).inflate(R.layout.list_loading_with_text, null);
		loadFailed = LayoutInflater.from(this).inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = LayoutInflater.from(this).inflate(R.layout.list_loading_dataempty_with_text, null);
		loadEmptyText = (TextView) loadEmptyData.findViewById(R.id.loading_message_empty);
		loadEmptyText.setText("未获取到服务列表数据");

		membersForSellListAdapter = new MembersForSellListAdapter(this, membersForSells);
		mRealListView.setAdapter(membersForSellListAdapter);

		// Tapping the failure view retries the same request.
		loadFailed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMembersGoods();
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label is the current date and time, shown as the last-updated text on the
				// refresh header.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				getMembersGoods();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Position is offset by one for the pull-to-refresh header
				MembersForSell membersForSell = membersForSellListAdapter.getItem(position-1);
				bundle.putSerializable(MembersForSell.class.getSimpleName(), membersForSell);
				// The item is passed under its simple class name, which is the key
				// MemberInfoActivity reads.
				startActivity(MemberInfoActivity.class, bundle);
			}
		});

		getMembersGoods();
	}

	/**
	 * Requests the sale list for the city code and lets the callbacks below update the shared list
	 * and state views.
	 */
	private void getMembersGoods() {
		Api api = new Api(this, new OnNetRequst() {
			@Override
			public void onStart() {
				super.onStart();
				// Sets the loading view as the list's empty view, so it appears only while the
				// adapter holds no rows.
				loading.setVisibility(View.VISIBLE);
				loadFailed.setVisibility(View.GONE);
				loadEmptyData.setVisibility(View.GONE);

				listview.setVisibility(View.VISIBLE);
				listview.setEmptyView(loading);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				LogUtils.i("获取服务--->" + t);
				MembersForSellParent response = JSONUtils.fromJson(t, MembersForSellParent.class);

				// A response with a null list is treated as a failure and leaves the previous rows
				// in place.
				if(response != null  && response.list !=null ) {
					//有数据返回
					membersForSells.clear();
					// Notifying right after the clear keeps the adapter from showing rows that
					// were just removed.
					membersForSellListAdapter.notifyDataSetInvalidated();
					membersForSellListAdapter.notifyDataSetChanged();

					List<MembersForSellParent.MembersForSellBean> membersForSellBeans = response.list;

					for (int i = 0; i < membersForSellBeans.size(); i++) {
						// Each server group becomes one header row marked as a group, followed by
						// one non-group row per goods entry. For 2 groups of 3 goods each, the
						// list holds 8 rows.
						MembersForSell membersForSellGroup = new MembersForSell();
						membersForSellGroup.setTitle(membersForSellBeans.get(i).name);
						membersForSellGroup.setGroup(true);
						membersForSells.add(membersForSellGroup);

						List<MembersForSellParent.MembersForSellChild> goodsList = membersForSellBeans.get(i).goodsList;
						for(int j = 0 ; j < goodsList.size(); j++)
						{
							MembersForSell membersForSellReal = new MembersForSell();
							membersForSellReal.setGoodsId(goodsList.get(j).id);
							membersForSellReal.setTitle(goodsList.get(j).title);
							membersForSellReal.setGroup(false);
							membersForSellReal.setImageUrl(goodsList.get(j).top_img);
							membersForSellReal.setCurrentPrice(goodsList.get(j).prompt_price);
							membersForSellReal.setReferencePrice(goodsList.get(j).shop_price);
							membersForSellReal.setFreeDescription(goodsList.get(j).gift_description);
							membersForSellReal.setDescription(goodsList.get(j).description);	
							membersForSellReal.validate_period_month=goodsList.get(j).validate_period_month;
							
							membersForSells.add(membersForSellReal);
						}
					}

					membersForSellListAdapter.notifyDataSetInvalidated();
					membersForSellListAdapter.notifyDataSetChanged();
				}
				else{
					// Shows the server's message if there is one, otherwise a generic failure
					// toast.
					String msg = response != null ? response.message : null;
					if (TextUtils.isEmpty(msg)) {
						showShortToast("获取服务列表失败");
					}else{
						showShortToast(msg);
					}
				}

				// Stops the pull-to-refresh spinner whether or not data was parsed.
				listview.onRefreshComplete();

				// With no rows, the empty-data view replaces the loading view. When rows exist,
				// the empty view is not displayed anyway.
				if(membersForSells.size() == 0){
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					listview.setEmptyView(loadEmptyData);
				}
			}

			@Override
			public void onResultError(BaseBeanV2 bean) {
				super.onResultError(bean);
				// A result error always switches to the failure view, whose tap retries the
				// request, even if rows were loaded before. Those rows stay in the list.
				listview.onRefreshComplete();
				loading.setVisibility(View.GONE);
				loadFailed.setVisibility(View.VISIBLE);
				loadEmptyData.setVisibility(View.GONE);
				listview.setEmptyView(loadFailed);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("获取会员商品列表失败");
				listview.onRefreshComplete();

				// The failure view replaces the loading view only when nothing has been loaded, so
				// existing rows are kept after a failed refresh.
				if(membersForSells.size() == 0){
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					listview.setEmptyView(loadFailed);
				}
			}
		});

		api.getMembersForSellList(mainApp.getMY_CITYCODE());
	}
}
