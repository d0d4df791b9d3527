/*
 * Shows the cars for the app's current UID in a pull-to-refresh list, loads them in pages, deletes
 * them through the server and returns the adapter's checked car to the host activity. onCreateView
 * injects the views, then initComponent wires the list, footer, refresh listener and adapter, and
 * bindListeners wires the title bar. getCars is the single loading path: pull-down, refreshData
 * and onResume each ask for a fresh list, and pull-up asks for the page after the last row. The
 * shared isAddMore flag tells the response handler whether to append or replace.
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
import com.quarefen.android.carwash.client.adapter.CarListWithDeleteAdapter;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class CarListFragment extends FragmentBase {
    private ListView listView;
    /**
     * Filled by ViewUtils.inject in onCreateView from this annotation and null until then, so
     * initComponent and bindListeners must run after the injection.
     */
    @ViewInject(R.id.car_list)
    private PullToRefreshListView ptrListView;
    @ViewInject(R.id.title_bar)
    private TitleBarView titleBarView;

    private CarListWithDeleteAdapter mAdapter;

    View fragView;
    /**
     * Given to the adapter when it is built; deleteCar indexes into it, so a pos passed there
     * refers to this list.
     */
    private List<CarBean> mData = new ArrayList<>();
    /**
     * Set true by a pull-up just before its request and read by the getCars success handler to
     * append instead of replace; every response, success or failure, sets it back to false.
     */
    private boolean isAddMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_car_list, container, false);
        ViewUtils.inject(this, fragView);
        initComponent();
        bindListeners();
        return fragView;
    }

    private void initComponent() {
        listView = ptrListView.getRefreshableView();
        View bottomView = getActivity().getLayoutInflater().inflate(R.layout.view_add_car_v2, null);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CarAddActivity.class);
                MobclickAgent.onEvent(getActivity(),"Profile_Car_Add_Click");
            }
        });
        // The footer is added before setAdapter because older Android releases reject footers
        // added after an adapter is set.
        listView.addFooterView(bottomView);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                isAddMore = false;
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                // An empty reference id with direction "1" asks for the list from the start, and
                // the response replaces the rows.
                getCars("","1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                isAddMore = true;
                // The next page is keyed by the last row's id: with 5 rows, position is 4 and that
                // car's id is sent with direction "2"; with no rows an empty id is sent.
                if (mAdapter.getCount() == 0)
                    getCars("","2");
                else {
                    int position = mAdapter.getCount() - 1;
                    getCars(mAdapter.getItem(position).id,"2");
                }
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        mAdapter = new CarListWithDeleteAdapter(getActivity(), this, mData, screenWidth);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
    /**
     * Requests one page asynchronously; reference_id is empty or the id of the car the page
     * follows. Append or replace is decided from isAddMore when the response arrives, not when the
     * request is sent.
     */
    public void getCars(String reference_id,String direction)
    {

        Api api=new Api(getActivity(),new AjaxCallBack<String>(){

	        @Override
	        public void onStart() {
		        super.onStart();
	        }

	        @Override
	        public void onSuccess(String t) {
		        super.onSuccess(t);
		        LogUtils.i("车辆--->"+t);
		        CarsResponse carsResponse = JSONUtils.fromJson(t,CarsResponse.class);
                // A body that fails to parse or whose status isn't "OK" leaves the rows as they
                // are, but the refresh spinner is still stopped below.
                if (carsResponse != null)
                {
                    if ("OK".equals(carsResponse.status))
                    {
                        // mData is the adapter's list: an appended page is added to it through the
                        // adapter, and only a replacing response replaces it.
                        if (isAddMore) {
                            isAddMore = false;
                            mAdapter.addData(carsResponse.getCars());
                        }
                        else {
                            mData = carsResponse.getCars();
                            mAdapter.updateData(mData);
                        }

                    }
                }
                isAddMore = false;
                ptrListView.onRefreshComplete();
                if (mAdapter.getCount() == 0) {
                }
	        }

	        @Override
	        public void onFailure(Throwable t, int errorNo, String strMsg) {
		        super.onFailure(t, errorNo, strMsg);
                isAddMore = false;
                // Any exception from stopping the spinner is printed and dropped, so the failure
                // callback never throws.
                try {
                    ptrListView.onRefreshComplete();
                }catch (Exception e){
                    e.printStackTrace();
                }
	        }
        });
        api.getCars(MyApplication.getInstance().getUID(),reference_id,direction);
    }

    @Override
    public void findViews() {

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
     * Sets RESULT_OK on the host activity and then calls finish(). The adapter's checked car goes
     * under the key "CarBean", which is CarBean's simple class name; if reading it throws, the
     * result is sent without that extra.
     */
    public void onBackClick () {
        Intent mIntent = new Intent();
        if (mAdapter != null) {
            try {
                mIntent.putExtra(CarBean.class.getSimpleName(), mAdapter.getChecked());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getActivity().setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void bindData() {

    }

    @Override
    public void refreshData() {
        getCars("","1");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Reloads from the start on every resume, so returning from CarAddActivity shows a newly
        // added car without a manual pull.
        getCars("","1");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    /**
     * Deletes the car at index pos of mData on the server and drops it locally on an "OK" status.
     * pos is read again in the callback, so it must still name the same car when the reply comes.
     */
    public void deleteCar(final int pos)
    {
        Api api=new Api(getActivity(), new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> arg0) {
                LogUtils.i("删除结果-->"+arg0.result);
                BaseBean baseBean=JSONUtils.fromJson(arg0.result+"",BaseBean.class);
                if(baseBean != null && "OK".equals(baseBean.status))
                {
                    showShortToast("删除成功");
                    // This check runs before the removal, while pos still names the deleted car;
                    // if mainApp holds that car, its reference is cleared.
                    if (mainApp.getCarBean() != null && mainApp.getCarBean().id.equals(mData.get(pos).id))
                    {
                        mainApp.setCarBean(null);
                    }
                    mData.remove(pos);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetInvalidated();
                    if (mAdapter.getCount() == 0) {
                    }
                }else{
                    // A body that doesn't parse or carries any other status is reported as a
                    // failed delete, and the row is kept.
                    showShortToast("删除失败");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtils.i("删除车辆信息超时--->"+arg1);
                showShortToast("删除超时");
            }
        });
        api.deleteCar_XUtil(mainApp.getUID(),mData.get(pos).id);
    }

}
