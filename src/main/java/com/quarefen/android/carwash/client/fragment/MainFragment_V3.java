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
import com.quarefen.android.carwash.client.activity.AddOrderActivity;
import com.quarefen.android.carwash.client.activity.CleanerDetailActivity;
import com.quarefen.android.carwash.client.activity.MainActivity;
import com.quarefen.android.carwash.client.adapter.deprecated.CleanerListAdapterV3;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.WeatherApi;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.bean.LBSCleanerResponse;
import com.quarefen.android.carwash.client.bean.RegisterLoginResponse;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.carwash.client.bean.VersionBean;
import com.quarefen.android.carwash.client.bean.VersionResponse;
import com.quarefen.android.carwash.client.bean.weather.WeatherDataBean;
import com.quarefen.android.carwash.client.bean.weather.WeatherLocalResBean;
import com.quarefen.android.carwash.client.bean.weather.WeatherResponse;
import com.quarefen.android.carwash.client.constant.WeatherConstant;
import com.quarefen.android.carwash.client.utils.BaiduLocationComparator;
import com.quarefen.android.carwash.client.utils.MyDistanceUtil;
import com.quarefen.android.carwash.client.utils.ViewUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CircleImageView;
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
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MainFragment_V3 extends FragmentBase{
	/**
	 * Most recent fix handed to the location listener, stored before that fix is checked for
	 * validity; the empty-view taps and pull-to-refresh reuse its coordinates, and fall back to a
	 * new location request while it is still null.
	 */
	BDLocation currentLocation;
	View fragView;

	@ViewInject(R.id.actionbar_mapmode_listmode)
	ImageView mapmodeAndListModeIV;
	
	@ViewInject(R.id.map_location)
	ImageView centerToCurrentLocationBtn;

	@ViewInject(R.id.main_layout_1_mapshow)
	RelativeLayout mapRoot;

	@ViewInject(R.id.main_layout_2_listshow)
	LinearLayout listRoot;


	/**
	 * mRealListView is the ListView wrapped by mPTRListView; loading, loadFailed and loadEmptyData
	 * are the three views getLBSInfo swaps in as its empty view, depending on request state.
	 */
	ListView mRealListView;
	PullToRefreshListView mPTRListView;
	View loading;
	View loadFailed;
	TextView loadFailedText;
	View loadEmptyData;
	TextView loadEmptyText;
	CleanerListAdapterV3 mAdapter;

	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	MapView mMapView;
	
	/**
	 * Markers currently added to the map; initOverlay clears it together with the map, and each
	 * recentring fix appends one more my-location marker.
	 */
	ArrayList<Marker> mAllMarkerList = new ArrayList<Marker>();
	OverlayOptions myLocationOverlayOptions;
	BitmapDescriptor bdDefault = BitmapDescriptorFactory.fromResource(R.drawable.avatar_def_120x120_);
	/**
	 * Used both as the icon of the map's own my-location layer and as the icon of the extra
	 * my-location marker added in the listener.
	 */
	BitmapDescriptor myLocationDefault = BitmapDescriptorFactory.fromResource(R.drawable.map_mylocation_ic_orange);
	View viewCache = null;
	CircleImageView popupImageView = null;
	TextView popupNickname = null;
	GeoCoder mSearch = null;
	/**
	 * Incremented by each initOverlay call; avatar callbacks capture the value current when they
	 * were started and add their marker only if it still matches.
	 */
	int overlayGeneration = 0;
	/**
	 * While true, the next fix re-centres the map and adds a my-location marker, then the flag is
	 * cleared; every explicit relocation path sets it back to true before requesting a fix.
	 */
	boolean isFirstLoc = true;
	
	
	ImageView todayWeatherIcon;
	
	TextView todayWeatherTemperature;
	
	
	LinearLayout wDay0;
	TextView wCurCity;
	TextView wTodayDate;
	ImageView wTodayIcon;
	TextView wTodayTemperature;
	TextView wTodayWeather;
	TextView wTodayIndex;
	
	
	LinearLayout wDay1;
	TextView wDay1Date;
	ImageView wDay1Icon;
	TextView wDay1Temperature;
	TextView wDay1Weather;
	TextView wDay1Index;
	
	LinearLayout wDay2;
	TextView wDay2Date;
	ImageView wDay2Icon;
	TextView wDay2Temperature;
	TextView wDay2Weather;
	TextView wDay2Index;
	
	LinearLayout wDay3;
	TextView wDay3Date;
	ImageView wDay3Icon;
	TextView wDay3Temperature;
	TextView wDay3Weather;
	TextView wDay3Index;
	
	/**
	 * Fixed at 2, so findLocalIcon always returns the resAssetPath2 asset of the matching weather
	 * entry.
	 */
	final int  WEATHER_ICON_STYLE = 2;
	
	
	/**
	 * Cleaner list shared by the list adapter, the map markers and onSendBtn; getLBSInfo is the
	 * only place that refills it.
	 */
	List<CleanerBean> mData = new ArrayList<CleanerBean>();
	BaiduLocationComparator baiduLocationComparator;
	BitmapDisplayConfig bdc;
	/**
	 * Starts true; the first non-empty cleaner result switches the screen to map mode once and
	 * clears it, so later refreshes keep whichever mode the user chose.
	 */
	boolean isFirstLoadingThenOpMapMode = true;
	
	BroadcastReceiver mReceiver;
	IntentFilter mFilter;
	
	/**
	 * Created in initDownloadNotification and reused by the progress and completion calls, all of
	 * which use notification id 0.
	 */
	NotificationManager manager;
	Notification notif;
	
	SlidingUpPanelLayout slidingUpPanel;
	
	public MainFragment_V3() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The steps run in dependency order: views are injected right after inflation, the avatar
		// display config exists before markers are drawn, and the list and panel are set up before
		// showListMode touches them; initBaiduMap comes late because it starts the location client
		// whose callbacks use all of these views.
		fragView = inflater.inflate(R.layout.fragment_main_slidinguppanel_v3, container, false);
		ViewUtils.inject(this, fragView);
		bdc = new BitmapDisplayConfig();
		bdc.setLoadFailedDrawable(getResources().getDrawable(R.drawable.avatar_def_120x120_));
		bdc.setLoadingDrawable(getResources().getDrawable(R.drawable.avatar_def_120x120_));
		baiduLocationComparator = new BaiduLocationComparator();
		slidingUpPanel = (SlidingUpPanelLayout) fragView.findViewById(R.id.sliding_layout);
		// The weather panel stays disabled until bindWeatherInfo has data to show and enables it.
		slidingUpPanel.setEnabled(false);
		initWeatherAllViews();
		initBottomViews();
		initPTRListView(inflater);
		// The screen opens in list mode while the flag is still true; getLBSInfo switches to map
		// mode after the first non-empty result.
		if(isFirstLoadingThenOpMapMode) {
			showListMode();
		}
		initBaiduMap();
		initGeoCoderSearch();
		initBroadcastReceiver();
		// Silent check: with false, no toasts appear, and only an available update produces the
		// dialog.
		checkUpdate(false);
		return fragView;
	}
	
	
	
	@Override
	public void findViews() {
		
	}

	@Override
	public void bindListeners() {
		
	}
	
	private void initWeatherAllViews(){
		//未来四天气预报
		wDay0 = (LinearLayout)fragView.findViewById(R.id.day_0);
		wCurCity = (TextView) wDay0.findViewById(R.id.cur_city);
		wTodayDate = (TextView) wDay0.findViewById(R.id.today_weather_date);
		wTodayIcon = (ImageView) wDay0.findViewById(R.id.today_weather_icon);
		wTodayTemperature = (TextView) wDay0.findViewById(R.id.today_weather_temperature);
		wTodayWeather = (TextView) wDay0.findViewById(R.id.today_weather_tip);
		wTodayIndex = (TextView) wDay0.findViewById(R.id.today_weather_carwash_index);
		
		wDay1 = (LinearLayout)fragView.findViewById(R.id.day_1);
		wDay1Date = (TextView) wDay1.findViewById(R.id.otherday_weather_date);
		wDay1Icon = (ImageView) wDay1.findViewById(R.id.otherday_weather_icon);
		wDay1Temperature = (TextView) wDay1.findViewById(R.id.otherday_weather_temperature);
		wDay1Weather = (TextView) wDay1.findViewById(R.id.otherday_weather_tip);
		wDay1Index = (TextView) wDay1.findViewById(R.id.otherday_weather_carwash_index);
		
		wDay2 = (LinearLayout)fragView.findViewById(R.id.day_2);
		wDay2Date = (TextView) wDay2.findViewById(R.id.otherday_weather_date);
		wDay2Icon = (ImageView) wDay2.findViewById(R.id.otherday_weather_icon);
		wDay2Temperature = (TextView) wDay2.findViewById(R.id.otherday_weather_temperature);
		wDay2Weather = (TextView) wDay2.findViewById(R.id.otherday_weather_tip);
		wDay2Index = (TextView) wDay2.findViewById(R.id.otherday_weather_carwash_index);
		
		wDay3 = (LinearLayout)fragView.findViewById(R.id.day_3);
		wDay3Date = (TextView) wDay3.findViewById(R.id.otherday_weather_date);
		wDay3Icon = (ImageView) wDay3.findViewById(R.id.otherday_weather_icon);
		wDay3Temperature = (TextView) wDay3.findViewById(R.id.otherday_weather_temperature);
		wDay3Weather = (TextView) wDay3.findViewById(R.id.otherday_weather_tip);
		wDay3Index = (TextView) wDay3.findViewById(R.id.otherday_weather_carwash_index);
	}
	
	private void initBroadcastReceiver(){
		mReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				
				//1.待广播具体实现
				if("com.quarefen.android.carwash.client.MAIN_REFRESH_SERVICE_LIST".equals(intent.getAction())){
					String citycode = mainApp.getMY_CITYCODE();
					if(TextUtils.isEmpty(citycode)){
						
					}else{
					}
				}
				
				if("com.quarefen.android.carwash.client.USER_LOGIN_OUT".equals(intent.getAction())){
					
				}
				
				// A city-code refresh broadcast re-requests a fix with recentring, but only when
				// the location client exists and is running.
				if ("com.quarefen.android.carwash.client.MAIN_REFRESH_CITYCODE".equals(intent.getAction()))
				{
					if(null!=mLocClient && mLocClient.isStarted()){
						isFirstLoc = true;
				    	mLocClient.requestLocation();
					}
				}
			}
		};
		
		
		// The filter carries all three actions; the receiver is registered on the host activity
		// and unregistered in onDestroy.
		mFilter = new IntentFilter("com.quarefen.android.carwash.client.MAIN_REFRESH_SERVICE_LIST");
		mFilter.addAction("com.quarefen.android.carwash.client.USER_LOGIN_OUT");
		mFilter.addAction("com.quarefen.android.carwash.client.MAIN_REFRESH_CITYCODE");
		getActivity().registerReceiver(mReceiver, mFilter);
	}
	
	private void initPTRListView(LayoutInflater inflater){
		
		mPTRListView = (PullToRefreshListView)fragView.findViewById(R.id.mapitems_listview_show);
		mRealListView = mPTRListView.getRefreshableView();
		// The three state views are inflated without a parent; getLBSInfo attaches whichever
		// applies through setEmptyView.
		loading = inflater.inflate(R.layout.xnb_list_loading_with_text, null);
		
		loadFailed = inflater.inflate(R.layout.xnb_empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		
		loadEmptyData = inflater.inflate(R.layout.xnb_list_loading_dataempty_with_text, null);
		loadEmptyText = (TextView) loadEmptyData.findViewById(R.id.loading_message_empty);
		loadEmptyText.setText("未获取到附近美车师数据");
		
		mAdapter = new CleanerListAdapterV3(getActivity(), mData);
		mRealListView.setAdapter(mAdapter);
		
		
		// Tapping the empty-data view retries with the last fix, or asks for a new fix with
		// recentring when none has been received yet; the failure view and pull-to-refresh below
		// follow the same rule.
		loadEmptyData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentLocation != null) {
					getLBSInfo(currentLocation.getLongitude() + "", currentLocation.getLatitude() + "");
				}else{
					if(null!=mLocClient && mLocClient.isStarted()){
						isFirstLoc = true;
				    	mLocClient.requestLocation();
					}
				}
			}
		});
		
		loadFailed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentLocation != null) {
					getLBSInfo(currentLocation.getLongitude() + "", currentLocation.getLatitude() + "");
				}else{
					if(null!=mLocClient && mLocClient.isStarted()){
						isFirstLoc = true;
				    	mLocClient.requestLocation();
					}
				}
			}
		});
		
		mPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pull-to-refresh header shows the current date and time as its last-updated
				// label; getLBSInfo's callbacks later call onRefreshComplete to end the refresh.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if(currentLocation != null){
					getLBSInfo(currentLocation.getLongitude() + "", currentLocation.getLatitude() + "");
				}else{
					if(null!=mLocClient && mLocClient.isStarted()){
						isFirstLoc = true;
				    	mLocClient.requestLocation();
					}
				}
			}
		});
		
		mRealListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// List positions run one ahead of mData indexes, so position pos maps to
				// mData.get(pos-1); for example, tapping position 1 opens the first cleaner.
				LogUtils.i("" + pos + "  " +mData.get(pos-1));
				Intent mIntent = new Intent(getActivity(), CleanerDetailActivity.class);
				mIntent.putExtra(CleanerBean.class.getSimpleName(), mData.get(pos-1));
				startActivity(mIntent);
			}
		});
	}
	
	@OnClick(R.id.actionbar_openmenu_button)
	public void onOpenMenuButtonClick(View v){
		// The side menu is toggled and the click is reported to analytics only when the fragment
		// sits in MainActivity.
		if(getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).sm.toggle(true);
			MobclickAgent.onEvent(getActivity(), "System_Click_Left_Menu");
		}
	}
	
	
	@OnClick(R.id.actionbar_mapmode_listmode)
	public void onToggleMapModeAndListMode(View v){
		// mapRoot.isShown() decides the current mode: a visible map switches to the list, anything
		// else switches to the map.
		if(mapRoot.isShown()){
			showListMode();
		}else{
			showMapMode();
		}
	}
	
	public void showMapMode(){
		mapmodeAndListModeIV.setImageResource(R.drawable.actionbar_ic_listmode);
		mapRoot.setVisibility(View.VISIBLE);
		listRoot.setVisibility(View.GONE);
		
		// Switching modes also collapses an expanded weather panel so the newly shown content is
		// not covered.
		if(slidingUpPanel.isPanelExpanded()){
			slidingUpPanel.collapsePanel();
			return;
		}
	}
	
	public void showListMode(){
		mapmodeAndListModeIV.setImageResource(R.drawable.actionbar_ic_mapmode_v3);
		mapRoot.setVisibility(View.GONE);
		listRoot.setVisibility(View.VISIBLE);

		if(slidingUpPanel.isPanelExpanded()){
			slidingUpPanel.collapsePanel();
			return;
		}
	}
	
	@OnClick(R.id.map_location)
	public void onRequestMyLocation(View v){
		// Setting the flag first makes the answering fix re-centre the map; mLocClient must
		// already have been created by initBaiduMap.
		isFirstLoc = true;
    	mLocClient.requestLocation();
	}
	
	
	@OnClick(R.id.send_button)
	public void onSendBtn(View v){
		// An order can start only after a fix has stored a global city code and at least one
		// cleaner has been loaded; otherwise a toast explains which is missing.
		String citycode = MyApplication.GLOBAL_CITYCODE;
		if(TextUtils.isEmpty(citycode)){
			showLongToast("抱歉，暂时未定位到您目前所在的城市，请稍后重试");
			return;
		}
		
		if(mData.size() == 0){
			showLongToast("抱歉，周围没有可服务的美车师，请稍后重试");
			return;
		}
		
		Bundle bundle = new Bundle();
		// The order screen receives a fresh, empty CleanerBean under the class-name key and order
		// type 0.
		bundle.putSerializable(CleanerBean.class.getSimpleName(), new CleanerBean());
		bundle.putInt("action_add_order_type", 0);
		startActivity(AddOrderActivity.class, bundle);
	}
	
	
	
	private void initBottomViews() {
		todayWeatherIcon = (ImageView)fragView.findViewById(R.id.today_weather_icon);
		todayWeatherTemperature = (TextView)fragView.findViewById(R.id.today_weather_temperature);
	}


	private void initBaiduMap(){
		mMapView = (MapView)fragView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		
		// Initial zoom level 15, applied as an animated map status update.
		MapStatus ms = new MapStatus.Builder().zoom(15).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.animateMapStatus(msu);
		
		mMapView.showZoomControls(false);
		mBaiduMap.getUiSettings().setCompassEnabled(true);
		mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
		
		// NORMAL mode with direction display off, drawing the built-in my-location point with the
		// orange icon.
		MyLocationConfiguration configeration =new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, 
				false, myLocationDefault);
		mBaiduMap.setMyLocationConfigeration(configeration);
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				//当点击地图时隐藏tooltip
				mBaiduMap.hideInfoWindow();
			}
		});
		
		mBaiduMap.setOnMarkerClickListener(markerClickListener);
		
		// Tilts the map after the initial zoom has been requested and before location tracking
		// starts.
		perfomOverlook();
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// 5 * 1000 * 60 = 300000 milliseconds, so periodic fixes come every five minutes in
		// addition to the explicit requestLocation calls.
		option.setScanSpan(5 * 1000 * 60);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
	}
	
	 /**
	  * 点击infowindow时隐藏infowindow
	  */
	 InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
		
		@Override
		public void onInfoWindowClick() {
			mBaiduMap.hideInfoWindow();
		}
	};
	
	/**
	 * 1.使用BitmapUtils将网络图片转化为生效的BItmapDescriptor（既当BitmapUtil load那张图片成功时，
	 * 再获取此View，将View转化为BitmapDescriptor对象，然后生成Options，最后調用addoverLay用于显示）
	 * 
	 * @param list
	 */
	private void initOverlay(final List<CleanerBean> list) {
		LogUtils.i("洗车工人数:"+list.size());
		// The marker list and every map overlay are cleared before the new cleaners are drawn,
		// which also removes earlier my-location markers.
		mAllMarkerList.clear();
		// Example: two quick refreshes give generations 1 and 2; avatar callbacks from the first
		// refresh finishing late see 1 != 2 and add nothing, so stale markers never mix with the
		// new list.
		final int generation = ++overlayGeneration;
		if (mBaiduMap != null) {
			
			
			//这里必须清除一次覆盖物
			mBaiduMap.clear();
			
			for (int i = 0; i < list.size(); i++) {
				final int curPos = i;
				
				// lat and lng are parsed from strings with Double.valueOf; a non-numeric value
				// throws NumberFormatException, which is not caught here.
				final LatLng p = new LatLng(
						Double.valueOf(list.get(i).lat),
						Double.valueOf(list.get(i).lng));

				// The cleaner travels with the marker as extra info so markerClickListener can
				// open its detail page.
				final Bundle b = new Bundle();
				b.putSerializable("info", list.get(i));
				// Each cleaner gets its own inflated marker view, because the view is later
				// snapshotted into that marker's bitmap.
				final View custom = getActivity().getLayoutInflater().inflate(
						R.layout.map_item_view_8, null);
				final CircleImageView iv = (CircleImageView) custom
						.findViewById(R.id.map_item_avatar);
				TextView tv = (TextView) custom.findViewById(R.id.map_item_name);
				tv.setText(list.get(i).name);
				
				// Avatar loading is asynchronous and the marker is added only in a callback, so
				// markers appear in load-completion order rather than list order.
				mBitmapUtils.display(iv, list.get(i).avatar,bdc,new BitmapLoadCallBack<View>() {
					
					@Override
					public void onLoadCompleted(View arg0, String arg1,
							Bitmap arg2, BitmapDisplayConfig arg3,
							BitmapLoadFrom arg4) {
						Log.i("endingocean", "图像成功--->"+arg1);
						iv.setImageBitmap(arg2);
						// The whole marker view, avatar plus name, is rendered to a bitmap after
						// the loaded avatar is set, and that bitmap becomes the marker icon.
						BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(ViewUtil.getBitmapFromView(custom));
						OverlayOptions oo = new MarkerOptions().position(p).icon(bd).extraInfo(b);
						
						if (mBaiduMap != null && oo != null && generation == overlayGeneration) {
							mAllMarkerList.add((Marker) mBaiduMap.addOverlay(oo));
						}
					}
					
					@Override
					public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
						Log.i("endingocean", "图像失败--->"+arg1);
						// A failed avatar still produces a marker from the view as it currently
						// stands, so a cleaner is not lost from the map because its image failed.
						BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(ViewUtil.getBitmapFromView(custom));
						OverlayOptions oo = new MarkerOptions().position(p).icon(bd).extraInfo(b);
						if (mBaiduMap != null && generation == overlayGeneration) {
							mAllMarkerList.add((Marker) mBaiduMap.addOverlay(oo));
						}
					}
				});
			}
		}
	}
	
	/**
	 * 刷新百度地图
	 */
	public void refreshMap(){
        // Rebuilds a status identical to the current one and animates to it, leaving position,
        // zoom and tilt unchanged.
        MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        mBaiduMap.animateMapStatus(u);
	}
	
	
	/**
	 * 使地图看起来更有3D效果
	 */
	private void perfomOverlook() {
		// An overlook of -15 is applied on top of the current map status to tilt the view.
		int overlookAngle = -15;
		try {
			MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).overlook(overlookAngle).build();
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
			mBaiduMap.animateMapStatus(u);
		} catch (NumberFormatException e) {
			
		}
		
	}
	
	BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
		
		@Override
		public boolean onMarkerClick(Marker marker) {
			//获取marker中的经纬度
			LatLng p = marker.getPosition();
			// The my-location marker carries no extra info, so tapping it yields null and opens
			// nothing; returning true consumes every marker click either way.
			CleanerBean point = marker.getExtraInfo() == null ? null : (CleanerBean)marker.getExtraInfo().getSerializable("info");
			if(point != null){
				Intent mIntent = new Intent(getActivity(), CleanerDetailActivity.class);
				mIntent.putExtra(CleanerBean.class.getSimpleName(), point);
				startActivity(mIntent);
			}
			return true;
		}
	};
	
	/**
	 * 百度地图反地理编码
	 * @param lat
	 * @param lng
	 */
	public void searchByGeoCoder(final double lat, final double lng){
		// The lookup is asynchronous; its result arrives in the listener set up by
		// initGeoCoderSearch, so that method must have run first.
		LatLng ptCenter = new LatLng(lat, lng);
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(ptCenter));
	}
	
	/**
	 * 初始化GEOCODER
	 */
	private void initGeoCoderSearch(){
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
				//no use
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A null or failed result is only logged, and no weather request is made for that
				// fix.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					LogUtils.i("反地址失败");
					return;
				}
				//以下是反地理编码的信息
				logReverseGeoCodeResult(result);
				// The city name from the address detail is what drives the weather request.
				requestCurrentCityWeather(result.getAddressDetail().city);
			}
		});
	}
	

	/**
	 * 打印ReverseGeoCodeResult
	 * @param result
	 */
	public void logReverseGeoCodeResult(final ReverseGeoCodeResult result){
		// Diagnostic only: logs the address, business circle and address components without
		// changing any state.
		LogUtils.i("getAddress---->"+ result.getAddress());
		LogUtils.i("getAddress---->"+ result.getBusinessCircle());
		LogUtils.i("getAddress---->"+ result.getAddressDetail());
		
		ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
		LogUtils.i("component.city ---->"+ component.city);
		LogUtils.i("component.district ---->"+ component.district);
		LogUtils.i("component.province ---->"+ component.province);
		LogUtils.i("component.street ---->"+ component.street);
		LogUtils.i("component.streetNumber ---->"+ component.streetNumber);
	}

	 
	
	/**
	 * 打印BDLocation
	 * @param location
	 */
	public void logBDLocation(final BDLocation location){
		//用接口返回数据说明数据相关含义
		LogUtils.i("getAddrStr---->"+ location.getAddrStr());
		LogUtils.i("getAltitude---->"+ location.getAltitude());
		LogUtils.i("getCity---->"+ location.getCity());
		LogUtils.i("getCityCode---->"+ location.getCityCode());
		LogUtils.i("getCoorType---->"+ location.getCoorType());
		LogUtils.i("getDistrict---->"+ location.getDistrict());
		LogUtils.i("getLatitude---->"+ location.getLatitude());
		LogUtils.i("getLocType---->"+ location.getLocType());
		LogUtils.i("getLongitude---->"+ location.getLongitude());
		LogUtils.i("getProvince---->"+ location.getProvince());
		LogUtils.i("getRadius---->"+ location.getRadius());
		LogUtils.i("getSatelliteNumber---->"+ location.getSatelliteNumber());
		LogUtils.i("-getSpeed--->"+ location.getSpeed());
		LogUtils.i("getStreet---->"+ location.getStreet());
		LogUtils.i("getStreetNumber---->"+ location.getStreetNumber());
		LogUtils.i("getTime---->"+ location.getTime());
	}
	
	
	/**
	 * 请求当前城市天气情况，显示在基本信息面板和天气预报
	 * @param cityName
	 */
	public void requestCurrentCityWeather(String cityName) {
		// The city name is shown immediately, before the weather response arrives.
		wCurCity.setText(cityName);
		WeatherApi api = new WeatherApi(getActivity(), new AjaxCallBack<String>(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("天气返回--->"+t);
				WeatherResponse response = JSONUtils.fromJson(t, WeatherResponse.class);
				// Only a response with status "success" is used, and only the weather data of its
				// first element.
				if(response!=null&&"success".equals(response.status)){
					final List<WeatherDataBean> results = response.get(0).getWeatherData();
					//至少要拿到两条数据，即基本信息面板和第一个默认的Tab_0
					if(results.size()>=2){
						bindWeatherInfo(results);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
		api.getWeather(cityName);
	}
	
	
	/**
	 * 查找天气对应的本地天气icon
	 * @param bean
	 * @return
	 */
	public String findLocalIcon(WeatherDataBean bean){
		// The weather text must equal a local entry's name exactly; the first match wins.
		List<WeatherLocalResBean> temp = WeatherConstant.getDefaultWeather();
		String s;
		for(WeatherLocalResBean weatherLocalResBean : temp){
			if(weatherLocalResBean.name.equals(bean.weather)){
				switch (WEATHER_ICON_STYLE) {
				case 1:
					s = "assets/" + weatherLocalResBean.resAssetPath1;
					break;
				case 2:
					s = "assets/" + weatherLocalResBean.resAssetPath2;
					break;
				case 3:
					s = "assets/" + weatherLocalResBean.resAssetPath3;
					break;
				default:
					continue;
				}
				
				return s;
			}
		}
		
		// With no matching name, every style branch falls back to the same icon path.
		switch (WEATHER_ICON_STYLE) {
		case 1:
			s = "assets/weatherXinZhi/4.png";
			break;
		case 2:
			s = "assets/weatherXinZhi/4.png";
			break;
		case 3:
			s = "assets/weatherXinZhi/4.png";
			break;
		default:
			s = "assets/weatherXinZhi/4.png";
		}
		return s;
	}
	
	/**
	 * 查找天气对应的洗车指数
	 * @param bean
	 * @return
	 */
	public int findCarWashIndex(WeatherDataBean bean){
		List<WeatherLocalResBean> temp = WeatherConstant.getDefaultWeather();
		// Defaults to 1 when no local entry matches; a match parses that entry's carWashIndex
		// string as an integer.
		int intValue = 1;
		for(WeatherLocalResBean weatherLocalResBean : temp){
			if(weatherLocalResBean.name.equals(bean.weather)){
				intValue = Integer.valueOf(weatherLocalResBean.carWashIndex);
				return intValue;
			}
		}
		return intValue;
	}
	
	/**
	 * 绑定天气信息，填充conten视图
	 * @param results
	 */
	public void bindWeatherInfo(List<WeatherDataBean> results){
		// The collapsed-panel summary takes its icon from the first entry, and the panel is
		// enabled so it can be expanded.
		mBitmapUtils.display(todayWeatherIcon, findLocalIcon(results.get(0)));
		todayWeatherTemperature.setText(results.get(0).temperature);
		todayWeatherTemperature.setText("今日天气");
		slidingUpPanel.setEnabled(true);
		// Each day is filled in its own try block, so an entry that is missing or fails hides only
		// its own panel; with three results, results.get(3) throws and only the day-3 panel is
		// hidden.
		try {
			WeatherDataBean first = results.get(0);
			wDay0.setVisibility(View.VISIBLE);
			wTodayDate.setText(first.date);
			mBitmapUtils.display(wTodayIcon, findLocalIcon(first));
			wTodayTemperature.setText(first.temperature);
			wTodayWeather.setText(first.weather);
			wTodayIndex.setText("洗车指数:"+findCarWashIndex(first));
		} catch (Exception e) {
			e.printStackTrace();
			wDay0.setVisibility(View.GONE);
		}
		
		try {
			WeatherDataBean second = results.get(1);
			wDay1.setVisibility(View.VISIBLE);
			wDay1Date.setText(second.date);
			mBitmapUtils.display(wDay1Icon, findLocalIcon(second));
			wDay1Temperature.setText(second.temperature);
			wDay1Weather.setText(second.weather);
			wDay1Index.setText("洗车指数:"+findCarWashIndex(second));
		} catch (Exception e) {
			e.printStackTrace();
			wDay1.setVisibility(View.GONE);
		}
		
		try {
			WeatherDataBean third = results.get(2);
			wDay2.setVisibility(View.VISIBLE);
			wDay2Date.setText(third.date);
			mBitmapUtils.display(wDay2Icon, findLocalIcon(third));
			wDay2Temperature.setText(third.temperature);
			wDay2Weather.setText(third.weather);
			wDay2Index.setText("洗车指数:"+findCarWashIndex(third));
		} catch (Exception e) {
			e.printStackTrace();
			wDay2.setVisibility(View.GONE);
		}
		
		try {
			WeatherDataBean four = results.get(3);
			wDay3.setVisibility(View.VISIBLE);
			wDay3Date.setText(four.date);
			mBitmapUtils.display(wDay3Icon, findLocalIcon(four));
			wDay3Temperature.setText(four.temperature);
			wDay3Weather.setText(four.weather);
			wDay3Index.setText("洗车指数:"+findCarWashIndex(four));
		} catch (Exception e) {
			
			e.printStackTrace();
			wDay3.setVisibility(View.GONE);
		}
		
	}
	
	
	@Override
	public void onPause() {
		// The map view is paused before the fragment's own pause, then the pause is reported to
		// statistics.
		mMapView.onPause();
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		StatService.onResume(this);
		//当回到主页面时如果是启动状态则重新请求定位
		if(null!=mLocClient && mLocClient.isStarted()){
			isFirstLoc = true;
	    	mLocClient.requestLocation();
		}
	}

	@Override
	public void onDestroy() {
		// The client is stopped and mMapView nulled before the receiver and geocoder are released;
		// a fix that still arrives sees the null map view and is ignored.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		if (getActivity() != null && mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		super.onDestroy();
	}

	@Override
	public void bindData() {
	}

	@Override
	public void refreshData() {
	}

	
	/**
	 * Receives every location fix, whether from the five-minute scan or an explicit
	 * requestLocation call.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			
			currentLocation = location;
			// Accuracy comes from the fix radius, and the direction is a fixed value of 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only while isFirstLoc is set: the map is centred on the fix and one my-location
			// marker is added, so each reset of the flag adds another marker until initOverlay
			// clears the map.
			if (isFirstLoc) {
				isFirstLoc = false;
				LogUtils.i("定位到的经纬度-->"
						+ location.getLatitude()+"  "+location.getLongitude());
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				//显示myLocation
				myLocationOverlayOptions = new MarkerOptions().position(ll).icon(
						myLocationDefault);
				mAllMarkerList.add((Marker) mBaiduMap
						.addOverlay(myLocationOverlayOptions));
			}

			//无效定位
			if(location.getLongitude()==0||location.getLatitude()==0){
				showShortToast("定位失败");
			}else{
				if (location.getLocType() == 602) {
					showShortToast("定位失败");
				} else {
					if("4.9E-324".equals(location.getLongitude()+"")||"4.9E-324".equals(location.getLatitude()+"")){
						showShortToast("定位失败");
						return;
					}
					
					logBDLocation(location);
					
					String currentCity = location.getCity();
					String citycode  = location.getCityCode();
					// The city code is stored globally and synced to the server only when the fix
					// has one; onSendBtn depends on that global value.
					if(!TextUtils.isEmpty(citycode)){
						MyApplication.GLOBAL_CITYCODE = citycode;
						syncMyLocation(location.getLongitude() + "", location.getLatitude() + "", citycode);
					}
					
					// Without a city name the coordinates go through reverse geocoding first,
					// which then requests the weather; otherwise the weather is requested
					// directly.
					if(TextUtils.isEmpty(currentCity)){
						LogUtils.i("当前城市空判定---->");
						searchByGeoCoder(location.getLatitude(), location.getLongitude());
					}else{
						LogUtils.i("当前城市非空判定---->");
					    requestCurrentCityWeather(currentCity);
					}
					
					//location.getLongitude():经度
					//location.getLatitude():纬度
					getLBSInfo(location.getLongitude() + "", location.getLatitude() + "");
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * 同步LBS
	 * @param lng
	 * @param lat
	 * @param citycode
	 */
	public void syncMyLocation(String lng, String lat, String citycode){
		// Syncing requires a logged-in uid; with an empty uid no request is sent.
		String uid = mainApp.getUID();
		if(TextUtils.isEmpty(uid)){
			if(getActivity() != null){
				if(getActivity().isFinishing()){
					
				}else{
				}
			}
		}else{
			Api api = new Api(getActivity(), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtils.i("同步lbs--->"+t);
					RegisterLoginResponse response = JSONUtils.fromJson(t, RegisterLoginResponse.class);
					// Only an "OK" response with a user stores the server's lat, lng and city code
					// on the application object.
					if(response != null && "OK".equals(response.status)){
						UserBean bean = response.user;
						if(bean!=null){
							mainApp.setLat(bean.lat);
							mainApp.setLng(bean.lng);
							mainApp.setMY_CITYCODE(bean.city_code);
							LogUtils.i("同步MY_CITYCODE--->"+mainApp.getMY_CITYCODE());
							if(!mainApp.getUID().equals("0")){
								if(!TextUtils.isEmpty(mainApp.getMobile())){
								}
							}
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
			api.lbsSync(uid, lng, lat, citycode);
		}
	}
	
	/**
	 * 周围美车师数据获取 获取成功后，将他们标注在地图上，并且排序按照距离从近到远
	 */
	public void getLBSInfo(String lng, String lat){
		// Without a uid no request is made, and the list keeps its current state and empty view.
		String uid = mainApp.getUID();
		if(TextUtils.isEmpty(uid)){
			return;
		}
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				// At request start the loading view becomes the empty view, so an empty list shows
				// progress rather than an old error.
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
				LBSCleanerResponse response = JSONUtils.fromJson(t+"", LBSCleanerResponse.class);
				if(response != null && "OK".equals(response.status)){
					// Old rows are dropped and the adapter told before the rebuild, so no stale
					// cleaner is shown during it.
					mData.clear();
					mAdapter.notifyDataSetInvalidated();
					mAdapter.notifyDataSetChanged();
					
					List<CleanerBean> list = response.getCleaners();
					// Distances are filled in before the list is sorted, because the comparator
					// orders cleaners by them.
					calculatorBaiduDistance(list);
					mData.addAll(list);
					// Markers are drawn from mData before sorting; marker placement does not
					// depend on list order.
					initOverlay(mData);
					
					mAdapter.notifyDataSetInvalidated();
					mAdapter.notifyDataSetChanged();
					LogUtils.i("洗车工数据--->"+mData.toString());
					// The list is sorted by baiduLocationComparator and the adapter refreshed
					// again to show the new order.
					Collections.sort(mData,baiduLocationComparator);
					mAdapter.notifyDataSetInvalidated();
					mAdapter.notifyDataSetChanged();
				}else{
					// A failed or unparseable response shows the server message, or a generic text
					// when the message is empty.
					String message = response == null ? null : response.message;
					if(TextUtils.isEmpty(message)){
						message = "获取美车师失败";
					}
					showShortToast(message);
				}
				// Ends the pull-to-refresh animation on every success path, including a failed
				// status.
				mPTRListView.onRefreshComplete();
				
				// An empty result shows the empty-data view and forces list mode; the first
				// non-empty result switches to map mode once.
				if(mData.size() == 0){
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mPTRListView.setEmptyView(loadEmptyData);
					
					showListMode();
				}else{
					if(isFirstLoadingThenOpMapMode){
						isFirstLoadingThenOpMapMode = false;
						showMapMode();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.e("获取美车师失败-->"+strMsg);
				showShortToast("获取美车师超时");
				mPTRListView.onRefreshComplete();
				
				// On a network failure existing rows stay visible; only an empty list shows the
				// failure view, which retries when tapped.
				if(mData.size() == 0){
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListView.setEmptyView(loadFailed);
				}
			}
		});
		api.getLBSCleaner(uid, lng, lat);	
	}
	
	public void fliterSameIDService(List<ServiceBean> list){
		List<ServiceBean> mFlitered = new ArrayList<ServiceBean>(); 
		for(int i =0;i<list.size();i++){
		}
	}
	
	/**
	 * 计算baiduDistance字段
	 * @param list
	 */
	public void calculatorBaiduDistance(List<CleanerBean> list){
		// Each cleaner's distance is computed from the application's stored lat and lng to the
		// cleaner's lat and lng, and the resulting string is written into baiduDistance.
		for(CleanerBean personBean : list){
			String distance = MyDistanceUtil.getDistance(MyApplication.getInstance().getLat(), 
					MyApplication.getInstance().getLng(), personBean.lat, personBean.lng);
			personBean.baiduDistance = distance;
		}
	}
	
	
	
	//check update
	 public void checkUpdate(final boolean isShowToast){
			// isShowToast decides whether checking and already-latest toasts appear; an available
			// update always opens the dialog.
			Api api = new Api(getActivity(), new AjaxCallBack<String>(){
				@Override
				public void onStart() {
					super.onStart();
					if(isShowToast){
						showShortToast("检查更新中..");
					}
				}

				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtils.i("版本："+t);
					VersionResponse response = JSONUtils.fromJson(t, VersionResponse.class);
					if(response!=null){
						if("OK".equals(response.status)){
							// Any non-empty version list counts as an update, and only its first
							// entry is shown.
							if(response.getVersions().size()>0){//有更新
								showUpdateDialog(response.getVersions().get(0));
							}else{//不更新
								if(isShowToast){
									showShortToast("当前已是最新版本！");
								}
							}
						}
					}
				}
				
			});
			// Sends the uid and the installed version code, which is -1 when the package lookup
			// fails.
			api.getLatestVersion(mainApp.getUID(),getAppCode()+"");
		}
	 
	 
	 public void showUpdateDialog(final VersionBean bean){
		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("有新的版本,是否更新?");
		 
		 if(!TextUtils.isEmpty(bean.description)){
			 builder.setMessage("更新说明:"+bean.description);
		 }
		 
		 // is_must equal to "1" marks a mandatory update: the dialog cannot be cancelled and has
		 // no cancel button.
		 final String isMust = bean.is_must;
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// For a mandatory update, clearing the dialog's mShowing flag found by
					// reflection on its superclass makes the button's automatic dismiss do
					// nothing, so the dialog stays on screen while downloading; the optional
					// branch restores the flag to true so dismiss closes it.
					if("1".equals(isMust)){
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing" ) ;      
						    field.setAccessible( true ) ;
						    field.set(dialog,false);
						} catch (Exception e) {
							e.printStackTrace();
						}  
					}else{
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing" ) ;
						    field.setAccessible( true ) ;
						    field.set(dialog,true);
						} catch (Exception e) {
							e.printStackTrace();
						}    
						dialog.dismiss();
					}
					
					// The file name combines version id and current time, for example
					// cachePath/temp_7_1000.apk for id 7 at millisecond 1000, so repeated
					// downloads never reuse a name.
					final String tempAPKPath = mainApp.getCachePath() + File.separator +"temp_" +bean.id+"_"+ System.currentTimeMillis() + ".apk";
					FinalHttp fh = new FinalHttp();
					fh.download(bean.url,tempAPKPath, new AjaxCallBack<File>(){

						@Override
						public void onStart() {
							super.onStart();
							showShortToast("开始下载");
							// The notification is created in onStart, which must come before
							// onLoading because the progress updates reuse its fields.
							initDownloadNotification(new File(tempAPKPath));
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							LogUtils.i(count+"  "+current);
							// Progress is computed in float before truncation: 512 of 2048 bytes
							// gives 25.
							notifyDownloadNotification((int)((float)current/count*100));
						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							// Installation starts only when the downloaded file exists; the
							// progress notification is cancelled first.
							if(t.exists()){
								notifyDownloadSuccessed();
								showShortToast("下载成功");
								startInstallApk(t);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							showShortToast("下载失败，请重试");
						}
					
					});
				}
			});
			// Only optional updates can be cancelled, through back press or the cancel button.
			if("1".equals(isMust)){
				builder.setCancelable(false);
			}else{
				builder.setCancelable(true);
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(dialog!=null){
							dialog.dismiss();
						}
					}
				});
			}
			try {
				// Any exception while creating or showing the dialog is printed and the update
				// prompt is skipped.
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	 
	 public void startInstallApk(File apkfile){
		 Intent install = new Intent();
		 install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 install.setAction(android.content.Intent.ACTION_VIEW);
		 // Opens the downloaded file with the package-archive MIME type so the system installer
		 // handles it.
		 install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");  
		 startActivity(install);
	 }
	 
	 public int getAppCode(){
		 PackageManager manager = getActivity().getPackageManager();
		 // Stays -1 when the package lookup throws NameNotFoundException.
		 int appCode = -1;
		 try {
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			appCode =	info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		 return appCode;
	 }
	 
	 public void initDownloadNotification(File apkFile){
		 Intent install = new Intent();
		 install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 install.setAction(android.content.Intent.ACTION_VIEW);
		 install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");  
		 
		 // Tapping the notification opens the same install intent for the file being downloaded.
		 PendingIntent pIntent = PendingIntent.getActivity(getActivity(), 0, install, 0);
		 
		 manager  = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		// 通知对象  
		 notif = new Notification();  
		 notif.icon = R.drawable.app_logo_round_;  
		 notif.tickerText = "开始下载小牛帮";    
		 notif.contentView = new RemoteViews(getActivity().getPackageName(), R.layout.notification_download_view);
		 notif.contentIntent = pIntent;
		 // Id 0 is shared with notifyDownloadNotification and notifyDownloadSuccessed, so they
		 // update and remove this same notification.
		 manager.notify(0, notif);
	 }
	 
	 public void notifyDownloadNotification(int percent){
		 // Text and progress bar show the same percent on a 0 to 100 scale, and the notification
		 // is reposted under id 0.
		 notif.contentView.setTextViewText(R.id.content_view_text1,"已下载 "+percent+"%");
		 notif.contentView.setProgressBar(R.id.content_view_progress, 100, percent, false);
		 manager.notify(0, notif);
	 }
	 
	 public void notifyDownloadSuccessed(){
		 // Removes the progress notification once the download has succeeded.
		 manager.cancel(0);
	 }
	 
}
