/*
 * Hosts the "my orders" screen as a ViewPager with a wash-order page and, when VIP display is on,
 * a member-order page. The pages are created anew on each onCreateView and listed in
 * fragmentBaseList, which the inner adapter reads for both the count and the items. The page
 * indicator is hidden when there is only one page. A static helper turns an order status code into
 * its display text.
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
import com.quarefen.android.carwash.client.control.MyPageIndicator;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderRootFragment extends FragmentBase {

    /**
     * These are static, so they are shared by every instance; onDestroyView only clears them if
     * they still belong to this instance's view.
     */
    static ViewPager pager;
    static OrderCommonAdapter adapter;
    View fragView;
    MyOrderUnFinishedFragment washOrder;

    MyVIPOrderFragment memberWashOrder;

    List<FragmentBase> fragmentBaseList = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.syq_fragment_my_order, container, false);
        MyPageIndicator indicator = (MyPageIndicator) fragView.findViewById(R.id.indicator);
        washOrder = new MyOrderUnFinishedFragment();
        memberWashOrder = new MyVIPOrderFragment();
        // Cleared first because onCreateView can run again for the same fragment; otherwise the
        // pages would be added twice.
        fragmentBaseList.clear();
        fragmentBaseList.add(washOrder);
        // Without VIP only one page exists, so the indicator has nothing to switch between and is
        // hidden.
        if (mainApp.getShowVIP())
            fragmentBaseList.add(memberWashOrder);
        else
            indicator.setVisibility(View.GONE);
        pager = (ViewPager) fragView.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new OrderCommonAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        return fragView;
    }

    /**
     * 根据订单状态返回对应的文本：
     * 1.等待接单 2.已接受 3.洗车中 4.已洗完 5.已确认
     * 6.已取消 7.已过期 8.不满意 9.待支付，其他值为等待接单
     *
     * @param orderStatue 订单状态
     * @return 订单状态文本
     */
    public static String getOrderStatus(int orderStatue) {
        // Codes outside 1–9, such as 0 or 10, give the same text as 1.
        String returnOrderStatus = "等待接单";
        switch (orderStatue) {
            case 1:
                returnOrderStatus = "等待接单";
                break;
            case 2:
                returnOrderStatus = "已接受";
                break;
            case 3:
                returnOrderStatus = "洗车中";
                break;
            case 4:
                returnOrderStatus = "已洗完";
                break;
            case 5:
                returnOrderStatus = "已确认";
                break;
            case 6:
                returnOrderStatus = "已取消";
                break;
            case 7:
                returnOrderStatus = "已过期";
                break;
            case 8:
                returnOrderStatus = "不满意";
                break;
            case 9:
                returnOrderStatus = "待支付";
                break;
        }
        return returnOrderStatus;

    }


    class OrderCommonAdapter extends FragmentPagerAdapter {

        public OrderCommonAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position maps directly to the list order: 0 is the wash orders and 1, if
            // present, is the member orders.
            return fragmentBaseList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 is titled as member orders, which matches the order in
            // which onCreateView adds the pages.
            return position == 0 ? "洗护订单" : "会员订单";
        }

        @Override
        public int getCount() {
            return fragmentBaseList.size();
        }
    }

    @Override
    public void onDestroyView() {
        // The static fields are cleared only if the static pager is still this view's pager, so
        // this does not clear a pager that a newer instance has since stored.
        if (fragView != null && pager == fragView.findViewById(R.id.pager)) {
            pager = null;
            adapter = null;
        }
        super.onDestroyView();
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
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
