/*
 * Shows the signed-in user's current orders in a pull-to-refresh list and loads them from the
 * server page by page. initComponent sets up the list view, its adapter and three placeholder
 * views once. Every load then goes through getMyorders, whose callbacks choose which placeholder
 * is the list's empty view and either replace or append adapter rows. Pull-down, the failure
 * placeholder, the adapter's refresh callback and each resume all request page "0". Pull-up moves
 * pageIndex forward and sets isAddMore first. Tapping a row opens either the recharge screen or
 * the order detail screen, with the order passed as an extra.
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
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.OrderInfoActivity;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.adapter.OrderAdapterV4;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.BaseBeanV2;
import com.quarefen.android.carwash.client.bean.MyOrderListResponse;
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

public class MyOrderUnFinishedFragment extends FragmentBase {

	View fragView;
	   /**
	    * Placeholders inflated in initComponent and handed to the list as its empty view: loading
	    * while a request runs, loadFailed after a network failure, and loadEmptyData when there
	    * are no rows, the server reports an error or the user is not logged in.
	    */
	   View loading, loadFailed,loadEmptyData;
	    TextView loadFailedText,loadEmptyText;
	
	
	@ViewInject(R.id.my_order_list)
	private PullToRefreshListView unfinishedOrderListView;

	/**
	 * Rows from the latest successful response; onResume clears this list when the user is logged
	 * out.
	 */
	private ArrayList<OrderInfoBean> myOrders;
	private OrderAdapterV4 myorderAdapter;
	/**
	 * Page counter for pull-up. It goes up there, back to 0 on a pull-down and down again when a
	 * pull-up fails on the network; it is sent to the server as a string.
	 */
	int pageIndex = 0;
	    /**
	     * Decides whether the next successful response appends (true) or replaces (false) the
	     * adapter's rows. It is cleared after an appending success or a network failure.
	     */
	    private boolean isAddMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ViewUtils.inject must run after inflation because it fills unfinishedOrderListView,
		// which initComponent dereferences straight away.
		fragView = inflater.inflate(R.layout.syq_fragment_my_finished_order,
				container, false);
		ViewUtils.inject(this, fragView);
		initComponent();
		
		 // umeng event
        MobclickAgent.onEvent(getActivity(), "Order_List_Current");
		
		return fragView;
	}

	@Override
	public void onUserChanged(String currentUID) {

	}

	private void initComponent() {
		ListView listView =  unfinishedOrderListView.getRefreshableView();
		
		// An exception while inflating the placeholders is only printed, and setup goes on to wire
		// the list listeners and adapter.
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


            // Tapping the failure placeholder retries from page "0" and leaves pageIndex and
            // isAddMore as they are.
            loadFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMyorders("0");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		unfinishedOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // A pull-down must replace the rows, so a pending append flag is dropped and the
                // page counter starts again from 0.
                isAddMore = false;
                pageIndex = 0;
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);

                // Do work to refresh the list here.
                getMyorders("0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                // Pull-up appends. With no rows yet it asks for page "0" without moving the
                // counter; otherwise it advances first, e.g. pageIndex 2 becomes 3 and "3" is
                // requested.
                isAddMore = true;
                if (myorderAdapter.getCount() == 0) {
                            getMyorders("0");
                } else {
                    pageIndex++;
                    getMyorders(pageIndex+"");
                }
            }
        
		});
		
		// The adapter starts with an empty list and gets rows only through updateData or addData
		// in onSuccess; its refresh callback reloads from page "0".
		myorderAdapter = new OrderAdapterV4(getActivity(),
				Collections.<OrderInfoBean> emptyList(), mainApp.getUID(),
				new OrderAdapterV4.IOderCallBack() {

					@Override
					public void onDataRefresh() {
						getMyorders("0");
					}
				});
		
		myorderAdapter.setAction_order_type(0);
		listView.setAdapter(myorderAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is shifted down by one before the adapter is read, so position
				// 1 is the adapter's first order.
				OrderInfoBean bean = myorderAdapter.getItem(position - 1);
			   // Orders with status "9" go to the recharge screen; every other status opens the
			   // detail screen and logs an analytics event.
			   if (bean.status.equals("9")) {
                    Intent intent = new Intent(getActivity(), ReChargeActivity.class);
                    // Copies whichever of order_id and id is set into the other, so the recharge
                    // screen gets both fields when either one is present.
                    if (bean.order_id == null) {
                        bean.order_id = bean.id;
                    } else if (bean.id == null) {
                        bean.id = bean.order_id;
                    }
                    intent.putExtra(OrderInfoBean.class.getSimpleName(), bean);
                    startActivity(intent);
                } else {
				Intent intent = new Intent(getActivity(),
						OrderInfoActivity.class);
				intent.putExtra(OrderInfoBean.class.getSimpleName(), bean);
				startActivity(intent);
				
				   // umeng event
                MobclickAgent.onEvent(getActivity(), "Order_List_Single_Order");
				
                }
			}
		});
	}

	/**
	 * Each call builds its own Api request and callback object, and all of them write to the same
	 * fragment fields. The parameter shadows the pageIndex field, so the failure handler reaches
	 * the field through the outer instance.
	 */
	public void getMyorders(String pageIndex) {
		Api myOrderApi = new Api(getActivity(), new OnNetRequst() {

			@Override
			public void onStart() {
				super.onStart();
			
				// While the request runs, the loading placeholder becomes the list's empty view
				// and the other two are hidden.
				try {
					 loading.setVisibility(View.VISIBLE);
	                    loadFailed.setVisibility(AdapterView.GONE);
	                    loadEmptyData.setVisibility(AdapterView.GONE);
	                    unfinishedOrderListView.setVisibility(AdapterView.VISIBLE);
	                    unfinishedOrderListView.setEmptyView(loading);
	                      
						
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("当前订单 未完成订单--->"+t);
				// If parsing returns null, the rows stay untouched, but the refresh indicator
				// still stops and the empty check below still runs.
				MyOrderListResponse response = JSONUtils.fromJson(t,
						MyOrderListResponse.class);
				if (myorderAdapter != null) {
					if (response != null && myorderAdapter != null) {
						myOrders = response.getMyOrders();
				        LogUtils.i("当前订单 未完成订单转换--->"+String.valueOf(myOrders));
				        // The flag is cleared only on the append path; on the replacing path it is
				        // already false.
				        if(isAddMore){
				            isAddMore = false;
				            myorderAdapter.addData(myOrders);
				        }else{
						myorderAdapter.updateData(myOrders);
				        }
					} 
				} 
				if (unfinishedOrderListView != null) {
					unfinishedOrderListView.onRefreshComplete();
				} 
				   // This runs after every success, so an empty page "0" and an adapter still
				   // empty after an unparsable reply both show the no-orders message.
				   if (myorderAdapter != null && myorderAdapter.getCount() == 0) {
                    try {
                    	loadEmptyText.setText("没有订单,快去下单吧");
	                    loading.setVisibility(AdapterView.GONE);
	                    loadFailed.setVisibility(AdapterView.GONE);
	                    loadEmptyData.setVisibility(AdapterView.VISIBLE);
	                    unfinishedOrderListView.setEmptyView(loadEmptyData);
		    
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

			}

    @Override
    public void onResultError(BaseBeanV2 bean) {
        super.onResultError(bean);
        unfinishedOrderListView.onRefreshComplete();
      loadEmptyText.setText("获取订单失败，请重试");
        loading.setVisibility(AdapterView.GONE);
        loadFailed.setVisibility(AdapterView.GONE);
        loadEmptyData.setVisibility(AdapterView.VISIBLE);
        unfinishedOrderListView.setEmptyView(loadEmptyData);
        
    }

    @Override
    public void onNoLogin(String response) {
        unfinishedOrderListView.onRefreshComplete();
    
        loadEmptyText.setText("请先登录再查看订单信息");
        loading.setVisibility(AdapterView.GONE);
        loadFailed.setVisibility(AdapterView.GONE);
        loadEmptyData.setVisibility(AdapterView.VISIBLE);
        unfinishedOrderListView.setEmptyView(loadEmptyData);
    }
			

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed pull-up appends nothing, so the same page is requested next time.
				if (isAddMore) {
					isAddMore = false;
					if (myorderAdapter != null && myorderAdapter.getCount() > 0) {
						MyOrderUnFinishedFragment.this.pageIndex--;
					}
				}
			
				try {
					unfinishedOrderListView.onRefreshComplete();
	                loading.setVisibility(AdapterView.GONE);
	                // A network failure shows loadFailed, whose click listener retries page "0".
	                loadFailed.setVisibility(AdapterView.VISIBLE);
	                loadEmptyData.setVisibility(AdapterView.GONE);
	                unfinishedOrderListView.setEmptyView(loadFailed);
				
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
			}
		});
		// The page string is the second argument; the first and third are fixed for this list.
		myOrderApi.getMyOrder_Current("0", pageIndex, "10");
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
         StatService.onResume(this);
		
		// When the user is logged out, the previous rows are cleared and the adapter notified
		// before the reload, so old orders are not shown while it runs.
		if (!mainApp.checkIsLogin()) {
			LogUtils.i("未登录");
			if(myOrders != null){
			if(myorderAdapter!= null && myOrders!= null){
				myOrders.clear();
				myorderAdapter.notifyDataSetChanged();
			}
			}
		}
		// Every resume reloads from page "0", including the first one after the view is created;
		// pageIndex is not reset here.
		getMyorders("0");
	
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
