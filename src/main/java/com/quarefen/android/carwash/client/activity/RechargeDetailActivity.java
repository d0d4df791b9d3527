/*
 * Shows the user's balance transactions in a pull-to-refresh list loaded through
 * Api.getTransactions, which takes a reference id and a direction. The first load, pull-down, the
 * retry tap and every resume ask with an empty reference and direction "1". Pull-up asks with
 * direction "2" and the id of the last row. The isAddMore flag is shared between the refresh
 * listener and the request callback, and it decides whether a reply is appended or replaces the
 * adapter's rows. The callback stages also swap a loading, failed or empty view in as the list's
 * empty view.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.adapter.TransactionsAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.bean.TransactionBean;
import com.quarefen.android.carwash.client.bean.TransactionResponse;
import com.quarefen.android.common.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 充值明细界面
 *
 */
public class RechargeDetailActivity  extends SlidingMenuSimpleActivityExtend{
	
	/**
	 * Filled by ViewUtils.inject in onCreate and null before that.
	 */
	@ViewInject(R.id.transactions_list) private PullToRefreshListView pullToRefreshListView;
	/**
	 * Created in initComponent with no rows; pull-up reads its last item's id as the next
	 * reference.
	 */
	private TransactionsAdapter adapter;
	/**
	 * Holds the rows of the last successful reply only, not the whole list.
	 */
	private ArrayList<TransactionBean> transactionBeans;
	private ListView listView;
	/**
	 * Set by pull-up and cleared by every reply; it tells onSuccess to append instead of replace.
	 */
	private boolean isAddMore = false;
	View fragView;
	/**
	 * Inflated in initComponent outside any layout, so they show only when set as the list's empty
	 * view, which happens while the adapter has no rows.
	 */
	View loading;
	View loadFailed;
	TextView loadFailedText;
	View loadEmptyData;
	TextView loadEmptyText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_rechargedetail_list);
		// Must run before initComponent, which dereferences pullToRefreshListView.
		ViewUtils.inject(this);
		initComponent();
		// onResume also requests the first page, so a fresh start sends this request twice.
		getTransactions("", "1");
		MobclickAgent.onEvent(this, "Balance_Charge_List");
	}
	
	private void initComponent(){
		listView = pullToRefreshListView.getRefreshableView();
		// 设置加载信息
		try {
			loading = getLayoutInflater().inflate(R.layout.xnb_list_loading_with_text, null);
			loadFailed = getLayoutInflater().inflate(R.layout.xnb_empty_error, null);
			loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
			loadEmptyData = getLayoutInflater().inflate(R.layout.xnb_list_loading_dataempty_with_text, null);
			loadEmptyText = (TextView) loadEmptyData.findViewById(R.id.loading_message_empty);
			loadEmptyText.setText("还没有收支明细");
			// Tapping the empty state opens AddOrderActivity with a new CleanerBean and add-order
			// type 0, then closes this list.
			loadEmptyData.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(CleanerBean.class.getSimpleName(), new CleanerBean());
					bundle.putInt("action_add_order_type", 0);
					startActivity(AddOrderActivity.class, bundle);
					finish();//关闭当前界面
				}
			});
			// The failed view acts as a retry button that reloads the first page.
			loadFailed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getTransactions("", "1");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 设置下拉刷新
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(RechargeDetailActivity.this, System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				// Cleared here so that the reply replaces the list even if a pull-up was still
				// pending.
				isAddMore = false;
				refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
				
				getTransactions("", "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(RechargeDetailActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
				isAddMore = true;
				// With no rows there is no last id, so an empty reference is sent; with 20 rows
				// the id of item 19 is used.
				if (adapter.getCount() == 0) {
					getTransactions("","2");
				} else {
					int position = adapter.getCount()-1;
					getTransactions( adapter.getItem(position).id, "2");
				}
			}
		});

		// Starts empty so that getCount() works before the first reply arrives.
		adapter = new TransactionsAdapter(this, Collections.<TransactionBean>emptyList(), 0);
		listView.setAdapter(adapter);
	}

	/**
	 * Each call builds a new Api with its own callback, and onStart shows the loading view.
	 * Nothing stops overlapping requests, so replies apply in the order they arrive.
	 */
	public void getTransactions(String referenceId, String direction) {
		Api api = new Api(this, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				try {
					loading.setVisibility(View.VISIBLE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.GONE);
					pullToRefreshListView.setVisibility(View.VISIBLE);
					// The spinner is visible only while the adapter has no rows; otherwise the
					// existing rows stay on screen.
					pullToRefreshListView.setEmptyView(loading);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LogUtils.i("收支明细--->" + result);
				TransactionResponse response = JSONUtils.fromJson(result, TransactionResponse.class);
				// A reply that fails to parse or has a status other than "OK" leaves the adapter's
				// rows as they are and only switches to the empty view.
				if(response != null && "OK".equals(response.status)) {
					transactionBeans = response.getTransactions();
					// Set only by pull-up, so only a pull-up response is appended. It is cleared
					// by every answer, so any later response replaces the list.
					if(isAddMore) {
						isAddMore = false;
						adapter.addData(transactionBeans);
					}else{
						adapter.updateData(transactionBeans);
					}
				} else {
					isAddMore = false;
					try {
						loading.setVisibility(View.GONE);
						loadFailed.setVisibility(View.GONE);
						loadEmptyData.setVisibility(View.VISIBLE);
						pullToRefreshListView.setEmptyView(loadEmptyData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Ends the header or footer animation on both branches.
				pullToRefreshListView.onRefreshComplete();
				
				// Also covers an "OK" reply that brings no transactions, so an empty first page
				// shows the empty view.
				if (adapter.getCount() == 0) {
					try {
						loading.setVisibility(View.GONE);
						loadFailed.setVisibility(View.GONE);
						loadEmptyData.setVisibility(View.VISIBLE);
						pullToRefreshListView.setEmptyView(loadEmptyData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.i("收支明细-error-->" + strMsg);
				isAddMore = false;

				pullToRefreshListView.onRefreshComplete();
				try {
					loading.setVisibility(View.GONE);
					// The failed view replaces loading, and tapping it retries the first page.
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					pullToRefreshListView.setEmptyView(loadFailed);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The user id comes from the application object; the last argument is fixed at "1".
		api.getTransactions(mainApp.getUID(), referenceId, direction,  "1");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to this screen, for example after coming back from another page.
		getTransactions("", "1");
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
