/*
 * Shows one cleaner's profile, lets the user call the cleaner or start an order with them, and
 * lists their evaluations fetched page by page from the server. newInstance stores the CleanerBean
 * under "cleanerBean", and onCreateView reads it back before initComponent fills the header views
 * and wires up the list. getEvaluations is the single fetch path: the first load and pull-down ask
 * for direction "1" with no reference id, and pull-up asks for direction "2" after the last loaded
 * item's id. The isAddMore flag is set by the refresh listener and read in the callback; it
 * decides whether a response is appended or replaces the list. The callback also swaps the
 * loading, failed and empty views in as the list's empty view.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.AddOrderActivity;
import com.quarefen.android.carwash.client.adapter.CleanerDetailEvaluationAdapterV2;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.bean.EvaluationBean;
import com.quarefen.android.carwash.client.bean.EvaluationResponseBean;
import com.quarefen.android.carwash.client.utils.MyDistanceUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class CleanerDetailFragment_GreenStyle extends FragmentBase {

    @ViewInject(R.id.actionbar_title)
    private TextView titleTV;

    private ImageView cleanerImg;
    @ViewInject(R.id.cleaner_detail_info)
    private TextView tvCleanerDetailInfo;
    @ViewInject(R.id.clearner_worker_id)
    private TextView tvCleanerID;
    @ViewInject(R.id.experience_count)
    private TextView tvCleanerEvaluationsNum;
    @ViewInject(R.id.cleaner_washcar_num)
    private TextView tvCleanerWashcarNum;
    @ViewInject(R.id.order_ratingbar)
    private RatingBar rtCleanerStar;
    @ViewInject(R.id.call_iv)
    ImageView mCallView;
    /**
     * Created with an empty list in initComponent. Its contents are replaced or appended only by
     * the getEvaluations callback.
     */
    private CleanerDetailEvaluationAdapterV2 adapter;
    @ViewInject(R.id.cleaner_detail_evaluation_ptr)
    private PullToRefreshListView pullDownListView;
    @ViewInject(R.id.cleaner_detail_confirm)
    private Button btnCleanerConfirm;

    private CleanerBean cleanerBean;
    private List<EvaluationBean> evaluationBeans;
    /**
     * Shared between the refresh listener and the request callback. True means the next successful
     * response is appended, and the callback then resets it to false.
     */
    private boolean isAddMore = false;

    /**
     * These placeholder views are inflated without a parent and shown through setEmptyView while
     * the list has no rows.
     */
    View loading;
    View loadFailed;
    TextView loadFailedText;
    View loadEmptyData;
    TextView loadEmptyText;

    View fragView;

    public static CleanerDetailFragment_GreenStyle newInstance(CleanerBean cleanerBean){
        CleanerDetailFragment_GreenStyle fragment=new CleanerDetailFragment_GreenStyle();
        Bundle bundle=new Bundle();
        bundle.putSerializable("cleanerBean",cleanerBean);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_cleaner_detail_greenstyle, container, false);
        ViewUtils.inject(this, fragView);
        // Relies on newInstance having set the arguments, since every later step reads this bean.
        cleanerBean = (CleanerBean)getArguments().getSerializable("cleanerBean");
        // The same drawable is shown while the avatar loads and when loading fails. bdc already
        // exists here because field initializers run when the fragment is constructed.
        bdc.setLoadFailedDrawable(getActivity().getResources().getDrawable(R.drawable.avatar_green));
        bdc.setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.avatar_green));
        initComponent(inflater);
        return fragView;
    }

    BitmapDisplayConfig bdc=new BitmapDisplayConfig();

    private void initComponent(LayoutInflater inflater) {

        cleanerImg = (ImageView)fragView.findViewById(R.id.cleaner_avater);
        try {
            // Any error from the image loader is caught, so a bad avatar value does not stop the
            // rest of the setup.
            mBitmapUtils.display(cleanerImg, cleanerBean.avatar,bdc);
        }
        catch (Exception e1){
            e1.printStackTrace();
        }

        if(cleanerBean.realname!=null && cleanerBean.realname.length()>0){
            titleTV.setText(cleanerBean.realname);
        }

        // Empty counts are replaced with "0", so the texts below read as zero rather than blank.
        if(TextUtils.isEmpty(cleanerBean.experience)){
            cleanerBean.experience="0";
        }
        if(TextUtils.isEmpty(cleanerBean.order_count)){
            cleanerBean.order_count="0";
        }
        tvCleanerID.setText(cleanerBean.user_no);
        tvCleanerWashcarNum.setText("美车次数:"+cleanerBean.order_count+"次");
        try {
            // A level that does not parse as a float is ignored, leaving the rating bar at its
            // current value.
            rtCleanerStar.setRating(Float.valueOf(cleanerBean.level));
        }catch (Exception e){}
        // The literal string "null" is treated like an empty area, and the line is hidden.
        if(TextUtils.isEmpty(cleanerBean.service_area)||"null".equals(cleanerBean.service_area)){
            tvCleanerDetailInfo.setVisibility(View.GONE);
        }
        else{
            tvCleanerDetailInfo.setVisibility(View.VISIBLE);
            tvCleanerDetailInfo.setText(cleanerBean.service_area);
        }
        mCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. The analytics event is sent only if startActivity did not throw.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:"
                                    + cleanerBean.mobile));
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "Prepare_Order_Cleaner_Call");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        loading = inflater.inflate(
                R.layout.xnb_list_loading_with_text_s,null);
        loadFailed = inflater.inflate(
                R.layout.xnb_empty_error_s,null);
        loadFailedText = (TextView) loadFailed
                .findViewById(R.id.message);
        loadEmptyData = inflater.inflate(
                R.layout.xnb_list_loading_dataempty_with_text_s,null);
        loadEmptyText = (TextView) loadEmptyData
                .findViewById(R.id.loading_message_empty);
        loadEmptyText.setText("暂未有美车师评价数据");
        // Tapping the failure view retries from the first page.
        loadFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEvaluations("", "1");
            }
        });
        pullDownListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current date and time, formatted for the device, becomes the release label.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Cleared before the request so that the response replaces the list.
                isAddMore = false;
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("下拉刷新");
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("下拉刷新");
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                MobclickAgent.onEvent(getActivity(), "Prepare_Order_Down_Comment");
                getEvaluations("", "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上拉加载更多");
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("上拉加载更多");
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);

                // Set before the request so that the callback appends the response.
                isAddMore = true;
                // With no rows yet there is no reference id, so direction "2" is sent with an
                // empty one. Otherwise the id of the last row is sent; with 10 rows that is the
                // item at position 9.
                if (adapter.getCount() == 0) {
                    getEvaluations("", "2");
                } else {
                    int position = adapter.getCount() - 1;
                    getEvaluations(adapter.getItem(position).id,
                            "2");
                }
                MobclickAgent.onEvent(getActivity(), "Prepare_Order_Up_Comment");
            }
        });

        // The list starts from an immutable empty list. The adapter's updateData and addData fill
        // it later from the callback.
        adapter = new CleanerDetailEvaluationAdapterV2(getActivity(), Collections.<EvaluationBean> emptyList());
        pullDownListView.setAdapter(adapter);

        // First page load. It runs after the adapter is attached, so the callback has a list to
        // fill.
        getEvaluations("", "1");
        btnCleanerConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "Prepare_Order");
                try{
                    Bundle bundle=new Bundle();
                    // AddOrderActivity receives the cleaner under CleanerBean's simple name and an
                    // add-order type of 1. Any exception while starting it is shown in a dialog.
                    bundle.putSerializable(CleanerBean.class.getSimpleName(),cleanerBean);
                    bundle.putInt("action_add_order_type",1);
                    transferToActivity(getActivity(),bundle,

                            AddOrderActivity.class);

                }
                catch (Exception ex){
                    showAlertDialog("Error", ex.toString());
                }
            }
        });

    }

    /**
     * reference_id is the evaluation id to page from and is empty for the first page. direction is
     * "1" for a fresh load and "2" for loading more.
     */
    private void getEvaluations(String reference_id, String direction) {
        Api api = new Api(getActivity(),new AjaxCallBack<String>(){

            @Override
            public void onStart() {
                super.onStart();
                loading.setVisibility(View.VISIBLE);
                loadFailed.setVisibility(View.GONE);
                loadEmptyData.setVisibility(View.GONE);
                pullDownListView.setVisibility(View.VISIBLE);
                // During the request the loading view is the list's empty view, so it appears only
                // while the list has no rows.
                pullDownListView.setEmptyView(loading);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("评价--->"+t);
                EvaluationResponseBean response = JSONUtils.fromJson(t, EvaluationResponseBean.class);
                // Only the exact status "OK" updates the list and the total count. Any other
                // status shows the empty view instead.
                if("OK".equals(response.status)){
                    evaluationBeans=response.getEvaluations();
                    if(isAddMore){
                        isAddMore = false;
                        adapter.addData(evaluationBeans);
                    }
                    else {
                        adapter.updateData(evaluationBeans);
                    }
                    tvCleanerEvaluationsNum.setText(""+response.total_count);
                }else{
                    loading.setVisibility(View.GONE);
                    loadFailed.setVisibility(View.GONE);
                    loadEmptyData.setVisibility(View.VISIBLE);
                    pullDownListView.setEmptyView(loadEmptyData);
                }
                // Ends the pull gesture in every success case. If the adapter is still empty after
                // the update, the empty view is shown.
                pullDownListView.onRefreshComplete();
                if (adapter.getCount() == 0) {
                    loading.setVisibility(View.GONE);
                    loadFailed.setVisibility(View.GONE);
                    loadEmptyData.setVisibility(View.VISIBLE);
                    pullDownListView.setEmptyView(loadEmptyData);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure the pull gesture is closed and the failure view becomes the list's
                // empty view; tapping it retries. A toast reports that fetching evaluations timed
                // out.
                pullDownListView.onRefreshComplete();
                loading.setVisibility(View.GONE);
                loadFailed.setVisibility(View.VISIBLE);
                loadEmptyData.setVisibility(View.GONE);
                pullDownListView.setEmptyView(loadFailed);
                showShortToast("获取美车师评价超时");
            }

        });

        // The request carries the user id from the application, the cleaner id and the two paging
        // arguments. The callback above handles the result.
        api.getEvaluations(mainApp.getUID(),cleanerBean.id, reference_id, direction);
    }


    @Override
    public void findViews() {

    }

    /**
     * Returns a fixed unknown-distance text unless the cleaner's and the user's coordinates are
     * all non-empty and none is the string "null". For example, a cleaner lat of "null" gives the
     * default text. If MyDistanceUtil throws, the result is "0" followed by the unit.
     */
    public String getDistance(CleanerBean bean){
        String distance = "未知距离";
        if(!TextUtils.isEmpty(bean.lat)&&!TextUtils.isEmpty(bean.lng)){
            if(!"null".equals(bean.lat)&&!"null".equals(bean.lng)){
                String myLat= mainApp.getLat();
                String myLnt=mainApp.getLng();
                if(!TextUtils.isEmpty(myLat)&&!TextUtils.isEmpty(myLnt)){
                    if(!"null".equals(myLat)&&!"null".equals(myLnt)){
                        String dis = "0";
                        try {
                            dis = MyDistanceUtil.getDistance(myLat,myLnt,bean.lat,bean.lng);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        distance = dis + "公里";
                    }
                }
            }
        }
        return distance;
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
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
