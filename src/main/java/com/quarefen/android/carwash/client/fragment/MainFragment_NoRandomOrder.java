/*
 * Drives the home screen of a car-wash client. It shows a Baidu map and a pull-to-refresh list of
 * nearby cleaners, with weather, app-update, share and latest-activity features around them.
 * Control mostly starts in the Baidu location callback: each valid fix stores currentLocation and
 * the city code, syncs the user's position, fetches weather (directly by city, or through reverse
 * geocoding) and reloads the cleaner list, which then redraws the map markers and sorts the rows.
 * Every refresh trigger sets the shared isFirstLoc flag so that the next fix also recenters the
 * map. onCreateView must inject views and build the list, map, geocoder and location client before
 * any callback runs, and onDestroy tears them down again.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.ActivityDetailActivity;
import com.quarefen.android.carwash.client.activity.CleanerDetailActivity;
import com.quarefen.android.carwash.client.activity.MainActivity;
import com.quarefen.android.carwash.client.activity.ShareLinkActivity;
import com.quarefen.android.carwash.client.adapter.CleanerListAdapterV4;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.WeatherApi;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.bean.LBSCleanerResponse;
import com.quarefen.android.carwash.client.bean.RegisterLoginResponse;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.bean.ShareLinkResponse;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.carwash.client.bean.VersionBean;
import com.quarefen.android.carwash.client.bean.VersionResponse;
import com.quarefen.android.carwash.client.bean.XNBActivityBean;
import com.quarefen.android.carwash.client.bean.XNBActvityResponse;
import com.quarefen.android.carwash.client.bean.weather.WeatherDataBean;
import com.quarefen.android.carwash.client.bean.weather.WeatherLocalResBean;
import com.quarefen.android.carwash.client.bean.weather.WeatherResponse;
import com.quarefen.android.carwash.client.constant.WeatherConstant;
import com.quarefen.android.carwash.client.utils.BaiduLocationComparator;
import com.quarefen.android.carwash.client.utils.MyDistanceUtil;
import com.quarefen.android.carwash.client.utils.ViewUtil;
import com.quarefen.android.carwash.client.widget.WeatherDialog;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CircleImageView;
import com.quarefen.android.common.widget.ScrollForeverTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 没有随机下单的下单页
 * */
public class MainFragment_NoRandomOrder extends FragmentBase {
    /**
     * Static handle to the most recently created instance; it is assigned only as the last step of
     * onCreateView, after every view and service field has been set.
     */
    public static MainFragment_NoRandomOrder instance = null;
    /** 百度定位服务 **/
    LocationClient mLocClient;
    /**
     * 百度地图控件
     */
    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * 百度定位进行排序的比较器
     */
    BaiduLocationComparator baiduLocationComparator;
    // 主界面侧滑面板
    SlidingUpPanelLayout slidingUpPanel;
    // 列表数据
    PullToRefreshListView mPTRListView;
    ListView mRealListView;

    // 列表数据的默认显示外观
    View loading;
    View loadEmptyData;
    View loadFailed;
    TextView loadFailedText;
    TextView loadEmptyText;

    @ViewInject(R.id.send_btn)
    Button makeOrderBtn;

    @ViewInject(R.id.main_layout_1_mapshow)
    RelativeLayout mapRoot;
    @ViewInject(R.id.main_layout_2_listshow)
    LinearLayout listRoot;

    @ViewInject(R.id.map_location)
    ImageView centerToCurrentLocationBtn;

    View fragView;
    TextView shareTextView;

    /**
     * The only listener registered with mLocClient; its onReceiveLocation starts the sync, weather
     * and cleaner-list chain for each fix.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Markers this fragment added to the map: avatar markers from initOverlay and the
     * current-location marker from the first fix after isFirstLoc is set. Each initOverlay run
     * empties this list before drawing.
     */
    ArrayList<Marker> mAllMarkerList = new ArrayList<Marker>();
    /**
     * Bumped on each initOverlay call. Avatar load callbacks capture the value current at their
     * call and return early when it no longer matches, so markers for an older cleaner list are
     * never added after a newer list has started drawing.
     */
    int mOverlayGeneration = 0;
    /**
     * Display config for marker avatars, built in onCreateView with the default avatar as both the
     * loading and the load-failed drawable.
     */
    BitmapDisplayConfig bdc;
    BitmapDescriptor bdDefault = BitmapDescriptorFactory
            .fromResource(R.drawable.avatar_def_120x120_);

    /**
     * Icon for the my-location layer and for the marker placed at the first fix.
     */
    BitmapDescriptor myLocationDefault = BitmapDescriptorFactory
            .fromResource(R.drawable.map_mylocation_ic_orange);

    OverlayOptions myLocationOverlayOptions;

    View viewCache = null;
    CircleImageView popupImageView = null;
    TextView popupNickname = null;
    GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用

    CleanerListAdapterV4 mAdapter;
    /**
     * Set back to true by every manual or automatic relocation trigger. onReceiveLocation consumes
     * it to recenter the camera and add the location marker once. Periodic fixes that arrive while
     * it is false still refresh data but leave the camera where it is.
     */
    boolean isFirstLoc = true;// 是否首次定位
    List<CleanerBean> mData = new ArrayList<CleanerBean>();
    // 当加载数据并获取到经纬度后，如果是第一次加载，就显示地图模式
    boolean isFirstLoadingThenOpMapMode = true;

    // 当前的最新位置(此位置的数据要能够传进LBS同步服务中,传的是百度经纬度)
    BDLocation currentLocation;

    // 右上角天气按钮显示天气
    @ViewInject(R.id.actionbar_weather_ic)
    ImageView todayWeatherIV;

    IntentFilter mFilter;
    /**
     * Registered on the host activity in initBroadcastReceiver. onDestroy nulls it after
     * unregistering, so a later pass skips the unregister call.
     */
    BroadcastReceiver mReceiver;

    // 天气显示的弹框
    WeatherDialog mWeatherDialog;

    /**
     * Chooses which of the three asset paths of a matched weather entry findLocalIcon returns; the
     * value 2 selects resAssetPath2.
     */
    final int WEATHER_ICON_STYLE = 2;

