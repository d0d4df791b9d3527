/*
 * Shows the user's finished order history in a pull-to-refresh list that the server pages by a
 * reference id and a direction string. onCreateView injects the views, builds the list and its
 * state views in initComponent, then requests the first page. Pull-down and a tap on the failure
 * view reload that page, while pull-up asks for the rows after the last loaded one. getMyorders
 * swaps the loading, failed and empty views in its callbacks, and it replaces or appends adapter
 * rows according to isAddMore, which the refresh listener sets. A row click fetches that order's
 * details and opens them in OrderInfoActivity.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.OrderInfoActivity;
import com.quarefen.android.carwash.client.adapter.OrderAdapterV4;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.MyOrderListResponse;
import com.quarefen.android.carwash.client.bean.MyOrderResponse;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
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

public class MyOrderFinishedFragment extends FragmentBase {

    /**
     * Read by the pull-up handler for the last row's id and by the click handler to map a position
     * to an order; it starts empty in initComponent.
     */
    private OrderAdapterV4 myorderAdapter;//我的订单

    @ViewInject(R.id.my_order_finished)
    private PullToRefreshListView finishedOrderListView;

    private ListView listView;
    /**
     * True from a pull-up until its OK response or network failure, so that OK response is
     * appended instead of replacing the rows.
     */
    private boolean isAddMore = false;

    View fragView;

    private ArrayList<OrderInfoBean> myOrders;

    /**
     * State views inflated in initComponent; each request callback makes one of them visible and
     * installs it as the list's empty view, which shows only while the adapter has no rows.
     */
    View loading;
    View loadFailed;
    TextView loadFailedText;
    View loadEmptyData;
    TextView loadEmptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.syq_fragment_my_finished_order, container, false);
        // Injection must run before initComponent, which dereferences the injected list view.
        ViewUtils.inject(this, fragView);
        initComponent();
        // An empty reference with direction "1" asks for the first page; every reload in this
        // fragment sends the same pair.
        getMyorders("", "1");
        MobclickAgent.onEvent(this.getActivity(), "Order_List_History");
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
        getMyorders("", "1");
    }

    private void initComponent() {
        listView = finishedOrderListView.getRefreshableView();
        try {

            loading = getActivity().getLayoutInflater().inflate(R.layout.xnb_list_loading_with_text, null);
            loadFailed = getActivity().getLayoutInflater().inflate(R.layout.xnb_empty_error, null);
            loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
            loadEmptyData = getActivity().getLayoutInflater().inflate(R.layout.xnb_list_loading_dataempty_with_text, null);
            loadEmptyText = (TextView) loadEmptyData.findViewById(R.id.loading_message_empty);
            loadEmptyText.setText("没有订单,快去下单吧");
            loadEmptyData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Tapping the failure view retries the first page.
            loadFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMyorders("", "1");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        finishedOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Cleared so the reply replaces the rows rather than being appended after an
                // earlier pull-up.
                isAddMore = false;
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                getMyorders("", "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                isAddMore = true;
                // With no rows there is no id to page from, so an empty reference is sent with
                // direction "2".
                if (myorderAdapter.getCount() == 0) {
                    getMyorders("", "2");
                } else {
                    // Example: with 10 rows loaded, last is 9, and the id of row 9 becomes the
                    // reference for the next page.
                    int last = myorderAdapter.getCount() - 1;
                    getMyorders(myorderAdapter.getItem(last).id, "2");
                }
            }
        });


        // The adapter starts with an empty list, so getCount is 0 until the first OK reply
        // arrives.
        myorderAdapter = new OrderAdapterV4(getActivity(), Collections.<OrderInfoBean>emptyList());
        myorderAdapter.setAction_order_type(1);
        listView.setAdapter(myorderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one maps list position 1 to adapter index 0, the first order,
                // because the refreshable list counts a leading header row in its positions.
                OrderInfoBean bean = myorderAdapter.getItem(position - 1);
                getOrderDetail(bean.id);
                MobclickAgent.onEvent(MyOrderFinishedFragment.this.getActivity(), "Order_List_Single_History_Order");
            }

        });
    }

    /**
     * Requests one order by id for the current user. An OK reply opens OrderInfoActivity with that
     * order, a non-OK reply toasts the server's message, and an unparsable reply or a network
     * failure toasts a fixed error.
     */
    private void getOrderDetail(String order_id) {
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("订单详情---->" + t);
                MyOrderResponse response = JSONUtils.fromJson(t, MyOrderResponse.class);
                if (response != null) {
                    if ("OK".equals(response.status)) {
                        OrderInfoBean orderBean = response.order;
                        Intent intent = new Intent();
                        // The extra's key is the bean's simple class name, so the receiving
                        // activity has to read it under that same key.
                        intent.putExtra(OrderInfoBean.class.getSimpleName(), orderBean);
                        intent.setClass(getActivity(), OrderInfoActivity.class);
                        startActivity(intent);
                    } else {
                        showShortToast(response.message);
                    }
                } else {
                    showShortToast("获取订单详情失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                showShortToast("获取订单详情失败");
            }
        });
        api.getOrderDetails(mainApp.getUID(), order_id);
    }

    /**
     * Loads one page of finished orders: an empty reference with "1" gives the first page, and the
     * last row's id with "2" gives the next page. The callbacks read isAddMore when the reply
     * arrives, not when the call is made.
     */
    public void getMyorders(String reference_id, String direction) {

        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                try {

                    // While the request runs, the loading view is the empty view, so it appears
                    // only if the list has no rows.
                    loading.setVisibility(View.VISIBLE);
                    loadFailed.setVisibility(View.GONE);
                    loadEmptyData.setVisibility(View.GONE);
                    finishedOrderListView.setVisibility(View.VISIBLE);
                    finishedOrderListView.setEmptyView(loading);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("历史订单 已完成订单--->" + t);
                MyOrderListResponse response = JSONUtils.fromJson(t, MyOrderListResponse.class);
                // A null or non-OK reply leaves the rows unchanged, but the refresh below still
                // ends.
                if (response != null && "OK".equals(response.status)) {
                    myOrders = response.getMyOrders();
                    // Pull-up replies are appended and reset the flag; every other OK reply
                    // replaces the rows.
                    if (isAddMore) {
                        isAddMore = false;
                        myorderAdapter.addData(myOrders);
                    } else {
                        myorderAdapter.updateData(myOrders);
                    }
                }
                // Ends the pull indicator on every success, whatever the status.
                finishedOrderListView.onRefreshComplete();

                // The empty view switches only when no rows remain, so a non-OK or empty page that
                // follows loaded rows keeps those rows on screen.
                if (myorderAdapter.getCount() == 0) {
                    try {
                        loading.setVisibility(View.GONE);
                        loadFailed.setVisibility(View.GONE);
                        loadEmptyData.setVisibility(View.VISIBLE);
                        finishedOrderListView.setEmptyView(loadEmptyData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Clearing the flag here stops a later first-page reply from being appended.
                isAddMore = false;
                try {
                    finishedOrderListView.onRefreshComplete();
                    loading.setVisibility(View.GONE);
                    loadFailed.setVisibility(View.VISIBLE);
                    loadEmptyData.setVisibility(View.GONE);
                    finishedOrderListView.setEmptyView(loadFailed);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        api.getMyOrder_History(MyApplication.getInstance().getUID(), reference_id, direction);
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
