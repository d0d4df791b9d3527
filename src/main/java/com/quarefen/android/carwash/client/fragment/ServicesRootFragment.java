/*
 * Holds a two-page ViewPager, basic and extreme wash services, with a page indicator and a title
 * bar. newInstance puts the city code, the service history and the location into the arguments.
 * onCreateView reads these, along with the app's stored car, and builds one child fragment per
 * page. Tapping the title bar's right text calls doNext, which sends the action to whichever page
 * is showing. pager and adapter exist only after onCreateView, so doNext needs the view to be
 * created first.
 */
package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.bean.MyLocation;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.control.MyPageIndicator;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 描述：养车页
 */
public class ServicesRootFragment extends FragmentBase {


    /**
     * Taken from mainApp on each onCreateView and passed to both child pages.
     */
    CarBean carType;
    String citycode;
    ArrayList<ServiceBean> hisServiceBeans;
    MyLocation myLocation;

    /**
     * adapter and pager belong to this instance. Each onCreateView replaces
     * them, and doNext acts on the latest ones.
     */
    OrderCommonAdapter adapter;

    BaseServiceFragment base;
    ExtremeServiceFragment extreme;

    ViewPager pager;


    View fragView;
    /**
     * Static and public, so the first page title is shared by every instance.
     */
    public static String tilte = "基础洗护";
    @ViewInject(R.id.title_bar)
    TitleBarView titleBarView;


    /**
     * onCreateView reads getArguments() with no null check, so instances should be built through
     * this method.
     */
    public static ServicesRootFragment newInstance(String cityCode,
                                                   ArrayList<ServiceBean> hisServiceBeans, MyLocation myLocation) {
        ServicesRootFragment fragment = new ServicesRootFragment();
        Bundle bundle = new Bundle();
        bundle.putString("citycode", cityCode);
        bundle.putSerializable("hisServiceBeans", hisServiceBeans);
        bundle.putSerializable("myLocation", myLocation);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * instantiateItem returns the page fragment the child FragmentManager already holds for that
     * index, or creates one through getItem. The pager has two pages, so only index 0 or 1 is
     * handled.
     */
    public void doNext() {
        int index = pager.getCurrentItem();
        if (index == 0) {
            BaseServiceFragment fragment = (BaseServiceFragment) adapter.instantiateItem(pager, index);
            fragment.doNext(null);
        } else if (index == 1) {
            ExtremeServiceFragment fragment = (ExtremeServiceFragment) adapter.instantiateItem(pager, index);
            fragment.doNext(null);
        }
    }

    public ServicesRootFragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragView = inflater.inflate(R.layout.fragment_root_service, container, false);
        ViewUtils.inject(this, fragView);
        carType = mainApp.getCarBean();
        citycode = getArguments().getString("citycode");
        hisServiceBeans = (ArrayList<ServiceBean>) getArguments().getSerializable("hisServiceBeans");
        myLocation = (MyLocation) getArguments().getSerializable("myLocation");

        // New page fragments are built on each onCreateView. FragmentPagerAdapter calls getItem
        // only when the child manager has no fragment for that position yet.
        base = BaseServiceFragment.newInstance(carType, citycode, hisServiceBeans, myLocation);
        extreme = ExtremeServiceFragment.newInstance(carType, citycode, hisServiceBeans, myLocation);

        pager = (ViewPager) fragView.findViewById(R.id.pager);
        // The child FragmentManager nests the pages inside this fragment's lifecycle.
        adapter = new OrderCommonAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        MyPageIndicator indicator = (MyPageIndicator) fragView.findViewById(R.id.indicator);

        indicator.setViewPager(pager);

        // Must follow ViewUtils.inject, because it uses the injected titleBarView.
        bindListeners();
        return fragView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void findViews() {


    }

    @Override
    public void bindListeners() {
        titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNext();
            }
        });
    }

    @Override
    public void bindData() {

    }

    @Override
    public void refreshData() {
        LogUtils.i("通知到order root的刷新");

    }


    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // refreshData only writes a log line here.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    class OrderCommonAdapter extends FragmentPagerAdapter {
        public OrderCommonAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 gives the basic page, and every other position gives the extreme page.
         * getPageTitle follows the same split.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment f;
            if (position == 0) {
                f = base;
            } else {
                f = extreme;
            }
            return f;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence cs;
            if (position == 0) {
                cs = tilte;
            } else {
                cs = "至尊洗护";
            }
            return cs;
        }

        @Override
        public int getCount() {
            return 2;
        }


    }
}
