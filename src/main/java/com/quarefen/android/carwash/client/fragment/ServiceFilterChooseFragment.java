/*
 * Lists the services that can be appended to one order, lets the user tick some, and submits them.
 * onCreateView injects the views, sets up the placeholder views and listeners, and starts
 * getServicesByCarType. Its callback refills mData, expands every group and shows the price bar.
 * callbackModifyPrice keeps the checked list in currentCheckedBeanList and shows its total; it
 * runs after each successful load, and the adapter is handed this fragment. onOKClick turns that
 * list into JSON and appendOrUpgradeAction posts it. order_id comes from the constructor or the
 * saved state and is sent with both requests.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.DialogInterface;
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
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.adapter.deprecated.ServiceExpandableListAdapter_ChooseLogic_AfterFilter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.AppendServiceResponse;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.bean.ServiceParamsBean;
import com.quarefen.android.carwash.client.bean.ServiceParentBean;
import com.quarefen.android.carwash.client.bean.ServicesArrayResponse;
import com.quarefen.android.common.utils.JSONUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class ServiceFilterChooseFragment extends FragmentBase {


    /**
     * Hidden in onCreateView and shown only after a load answers OK, so the total and the OK
     * button stay out of sight until there is data.
     */
    @ViewInject(R.id.total_price_root)
    LinearLayout totalPriceRoot;
    @ViewInject(R.id.total_price)
    TextView totalPriceTV;
    @ViewInject(R.id.ok)
    Button ok;

    /**
     * Shared by reference with the adapter. Loads clear and refill this same list instead of
     * replacing it, so the adapter keeps reading the current rows.
     */
    List<ServiceParentBean> mData = new ArrayList<ServiceParentBean>();
    ServiceExpandableListAdapter_ChooseLogic_AfterFilter mAdapter;
    /**
     * The three placeholder views take turns as the pull-to-refresh list's empty view: loading
     * while a request runs, loadFailed after a failure, and loadEmptyData after a load that leaves
     * no rows.
     */
    View loading;
    View loadFailed;
    TextView loadFailedText;
    View loadEmptyData;
    TextView loadEmptyText;

    PullToRefreshExpandableListView mPTRListView;
    ExpandableListView mRealListView;

    /**
     * Null until callbackModifyPrice first runs. onOKClick treats null and empty the same way.
     */
    ArrayList<ServiceBean> currentCheckedBeanList;
    View fragView;

    /**
     * Sent with both the service-list request and the append request, and written to the saved
     * state.
     */
    String order_id;

    public ServiceFilterChooseFragment(){}

    /**
     * With the no-argument constructor order_id stays null until onCreateView restores it from the
     * saved state.
     */
    public ServiceFilterChooseFragment(String order_id){
        this.order_id = order_id;
    }

    /**
     * The FragmentBase hooks are empty here; all setup happens in onCreateView.
     */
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A value set by the constructor takes priority. The bundle is read only when the field is
        // still null.
        if (order_id == null && savedInstanceState != null) {
            order_id = savedInstanceState.getString("order_id");
        }

        fragView = inflater.inflate(R.layout.fragment_service_choose_append_services, container ,false);
        // Must run before any injected field is used, or totalPriceRoot below would still be null.
        // It also binds the @OnClick handlers onBackClick and onOKClick.
        ViewUtils.inject(this, fragView);

        //求总价的底侧
        totalPriceRoot.setVisibility(View.GONE);

        //滚动
        mPTRListView = ((PullToRefreshExpandableListView) fragView.findViewById(R.id.services_expandlistview));
        mRealListView = mPTRListView.getRefreshableView();


        //加载占位符
        loading = inflater.inflate(R.layout.list_loading_with_text, null);
        // Inflated with no parent, so these views are not placed in the layout here. They appear
        // only when passed to setEmptyView.
        loadFailed = inflater.inflate(R.layout.empty_error, null);
        loadFailedText = (TextView)loadFailed.findViewById(R.id.message);
        loadEmptyData = inflater.inflate(R.layout.list_loading_dataempty_with_text, null);
        loadEmptyText = (TextView) loadEmptyData.findViewById(R.id.loading_message_empty);
        loadEmptyText.setText("未获取到追加服务列表数据");


        //PullToRefreshExpandableListView设置
        mRealListView.setGroupIndicator(null);


        //适配器
        mRealListView.setSelector(android.R.color.transparent);

        mAdapter = new ServiceExpandableListAdapter_ChooseLogic_AfterFilter(getActivity(), this, mData);
        mRealListView.setAdapter(mAdapter);

        // Tapping the failure placeholder retries the full load, the same call as a
        // pull-to-refresh.
        loadFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getServicesByCarType(true, false);
            }
        });

        // Stamps the current date and time as the last-updated label, then reloads the whole list.
        mPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                getServicesByCarType(true, false);
            }
        });


        // Returning true consumes group clicks, so tapping a header cannot collapse it. The groups
        // therefore stay open after the load expands them.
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

                // Returning false reports the child click as not handled here, so the list view's
                // default handling still applies.
                return false;
            }
        });

        // A load starts on every view creation, so a recreated view fetches fresh data.
        getServicesByCarType(true, false);


        return fragView;
    }

    @OnClick(R.id.back)
    public void onBackClick(View v){
        finish();
    }



    /**
     * Needs a logged-in UID. Without one it only shows a toast and sends no request. When
     * isGetMore is false, the start of the request swaps in the loading placeholder.
     */
    public void getServicesByCarType(boolean isRefresh, final boolean isGetMore) {

        String uid = mainApp.getUID();
        if (TextUtils.isEmpty(uid)) {
            //无账户登录, 地图不获取
            showShortToast("未有账户登录，地图信息未获取");
        } else {

            String myCitycode = mainApp.getMY_CITYCODE();
            // An empty city code only triggers a refresh broadcast. The request below still goes
            // out, and it does not send the city code.
            if (TextUtils.isEmpty(myCitycode)) {

                //广播刷新citycode
                Intent mIntent = new Intent("com.quarefen.android.carwash.client.MAIN_REFRESH_CITYCODE");
                // getActivity() is null while the fragment is detached. In that case the broadcast
                // is skipped.
                if (getActivity() != null) {
                    getActivity().sendBroadcast(mIntent);
                }
            }

            //获取该订单可追加的服务列表
            Api api = new Api(getActivity(), new AjaxCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();

                    // With isGetMore true the placeholders are left alone, so rows already shown
                    // stay visible during the request.
                    if(!isGetMore) {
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
                    LogUtils.i("获取服务--->" + t);

                    ServicesArrayResponse response = JSONUtils.fromJson(t, ServicesArrayResponse.class);

                    if ("OK".equals(response.status)) {
                        // Clearing before adding makes each refresh replace the rows instead of
                        // appending a second copy.
                        mData.clear();
                        mAdapter.notifyDataSetInvalidated();
                        mAdapter.notifyDataSetChanged();

                        List<ServiceParentBean> list = response.getServices();
                        mData.addAll(list);
                        mAdapter.notifyDataSetInvalidated();
                        mAdapter.notifyDataSetChanged();

                        //价格
                        callbackModifyPrice(mAdapter.getCheckedServices());

                        //刷新下来，默认展开所有
                        for (int i = 0; i < mData.size(); i++) {
                            // Every group is expanded. Because group clicks are consumed above,
                            // they stay expanded.
                            mRealListView.expandGroup(i);
                        }


                        totalPriceRoot.setVisibility(View.VISIBLE);

                    } else {
                        String message = response.message;
                        if (TextUtils.isEmpty(message)) {
                            showShortToast("获取服务列表失败");

                        } else {
                            showShortToast(message);
                        }
                    }

                    // Stops the pull-to-refresh spinner whether or not the status was OK.
                    mPTRListView.onRefreshComplete();

                    // The placeholder depends only on the row count. For example, a non-OK answer
                    // on the first load leaves zero rows and shows the empty-data view, not the
                    // failure view. After an earlier good load, the old rows stay on screen.
                    if (mData.size() == 0) {

                        loading.setVisibility(View.GONE);
                        loadFailed.setVisibility(View.GONE);
                        loadEmptyData.setVisibility(View.VISIBLE);
                        mPTRListView.setEmptyView(loadEmptyData);
                    }


                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    LogUtils.i("获取服务列表超时--->" + strMsg);
                    showShortToast("获取服务列表超时");

                    mPTRListView.onRefreshComplete();

                    // A network failure with no rows shows loadFailed, which retries when tapped.
                    // If rows already exist, they stay and only the toast appears.
                    if (mData.size() == 0) {

                        loading.setVisibility(View.GONE);
                        loadFailed.setVisibility(View.VISIBLE);
                        loadEmptyData.setVisibility(View.GONE);
                        mPTRListView.setEmptyView(loadFailed);

                    }

                }
            });
            api.filterServices(uid, order_id);

        }
    }


    /**
     * Parses each price string with Float.valueOf and adds them up. For example, "20" and "15.5"
     * show as "费用总计 ￥35.5", and an empty list shows "费用总计 ￥0.0". A price that is not numeric
     * throws NumberFormatException. A null list shows "未选择" instead.
     */
    public void callbackModifyPrice(ArrayList<ServiceBean> currentBeanList) {

        currentCheckedBeanList = currentBeanList;

        if (currentCheckedBeanList != null) {

            float price = 0;
            for (int i = 0; i < currentBeanList.size(); i++) {
                float curPrice = Float.valueOf(currentBeanList.get(i).price);
                price += curPrice;
            }
            totalPriceTV.setText("费用总计 ￥" + price);

        } else {
            totalPriceTV.setText("未选择");
        }

        LogUtils.i("回调处理");
    }

    @OnClick(R.id.ok)
    public void onOKClick(View v){
        // A null or empty selection only shows a toast and sends no request.
        if(currentCheckedBeanList == null || currentCheckedBeanList.size() == 0){
            showShortToast("您还未选择服务");
        }
        else{
            appendOrUpgradeAction(ServiceBeansToJSONString(currentCheckedBeanList));
        }
    }


    /**
     * The OK button is disabled from request start until success or failure, so the same selection
     * cannot be submitted twice while a request is in flight.
     */
    public void appendOrUpgradeAction(String services) {
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                ok.setEnabled(false);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                ok.setEnabled(true);

                LogUtils.i("追加服务--->" + t);
                final AppendServiceResponse response = JSONUtils.fromJson(t, AppendServiceResponse.class);

                if ("OK".equals(response.status)) {
                    showShortToast("追加服务成功");

                    // Success closes the screen.
                    finish();

                } else {

                    // 余额不足类错误码，提示充值
                    if ("183011".equals(response.status)
                            || "183021".equals(response.status)
                            || "183022".equals(response.status)
                            || "183023".equals(response.status)) {

                        // Falls back to a default balance message when the server gives none.
                        String msg = response.message;
                        if (TextUtils.isEmpty(msg)) {
                            msg = "余额不足，请先充值";
                        }

                        showAlertDialog(msg, "确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The server's balance_margin is passed to the recharge
                                        // screen as "balance", but only when it is non-empty.
                                        String balanceNeed = response.balance_margin;
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), ReChargeActivity.class);
                                        if (!TextUtils.isEmpty(balanceNeed)) {
                                            intent.putExtra("balance", balanceNeed);
                                        }
                                        //跳转充值界面
                                        int requestCode = 201;
                                        startActivityForResult(intent, requestCode);

                                    }
                                }, "取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });


                    } else {
                        // Any other non-OK status shows the server message, or a generic retry
                        // message when there is none.
                        String msg = response.message;
                        if (!TextUtils.isEmpty(msg)) {
                            showLongToast(msg);
                        } else {
                            showLongToast("追加服务失败，请重试");
                        }
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ok.setEnabled(true);

                LogUtils.i("追加服务失败--->" + strMsg);
                // Transport failures get a fixed timeout message. The server's error text goes
                // only to the log.
                showLongToast("追加服务超时，请重试");

            }

        });


        // The UID is read again at send time and is not checked for emptiness here.
        api.appendOrUpgradeV2(mainApp.getUID(), order_id, services);

    }

    /**
     * Builds one ServiceParamsBean per checked service in list order. Each copies id, append_type
     * and parent_id, with count fixed to "1". Gson serializes the list as a JSON array, for
     * example two services become a two-element array.
     */
    private String ServiceBeansToJSONString(List<ServiceBean> services) {
        List<ServiceParamsBean> serviceParamsBeans = new ArrayList<ServiceParamsBean>();
        for (int i = 0; i < services.size(); i++) {
            ServiceParamsBean bean = new ServiceParamsBean();
            bean.setService_id(services.get(i).id);
            bean.append_type = services.get(i).append_type;
            bean.parent_id = services.get(i).parent_id;
            bean.setCount("1");
            serviceParamsBeans.add(bean);
        }

        Gson gson = new Gson();
        return gson.toJson(serviceParamsBeans);

    }


    @Override
    public void refreshData() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreateView recover the order when the fragment is rebuilt through the no-argument
        // constructor.
        outState.putString("order_id", order_id);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The Baidu StatService onResume and onPause calls are paired around the visible lifetime
        // so page time is recorded.
        StatService.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
