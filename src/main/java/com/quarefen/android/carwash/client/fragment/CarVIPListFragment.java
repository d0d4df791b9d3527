/*
 * Shows a list of cars handed over by the host activity and opens either a VIP info screen or a
 * member order screen for the car the user taps. onCreateView inflates the layout and injects
 * views, then calls findViews, initComponent and bindListeners in that order, because
 * initComponent and getCars use the views that findViews looks up. The cars come from a serialized
 * CarsResponse in the activity's intent extras, not from a network call. The screen a tap opens
 * depends on a boolean extra in the same intent.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CarAddActivity;
import com.quarefen.android.carwash.client.activity.MemberCreateOrder;
import com.quarefen.android.carwash.client.activity.VIPInfoActivity;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.bean.CarsResponse;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CarVIPListFragment extends FragmentBase {

    protected PullToRefreshListView ptrListView;

    protected List<CarBean> mData = new ArrayList<CarBean>();
    protected com.quarefen.android.carwash.client.adapter.CarVIPListAdapter mAdapter;
    protected ListView listView;
    protected TitleBarView titleBarView;

    /**
     * Root view kept so findViews can look up its children after inflation.
     */
    View fragView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_car_list, container, false);
        ViewUtils.inject(this, fragView);
        findViews();

        initComponent();
        bindListeners();

        return fragView;
    }

    private void initComponent() {
        // The adapter goes on the inner ListView taken from the pull-to-refresh wrapper, and the
        // adapter also gets the screen width in pixels.
        listView = ptrListView.getRefreshableView();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        mAdapter = new com.quarefen.android.carwash.client.adapter.CarVIPListAdapter(getActivity(), mData, screenWidth);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before the lookup, to allow for a header row
                // at the top of the refreshable list. Only the car id is passed on, under
                // "car_id".
                CarBean carBean = mAdapter.getItem(position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("car_id", carBean.id);
                // Read from the host activity's intent on every tap. A missing "goto_vip" extra
                // defaults to false, which opens the order screen.
                Boolean gotoVip = getActivity().getIntent().getExtras().getBoolean("goto_vip", false);
                if(gotoVip){
                    startActivity(VIPInfoActivity.class, bundle);
                }else {
                    startActivity(MemberCreateOrder.class, bundle);
                }
            }
        });
        getCars();
    }

    @Override
    public void findViews() {
        ptrListView = (PullToRefreshListView) fragView.findViewById(R.id.car_list);
        titleBarView = (TitleBarView) fragView.findViewById(R.id.title_bar);
    }

    public void getCars() {
        titleBarView.setTitle("我的车库");
        // The right title button is hidden, so the add-car click bound in bindListeners has no
        // visible target on this screen.
        titleBarView.getRightTextView().setVisibility(View.GONE);
        // The host must put a CarsResponse in its intent extras, under the class's simple name,
        // before this fragment is created. Its list becomes mData and is handed to the adapter.
        CarsResponse carsResponse=(CarsResponse)getActivity().getIntent().getExtras().getSerializable(CarsResponse.class.getSimpleName());
        mData = carsResponse.list;
        mAdapter.addData(mData);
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
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    public void onBackClick(){
        Intent mIntent = new Intent();
        // Returns RESULT_OK with an empty intent to the caller before finishing.
        getActivity().setResult(getActivity().RESULT_OK, mIntent);
        finish();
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
        // Page-view tracking is paired: onResume starts the visit for this fragment and onPause
        // ends it.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
