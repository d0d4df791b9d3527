/*
 * Lists the special services available for a car in a pull-to-refresh list and lets the user tick
 * several of them, showing their summed price and handing the ticked ones onward. newInstance
 * packs the car, city code, earlier selection and location into the arguments, and onCreateView
 * unpacks them before loading. getServicesByCarType fetches services through Api and refills
 * mData, the list ServiceListNewAdapter displays, switching the loading, empty and failure
 * placeholders as the request progresses. callbackModifyPrice stores the checked services in
 * currentCheckedBeanList, which the OK button and doNext read, and updates the price text.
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

public class ExtremeServiceFragment extends FragmentBase {
    View fragView;
    CarBean carType;
    String citycode;
    MyLocation myLocation;

    PullToRefreshListView mPTRListView;
    View loading,loadFailed;
    TextView loadFailedText;
    TextView loadEmptyText;
    View loadEmptyData;
    ListView mRealListView;

    /**
     * Earlier selection passed through newInstance.
     */
    ArrayList<ServiceBean> hisServiceBeans;


    ServiceListNewAdapter mAdapter;
    /**
     * Shared with mAdapter and refilled in place on each successful load, so the adapter keeps the
     * same list reference.
     */
    List<ServiceBean> mData=new ArrayList<ServiceBean>();


    @ViewInject(value = R.id.total_price)
    TextView totalPriceTV;


    @ViewInject(R.id.ok)
    Button ok;

    /**
     * Storing the values in the arguments Bundle lets them survive fragment recreation;
     * onCreateView reads them back under the same keys.
     */
    public static ExtremeServiceFragment newInstance(CarBean carType,String citycode,ArrayList<ServiceBean> hisServiceBeans,MyLocation myLocation){
        ExtremeServiceFragment myFragment=new ExtremeServiceFragment();
        Bundle mBundle=new Bundle();
        mBundle.putSerializable("carType",carType);
        mBundle.putString("citycode",citycode);
        mBundle.putSerializable("hisServiceBeans",hisServiceBeans);
        mBundle.putSerializable("myLocation",myLocation);
        myFragment.setArguments(mBundle);
        return myFragment;
    }

    /**
     * Ensures checkHistorySelectedServiceBean runs only after the first successful load.
     */
    boolean isFirst=true;


    /**
     * Null or empty means nothing is selected; assigned only by callbackModifyPrice.
     */
    ArrayList<ServiceBean> currentCheckedBeanList;


    @ViewInject(R.id.total_price_root)
    LinearLayout totalPriceRoot;

    public void checkHistorySelectedServiceBean(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_service_choose_by_cartype_all, container, false);
        ViewUtils.inject(this, fragView);

        carType=(CarBean) getArguments().getSerializable("carType");
        citycode=getArguments().getString("citycode");

        hisServiceBeans=(ArrayList<ServiceBean>)getArguments().getSerializable("hisServiceBeans");
        myLocation=(MyLocation)getArguments().getSerializable("myLocation");

        mPTRListView=(PullToRefreshListView)fragView.findViewById(R.id.services_expandlistview);
        mRealListView=mPTRListView.getRefreshableView();

        // The placeholders are inflated without a parent and later handed to the pull-to-refresh
        // list as its empty view.
        loading = inflater.inflate(R.layout.list_loading_with_text, null);

        loadFailed = inflater.inflate(R.layout.empty_error, null);
        loadFailedText = (TextView) loadFailed.findViewById(R.id.message);

        loadEmptyData = inflater.inflate(
                R.layout.list_loading_dataempty_with_text, null);
        loadEmptyText = (TextView) loadEmptyData
                .findViewById(R.id.loading_message_empty);
        loadEmptyText.setText("未获取到服务列表数据");

        mRealListView.setSelector(android.R.color.transparent);
        // The adapter is given this fragment as well as the shared mData list.
        mAdapter= new ServiceListNewAdapter(getActivity(),this,mData);
        mRealListView.setAdapter(mAdapter);

        // Tapping the failure placeholder repeats the initial load.
        loadFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServicesByCarType(true,false);
            }
        });

        mPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // 更新显示的label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Every pull reloads the whole list from scratch; there is no paging.
                getServicesByCarType(true, false);
            }
        });

        getServicesByCarType(true,false);
        return fragView;
    }

    /**
     * Clears the per-item check flags, currentCheckedBeanList and the total-price text.
     */
    public void onPageChanged(){
        if(mData!=null){
            for(ServiceBean sb:mData){
                if(sb.isChecked){
                    sb.isChecked=false;
                }
            }
        }
        // Redraws the rows so the cleared check marks show before the selection is reset.
        mAdapter.notifyDataSetChanged();
        callbackModifyPrice(null);
    }


    /**
     * Used instead of returning a result: starts AddOrderActivity with the checked services, plus
     * the car and location keyed by their class simple names.
     */
    public void doNext(View v){
        if(currentCheckedBeanList!=null && currentCheckedBeanList.size()>0){
            Intent mIntent=new Intent(getActivity(),AddOrderActivity.class);
            mIntent.putExtra("ServiceList",currentCheckedBeanList);
            mIntent.putExtra(CarBean.class.getSimpleName(),carType);
            mIntent.putExtra(MyLocation.class.getSimpleName(), myLocation);
            transferToActivity(getActivity(), mIntent);
        }else{
            showShortToast("还没选择服务项目");
        }

    }

    @OnClick(R.id.ok)
    public void onOKClick(View v) {
        LogUtils.i("触发确定-----" + currentCheckedBeanList);
        // Both a null and an empty selection are rejected.
        if (currentCheckedBeanList == null || currentCheckedBeanList.size() == 0) {
            showShortToast("您还未选择服务");
            return;
        }

        // The caller reads the selection under "ServiceList" and the car under "carType".
        Intent mIntent = new Intent();
        mIntent.putExtra("ServiceList", currentCheckedBeanList);
        mIntent.putExtra("carType", carType);
        getActivity().setResult(Activity.RESULT_OK, mIntent);
        finish();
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

    /**
     * Without a logged-in uid nothing is requested, and the list's state views stay as they were.
     * A missing city code triggers a broadcast asking for a refresh, and the request goes out with
     * the city code this page was created with. When isGetMore is set, the loading view is not
     * shown on start.
     */
    public void getServicesByCarType(final boolean isRefresh,final boolean isGetMore){
        String uid=mainApp.getUID();
        if (TextUtils.isEmpty(uid)) {
            showShortToast("未有账户登录，地图信息未获取");
            // Ends any pull animation, since no request will follow.
            mPTRListView.onRefreshComplete();
        } else {
            String myCitycode=mainApp.getMY_CITYCODE();
            if(TextUtils.isEmpty(myCitycode)){
                Intent mIntent=new Intent("com.quarefen.android.carwash.client.MAIN_REFRESH_CITYCODE");
                if(getActivity()!=null){
                    getActivity().sendBroadcast(mIntent);
                }
            }
            Api api = new Api(getActivity(), new OnNetRequst() {
                @Override
                public void onStart() {
                    super.onStart();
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
                    ServicesArrayResponse response= JSONUtils.fromJson(t,ServicesArrayResponse.class);
                    if(response!=null && response.special!=null){
                        // Cleared and notified before adding, so the list never shows old and new
                        // rows together.
                        mData.clear();
                        mAdapter.notifyDataSetInvalidated();
                        mAdapter.notifyDataSetChanged();

                        List<ServiceBean> list=response.special.getChildren();

                        mData.addAll(list);

                        mAdapter.notifyDataSetInvalidated();
                        mAdapter.notifyDataSetChanged();

                        if(hisServiceBeans!=null && hisServiceBeans.size()==0){
                        }
                        if(isFirst){
                            isFirst=false;
                            checkHistorySelectedServiceBean();
                        }
                    }else{
                        // Shows the server's message when there is one, otherwise a generic
                        // failure text; mData is untouched here, so rows from an earlier load
                        // stay.
                        String message=response!=null?response.message:null;
                        if(TextUtils.isEmpty(message)){
                            showShortToast("获取服务列表失败");
                        }else{
                            showShortToast(message);
                        }
                    }
                    mPTRListView.onRefreshComplete();
                    // Reached after both success and an error response; the empty placeholder
                    // appears only when no rows are held.
                    if(mData.size()==0){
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
                    // Rows already loaded are kept; the retry view shows only when nothing has loaded.
                    if(mData.size()==0){
                        loading.setVisibility(View.GONE);
                        loadFailed.setVisibility(View.VISIBLE);
                        loadEmptyData.setVisibility(View.GONE);
                        mPTRListView.setEmptyView(loadFailed);
                    }
                }
            });

            api.getServiceV2(citycode,"2");
        }
    }

    /**
     * Null shows the unselected text. Otherwise each item's price string is parsed and summed; for
     * example, "30" and "15.5" give 45.5, shown as 费用总计 ￥45.5. An empty list shows 0.0, and a
     * price that is not a number makes Float.valueOf throw NumberFormatException.
     */
    public void callbackModifyPrice(ArrayList<ServiceBean> currentBeanList) {

        currentCheckedBeanList = currentBeanList;
        if (currentCheckedBeanList == null) {
            totalPriceTV.setText("未选择");
        } else {
            float price=0f;
            for(int i = 0; i < currentBeanList.size(); i++ ){
                float curPrice=Float.valueOf(currentBeanList.get(i).price);
                price+=curPrice;
            }
            totalPriceTV.setText("费用总计 ￥"+price);
        }
        LogUtils.i("回调处理");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the statistics service records this fragment's
        // visible period.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