    // 最近活动相关
    @ViewInject(R.id.rl_new_activity_item)
    RelativeLayout mNewUnReadActivityLayout;
    @ViewInject(R.id.close)
    ImageView mNewUnReadActivityClose;
    @ViewInject(R.id.tv_connect)
    ScrollForeverTextView mNewUnReadActivityTitle;

    public MainFragment_NoRandomOrder() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(
                R.layout.fragment_main_slidinguppanel_no_random_order,
                container, false);
        // Binds the @ViewInject fields and @OnClick methods to views inside fragView. It must run
        // before any injected field (makeOrderBtn, mapRoot, listRoot and the others) is used
        // below.
        ViewUtils.inject(this, fragView);

        bdc = new BitmapDisplayConfig();
        bdc.setLoadFailedDrawable(getResources().getDrawable(
                R.drawable.avatar_def_120x120_));
        bdc.setLoadingDrawable(getResources().getDrawable(
                R.drawable.avatar_def_120x120_));

        baiduLocationComparator = new BaiduLocationComparator();

        slidingUpPanel = (SlidingUpPanelLayout) fragView
                .findViewById(R.id.sliding_layout);
        // The panel is disabled, so the user cannot drag it. showMapMode and showListMode only
        // collapse it if it is already expanded.
        slidingUpPanel.setEnabled(false);

        initBottomViews();
        // The list and its loading, empty and failure views are built before initBaiduMap starts
        // the location client, whose fixes end in getLBSInfo touching those views.
        initPTRListView(inflater);
        // The screen starts in list mode while the first load is pending. getLBSInfo clears the
        // flag and switches to map mode after the first non-empty result.
        if (isFirstLoadingThenOpMapMode) {
            showListMode();
        }
        initBaiduMap();
        initGeoCoderSearch();
        initBroadcastReceiver();

        // Update check in silent mode: false suppresses both the "checking" toast and the "already
        // latest" toast. The latest-activity banner request runs in parallel.
        checkUpdate(false);
        getLatestActivity();

