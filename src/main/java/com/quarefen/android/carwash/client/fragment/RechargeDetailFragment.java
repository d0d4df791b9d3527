/*
 * Lists the user's balance transactions in a pull-to-refresh list, which the server loads page by
 * page by reference id and direction. onCreateView injects the views, sets up the list and state
 * views in initComponent and asks for the first page, and onResume asks for it again on each
 * resume. Pull-down and the failure view reload page one, while pull-up pages from the last row's
 * id and marks the reply for appending. getTransactions drives the loading, failed and empty views
 * from its callbacks, and a tap on the empty view opens AddOrderActivity.
 */
package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.AddOrderActivity;
import com.quarefen.android.carwash.client.adapter.TransactionsAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.bean.TransactionBean;
import com.quarefen.android.carwash.client.bean.TransactionResponse;
import com.quarefen.android.common.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import net.tsz.afinal.http.AjaxCallBack;

public class RechargeDetailFragment extends FragmentBase {

    @ViewInject(R.id.transactions_list)
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Starts empty; the pull-up handler reads it for the last row's id.
     */
    private TransactionsAdapter adapter;

    private ListView listView;
    /**
     * True from a pull-up until the next successful response, which is then appended rather than
     * replacing the rows, or until a first-page request.
     */
    private boolean isAddMore = false;

    View fragView;

    private ArrayList<TransactionBean> transactionBeans;

    /**
     * State views inflated in initComponent; each request callback picks one to show and sets it
     * as the list's empty view, which is visible only while the adapter has no rows.
     */
    View loading;
    View loadFailed;
    TextView loadFailedText;
    View loadEmptyData;
    TextView loadEmptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_rechargedetail_list, container, false);
        ViewUtils.inject(this, fragView);
        // initComponent needs the injected list view, so it runs after injection.
        initComponent();

        getTransactions("", "1");
        MobclickAgent.onEvent(this.getActivity(), "Balance_Charge_List");
        return fragView;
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

    private void initComponent() {
        listView = pullToRefreshListView.getRefreshableView();
        try {

            loading = getActivity().getLayoutInflater().inflate(R.layout.xnb_list_loading_with_text, null);
            loadFailed = getActivity().getLayoutInflater().inflate(R.layout.xnb_empty_error, null);
            loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
            loadEmptyData = getActivity().getLayoutInflater().inflate(R.layout.xnb_list_loading_dataempty_with_text, null);
            loadEmptyText = (TextView) loadEmptyData.findViewById(R.id.loading_message_empty);
            loadEmptyText.setText("还没有收支明细");
            // Tapping the empty view opens AddOrderActivity with a new CleanerBean under its
            // simple class name key and action_add_order_type set to 0, then calls finish.
            loadEmptyData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(CleanerBean.class.getSimpleName(), new CleanerBean());
                    bundle.putInt("action_add_order_type", 0);
                    startActivity(AddOrderActivity.class, bundle);
                    finish();
                }
            });
            // Tapping the failure view retries the first page.
            loadFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTransactions("", "1");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                isAddMore = false;
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                getTransactions("", "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                isAddMore = true;
                // No rows means no id to page from, so an empty reference is sent with direction
                // "2".
                if (adapter.getCount() == 0) {
                    getTransactions("", "2");
                } else {
                    // Example: with 20 rows loaded, last is 19, and the id of row 19 is the paging
                    // reference.
                    int last = adapter.getCount() - 1;
                    getTransactions(adapter.getItem(last).id, "2");
                }
            }
        });

        // The adapter starts with an empty list, so getCount is 0 before the first OK reply.
        adapter = new TransactionsAdapter(getActivity(), Collections.<TransactionBean>emptyList(), 0);
        listView.setAdapter(adapter);
    }

    //请求收支明细的接口
    public void getTransactions(String referenceId, String direction) {
        // Every first-page request clears the append flag before the call is made, so an earlier
        // pull-up cannot cause page one to be appended.
        if ("1".equals(direction)) isAddMore = false;
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                try {

                    loading.setVisibility(View.VISIBLE);
                    loadFailed.setVisibility(View.GONE);
                    loadEmptyData.setVisibility(View.GONE);
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    pullToRefreshListView.setEmptyView(loading);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("收支明细--->" + t);
                TransactionResponse response = JSONUtils.fromJson(t, TransactionResponse.class);
                // A null or non-OK reply installs the empty view even when rows are loaded; the
                // adapter keeps those rows, and the empty view shows only when there are none.
                if (response != null && "OK".equals(response.status)) {
                    transactionBeans = response.getTransactions();
                    // A pull-up reply is appended and clears the flag; any other OK reply replaces
                    // the rows.
                    if (isAddMore) {
                        isAddMore = false;
                        adapter.addData(transactionBeans);
                    } else {
                        adapter.updateData(transactionBeans);
                    }
                } else {
                    try {
                        loading.setVisibility(View.GONE);
                        loadFailed.setVisibility(View.GONE);
                        loadEmptyData.setVisibility(View.VISIBLE);
                        pullToRefreshListView.setEmptyView(loadEmptyData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The pull indicator ends on every success, whatever the status.
                pullToRefreshListView.onRefreshComplete();

                // An OK reply that leaves no rows, for example an empty first page, also switches
                // to the empty view.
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
                // isAddMore is not cleared on failure; the next first-page request clears it in
                // getTransactions.
                pullToRefreshListView.onRefreshComplete();
                try {
                    loading.setVisibility(View.GONE);
                    loadFailed.setVisibility(View.VISIBLE);
                    loadEmptyData.setVisibility(View.GONE);
                    pullToRefreshListView.setEmptyView(loadFailed);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        api.getTransactions(mainApp.getUID(), referenceId, direction, "1");
    }

    @OnClick(R.id.back_btn)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one on each resume, after the load already started in onCreateView.
        getTransactions("", "1");
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
