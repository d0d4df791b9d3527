/*
 * Lists the cars for the app's current UID in a pull-to-refresh list, with paged loading and
 * server-side deletion, and returns to the host activity without a selected car. onCreateView
 * inflates the layout, then calls findViews, initComponent and bindListeners in that order,
 * because each later step dereferences views found earlier. getCars is the one loading path for
 * pull-down, pull-up, refreshData and onResume. The isAddMore flag set by a pull-up tells its
 * handler to append rather than replace. The fields are protected, so subclasses can read and
 * replace the list state.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CarAddActivity;
import com.quarefen.android.carwash.client.adapter.CarListWithDeleteAdapter_UnCheckStatus;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.BaseBean;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.bean.CarsResponse;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.common.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class CarListFragment_NoCheckStatus extends FragmentBase {
    /**
     * Looked up in findViews rather than by annotation, so it is null until onCreateView has
     * called findViews.
     */
    protected PullToRefreshListView ptrListView;
    protected TitleBarView titleBarView;

    protected ListView listView;
    protected CarListWithDeleteAdapter_UnCheckStatus mAdapter;

    View fragView;
    /**
     * Given to the adapter when it is built and indexed by deleteCar; a fresh-list response
     * replaces this reference.
     */
    protected List<CarBean> mData = new ArrayList<>();
    /**
     * Holds true only between a pull-up and its response; the handler appends when it is set and
     * resets it on both success and failure.
     */
    protected boolean isAddMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_car_list, container, false);
        ViewUtils.inject(this, fragView);
        findViews();
        initComponent();
        bindListeners();
        return fragView;
    }

    private void initComponent() {
        // The adapter and item listener are attached to this inner ListView rather than to the
        // pull-to-refresh wrapper.
        listView = ptrListView.getRefreshableView();
        View bottomView = getActivity().getLayoutInflater().inflate(R.layout.view_add_car_v2, null);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CarAddActivity.class);
                MobclickAgent.onEvent(getActivity(), "Profile_Car_Add_Click");
            }
        });
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                isAddMore = false;
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                // An empty reference id with direction "1" asks for the list from the start.
                getCars("", "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                isAddMore = true;
                // Paging continues after the last shown car: with 3 rows, position is 2 and that
                // row's id is sent with direction "2"; with no rows an empty id is sent.
                if (mAdapter.getCount() == 0)
                    getCars("", "2");
                else {
                    int position = mAdapter.getCount() - 1;
                    getCars(mAdapter.getItem(position).id, "2");
                }
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        mAdapter = new CarListWithDeleteAdapter_UnCheckStatus(getActivity(), this, mData, screenWidth);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Sends an asynchronous request for one page of cars. reference_id is empty or the id the page
     * follows; direction "1" means a fresh list and "2" the next page. Append or replace is
     * decided from isAddMore when the response arrives.
     */
    public void getCars(String reference_id, String direction) {

        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("车辆--->" + t);
                CarsResponse carsResponse = JSONUtils.fromJson(t, CarsResponse.class);
                // Unparseable or non-"OK" responses keep the current rows, and the spinner is
                // still stopped below.
                if (carsResponse != null) {
                    if ("OK".equals(carsResponse.status)) {
                        // mData is replaced by this response's list only when the rows are
                        // replaced; an appended page is added through the adapter.
                        List<CarBean> cars = carsResponse.getCars();
                        if (isAddMore) {
                            isAddMore = false;
                            mAdapter.addData(cars);
                        } else {
                            mData = cars;
                            mAdapter.updateData(mData);
                        }

                    }
                }
                isAddMore = false;
                // Stops the refresh indicator, whichever pull direction started it.
                ptrListView.onRefreshComplete();
                if (mAdapter.getCount() == 0) {
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                isAddMore = false;
                // Any exception from stopping the indicator is printed and swallowed, so the
                // failure path cannot throw.
                try {
                    ptrListView.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        api.getCars(MyApplication.getInstance().getUID(), reference_id, direction);
    }

    @Override
    public void findViews() {
        // Both casts assume fragment_car_list holds these view types under these ids; a mismatch
        // throws ClassCastException here.
        ptrListView = (PullToRefreshListView) fragView.findViewById(R.id.car_list);
        titleBarView = (TitleBarView) fragView.findViewById(R.id.title_bar);

    }

    @Override
    public void bindListeners() {
        titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(CarAddActivity.class);
            }
        });
        titleBarView.getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
    }

    /**
     * Always reports RESULT_OK with an empty Intent, so the caller gets no car back, then calls
     * finish().
     */
    public void onBackClick() {
        Intent mIntent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void bindData() {

    }

    @Override
    public void refreshData() {
        getCars("", "1");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // A full reload on every resume keeps the list current after returning from
        // CarAddActivity.
        getCars("", "1");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Deletes the car at index pos of mData on the server. pos is used again in the callback, so
     * it must still refer to the same car when the reply comes.
     */
    public void deleteCar(final int pos) {
        Api api = new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> arg0) {
                LogUtils.i("删除结果-->" + arg0.result);
                BaseBean baseBean = JSONUtils.fromJson(arg0.result + "", BaseBean.class);
                if (baseBean != null && "OK".equals(baseBean.status)) {

                    // Runs before the removal, so pos still names the deleted car; if mainApp
                    // holds that car, its reference is cleared.
                    if (mainApp.getCarBean() != null && mainApp.getCarBean().id.equals(mData.get(pos).id)) {
                        mainApp.setCarBean(null);

                    }
                    showShortToast("删除成功");
                    mData.remove(pos);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetInvalidated();
                    if (mAdapter.getCount() == 0) {
                    }
                } else {
                    // Any unparseable body or other status keeps the row and shows the failure
                    // toast.
                    showShortToast("删除失败");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtils.i("删除车辆信息超时--->" + arg1);
                showShortToast("删除超时");
            }
        });
        api.deleteCar_XUtil(mainApp.getUID(), mData.get(pos).id);
    }

}