        instance = this;
        return fragView;
    }

    private void initBroadcastReceiver() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.quarefen.android.carwash.client.MAIN_REFRESH_SERVICE_LIST".equals(intent
                        .getAction())) {
                    String citycode = mainApp.getMY_CITYCODE();
                    TextUtils.isEmpty(citycode);
                }

                "com.quarefen.android.carwash.client.USER_LOGIN_OUT".equals(intent.getAction());

                // A city-code refresh broadcast restarts the whole chain by asking for a new fix
                // with isFirstLoc set. Nothing happens when the location client is null or not
                // started.
                if ("com.quarefen.android.carwash.client.MAIN_REFRESH_CITYCODE".equals(intent.getAction())) {
                    // 重新定位和天气(也就是重新进行百度的定位,重新获得定位数据，重新获取LBS数据)--通过这种方法进行所有需要的操作,这样就能在百度定位的地方统一根据百度定位结果进行下一步操作
                    if (mLocClient != null && mLocClient.isStarted()) {
                        isFirstLoc = true;
                        mLocClient.requestLocation();
                    }
                }
            }
        };
        mFilter = new IntentFilter("com.quarefen.android.carwash.client.MAIN_REFRESH_SERVICE_LIST");
        mFilter.addAction("com.quarefen.android.carwash.client.USER_LOGIN_OUT");
        mFilter.addAction("com.quarefen.android.carwash.client.MAIN_REFRESH_CITYCODE");
        // The receiver is registered on the activity attached at this moment, not on the fragment.
        // onDestroy unregisters it from the activity attached at that time.
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    @OnClick(R.id.actionbar_weather_ic)
    public void onWeatherIconClick(View v) {
        showWeatherDialog();
    }

    /**
     * 请求当前城市的天气
     *
     * @param cityName
     */
    public void requestCurrentCityWeather(final String cityName) {
        // Fetches the forecast for cityName. On a "success" status it reads the day list of the
        // response's first element. Only when that list holds at least two entries does it update
        // the toolbar icon from entry 0 and build or refresh the dialog. A non-success status, an
        // unparsable body or a network failure leaves both unchanged and shows nothing to the
        // user.
        WeatherApi api = new WeatherApi(getActivity(),
                new AjaxCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        LogUtils.i("天气返回--->" + t);
                        WeatherResponse response = JSONUtils.fromJson(t,
                                WeatherResponse.class);
                        if (response != null) {
                            if ("success".equals(response.status)) {
                                List<WeatherDataBean> results = response.get(0)
                                        .getWeatherData();
                                // Fewer than two day entries counts as incomplete data and is
                                // ignored entirely, so the icon keeps its previous image and the
                                // dialog keeps its previous contents.
                                if (results.size() >= 2) {
                                    bindTodayWeatherIcon(results);
                                    initWeatherDialog(cityName, results);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
        api.getWeather(cityName);
    }

    /**
     * 绑定当前天气信息到图标
     *
     * @param results
     */
    public void bindTodayWeatherIcon(List<WeatherDataBean> results) {
        // Entry 0 is taken as today's weather; findLocalIcon turns it into an asset path string
        // that mBitmapUtils loads into the toolbar icon.
        mBitmapUtils.display(todayWeatherIV,
                findLocalIcon(results.get(0)));
    }

    /**
     * 根据天气返回的信息中的天气情况(比如多云，热),在本地中查找对应的本地已经打包好的动画图标
     *
     * @param bean
     * @return 本地动画图标的路径
     */
    public String findLocalIcon(WeatherDataBean bean) {
        // Linear scan of the bundled weather table that compares each entry's name to bean.weather
        // with equals, so matching is exact and case-sensitive and the first match wins. The
        // result is "assets/" followed by the path for the current style; for example, with style
        // 2 an entry whose resAssetPath2 is "x/1.png" yields "assets/x/1.png".
        List<WeatherLocalResBean> temp = WeatherConstant.getDefaultWeather();
        for (WeatherLocalResBean weatherLocalResBean : temp) {
            if (weatherLocalResBean.name.equals(bean.weather)) {
                switch (WEATHER_ICON_STYLE) {
                    case 1:
                        return "assets/" + weatherLocalResBean.resAssetPath1;
                    case 2:
                        return "assets/" + weatherLocalResBean.resAssetPath2;
                    case 3:
                        return "assets/" + weatherLocalResBean.resAssetPath3;
                }
            }
        }
        // 如果都没有,根据样式来,返回一个默认的
        switch (WEATHER_ICON_STYLE) {
            case 1:
                return "assets/weatherXinZhi/4.png";

            case 2:
                return "assets/weatherXinZhi/4.png";

            case 3:
                return "assets/weatherXinZhi/4.png";
            default:
                return "assets/weatherXinZhi/4.png";
        }
    }

    /**
     * 初始化天气的信息
     *
     * @param cityName
     * @param results
     */
    public void initWeatherDialog(String cityName, List<WeatherDataBean> results) {
        // One dialog is reused for the fragment's lifetime; each successful weather fetch rebinds
        // it with the newest city and days.
        if (mWeatherDialog == null) {
            mWeatherDialog = new WeatherDialog(getActivity());
        }
        mWeatherDialog.bindWeatherInfo(cityName, results);
    }

    /**
     * 显示天气的弹出框
     */
    public void showWeatherDialog() {
        MobclickAgent.onEvent(getActivity(), "System_Click_Weather");
        // A null dialog means no weather has loaded yet. Instead of showing anything, a
        // recentering fix is requested; its callback fetches weather and creates the dialog, so
        // the user has to tap again to see it.
        if (mWeatherDialog == null) {
            // 还没有天气数据,重新定位以获取天气
            isFirstLoc = true;
            mLocClient.requestLocation();
        } else {
            mWeatherDialog.show();
        }
    }

    /**
     * 初始化列表
     *
     * @param inflater
     */
    private void initPTRListView(final LayoutInflater inflater) {
        mPTRListView = (PullToRefreshListView) fragView
                .findViewById(R.id.mapitems_listview_show);
        // The inner ListView holds the adapter and item clicks. The loading, failure and empty
        // views are inflated detached, and getLBSInfo later swaps them in as the list's empty
        // view.
        mRealListView = mPTRListView.getRefreshableView();
        loading = inflater.inflate(R.layout.xnb_list_loading_with_text, null);
        loadFailed = inflater.inflate(R.layout.xnb_empty_error, null);
        loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
        loadEmptyData = inflater.inflate(
                R.layout.xnb_list_loading_dataempty_with_text, null);
        loadEmptyText = (TextView) loadEmptyData
                .findViewById(R.id.loading_message_empty);
        loadEmptyText.setText("未获取到附近美车师数据");
        mAdapter = new CleanerListAdapterV4(getActivity(), mData);
        mRealListView.setAdapter(mAdapter);

        // Tapping the empty view retries: with a known location it refetches cleaners directly,
        // otherwise it asks for a new fix, which itself ends in getLBSInfo. With no started client
        // the tap does nothing.
        loadEmptyData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 有位置就重新获取数据,否则重新定位
                if (currentLocation != null) {
                    getLBSInfo(currentLocation.getLongitude() + "",
                            currentLocation.getLatitude() + "");
                } else {
                    if (mLocClient != null && mLocClient.isStarted()) {
                        isFirstLoc = true;
                        mLocClient.requestLocation();
                    }
                }
            }
        });

        // The failure view uses the same retry rule as the empty view.
        loadFailed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentLocation != null) {
                    getLBSInfo(currentLocation.getLongitude() + "",
                            currentLocation.getLatitude() + "");
                } else {
                    if (mLocClient != null && mLocClient.isStarted()) {
                        isFirstLoc = true;
                        mLocClient.requestLocation();
                    }
                }
            }
        });

        mPTRListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 上拉/下拉刷新--->重新获取数据或重新定位
                        String label = DateUtils.formatDateTime(
                                getActivity().getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Stamps the pull header with the current date and time in abbreviated
                        // form before the reload starts.
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);

                        // A pull uses the same retry rule as the empty view; getLBSInfo's success
                        // and failure callbacks end the refresh animation through
                        // onRefreshComplete.
                        if (currentLocation != null) {
                            getLBSInfo(currentLocation.getLongitude() + "",
                                    currentLocation.getLatitude() + "");
                        } else {
                            if (mLocClient != null && mLocClient.isStarted()) {
                                isFirstLoc = true;
                                mLocClient.requestLocation();
                            }
                        }
                        MobclickAgent.onEvent(getActivity(), "System_Click_Fresh");
                    }

                });

        mRealListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Click positions here are one ahead of mData indices, so position 1 opens
                // mData[0]. The chosen bean goes to the detail screen under its simple class name
                // as the extra key.
                LogUtils.i(position + "  " + mData.get(position - 1));
                Intent mIntent = new Intent(getActivity(),
                        CleanerDetailActivity.class);
                mIntent.putExtra(CleanerBean.class.getSimpleName(),
                        mData.get(position - 1));
                startActivity(mIntent);
            }
        });

    }

    @OnClick(R.id.main_actionbar_menu)
    public void onOpenMenuButtonClick(View v) {
        // Acts only when hosted by MainActivity: it calls toggle(true) on that activity's sm field
        // and records the click event; under any other host the tap is ignored.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).sm.toggle(true);
            MobclickAgent.onEvent(getActivity(), "System_Click_Left_Menu");
        }
    }

    /**
     * 显示地图的方式
     */
    public void showMapMode() {
        // The send button doubles as the mode switch. Its label describes what tapping it does
        // from the current mode, and onSendBtn flips to the other mode.
        makeOrderBtn.setText("选择下单");
        mapRoot.setVisibility(View.VISIBLE);
        listRoot.setVisibility(View.GONE);
        if (slidingUpPanel.isPanelExpanded()) {
            slidingUpPanel.collapsePanel();
        }
    }

    /**
     * 为优惠券页面提供的,显示列表的一个方法(因为只用列表模式)
     */
    public void showListForCoupon() {
        // Acts only under MainActivity: it calls toggle(false) on the activity's sm field, then
        // forces list mode. Under any other host nothing changes.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).sm.toggle(false);
            showListMode();
        }
    }

    /**
     * 显示列表的方式
     */
    public void showListMode() {
        makeOrderBtn.setText("查看地图");
        mapRoot.setVisibility(View.GONE);
        listRoot.setVisibility(View.VISIBLE);
        if (slidingUpPanel.isPanelExpanded()) {
            slidingUpPanel.collapsePanel();
        }

    }

    @OnClick(R.id.map_location)
    public void onRequestMyLocation(View v) {
        // Setting isFirstLoc first makes the next fix recenter the camera and re-add the location
        // marker; periodic fixes alone would not move the map.
        isFirstLoc = true;
        mLocClient.requestLocation();
    }

    @OnClick(R.id.share_btn)
    public void onShareBtnClick(View v) {
        getShareLink();
    }

    @OnClick(R.id.send_btn)
    public void onSendBtn(View v) {
        // Mode switching is gated on GLOBAL_CITYCODE, which only a valid fix with a non-empty city
        // code sets; until then a toast asks the user to retry. listRoot.isShown picks the
        // direction: if the list is visible, the map is shown, otherwise the list.
        String citycode = MyApplication.GLOBAL_CITYCODE;
        if (TextUtils.isEmpty(citycode)) {
            showLongToast("抱歉，暂时未定位到您目前所在的城市，请稍后重试");
        } else {
            if (listRoot.isShown()) {
                showMapMode();
            } else {
                showListMode();
            }
            MobclickAgent.onEvent(getActivity(), "System_Click_Make_Order");
        }

    }

    /**
     * The FragmentBase hooks are left empty; all setup happens in onCreateView.
     */
    @Override
    public void findViews() {
    }

    private void initBottomViews() {
        shareTextView = (TextView) fragView.findViewById(R.id.share_btn);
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
     * 初始化百度地图
     */
    private void initBaiduMap() {
        mMapView = (MapView) fragView.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 设置缩放级别（从0到21）
        MapStatus ms = new MapStatus.Builder().zoom(15.0f).build();
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
        // Zoom 15 is applied as an animated status update, and perfomOverlook below then tilts
        // from that status.
        mBaiduMap.animateMapStatus(msu);

        // 去除缩放按钮
        mMapView.showZoomControls(false);
        // 设置指南针
        mBaiduMap.getUiSettings().setCompassEnabled(true);

        mBaiduMap.getUiSettings().setAllGesturesEnabled(true);// 设置手势

        // NORMAL mode leaves the camera independent of fixes, so it moves only through
        // animateMapStatus in the listener. The false flag turns off direction display in the
        // location layer, and the orange icon marks the position.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, false,
                myLocationDefault));

        // A tap on empty map hides any open info window; POI taps return false, leaving them
        // unconsumed.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng point) {
                mBaiduMap.hideInfoWindow();
            }
        });

        mBaiduMap.setOnMarkerClickListener(markerClickListener);

        // Tilts the camera by -15 degrees, built from the current status so the zoom and center
        // set above are kept.
        perfomOverlook();
        // 开启百度定位
        mLocClient = new LocationClient(getActivity()); // 声明LocationClient类
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll is the coordinate type the Baidu map uses, so fix latitudes and longitudes go
        // straight into markers, the camera and the server calls.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 300000 ms scan span makes onReceiveLocation fire repeatedly while the client runs.
        // Each valid fix repeats the sync, weather and cleaner fetches even when isFirstLoc is
        // false.
        option.setScanSpan(5 * 60 * 1000);// 设置定时定位的时间间隔单位ms(5分钟进行一次定位)
        option.setIsNeedAddress(true);// 包含地址信息-是否需要地址信息（若不需要，则不进行速度较慢的逆地址解析）
        option.setNeedDeviceDirect(true);// 是否需要设备方向手机机头的方向的方向|0~360度

        mLocClient.setLocOption(option);
        mLocClient.start();// 开始定位
    }

    /**
     * 初始化百度地图上的标记图文
     *
     * @param list
     */
    private void initOverlay(final List<CleanerBean> list) {
        // Redraws every cleaner marker. It clears the tracking list and every overlay on the map,
        // then, for each cleaner, inflates a small view with name and avatar, loads the avatar
        // asynchronously, renders the view to a bitmap and adds it as a marker carrying the bean
        // under "info". Markers appear in load-completion order, not list order, and a failed
        // avatar load still adds a marker.
        LogUtils.i("洗车工人数:" + list.size());
        mAllMarkerList.clear();
        // Example: if a second load starts while the first list's avatars are still downloading,
        // the counter becomes 2. Callbacks that captured 1 return at the guard below, so only the
        // second list's markers are added.
        final int generation = ++mOverlayGeneration;
        if (mBaiduMap != null) {
            mBaiduMap.clear();
            // 添加覆盖物
            for (int i = 0; i < list.size(); i++) {
                final int curPos = i;
                // Coordinates arrive as strings parsed with Double.valueOf. A null or non-numeric
                // value throws (NullPointerException or NumberFormatException) and stops the loop
                // for the remaining cleaners.
                final LatLng p = new LatLng(Double.valueOf(list.get(i).lat),
                        Double.valueOf(list.get(i).lng));
                final Bundle b = new Bundle();
                b.putSerializable("info", list.get(i));
                final View custom = getActivity().getLayoutInflater().inflate(
                        R.layout.map_item_view_8, null);
                final CircleImageView iv = (CircleImageView) custom
                        .findViewById(R.id.map_item_avatar);
                TextView tv = (TextView) custom.findViewById(R.id.map_item_name);
                tv.setText(list.get(i).name);
                // 设置图标
                mBitmapUtils.display(iv, list.get(i).avatar, bdc,
                        new BitmapLoadCallBack<View>() {

                            @Override
                            public void onLoadCompleted(View view, String uri,
                                                        Bitmap bitmap,
                                                        BitmapDisplayConfig config,
                                                        BitmapLoadFrom from) {
                                // Stale-callback guard; see mOverlayGeneration.
                                if (generation != mOverlayGeneration) {
                                    return;
                                }
                                Log.i("devtag", "图像成功--->"
                                        + list.get(curPos).avatar);
                                // The bitmap goes into the detached view first, because
                                // getBitmapFromView snapshots that view and the snapshot becomes
                                // the marker icon.
                                iv.setImageBitmap(bitmap);
                                // 设置背景后生成图片
                                BitmapDescriptor bd = BitmapDescriptorFactory
                                        .fromBitmap(ViewUtil
                                                .getBitmapFromView(custom));
                                OverlayOptions oo = new MarkerOptions()
                                        .position(p).icon(bd).extraInfo(b);

                                if (mBaiduMap != null) {
                                    // 得到所有的覆盖物图钉
                                    mAllMarkerList.add((Marker) mBaiduMap
                                            .addOverlay(oo));
                                }
                            }

                            @Override
                            public void onLoadFailed(View view, String uri,
                                                     Drawable drawable) {
                                // Same stale guard as on success. Here the snapshot is taken from
                                // whatever the avatar view currently shows, since no loaded bitmap
                                // is set.
                                if (generation != mOverlayGeneration) {
                                    return;
                                }
                                Log.i("devtag", "图像失败--->"
                                        + list.get(curPos).avatar);
                                // 设置背景后生成图片
                                BitmapDescriptor bd = BitmapDescriptorFactory
                                        .fromBitmap(ViewUtil
                                                .getBitmapFromView(custom));
                                OverlayOptions oo = new MarkerOptions()
                                        .position(p).icon(bd).extraInfo(b);
                                if (mBaiduMap != null) {
                                    // 得到所有的覆盖物图钉
                                    mAllMarkerList.add((Marker) mBaiduMap
                                            .addOverlay(oo));
                                }
                            }
                        });
            }
        }
    }

    /**
     * Re-applies the current map status unchanged as an animated update, which makes the map
     * redraw without moving the camera.
     */
    public void refreshMap() {
        // 刷新地图
        MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 重设地图俯仰角
     */
    private void perfomOverlook() {
        int overlookAngle = -15;
        try {
            MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus())
                    .overlook(overlookAngle).build();
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
            mBaiduMap.animateMapStatus(u);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * 点击事件
     ***/
    InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick() {
            mBaiduMap.hideInfoWindow();
        }
    };

    /**
     * 点击事件
     ***/
    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {

        /**
         * 地图 Marker 覆盖物点击事件监听函数
         *
         * @param marker
         *            被点击的 marker
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            marker.getPosition();
            // Markers with no extra bundle or no "info" bean, such as the current-location marker,
            // open nothing. Returning true in every case marks the click as handled here.
            Bundle extra = marker.getExtraInfo();
            CleanerBean point = extra == null ? null : (CleanerBean) extra
                    .getSerializable("info");
            if (point != null) {
                Intent mIntent = new Intent(getActivity(),
                        CleanerDetailActivity.class);
                mIntent.putExtra(CleanerBean.class.getSimpleName(), point);
                startActivity(mIntent);
            }
            return true;
        }
    };

    /**
     * 反地理编码查询(获取附近的位置信息),用于获取城市信息
     */
    public void searchByGeoCoder(double lat, double lng) {
        // The fallback path to a city name. onReceiveLocation calls it only when the fix has no
        // city; the result arrives asynchronously in the listener set up by initGeoCoderSearch,
        // which then requests weather. Note the latitude-then-longitude argument order.
        LatLng ptCenter = new LatLng(lat, lng);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    /**
     * 初始化Geo检索(反地理编码查询检索初始化)
     */
    private void initGeoCoderSearch() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

                // A null result or any error code ends the chain here: no weather is requested,
                // and only a log line is written.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 地址获取失败
                    LogUtils.i("反地址失败");
                } else {
                    logReverseGeoCodeResult(result);
                    // 请求当前城市的天气
                    requestCurrentCityWeather(result.getAddressDetail().city);
                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }
        });
    }

    /**
     * 输出反地址检索结果的内容(整个城市名和街道信息)
     *
     * @param result
     */
    public void logReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Debug output only. It reads getAddressDetail, so the caller invokes it only after
        // confirming that the result carries no error.
        LogUtils.i("getAddress---->" + result.getAddress());
        LogUtils.i("getAddress---->" + result.getBusinessCircle());
        LogUtils.i("getAddress---->" + result.getAddressDetail());
        ReverseGeoCodeResult.AddressComponent component = result
                .getAddressDetail();
        LogUtils.i("component.city ---->" + component.city);
        LogUtils.i("component.district ---->" + component.district);
        LogUtils.i("component.province ---->" + component.province);
        LogUtils.i("component.street ---->" + component.street);
        LogUtils.i("component.streetNumber ---->" + component.streetNumber);
    }

    /**
     * 输出地址信息经纬度值信息
     *
     * @param location
     */
    public void logBDLocation(BDLocation location) {
        LogUtils.i("getAddrStr---->" + location.getAddrStr());
        LogUtils.i("getAltitude---->" + location.getAltitude());
        LogUtils.i("getCity---->" + location.getCity());
        LogUtils.i("getCityCode---->" + location.getCityCode());
        LogUtils.i("getCoorType---->" + location.getCoorType());
        LogUtils.i("getDistrict---->" + location.getDistrict());
        LogUtils.i("getLatitude---->" + location.getLatitude());
        LogUtils.i("getLocType---->" + location.getLocType());
        LogUtils.i("getLongitude---->" + location.getLongitude());
        LogUtils.i("getProvince---->" + location.getProvince());
        LogUtils.i("getRadius---->" + location.getRadius());
        LogUtils.i("getSatelliteNumber---->" + location.getSatelliteNumber());
        LogUtils.i("-getSpeed--->" + location.getSpeed());
        LogUtils.i("getStreet---->" + location.getStreet());
        LogUtils.i("getStreetNumber---->" + location.getStreetNumber());
        LogUtils.i("getTime---->" + location.getTime());
    }

    @Override
    public void onPause() {
        // The map view's lifecycle is forwarded before the base pause and after the base resume,
        // mirroring each other, and analytics page tracking follows each.
        mMapView.onPause();
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        StatService.onResume(this);
        // 如果再次进入界面,要开始定位(可以重新定位)
        if (mLocClient != null && mLocClient.isStarted()) {
            isFirstLoc = true;
            mLocClient.requestLocation();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: location updates stop first so no new fixes arrive, the location layer
        // is disabled before the map view is destroyed, and mMapView is then nulled, which makes
        // any late onReceiveLocation return at its guard.
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mSearch.destroy();
        // The receiver was registered on an activity, so it is unregistered only while an activity
        // is attached.
        if (getActivity() != null) {
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        }
        super.onDestroy();
    }

    /**
     * 定位SDK监听函数(地址定位获取信息)
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // After onDestroy has nulled mMapView, every later fix is dropped here before touching
            // the map.
            if (location == null || mMapView == null)
                return;

            // map view 销毁后不在处理新接收的位置
            currentLocation = location;
            // 保存最新位置数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // Runs only on the first fix after isFirstLoc is set: it recenters the camera and adds
            // a separate marker at the fix, recorded in mAllMarkerList. The next initOverlay run
            // clears that marker from the map together with every other overlay.
            if (isFirstLoc) {
                isFirstLoc = false;
                LogUtils.i("定位到的经纬度-->" + location.getLatitude() + "  "
                        + location.getLongitude());
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);

                // 用自定义图标标出当前位置
                myLocationOverlayOptions = new MarkerOptions().position(ll)
                        .icon(myLocationDefault);
                mAllMarkerList
                        .add((Marker) mBaiduMap.addOverlay(myLocationOverlayOptions));
            }
            // A fix fails validation when its latitude or longitude is zero, its location type is
            // 602, or either coordinate prints as "4.9E-324", the string form of Double.MIN_VALUE;
            // a failed fix only shows a toast. currentLocation and the location layer were already
            // updated above even for such fixes.
            if (location.getLongitude() != 0 && location.getLatitude() != 0) {
                if (location.getLocType() == 602) {
                    showShortToast("定位失败");
                } else {
                    if ("4.9E-324".equals(location.getLongitude() + "")
                            || "4.9E-324"
                            .equals(location.getLatitude() + "")) {
                        showShortToast("定位失败");
                    } else {
                        // 经纬度正常
                        logBDLocation(location);
                        String currentCity = location.getCity();
                        // 获取该城市的citycode
                        String citycode = location.getCityCode();
                        // 同步自己的位置
                        if (!TextUtils.isEmpty(citycode)) {
                            // 保存当前citycode
                            MyApplication.GLOBAL_CITYCODE = citycode;
                            // Longitude comes first, then latitude, both as strings made by
                            // concatenating the doubles.
                            syncMyLocation(location.getLongitude() + "",
                                    location.getLatitude() + "", citycode);
                        }

                        // 如果百度定位成功,但是没有城市信息--->那么就通过反地址解析获取城市,再获取天气信息
                        if (TextUtils.isEmpty(currentCity)) {// 当前城市为空的判定
                            LogUtils.i("当前城市空判定---->");
                            searchByGeoCoder(location.getLatitude(),
                                    location.getLongitude());// 通过反地址获取定位信息
                        } else {
                            // 根据当前城市获取对应天气
                            LogUtils.i("当前城市非空判定---->");
                            requestCurrentCityWeather(currentCity);
                        }
                        // 获取最近的洗车工的LBS信息
                        getLBSInfo(location.getLongitude() + "",
                                location.getLatitude() + "");
                    }
                }
            } else {
                showShortToast("定位失败");
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 同步自己在LBS的位置数据
     *
     * @param lng
     *            经度
     * @param lat
     *            纬度
     */
    public void syncMyLocation(String lng, String lat, String citycode) {
        // A uid of "0" means no login, and the sync is skipped. On an OK response, the lat, lng
        // and city code the server returns overwrite the application's values, which
        // calculatorBaiduDistance later reads as the distance origin.
        String uid = mainApp.getUID();
        // 未登陆不进行同步操作
        if (uid.equals("0")) {
            if (getActivity() != null) {
                getActivity().isFinishing();
            }
            return;
        }
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("同步lbs--->" + t);
                RegisterLoginResponse response = JSONUtils.fromJson(t,
                        RegisterLoginResponse.class);
                if (response != null && "OK".equals(response.status)) {
                    UserBean bean = response.user;
                    if (bean != null) {
                        mainApp.setLat(bean.lat);
                        mainApp.setLng(bean.lng);
                        mainApp.setMY_CITYCODE(bean.city_code);
                        LogUtils.i("同步MY_CITYCODE--->"
                                + mainApp.getMY_CITYCODE());
                        if (!mainApp.getUID().equals("0")) {// 已经登录了
                            TextUtils.isEmpty(mainApp.getMobile());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
        api.lbsSync(uid, lng, lat, citycode);

    }

    /**
     * 获取洗车工的LBS定位
     *
     * @param lng
     *            经度
     * @param lat
     *            纬度
     */
    public void getLBSInfo(String lng, String lat) {
        // Unlike syncMyLocation, this lets anonymous users fetch; an empty uid is sent as the
        // literal string "(null)".
        String uid = mainApp.getUID();
        // 没有uid时用占位值
        if (TextUtils.isEmpty(uid)) {
            uid = "(null)";
        }
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                // Before the request, only the loading view is shown and it becomes the list's
                // empty view, so an empty list displays the loading text while rows already
                // present stay visible.
                loading.setVisibility(View.VISIBLE);
                loadFailed.setVisibility(View.GONE);
                loadEmptyData.setVisibility(View.GONE);
                mPTRListView.setVisibility(View.VISIBLE);
                mPTRListView.setEmptyView(loading);
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("获取lbs--->" + t);
                LBSCleanerResponse response = JSONUtils.fromJson(
                        ""+(t),
                        LBSCleanerResponse.class);
                // On OK, mData is rebuilt from scratch: clear it, compute distances on the new
                // beans, add them, draw markers from mData, then sort mData in place with
                // baiduLocationComparator. Each marker carries its own bean in its bundle, so
                // sorting after initOverlay changes only the list order.
                if (response != null && "OK".equals(response.status)) {
                    mData.clear();
                    mAdapter.notifyDataSetInvalidated();
                    mAdapter.notifyDataSetChanged();

                    List<CleanerBean> list = response.getCleaners();

                    // 计算百度地图距离
                    calculatorBaiduDistance(list);

                    mData.addAll(list);

                    // 初始化地图标记
                    initOverlay(mData);

                    mAdapter.notifyDataSetInvalidated();
                    mAdapter.notifyDataSetChanged();

                    LogUtils.i("洗车工数据--->" + mData.toString());
                    // 进行最小排序
                    Collections.sort(mData, baiduLocationComparator);
                    mAdapter.notifyDataSetInvalidated();
                    mAdapter.notifyDataSetChanged();

                } else {
                    // A non-OK or unparsable response keeps the previous mData; the server's
                    // message is toasted when present, otherwise a generic failure text.
                    String message = response == null ? null : response.message;
                    if (TextUtils.isEmpty(message)) {
                        showShortToast("获取美车师失败");
                    } else {
                        showShortToast(message);
                    }
                }
                mPTRListView.onRefreshComplete();
                // Decides the final view state. With no cleaners, the empty view becomes the
                // list's empty view and list mode is forced, so the map is hidden while there is
                // nothing to mark. Otherwise only the first non-empty load switches to the map,
                // and later loads keep whichever mode the user chose.
                if (mData.size() == 0) {
                    loading.setVisibility(View.GONE);
                    loadFailed.setVisibility(View.GONE);
                    loadEmptyData.setVisibility(View.VISIBLE);
                    mPTRListView.setEmptyView(loadEmptyData);
                    // 刷新loading状态
                    showListMode();
                } else {
                    if (isFirstLoadingThenOpMapMode) {// 第一次加载成功，进行地图模式
                        isFirstLoadingThenOpMapMode = false;
                        showMapMode();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtils.e("获取美车师失败-->" + strMsg);
                showShortToast("获取美车师超时");
                mPTRListView.onRefreshComplete();
                // On a network failure, existing rows stay visible; only an empty list switches to
                // the tap-to-retry failure view.
                if (mData.size() == 0) {
                    loading.setVisibility(View.GONE);
                    loadFailed.setVisibility(View.VISIBLE);
                    loadEmptyData.setVisibility(View.GONE);
                    mPTRListView.setEmptyView(loadFailed);
                }
            }
        });
        api.getLBSCleaner(uid, lng, lat);

    }

    /**
     * 过滤列表中相同id的服务项
     *
     * @param list
     *            所有拥有的洗车工列表(包括相同id的服务项)
     */
    public void fliterSameIDService(List<ServiceBean> list) {
        List<ServiceBean> newList = new ArrayList<ServiceBean>();
        for (int i = 0; i < list.size(); i++) {

        }

    }

    /**
     * 百度地图距离计算
     *
     * @param list
     */
    public void calculatorBaiduDistance(List<CleanerBean> list) {
        // For each cleaner, MyDistanceUtil.getDistance takes the application's lat and lng and the
        // cleaner's string coordinates, and the result overwrites that bean's baiduDistance.
        for (CleanerBean personBean : list) {
            String distance = MyDistanceUtil.getDistance(MyApplication
                    .getInstance().getLat(),
                    MyApplication.getInstance().getLng(), personBean.lat,
                    personBean.lng);
            personBean.baiduDistance = distance;
        }
    }

    /**
     * 版本更新检查
     */
    public void checkUpdate(final boolean isShowToast) {
        // Sends the uid and getAppCode() as a string. On an OK response, a non-empty version list
        // opens the update dialog for its first element, while an empty list counts as up to date.
        // Non-OK or unparsable responses show nothing here.
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                if (isShowToast) {
                    showShortToast("检查更新中..");
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("版本：" + t);
                VersionResponse response = JSONUtils.fromJson(t,
                        VersionResponse.class);
                if (response != null) {
                    if ("OK".equals(response.status)) {
                        if (response.getVersions().size() > 0) {
                            showUpdateDialog(response.getVersions().get(0));
                        } else {
                            if (isShowToast) {
                                showShortToast("当前已是最新版本！");
                            }
                        }

                    }
                }

            }
        });
        api.getLatestVersion(mainApp.getUID(), getAppCode() + "");
    }

    /**
     * An is_must of "1" marks a mandatory update: the dialog is not cancelable, has no cancel
     * button, and the confirm handler keeps it open. Any other value, including null, is treated
     * as optional.
     */
    public void showUpdateDialog(final VersionBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("有新的版本,是否更新?");
        if (!TextUtils.isEmpty(bean.description)) {
            builder.setMessage("更新说明:" + bean.description);
        }
        final String isMust = bean.is_must;
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("1".equals(isMust)) {// 强制更新的
                    // 不关闭dialog
                    try {
                        // Writes false into the mShowing field declared in the dialog's
                        // superclass; per the comment above, this keeps the dialog on screen after
                        // the click for mandatory updates. Reflection failures are only printed.
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {// 非强制更新的
                    // 关闭dialog
                    try {
                        // Optional update: mShowing is set to true so that the dismiss() below
                        // closes the dialog.
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
                FinalHttp fh = new FinalHttp();
                // A new file name for each tap: the cache path, then "temp_", the version id, an
                // underscore, the current millis and ".apk", for example temp_12_<millis>.apk, so
                // repeated downloads never overwrite each other.
                final String tempAPKPath = mainApp.getCachePath()
                        + File.separator + "temp_" + bean.id + "_"
                        + System.currentTimeMillis() + ".apk";

                fh.download(bean.url, tempAPKPath, new AjaxCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showShortToast("开始下载");
                        initDownloadNotification(new File(tempAPKPath));
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                        LogUtils.i(count + "  " + current);
                        // Example: current 512 of count 2048 gives 0.25 × 100 = 25. Float division
                        // avoids integer truncation to 0. A count of 0 gives NaN or infinity,
                        // which the int cast turns into 0 or Integer.MAX_VALUE.
                        notifyDownloadNotification((int) ((float) current
                                / (float) count * 100));

                    }

                    @Override
                    public void onSuccess(File t) {
                        super.onSuccess(t);
                        // The progress notification is cancelled whenever the file exists. The
                        // installer opens only when the signature check passes; otherwise the file
                        // is deleted and the download is reported as failed.
                        if (t.exists()) {
                            notifyDownloadSuccessed();
                            if (hasSameSignature(t)) {
                                showShortToast("下载成功");
                                // 安装
                                startInstallApk(t);
                            } else {
                                t.delete();
                                showShortToast("下载失败，请重试");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        // manager is still null if onStart never ran for any download.
                        if (manager != null) {
                            manager.cancel(0);
                        }
                        showShortToast("下载失败，请重试");
                    }
                });
            }

        });

        if ("1".equals(isMust)) {// 强制更新的
            // A non-cancelable dialog ignores the back key and taps outside it, so only the
            // confirm button reacts.
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            });
        }
        // Exceptions from show(), such as an invalid window token, are printed and no dialog
        // appears.
        try {
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the downloaded archive's package name and signatures. It passes only when the archive
     * parses, has at least one signature, declares this app's package name, and its signature
     * array equals the installed one element by element in the same order. If the installed
     * package cannot be found, the check fails too.
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(
                apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void startInstallApk(File apkfile) {
        Intent install = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts the system installer in its own task, and the file: uri
        // with the package-archive MIME type selects it.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apkfile),
                "application/vnd.android.package-archive");
        startActivity(install);
    }

    /**
     * Returns the installed versionCode, or -1 when the lookup fails; checkUpdate sends that value
     * to the server as "-1".
     */
    public int getAppCode() {
        PackageManager manager = getActivity().getPackageManager();
        int appCode = -1;
        try {
            PackageInfo info = manager.getPackageInfo(getActivity()
                    .getPackageName(), 0);
            appCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appCode;
    }

    /**
     * Shared by the download callbacks: set in initDownloadNotification and reused with
     * notification id 0 by the progress updates and by cancel.
     */
    NotificationManager manager;
    Notification notif;

    /**
     * 初始化下载App的通知
     */
    public void initDownloadNotification(File apkFile) {
        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        // The notification's tap intent points at the target apk path with the package-archive
        // MIME type, using request code 0 and no flags.
        PendingIntent pIntent = PendingIntent.getActivity(getActivity(), 0,
                install, 0);
        manager = (NotificationManager) getActivity().getSystemService(
                Context.NOTIFICATION_SERVICE);

        notif = new Notification();
        notif.icon = R.drawable.app_logo_round_;
        notif.tickerText = "开始下载小牛帮";

        notif.contentView = new RemoteViews(getActivity().getPackageName(),
                R.layout.notification_download_view);
        notif.contentIntent = pIntent;
        manager.notify(0, notif);
    }

    /**
     * 更新通知条中的下载的百分比
     *
     * @param percent
     *            百分比
     */
    public void notifyDownloadNotification(int percent) {
        // Updates the existing RemoteViews and re-posts id 0, which replaces the previous
        // notification. It must follow initDownloadNotification, which creates notif and manager.
        notif.contentView.setTextViewText(R.id.content_view_text1, "已下载 "
                + percent + "%");
        notif.contentView.setProgressBar(R.id.content_view_progress, 100,
                percent, false);
        manager.notify(0, notif);
    }

    public void notifyDownloadSuccessed() {
        manager.cancel(0);
    }

    /**
     * 获取分享连接
     */
    public void getShareLink() {
        // On OK, opens ShareLinkActivity with the advert's forward_url and title as extras; any
        // other response toasts a failure, and a network failure toasts a timeout.
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("分享链接--->" + t);
                ShareLinkResponse response = JSONUtils.fromJson(t,
                        ShareLinkResponse.class);
                if (response != null && "OK".equals(response.status)) {
                    Intent mIntent = new Intent(getActivity(),
                            ShareLinkActivity.class);
                    mIntent.putExtra("forward_url", response.getAdvert()
                            .forward_url);
                    mIntent.putExtra("title", response.getAdvert()
                            .title);
                    startActivity(mIntent);
                } else {
                    showShortToast("获取分享链接失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                showShortToast("获取分享链接超时");
            }
        });
        api.getShareLink(mainApp.getUID());
        // The analytics event is logged right after the request is sent, whatever its later
        // outcome.
        MobclickAgent.onEvent(getActivity(), "System_Click_Gift");
    }

    /**
     * 获取最新的活动数据
     */
    public void getLatestActivity() {
        // Only the first activity is shown, and its bean is kept as the banner layout's tag, which
        // both click handlers read. An empty list clears and hides the banner; failures and non-OK
        // responses leave it as it is.
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("最近活动--->" + t);
                XNBActvityResponse response = JSONUtils.fromJson(t,
                        XNBActvityResponse.class);
                if (response != null) {
                    LogUtils.i("活动列表转换--->" + response);
                    if ("OK".equals(response.status)) {
                        ArrayList<XNBActivityBean> mActivityBeans = response
                                .getActivities();
                        if (mActivityBeans.size() > 0) {
                            XNBActivityBean first = mActivityBeans.get(0);
                            bindLatestActivityInfo(first);
                        } else {
                            mNewUnReadActivityTitle.setText("");
                            mNewUnReadActivityLayout.setVisibility(View.GONE);
                            mNewUnReadActivityLayout.setTag(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtils.i("最近活动失败--->" + strMsg);
            }
        });
        api.getLatestActivity(mainApp.getUID());
    }

    public void bindLatestActivityInfo(XNBActivityBean activity) {
        mNewUnReadActivityTitle.setText("热门活动:" + activity.title);
        mNewUnReadActivityLayout.setVisibility(View.VISIBLE);
        // The tag is what onLatestActivityClick and onLatestActivityCloseClick read to report the
        // read and open details.
        mNewUnReadActivityLayout.setTag(activity);
    }

    /**
     * 阅读活动
     *
     * @param activity
     */
    public void readActivity(XNBActivityBean activity) {
        // Reports the activity as read; the response is only logged and does not change any view.
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("阅读活动--->" + t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtils.i("阅读活动失败--->" + strMsg);
            }
        });
        api.readActivity(mainApp.getUID(), activity.id);
    }

    @OnClick(R.id.tv_connect)
    public void onLatestActivityClick(View v) {
        // The banner hides on every tap. With a tag present, the activity is marked read and its
        // detail screen opens with the bean under its simple class name.
        XNBActivityBean tag = (XNBActivityBean) mNewUnReadActivityLayout
                .getTag();
        mNewUnReadActivityLayout.setVisibility(View.GONE);
        if (tag != null) {
            readActivity(tag);
            Intent mIntent = new Intent(getActivity(),
                    ActivityDetailActivity.class);
            mIntent.putExtra(XNBActivityBean.class.getSimpleName(), tag);
            startActivity(mIntent);
        }
    }

    @OnClick(R.id.close)
    public void onLatestActivityCloseClick(View v) {
        // Closing also marks the activity read, so dismissing the banner counts the same as
        // opening it.
        XNBActivityBean tag = (XNBActivityBean) mNewUnReadActivityLayout
                .getTag();
        if (tag != null) {
            readActivity(tag);
        }
        mNewUnReadActivityLayout.setVisibility(View.GONE);
    }
}
