/*
 * Lists the user's member orders with pull-to-refresh paging, using the same layout and
 * placeholder scheme as the current-order list. initComponent inflates three placeholder views,
 * wires pull-down and pull-up, and sets up the adapter and row clicks. getMyorders issues every
 * list request, and its callbacks choose the placeholder shown as the list's empty view. pageIndex
 * changes only after a successful response, when it is set to the page that was requested. Tapping
 * a row first asks the server for that order's details and opens the member order screen only if
 * they parse.
 */
package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.OrderInfoMemberActivity;
import com.quarefen.android.carwash.client.adapter.OrderVIPAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.BaseBeanV2;
import com.quarefen.android.carwash.client.bean.MyVIPOrderListResponse;
import com.quarefen.android.carwash.client.bean.VIPOrderDetails;
import com.quarefen.android.common.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 会员订单
 */
public class MyVIPOrderFragment extends FragmentBase{

    View fragView;

    /**
     * Placeholders used as the list's empty view: loading during a request, loadFailed after a
     * network failure, and loadEmptyData for no rows, a server error or no login.
     */
    View loading, loadFailed,loadEmptyData;
    TextView loadFailedText,loadEmptyText;
    @ViewInject(R.id.my_order_list)
    private PullToRefreshListView finishedOrderListView;
    private OrderVIPAdapter myorderAdapter;
    /**
     * Rows from the latest successful response; onResume clears them when the user is logged out.
     */
    private ArrayList<MyVIPOrderListResponse.VIPOrder> myOrders;
    /**
     * Last page that loaded successfully; a pull-up asks for the page after it.
     */
    int pageIndex = 0;
    /**
     * True only between a pull-up and its response; a successful one appends instead of
     * replacing.
     */
    private boolean isAddMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation comes before injection because finishedOrderListView stays null until
        // ViewUtils.inject runs, and initComponent dereferences it.
        fragView = inflater.inflate(R.layout.syq_fragment_my_finished_order, container, false);
        ViewUtils.inject(this, fragView);

        initComponent();

        // umeng event
        MobclickAgent.onEvent(getActivity(), "Order_List_History");

