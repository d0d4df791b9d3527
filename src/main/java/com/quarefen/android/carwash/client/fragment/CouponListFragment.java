/*
 * Shows the user's coupons in a pull-to-refresh expandable list, in one of two modes taken from
 * the hosting activity's intent. In browse mode a coupon count row is shown. In pick mode
 * (isChoose) tapping a coupon returns it as the activity result. Coupons passed in under "coupons"
 * are bound directly; otherwise getCouponGroup fetches them through Api, and its callbacks switch
 * the list's empty view between the loading, failure and empty placeholders. bindData pushes
 * couponGroup into the adapter, expands the groups and updates the count, and setting couponGroup
 * to null before calling getCouponGroup forces a fresh request.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.AddCouponActivity;
import com.quarefen.android.carwash.client.activity.CommonWebviewActivity;
import com.quarefen.android.carwash.client.adapter.CouponListAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CouponGroupBean;
import com.quarefen.android.carwash.client.bean.CouponGroupResponse;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.common.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class CouponListFragment extends FragmentBase {

    @ViewInject(R.id.ll_root)
    LinearLayout llRoot;

    @ViewInject(R.id.coupon_list_count)
    TextView couponList;

    @ViewInject(R.id.coupon_list_count_ll)
    LinearLayout llCoupon;

    @ViewInject(R.id.coupon_list_split)
    LinearLayout llSplit;

    @ViewInject(R.id.coupon_expandable)
    private PullToRefreshExpandableListView pullToRefreshExpandable;


    View fragView;
    private ExpandableListView listView;

    private CouponListAdapter adapter;
    /**
     * Current coupon groups. When non-empty, getCouponGroup rebinds them instead of requesting, so
     * every reload path sets this to null first.
     */
    private List<CouponGroupBean> couponGroup;

    /**
     * When true, bindData appends to the adapter instead of replacing its data; bindData clears
     * the flag again, and pull-down refresh resets it to false.
     */
    private boolean isAddMore = false;

    /**
     * Raw "servicesList" intent string, forwarded unchanged to the available-coupon request in
     * pick mode.
     */
    private String serviceList;

    /**
     * Placeholders inflated in initComponent and installed one at a time as the pull-to-refresh
     * list's empty view.
     */
    View loading, loadFailed;
    TextView loadFailedText;
    TextView loadEmptyText;
    View loadEmptyData;

    //判断是选择优惠劵进入还是正常进入
    private boolean isChoose = false;
    private String chooseCoupon = "";//已经选中的优惠券
    /**
     * Both title bar fields are injected from R.id.title_bar and so refer to one view: changeUI
     * toggles its visibility through titleView, and bindListeners wires its right text through
     * titleBarView.
     */
    @ViewInject(R.id.title_bar)
    TitleBarView titleBarView;

    @ViewInject(R.id.title_bar)
    private TitleBarView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before inflating so that getCouponGroup below can use a preloaded list; the cast
        // assumes the extra is a List of CouponGroupBean.
        Serializable couponsStr = getActivity().getIntent().getSerializableExtra("coupons");

        if (couponsStr != null) {
            couponGroup = (List<CouponGroupBean>) couponsStr;
        }
        isChoose = getActivity().getIntent().getBooleanExtra("isChoose", false);

        chooseCoupon = getActivity().getIntent().getStringExtra("chooseCoupon");


        serviceList = getActivity().getIntent().getStringExtra("servicesList");

        fragView = inflater
                .inflate(R.layout.fragment_coupon_list, container, false);
        ViewUtils.inject(this, fragView);

        // Order matters: injection must precede initComponent, which takes listView from
        // pullToRefreshExpandable, and changeUI, getCouponGroup and bindListeners all use
        // listView.
        initComponent();
        changeUI();
        getCouponGroup("");

        bindListeners();

        MobclickAgent.onEvent(getActivity(), "Coupon_Show_Click");


        return fragView;
    }

    /**
     * Pick mode shows the title bar with its add action and the split row, hides the count row and
     * uses the new-style background; browse mode does the opposite on white.
     */
    public void changeUI() {
        if (isChoose) {
            titleView.setVisibility(View.VISIBLE);
            llCoupon.setVisibility(View.GONE);
            listView.setBackgroundColor(getActivity().getResources().getColor(R.color.common_style_new_bg));
            llRoot.setBackgroundColor(getActivity().getResources().getColor(R.color.common_style_new_bg));
            llSplit.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            llCoupon.setVisibility(View.VISIBLE);
            listView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            llRoot.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            llSplit.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.fq_tv)
    public void onFqClick(View v) {
        Intent mIntent = new Intent(getActivity(), CommonWebviewActivity.class);
        // Opens the coupon usage-instructions page in the shared web view activity.
        mIntent.putExtra("url", "http://www.carwash-service.example/coupons.html");
        mIntent.putExtra("title", "使用说明");
        startActivity(mIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 203 is the request code bindListeners uses for AddCouponActivity; on an OK result the
        // cached groups are dropped so the list reloads from the server rather than rebinding the
        // old data.
        if (resultCode == Activity.RESULT_OK && 203 == requestCode) {
            showShortToast("添加成功");
            couponGroup = null;
            getCouponGroup("");
        }
    }

    private void initComponent() {
        listView = pullToRefreshExpandable.getRefreshableView();
        // Inflation errors are only logged, which would leave the placeholders unassigned; for the
        // same reason the network callbacks wrap their placeholder calls in try blocks.
        try {
            loading = getActivity().getLayoutInflater().inflate(
                    R.layout.xnb_list_loading_with_text, null);
            loadFailed = getActivity().getLayoutInflater().inflate(
                    R.layout.xnb_empty_error, null);
            loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
            loadEmptyData = getActivity().getLayoutInflater().inflate(
                    R.layout.xnb_list_loading_dataempty_with_text, null);

            loadEmptyText = (TextView) loadEmptyData
                    .findViewById(R.id.loading_message_empty);
            loadEmptyText.setText("还没有优惠劵");

            // Tapping the failure placeholder retries the load.
            loadFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCouponGroup("");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        pullToRefreshExpandable
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ExpandableListView> refreshView) {
                        // Current date and time, shown as the release label of the pull-down
                        // header.
                        String label = DateUtils.formatDateTime(getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        isAddMore = false;
                        refreshView.getLoadingLayoutProxy()
                                .setReleaseLabel(label);
                        // Dropping the cache makes the getCouponGroup call below go to the
                        // network.
                        couponGroup = null;
                        getCouponGroup("");
                        MobclickAgent.onEvent(getActivity(), "Coupon_Show_Down_Fresh");
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ExpandableListView> refreshView) {

                    }
                });
    }

    /**
     * Each call first installs a new adapter over an empty list, so the old rows disappear even
     * while a request is pending. A non-empty couponGroup is bound directly and any refresh
     * animation ends; otherwise one request is sent and the callbacks below handle the result.
     * status is only forwarded in browse mode, and every caller here passes an empty string.
     */
    public void getCouponGroup(String status) {
        adapter = new CouponListAdapter(getActivity(), Collections.<CouponGroupBean>emptyList(), isChoose, chooseCoupon);
        listView.setAdapter(adapter);
        if (couponGroup != null && couponGroup.size() > 0) {
            bindData();
            pullToRefreshExpandable.onRefreshComplete();
        } else {
            Api api = new Api(getActivity(), new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    try {
                        loading.setVisibility(View.VISIBLE);
                        loadFailed.setVisibility(View.GONE);
                        loadEmptyData.setVisibility(View.GONE);
                        pullToRefreshExpandable.setVisibility(View.VISIBLE);
                        pullToRefreshExpandable.setEmptyView(loading);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtils.i("优惠劵--->" + t);
                    CouponGroupResponse response = JSONUtils.fromJson(t, CouponGroupResponse.class);
                    // Only a status of exactly "OK" counts as success; any other status shows the
                    // empty placeholder, not the retryable failure one.
                    if ("OK".equals(response.status)) {
                        couponGroup = response.getCouponGroup();
                        bindData();
                    } else {
                        try {
                            loading.setVisibility(View.GONE);
                            loadFailed.setVisibility(View.GONE);
                            loadEmptyData.setVisibility(View.VISIBLE);
                            pullToRefreshExpandable.setEmptyView(loadEmptyData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    pullToRefreshExpandable.onRefreshComplete();
                    // Checked after the branch above, so an OK response with no groups also ends
                    // on the empty placeholder.
                    if (adapter.getGroupCount() == 0) {
                        try {
                            loading.setVisibility(View.GONE);
                            loadFailed.setVisibility(View.GONE);
                            loadEmptyData.setVisibility(View.VISIBLE);
                            pullToRefreshExpandable.setEmptyView(loadEmptyData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    LogUtils.i("优惠劵-error-->" + strMsg);
                    // Transport failures show the failure placeholder, whose tap handler retries.
                    pullToRefreshExpandable.onRefreshComplete();
                    try {
                        loading.setVisibility(View.GONE);
                        loadFailed.setVisibility(View.VISIBLE);
                        loadEmptyData.setVisibility(View.GONE);
                        pullToRefreshExpandable.setEmptyView(loadFailed);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
            // Pick mode asks for coupons usable with the services in serviceList; browse mode asks
            // for the user's coupon list filtered by status.
            if (isChoose) {
                api.getAvailableCoupon(mainApp.getUID(), serviceList);
            } else {
                api.getMyCouponList(mainApp.getUID(), status);
            }
        }
    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListeners() {
        // Opens AddCouponActivity in non-pick mode with request code 203, so onActivityResult can
        // reload after a coupon is added.
        titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent couponIntent = new Intent();
                couponIntent.putExtra("isChoose", false);
                couponIntent.setClass(getActivity(), AddCouponActivity.class);
                startActivityForResult(couponIntent, 203);
                MobclickAgent.onEvent(getActivity(), "Coupon_Add_Click");
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                MobclickAgent.onEvent(getActivity(), "Prepare_Order_Coupon_Single_Click");
                // The cast relies on the adapter returning CouponBean children.
                CouponGroupBean.CouponBean bean = (CouponGroupBean.CouponBean) adapter.getChild(groupPosition, childPosition);
                if (isChoose) {
                    // A coupon whose status is "3" is refused as not yet in effect; any other
                    // status is returned to the caller.
                    if (!bean.status.equals("3")) {
                        Intent intent = new Intent();
                        // The chosen bean goes back under "coupon" with RESULT_OK and the activity
                        // finishes.
                        intent.putExtra("coupon", bean);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else
                        showShortToast("您选择的劵尚未生效哦");
                }

                // Returning false leaves the click unconsumed, so default list handling still
                // runs.
                return false;
            }
        });
    }

    @Override
    public void bindData() {
        if (isAddMore) {
            isAddMore = false;
            adapter.addData(couponGroup);
        } else {
            adapter.updateData(couponGroup);
        }

        // Read once, before any expandGroup call changes the list's flat item count; the loop then
        // uses it both as the group count and as an index into couponGroup.
        int groupCount = listView.getCount();
        int count = 0;
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
            count += couponGroup.get(i).getList().size();
        }
        couponList.setText(count + "");
    }

    @Override
    public void refreshData() {

    }

}
