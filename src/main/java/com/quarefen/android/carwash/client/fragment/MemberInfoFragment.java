/*
 * Displays a membership package for sale and leads to ordering it. onCreateView reads the
 * MembersForSell from the arguments, fills two copies of the price and pay bar (one in the scroll
 * flow, one hovering), and fires two asynchronous requests: one for the city's community list and
 * one for the goods detail. The user picks an area and a community in a two-wheel popup built by
 * the static showAreaDialog, and onAreaChanged stores the choice. The buy buttons refuse to
 * continue until communityId is set. findViews must run before bindData, because bindData writes
 * into the views it looks up.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.AddOrderActivity;
import com.quarefen.android.carwash.client.activity.EstablishVilageActivity;
import com.quarefen.android.carwash.client.activity.MemberDetailActivity;
import com.quarefen.android.carwash.client.adapter.MemberOrderAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CommunityBean;
import com.quarefen.android.carwash.client.bean.MemberInfo;
import com.quarefen.android.carwash.client.bean.MembersForSell;
import com.quarefen.android.carwash.client.bean.XNBActivityBean;
import com.quarefen.android.carwash.client.control.ListViewForScrollView;
import com.quarefen.android.carwash.client.control.MultiImagesView;
import com.quarefen.android.carwash.client.control.MyScrollView;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.carwash.client.utils.FormatPriceUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoFragment extends FragmentBase {

    View fragView;
    @ViewInject(R.id.title_bar)
    TitleBarView titleBarView;
    @ViewInject(R.id.root_layout)
    LinearLayout rootLayout;
    @ViewInject(R.id.main_images)
    MultiImagesView multiImagesView;

    @ViewInject(R.id.member_info_select_area)
    TextView tvArea;

    @ViewInject(R.id.member_info_select_area_tips)
    TextView tvAreaTips;

    /**
     * Read from the arguments under "bean". When there are no arguments it stays null, and neither
     * the community list nor the detail is requested.
     */
    private MembersForSell bean;

    @ViewInject(R.id.member_info_pay_ll)
    LinearLayout llPayRoot;

    /**
     * Second copy of the pay bar that onScrollChenged moves, so it sticks to the top once the
     * in-flow bar scrolls out of view.
     */
    @ViewInject(R.id.member_info_pay_ll_top)
    LinearLayout llHover;

    /**
     * These fields are not injected, because both pay bars reuse the same child ids; findViews
     * looks each one up inside its own bar.
     */
    TextView tvPromptPrice;
    TextView tvShopPrice;
    /**
     * Injection fills this first, but findViews then reassigns it to the copy inside
     * member_info_pay_ll.
     */
    @ViewInject(R.id.member_info_desc)
    TextView tvDesc;
    @ViewInject(R.id.member_info_all_final_price)
    TextView tvAllFinalPrice;
    @ViewInject(R.id.member_info_all_price)
    TextView tvAllPrice;
    @ViewInject(R.id.member_info_scroll)
    MyScrollView scrollView;

    TextView tvPromptPriceTop;
    TextView tvShopPriceTop;
    TextView tvDescTop;

    @ViewInject(R.id.service_list)
    ListViewForScrollView lvService;

    Button btnPay;
    Button btnPayTop;

    @ViewInject(R.id.member_webview)
    WebView webView;

    /**
     * Null until the community list response arrives; showAreaDialog accepts null and then offers
     * only its placeholder entry.
     */
    CommunityBean communityBean = null;

    /**
     * Null means no community has been picked yet, which makes OnBuyClick show a toast instead of
     * ordering.
     */
    String communityId = null;
    String communityName = "";

    /**
     * Set only by the detail response, so onDetailClick can pass null if it is tapped before the
     * response arrives.
     */
    MemberInfo memberInfo;

    /**
     * The bean is stored as a Serializable under "bean", the key that onCreateView reads back.
     */
    public static MemberInfoFragment newInstance(MembersForSell bean) {

        Bundle args = new Bundle();
        MemberInfoFragment fragment = new MemberInfoFragment();
        args.putSerializable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated, then annotated fields and @OnClick handlers are injected, then
        // findViews runs; findViews depends on fragView already being set.
        fragView = inflater.inflate(R.layout.activity_member_info, container, false);
        ViewUtils.inject(this, fragView);
        findViews();

        if (getArguments() != null) {

            bean = (MembersForSell) getArguments().getSerializable("bean");

            //for paint realy price
            tvShopPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // setFlags replaces every paint flag, so anti-aliasing is set again next to
            // strike-through for the crossed-out reference price.
            tvShopPriceTop.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            getCommunityList();
            bindData();
        }

        // Runs even without arguments, because both buttons are found by findViews either way.
        bindListeners();

        // keep the hovering pay bar in place after layout and on scroll
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new
                ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Any layout pass puts llHover back where its parent places it, so it is
                        // moved again after every layout.
                        onScrollChenged(scrollView.getScrollY());
                    }
                });

        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                onScrollChenged(scrollY);
            }
        });

        return fragView;
    }

    public void onScrollChenged(int scrollY) {
        // Worked example: if the in-flow bar's top is 600 and scrollY is 200, the hover bar sits
        // at 600 over the in-flow bar. At scrollY 900 it sits at 900, the top of the visible area,
        // so it stays pinned.
        int mBuyLayout2ParentTop = Math.max(scrollY, llPayRoot.getTop());
        // Calling layout directly moves the view without requesting a new layout; the next layout
        // pass undoes it, which is why the global layout listener exists.
        llHover.layout(0, mBuyLayout2ParentTop, llHover.getWidth(), mBuyLayout2ParentTop + llHover.getHeight());
    }

    @Override
    public void findViews() {
        // Both bars contain the same ids, so each lookup is scoped to its bar container; a plain
        // fragView lookup would return only the first match.
        tvPromptPrice = (TextView) fragView.findViewById(R.id.member_info_pay_ll).findViewById(R.id.member_info_prompt_price);
        tvPromptPriceTop = (TextView) fragView.findViewById(R.id.member_info_pay_ll_top).findViewById(R.id.member_info_prompt_price);

        tvShopPrice = (TextView) fragView.findViewById(R.id.member_info_pay_ll).findViewById(R.id.member_info_shop_price);
        tvShopPriceTop = (TextView) fragView.findViewById(R.id.member_info_pay_ll_top).findViewById(R.id.member_info_shop_price);

        tvDesc = (TextView) fragView.findViewById(R.id.member_info_pay_ll).findViewById(R.id.member_info_desc);
        tvDescTop = (TextView) fragView.findViewById(R.id.member_info_pay_ll_top).findViewById(R.id.member_info_desc);

        btnPay = (Button) fragView.findViewById(R.id.member_info_pay_ll).findViewById(R.id.btn_pay);
        btnPayTop = (Button) fragView.findViewById(R.id.member_info_pay_ll_top).findViewById(R.id.btn_pay);
    }

    @Override
    public void bindListeners() {
        // Both bars get equivalent listeners, so either button starts the same order flow.
        btnPay.setOnClickListener(new OnBuyClick());
        btnPayTop.setOnClickListener(new OnBuyClick());
    }

    @Override
    public void bindData() {
        if (bean != null) {
            // The reference price goes to tvAllPrice with a 元 suffix and to the struck-through
            // fields. The current price below goes to the prompt fields with a ¥ prefix and to
            // tvAllFinalPrice bare.
            String price = FormatPriceUtil.formatBalance(bean.getReferencePrice());
            tvDesc.setText(bean.getTitle());
            // The top copies take the text from the in-flow views, so the two bars always match.
            tvDescTop.setText(tvDesc.getText());
            tvAllPrice.setText(price + "元");
            tvShopPrice.setText(price);
            tvShopPriceTop.setText(tvShopPrice.getText());

            price = FormatPriceUtil.formatBalance(bean.getCurrentPrice());
            tvPromptPrice.setText("¥" + price);
            tvPromptPriceTop.setText(tvPromptPrice.getText());
            tvAllFinalPrice.setText(price);


            //获取详情数据
            Api api = new Api(getActivity(), new OnNetRequst() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    try {
                        // The detail sits under "goodsDetail". A missing key or bad JSON throws
                        // JSONException, which is only printed, so the list, title, web view and
                        // images stay unfilled.
                        memberInfo = JSONUtils.fromJson(new JSONObject(response).getString("goodsDetail"), MemberInfo.class);
                        lvService.setAdapter(new MemberOrderAdapter(mContext, memberInfo.servicesList, memberInfo.category));
                        // Category "1" selects the basic title; any other value selects the
                        // premium one.
                        if (memberInfo.category.equals("1")) {
                            titleBarView.setTitle("基础洗护会员");
                        } else
                            titleBarView.setTitle("至尊洗护会员");

                        // The purchase information is HTML text, loaded with about:blank as its
                        // base.
                        webView.loadDataWithBaseURL("about:blank", memberInfo.purchaseInformation, "text/html", "utf-8", null);

                        // Each image URL is wrapped in an XNBActivityBean because
                        // multiImagesView.start takes that type.
                        ArrayList<XNBActivityBean> activities = new ArrayList<>();
                        for (int i = 0; i < memberInfo.imgList.size(); i++) {
                            XNBActivityBean activityBean = new XNBActivityBean();
                            activityBean.image_url = memberInfo.imgList.get(i);
                            activities.add(activityBean);
                        }
                        multiImagesView.start(activities, true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The goods id is turned into a String by concatenation; the city code comes from
            // mainApp.
            api.getMemberGoodsDetail(mainApp.getMY_CITYCODE(), bean.getGoodsId() + "");

        }
    }

    public class OnBuyClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // communityId is set only by onAreaChanged, so the user must confirm a choice in the
            // area popup first.
            if (communityId == null)
                showShortToast("请选择小区");
            else {
                Bundle bundle = new Bundle();
                // The bean is stored under its class simple name, "MembersForSell", together with
                // the chosen community id and display name.
                bundle.putBoolean("vip", true);
                bundle.putSerializable(MembersForSell.class.getSimpleName(), bean);
                bundle.putString("communityId", communityId);
                bundle.putString("communityName", communityName);
                transferToActivity(getActivity(), bundle, AddOrderActivity.class);
            }
        }
    }

    //Event here
    @OnClick(R.id.member_info_select_area)
    public void onAreaClick(View v) {
        // Passes whatever communityBean holds now, which may still be null. The title bar height
        // is subtracted from the popup height.
        showAreaDialog(communityBean, getActivity(), rootLayout, titleBarView.getHeight(), new IAreaSelected() {
            @Override
            public void onAreaSelected(CommunityBean.Community community, CommunityBean.Community.Vilage item) {
                onAreaChanged(community, item);
            }
        });
    }

    @OnClick(R.id.member_info_desc)
    public void onDetailClick(View v) {
        Bundle bundle = new Bundle();
        // Keyed by the simple class name "MemberInfo"; the value may be null if the detail has not
        // loaded.
        bundle.putSerializable(MemberInfo.class.getSimpleName(), memberInfo);
        startActivity(MemberDetailActivity.class, bundle);

    }

    @OnClick(R.id.member_no_area)
    public void onNoAreaClick(View v) {
        Bundle bundle = new Bundle();
        // Sends the current community list, possibly null, under "communityBean".
        bundle.putSerializable("communityBean", communityBean);
        startActivity(EstablishVilageActivity.class, bundle);
    }

    private void onAreaChanged(CommunityBean.Community community, CommunityBean.Community.Vilage vilage) {
        // For example, area "A" and community "B" give "A-B". The tip is made INVISIBLE, so its
        // space stays reserved.
        communityName = community.area_name + "-" + vilage.community_name;
        tvArea.setText(communityName);
        tvAreaTips.setVisibility(View.INVISIBLE);

        // Set last; a non-null id is what unlocks OnBuyClick.
        communityId = vilage.community_id;
    }

    private void getCommunityList() {
        Api api = new Api(getActivity(), new OnNetRequst() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The whole response is parsed as a CommunityBean and replaces any earlier value.
                communityBean = JSONUtils.fromJson(response, CommunityBean.class);
            }
        });
        api.getCommunityListAll(mainApp.getMY_CITYCODE());
    }

    /**
     * Static so that the listeners inside the static showAreaDialog can reach the window. It is
     * cleared on dismiss only if it still refers to the same window.
     */
    private static PopupWindow popW;

    /**
     * Called by the popup's OK handler with the chosen area and community.
     */
    public interface IAreaSelected {
        void onAreaSelected(CommunityBean.Community community, CommunityBean.Community.Vilage vilage);
    }

    // 这里是area adapter
    private static class CommunityAdapter extends AbstractWheelTextAdapter {
        /**
         * Labels in wheel order; getItemText and getItemsCount both read from this array, so an
         * empty array gives an empty wheel.
         */
        public String[] mData;
        protected CommunityAdapter(Context context, String[] data) {
            // Each row is inflated from spinnerwheel_item_timescope, with its text placed in
            // R.id.timescope.
            super(context, R.layout.spinnerwheel_item_timescope, NO_RESOURCE);
            setItemTextResource(R.id.timescope);
            mData = data;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return mData.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mData[index].toString();
        }
    }

    /**
     * Builds a local list whose index 0 is a placeholder, then the server areas, so that wheel
     * index i maps to community_list index i.
     */
    public static void showAreaDialog(CommunityBean communityBean, final Context context, View rootLayout, int titleHeight, final IAreaSelected iAreaSelected) {
        // 我的小区组装 communityBean 放到 cBean.community_list
        final CommunityBean cBean = new CommunityBean();

        // The placeholder area has id "-1" and one placeholder village, so neither wheel starts
        // empty and index 0 means nothing was chosen.
        CommunityBean.Community communityFirst = new CommunityBean.Community();
        communityFirst.area_id = "-1";
        communityFirst.area_name = "选择区域";

        CommunityBean.Community.Vilage vilage = new CommunityBean.Community.Vilage();
        vilage.community_id = "-1";
        vilage.community_name = "选择小区";
        communityFirst.list = new ArrayList<CommunityBean.Community.Vilage>();
        communityFirst.list.add(vilage);

        cBean.community_list = new ArrayList<CommunityBean.Community>();
        cBean.community_list.add(communityFirst);

        // If communityBean or its list is null, the popup shows only the placeholder.
        if (communityBean != null && communityBean.community_list != null)
            cBean.community_list.addAll(communityBean.community_list);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.area_wheel_window, null);

        final AbstractWheel areaWheel = (AbstractWheel) view.findViewById(R.id.area_scope_wheelview);
        final AbstractWheel vilageWheel = (AbstractWheel) view.findViewById(R.id.vilage_scope_wheelview);
        TextView tvCancel = (TextView) view.findViewById(R.id.bt_cancel);

        String[] areas = new String[cBean.community_list.size()];
        for (int i = 0; i < cBean.community_list.size(); i++) {
            areas[i] = cBean.community_list.get(i).area_name;
        }
        // The village wheel starts with the placeholder's single village, matching area index 0.
        final String vilages[] = initVilages(cBean.community_list.get(0));

        // 区域
        areaWheel.setAllItemsVisible(true);
        areaWheel.setViewAdapter(new CommunityAdapter(context, areas));

        // 具体小区
        vilageWheel.setAllItemsVisible(true);
        vilageWheel.setViewAdapter(new CommunityAdapter(context, vilages));

        TextView okBtn = (TextView) view.findViewById(R.id.ok_btn);

        final View shadowView = view.findViewById(R.id.shadow_temp);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup closes on OK whether or not a valid choice was made.
                if (popW != null && popW.isShowing())
                    popW.dismiss();

                // index 0 is the "select area" placeholder
                if (areaWheel.getCurrentItem() > 0) {
                    // The wheel index doubles as the list index because areas were built in cBean
                    // order.
                    CommunityBean.Community community = cBean.community_list.get(areaWheel.getCurrentItem());
                    // An area with no villages produces no callback. Otherwise the village wheel's
                    // index selects the village, and the scroll listener keeps that index within
                    // the current list.
                    if (!community.list.isEmpty())
                        iAreaSelected.onAreaSelected(community, community.list.get(vilageWheel.getCurrentItem()));
                }

            }
        });

        areaWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // When the area wheel stops, the village wheel is rebuilt for the new area and
                // reset to 0, so the old index cannot point past the shorter list.
                CommunityBean.Community mCommunity = cBean.community_list.get(areaWheel.getCurrentItem());
                String[] vilage = initVilages(mCommunity);
                vilageWheel.setViewAdapter(new CommunityAdapter(context, vilage));
                vilageWheel.setCurrentItem(0);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss();
                }
            }
        });

        // Tapping the shadow area closes the popup just like cancel.
        shadowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss();
                }
            }
        });

        popW = new PopupWindow(context);
        // This window is captured so the dismiss listener can tell whether popW was replaced by a
        // later popup.
        final PopupWindow shown = popW;
        popW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Without this check, dismissing an older window would null the reference to a
                // newer one that is still showing.
                if (popW == shown)
                    popW = null;
            }
        });
        popW.setContentView(view);
        popW.setWidth(rootLayout.getWidth());

        // ARGB color: black with alpha 0x70, a translucent dim behind the wheels.
        ColorDrawable dw = new ColorDrawable(0x70000000);
        popW.setBackgroundDrawable(dw);
        // Anchored at the bottom with the root height minus the title bar, the popup covers
        // everything below the title bar.
        int height = rootLayout.getHeight() - titleHeight;
        popW.setHeight(height);
        // Focusable plus outside-touchable lets the window take key events and be dismissed by
        // touches outside it.
        popW.setFocusable(true);
        popW.setTouchable(true);
        popW.setOutsideTouchable(true);

        popW.setAnimationStyle(R.style.PopupAnimation);
        popW.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Names are taken in list order, so a village wheel index maps straight back to
     * community.list.
     */
    private static String[] initVilages(CommunityBean.Community mCommunity) {
        String[] vilage = new String[mCommunity.list.size()];
        for (int i = 0; i < mCommunity.list.size(); i++) {
            vilage[i] = mCommunity.list.get(i).community_name;
        }
        return vilage;
    }

    @Override
    public void refreshData() {

    }
}