        return fragView;
    }

    @Override
    public void onUserChanged(String currentUID) {

    }

    private void initComponent() {
        ListView listView = finishedOrderListView.getRefreshableView();

        try {
            loading = getActivity().getLayoutInflater().inflate(R.layout.xnb_list_loading_with_text,
                    null);
            loadFailed = getActivity().getLayoutInflater().inflate(R.layout.xnb_empty_error, null);
            loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
            loadEmptyData = getActivity().getLayoutInflater().inflate(
            		R.layout.xnb_list_loading_dataempty_with_text, null);
            loadEmptyText = (TextView) loadEmptyData.findViewById(R.id.loading_message_empty);
            loadEmptyText.setText("没有订单,快去下单吧");

            

            loadEmptyData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    

                }
            });


            // Tapping the failure placeholder retries from page "0".
            loadFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMyorders("0");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        finishedOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Dropping isAddMore makes the page "0" response replace the rows; pageIndex goes
                // back to 0 only when that response succeeds.
                isAddMore = false;
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);

                // Do work to refresh the list here.
                getMyorders("0");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                isAddMore = true;
                if (myorderAdapter.getCount() == 0) {

                    getMyorders("0");

                } else {
                    // The counter is not touched here: with pageIndex 1 this requests "2", and
                    // only a successful reply moves pageIndex to 2. A failure leaves it at 1, so
                    // the next pull-up asks for "2" again.
                    getMyorders((pageIndex + 1) + "");
                }
            }

        });


        // Starts with an empty list; rows arrive only through updateData or addData in the list
        // callback.
        myorderAdapter = new OrderVIPAdapter(getActivity(), Collections.<MyVIPOrderListResponse.VIPOrder> emptyList());
        myorderAdapter.setAction_order_type(1);
        // 开启点击事件
        listView.setAdapter(myorderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The list position is shifted down by one before the adapter is read, so
                    // position 1 is the first order.
                    final MyVIPOrderListResponse.VIPOrder bean = myorderAdapter.getItem(position-1);
                // Rows with a null id are ignored. Otherwise the detail request runs first, and
                // the member order screen opens only when its response parses. A parse failure, a
                // server error and a network failure all show the same toast.
                if(bean.id != null){
                	
                	Api api = new Api(getActivity(),new OnNetRequst(){
                		   @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            
                           VIPOrderDetails vipOrderDetails =  JSONUtils.fromJson(response, VIPOrderDetails.class);
                      
                            LogUtils.i("订单信息" + response);
                            if(vipOrderDetails!=null){
                            	  Bundle bundle = new Bundle();
                                  // The screen receives only the row's order id under the key
                                  // "order_id", not the parsed details.
                                  bundle.putSerializable("order_id", bean.id);
                                  startActivity(OrderInfoMemberActivity.class, bundle);
                            }else{
                            	 showShortToast("车辆已删除，无法操作");
                            }
                      
                        }
                    
                    @Override
                    public void onResultError(BaseBeanV2 bean) {
                        showShortToast("车辆已删除，无法操作");
                	
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        showShortToast("车辆已删除，无法操作");
                	  
                    }

                    
                });
                	api.getVIPOrderDetail(bean.id);
                }



            }
        });

    }

    /**
     * The page string is captured in requestedPage so onSuccess can record which page actually
     * loaded. The parameter shadows the pageIndex field, which the callback sets through the outer
     * instance.
     */
    public void getMyorders(String pageIndex) {
        if (null == myorderAdapter ){
            myorderAdapter = null;
        }
        final String requestedPage = pageIndex;
        Api myOrderApi = new Api(getActivity(), new OnNetRequst() {

            @Override
            public void onStart() {
                super.onStart();
                try {
                    loading.setVisibility(AdapterView.VISIBLE);
                    loadFailed.setVisibility(AdapterView.GONE);
                    loadEmptyData.setVisibility(AdapterView.GONE);
                    finishedOrderListView.setVisibility(AdapterView.VISIBLE);
                    finishedOrderListView.setEmptyView(loading);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("VIP订单--->" + t);
                MyVIPOrderListResponse response = JSONUtils.fromJson(t,MyVIPOrderListResponse.class);

                // If parsing returns null, neither the rows nor pageIndex change, though the
                // indicator still stops below.
                if (response != null ) {
                    // This is the only place the loaded page is recorded: "0" from pull-down,
                    // resume or retry resets it to 0, and "3" from a pull-up sets it to 3. A
                    // non-numeric page string would make parseInt throw NumberFormatException.
                    MyVIPOrderFragment.this.pageIndex = Integer.parseInt(requestedPage);
                	myOrders = response.list;

                    if(isAddMore){
                        isAddMore = false;
                        myorderAdapter.addData(myOrders);
                    }else{
                        myorderAdapter.updateData(myOrders);
                    }

                }

                finishedOrderListView.onRefreshComplete();

                // This is checked after every success, so an empty first page or an adapter left
                // empty by an unparsable reply shows the no-orders placeholder.
                if(myorderAdapter.getCount() == 0){
                    try {
                    	loadEmptyText.setText("没有订单,快去下单吧");
	                    loading.setVisibility(AdapterView.GONE);
	                    loadFailed.setVisibility(AdapterView.GONE);
	                    loadEmptyData.setVisibility(AdapterView.VISIBLE);
	                    finishedOrderListView.setEmptyView(loadEmptyData);	    
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onResultError(BaseBeanV2 bean) {
                super.onResultError(bean);
                isAddMore = false;
                finishedOrderListView.onRefreshComplete();
            	loadEmptyText.setText("获取订单失败，请重试");
                loading.setVisibility(AdapterView.GONE);
                loadFailed.setVisibility(AdapterView.GONE);
                loadEmptyData.setVisibility(AdapterView.VISIBLE);
                finishedOrderListView.setEmptyView(loadEmptyData);
                
                
            
            }

            @Override
            public void onNoLogin(String response) {
                // A not-logged-in reply shows the login prompt in the empty-data placeholder.
                finishedOrderListView.onRefreshComplete();
            
                loadEmptyText.setText("请先登录再查看订单信息");
                loading.setVisibility(AdapterView.GONE);
                loadFailed.setVisibility(AdapterView.GONE);
                loadEmptyData.setVisibility(AdapterView.VISIBLE);
                finishedOrderListView.setEmptyView(loadEmptyData);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // pageIndex is left alone because it only moves on success; loadFailed becomes the
                // empty view, so a tap retries page "0".
                isAddMore = false;
                try {
                    finishedOrderListView.onRefreshComplete();
                    loading.setVisibility(AdapterView.GONE);
                    loadFailed.setVisibility(AdapterView.VISIBLE);
                    loadEmptyData.setVisibility(AdapterView.GONE);
                    finishedOrderListView.setEmptyView(loadFailed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The page string is the second argument; the first and third are fixed for this list.
        myOrderApi.getMyOrder_VIP("1",pageIndex,"10");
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
    public void onResume() {
        super.onResume();
         StatService.onResume(this); // 百度统计 

        // When the user is logged out, the previous rows are cleared and the adapter notified
        // before the reload.
        if (!mainApp.checkIsLogin()) {
            LogUtils.i("未登录");
            if(myOrders != null){
                if(myorderAdapter!= null && myOrders!= null){
                    myOrders.clear();
                    myorderAdapter.notifyDataSetChanged();
                }
            }
        }
        // Every resume reloads page "0", including the first one after the view is created, and
        // pageIndex returns to 0 once that succeeds.
        getMyorders("0");
    }
    
    @Override
    public void onPause() {
    	 super.onPause();
         StatService.onPause(this); // 百度统计 
    }
}
