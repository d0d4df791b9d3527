/*
 * Lets the user pick a service address on a map and returns it with nearby cleaners to the hosting
 * activity. A location client centers the map on the first valid fix. Every finished camera move
 * reverse-geocodes the new center, which rebuilds locationList with the first POI checked and asks
 * the server for cleaners around that POI, filling and sorting mData. Typing an address and
 * pressing Enter geocodes it within the fix's city, moves the map and goes through the same
 * reverse-geocode path. The title bar's right text syncs mCurrentLatLng to the server; if mData is
 * non-empty, the activity's result is set to RESULT_OK with the checked location and the cleaners,
 * and finish() is called. isFirstLoc, mCurrentLatLng, locationList and mData are the state these
 * callbacks share.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CleanerDetailActivity;
import com.quarefen.android.carwash.client.adapter.LocationAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.bean.LBSCleanerResponse;
import com.quarefen.android.carwash.client.bean.MyLocation;
import com.quarefen.android.carwash.client.bean.RegisterLoginResponse;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.carwash.client.utils.BaiduLocationComparator;
import com.quarefen.android.carwash.client.utils.MyDistanceUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CircleImageView;
import com.quarefen.android.common.widget.ScrollForeverTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Implements the geocoder listener itself, so both forward and reverse results from mSearch arrive
 * in onGetGeoCodeResult and onGetReverseGeoCodeResult below.
 */
public class MapFragment extends FragmentBase implements OnGetGeoCoderResultListener {

	@ViewInject(R.id.title_bar)
    TitleBarView	  titleBarView;

	@ViewInject(R.id.map_location)
	ImageView			centerToCurrentLocationBtn;

	BitmapDisplayConfig	bdc;

	/**
	 * Static handle set at the end of onCreateView and cleared in onDestroy, so it is null before
	 * the first view is built and after destruction.
	 */
	public static MapFragment instance = null;

	MapView				mMapView;
	BaiduMap			mBaiduMap;
	MapStatus			loacation;

	BaiduLocationComparator			baiduLocationComparator;

	// 定位相关
	LocationClient		mLocClient;
	/**
	 * Last fix passed to the listener, stored even when that fix fails the validity checks; the
	 * search box reads its city, so typed lookups do nothing until the first callback has arrived.
	 */
	BDLocation			currentLocation;
	public MyLocationListenner	myListener	= new MyLocationListenner();

	ArrayList<Marker>	mAllMarkerList	= new ArrayList<Marker>();
	// 在地图上显示的默认图标
	BitmapDescriptor	bdDefault	= BitmapDescriptorFactory.fromResource(R.drawable.avatar_def_120x120_);
	// 我的坐标的图标
	BitmapDescriptor	myLocationDefault	= BitmapDescriptorFactory.fromResource(R.drawable.map_mylocation_ic_orange);

	// 我的位置这个Marker
	OverlayOptions		myLocationOverlayOptions;

	View				viewCache	= null;
	CircleImageView	   popupImageView		= null;
	TextView		   popupNickname		= null;
	TextView		   shareTextView;

	// 搜索周边
	GeoCoder			mSearch	= null;

	/**
	 * When true, the next valid fix recenters the map, redraws the my-location marker and starts a
	 * reverse geocode; onResume, the locate button and the city-code broadcast set it back to
	 * true.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	View fragView;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_map_v2, container, false);
		// Must run before the init calls below, because they read the injected fields such as
		// locationListView, tvNoTips and titleBarView.
		ViewUtils.inject(this, fragView);
		bdc = new BitmapDisplayConfig();
		bdc.setLoadFailedDrawable(getResources().getDrawable(R.drawable.avatar_def_120x120_));
		bdc.setLoadingDrawable(getResources().getDrawable(R.drawable.avatar_def_120x120_));
		baiduLocationComparator = new BaiduLocationComparator();
		// initBaiduMap registers callbacks that reach mSearch and locationAdapter, which
		// initGeoCoderSearch and initListView create on the neighbouring lines.
		initBaiduMap();
		initListView();
		initGeoCoderSearch();
		bindListeners();
		initBroadcastReceiver();
		instance = this;
		return fragView;
	}

	/**
	 * Sends the center last passed to searchByGeoCoder, not the checked list entry; the checked
	 * entry only travels later as a result extra. Longitude goes first to match the parameter
	 * order of syncMyLocation.
	 */
	public void onOKClick(){
		// mCurrentLatLng stays null until the first reverse geocode request and is reset to null
		// in onDestroy.
		if(mCurrentLatLng != null){
			// 发送位置
			syncMyLocation("" + mCurrentLatLng.longitude, "" + mCurrentLatLng.latitude, MyApplication.GLOBAL_CITYCODE);
		}else{
			showShortToast("当前地址不可用");
		}

		
	}

	LocationAdapter locationAdapter;

	/**
	 * Null until the first successful reverse geocode; each later success replaces it with a new
	 * list instead of changing the old one.
	 */
	List<MyLocation> locationList;

	private void initListView() {
		// Starts with an empty list so the view can render before any reverse geocode result
		// arrives.
		locationAdapter = new LocationAdapter(getActivity(), Collections.emptyList());
		locationListView.setAdapter(locationAdapter);
		locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Leaves only the tapped row checked. For example, tapping position 2 of 4 rows
				// sets isChecked on index 2 and clears 0, 1 and 3. The whole list is then pushed
				// back to the adapter.
				for (int i = 0; i < locationList.size(); i++) {
					if (i == position) {
						locationList.get(i).isChecked = true;
					} else {
						locationList.get(i).isChecked = false;
					}
				}
				locationAdapter.updateData(locationList);
			}
		});
	}

	@ViewInject(R.id.text_myposition_search)
	EditText etSearch;

	@ViewInject(R.id.text_myposition_no_tips)
	TextView tvNoTips;

	@ViewInject(R.id.main_layout_2_listview)
	ListView locationListView;

	/**
	 * Returns the first checked entry, or null if none is checked. With the rules above, this is
	 * the tapped row, or the first POI if no row has been tapped since the last reverse geocode.
	 */
	private MyLocation getCheckedLocationList() {
		for (int i = 0; i < locationList.size(); i++) {
			if (locationList.get(i).isChecked) {
				return locationList.get(i);
			}
		}
		return null;
	}

	@ViewInject(R.id.rl_new_activity_item)
	RelativeLayout	mNewUnReadActivityLayout;
	@ViewInject(R.id.tv_connect)
	ScrollForeverTextView	mNewUnReadActivityTitle;
	@ViewInject(R.id.close)
	ImageView	mNewUnReadActivityClose;

	BroadcastReceiver	mReceiver;
	IntentFilter		mFilter;

	private void initBroadcastReceiver() {
		mReceiver = new BroadcastReceiver() {
			@Override
            public void onReceive(Context context, Intent intent) {
				if ("com.quarefen.android.carwash.client.MAIN_REFRESH_SERVICE_LIST".equals(intent.getAction())) {
					String citycode = mainApp.getMY_CITYCODE();
					if (!TextUtils.isEmpty(citycode)) {
					}
				}

				if ("com.quarefen.android.carwash.client.USER_LOGIN_OUT".equals(intent.getAction())) {
				}

				// A city code change re-arms isFirstLoc and requests a fresh fix, so the map
				// recenters and reverse geocodes again. This is skipped when the client is null or
				// not started.
				if ("com.quarefen.android.carwash.client.MAIN_REFRESH_CITYCODE".equals(intent.getAction())) {
					// 如果当前的定位服务开启了，就重新定位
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
		// Registered on the activity, so onDestroy unregisters it through getActivity(), and only
		// while an activity is still attached.
		getActivity().registerReceiver(mReceiver, mFilter);
	}
	
	/**
	 * Unlike onResume, this does not check isStarted; mLocClient is created in initBaiduMap during
	 * onCreateView, before the button can be tapped.
	 */
	@OnClick(R.id.map_location)
	public void onRequestMyLocation(View v){
		isFirstLoc = true;
		mLocClient.requestLocation();
	}

	/**
	 * 初始化地图
	 */
	private void initBaiduMap() {
		mMapView = (MapView) fragView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);

		// Only the zoom is set here; the first valid fix supplies the center.
		MapStatus ms = new MapStatus.Builder().zoom(15).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.animateMapStatus(msu);

		mMapView.showZoomControls(false);

		mBaiduMap.getUiSettings().setCompassEnabled(false);

		mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
        
		// 修改我的位置的为本应用的默认样式
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, myLocationDefault));

		// Tapping empty map closes any open info window; POI taps do nothing here and return
		// false.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param latLng
			 * 点击的地理坐标
			 */
			@Override
			public void onMapClick(LatLng latLng) {
				mBaiduMap.hideInfoWindow();
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 * 点击的 poi 信息
			 */
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});

		mBaiduMap.setOnMarkerClickListener(markerClickListener);

		// Drives the search flow: when any camera move finishes, its target is reverse geocoded,
		// which refreshes the address list and the cleaner query.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				// Hides the no-cleaners tip as soon as the map starts moving; getLBSInfo shows it
				// again if the next query finds none.
				tvNoTips.setVisibility(View.GONE);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				if (status != null && status.target != null) {
					searchByGeoCoder(status.target.latitude, status.target.longitude);
				}
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}
		});

		// Applied after the listeners are set, so this animation's finish also passes through
		// onMapStatusChangeFinish.
		perfomOverlook();

		// Built on the application context; onDestroy stops it.
		mLocClient = new LocationClient(this.getActivity().getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);

		option.setCoorType("bd09ll");

		// Address data is needed because onReceiveLocation reads getCity and getCityCode from each
		// fix.
		option.setIsNeedAddress(true);

		option.setNeedDeviceDirect(true);

		mLocClient.setLocOption(option);
		// From here, fixes arrive in myListener.onReceiveLocation.
		mLocClient.start();
	}

	/**
	 * 刷新地图
	 */
	public void refreshMap() {
		// 刷新
		MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 百度地图俯瞰设置
	 */
	private void perfomOverlook() {
		// Keeps the current center and zoom and only changes the overlook angle, to -15.
		int overlookAngle = -15;
		try {

			MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).overlook(overlookAngle).build();
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
			mBaiduMap.animateMapStatus(u);
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Stores the point in mCurrentLatLng before the request is sent, so onOKClick uses the last
	 * requested center even if its reverse geocode fails. The answer comes back in
	 * onGetReverseGeoCodeResult through the listener set in initGeoCoderSearch.
	 */
	public void searchByGeoCoder(double lat, double lng) {
		LatLng ptCenter = new LatLng(lat, lng);
		mCurrentLatLng = ptCenter;
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	private void initGeoCoderSearch() {
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * Debug output only; it is called after the result has passed the error and POI checks in
	 * onGetReverseGeoCodeResult.
	 */
	public void logReverseGeoCodeResult(ReverseGeoCodeResult result) {
		LogUtils.i("getAddress---->" + result.getAddress());
		LogUtils.i("getAddress---->" + result.getBusinessCircle());
		LogUtils.i("getAddress---->" + result.getAddressDetail());

		ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
		LogUtils.i("component.city ---->" + component.city);
		LogUtils.i("component.district ---->" + component.district);
		LogUtils.i("component.province ---->" + component.province);
		LogUtils.i("component.street ---->" + component.street);
		LogUtils.i("component.streetNumber ---->" + component.streetNumber);
	}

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
		// The map view is paused before the base class is, and onResume resumes it after the base
		// class.
		mMapView.onPause();
		super.onPause();
		StatService.onPause(this);
	}

	@Override
    public void onResume() {
		super.onResume();
		mMapView.onResume();
		StatService.onResume(this);
		// 如果当前的定位服务开启了，就重新定位
		if (mLocClient != null && mLocClient.isStarted()) {
			isFirstLoc = true;
			mLocClient.requestLocation();
		}
	}

	@Override
    public void onDestroy() {
		// The location client and geocoder are shut down first so they send no new callbacks.
		// mMapView is then nulled, so a late fix is dropped by the guard at the top of
		// onReceiveLocation.
		mLocClient.stop();
		mSearch.destroy();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		instance = null;
		mCurrentLatLng = null;
		if (getActivity() != null && mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		super.onDestroy();
	}

	/**
	 * Handles each fix from mLocClient: it always updates the my-location layer, recenters only
	 * while isFirstLoc is set and the fix is valid, and shows a toast for fixes it judges failed.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
        public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			currentLocation = location;

			// Passed to the my-location layer on every fix, including ones judged failed below;
			// direction is a constant 100, not read from the fix.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// 当前的定位是否是第一次定位，如果是，执行一些任务，再修改第一次定位为false
			if (isFirstLoc && location.getLongitude() != 0 && location.getLatitude() != 0
					&& location.getLocType() != 602 && location.getLongitude() != Double.MIN_VALUE
					&& location.getLatitude() != Double.MIN_VALUE) {
				// Cleared only after a fix passes every check. A fix at 0, with locType 602 or
				// with a Double.MIN_VALUE coordinate leaves the flag set, so the next fix can
				// still recenter.
				isFirstLoc = false;
				// 打印定位到的经纬度
				LogUtils.i("定位到的经纬度-->" + location.getLatitude() + "  " + location.getLongitude());
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				if (ll != null) {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					// This marker carries no extra bundle, so markerClickListener finds no cleaner
					// on it and does nothing.
					myLocationOverlayOptions = new MarkerOptions().position(ll).icon(myLocationDefault);

					// Each recentering replaces the previous my-location marker on the map and keeps
					// a reference to the new one here.
					for (Marker oldMarker : mAllMarkerList) {
						oldMarker.remove();
					}
					mAllMarkerList.clear();
					// addOverlay returns an Overlay; the cast keeps a Marker so the next
					// recentering can remove it.
					mAllMarkerList.add((Marker) mBaiduMap.addOverlay(myLocationOverlayOptions));
					// 反查地址，随后加载附近的洗车工
					searchByGeoCoder(ll.latitude, ll.longitude);
				}
			}

			// 百度定位失败
			if (location.getLongitude() == 0 || location.getLatitude() == 0) {
				// A zero longitude or latitude is treated as a failed fix.
				MapFragment.this.showShortToast("定位失败");
			} else {
				// 百度定位成功
				if (location.getLocType() == 602) {
					MapFragment.this.showShortToast("定位失败");
				} else {
					// Double.toString prints Double.MIN_VALUE as 4.9E-324, so this text match
					// catches the same value the first-fix test compares numerically.
					if ("4.9E-324".equals(location.getLongitude() + "")
							|| "4.9E-324".equals(location.getLatitude() + "")) {
						MapFragment.this.showShortToast("定位失败");
					} else {
						logBDLocation(location);
						String currentCity = location.getCity();
						String citycode = location.getCityCode();
						if (!TextUtils.isEmpty(citycode)) {
							// A non-empty city code from the fix overwrites the global one that
							// onOKClick sends; an empty one keeps the previous value.
							MyApplication.GLOBAL_CITYCODE = citycode;
						}
						if (TextUtils.isEmpty(currentCity)) {

							LogUtils.i("当前城市空判定---->");
							// With no city in the fix, the fix position is reverse geocoded. This
							// also replaces mCurrentLatLng and reloads the list, even when this is
							// not the first fix.
							searchByGeoCoder(location.getLatitude(), location.getLongitude());
						} else {

							LogUtils.i("当前城市非空判定---->");
						}
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * 同步当前位置
	 * 
	 * @param lng
	 * @param lat
	 * @param citycode
	 */
	public void syncMyLocation(String lng, String lat, String citycode) {
		String uid = mainApp.getUID();
		// A uid of "0" skips the sync without a request or a message.
		if (!uid.equals("0")) {
			Api api = new Api(getActivity(), new AjaxCallBack<String>() {
				@Override
                public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtils.i("同步lbs--->" + t);
					RegisterLoginResponse response = JSONUtils.fromJson(t, RegisterLoginResponse.class);
					// Only an OK status with a user object updates the stored lat, lng and city
					// code; other responses end here with no feedback.
					if (response != null && "OK".equals(response.status)) {
						UserBean bean = response.user;
						if (bean != null) {
							mainApp.setLat(bean.lat);
							mainApp.setLng(bean.lng);
							mainApp.setMY_CITYCODE(bean.city_code);
							LogUtils.i("同步MY_CITYCODE--->" + mainApp.getMY_CITYCODE());
							// mData holds the cleaners from the latest getLBSInfo; an empty list
							// blocks the order and asks the user to pick another address.
							if (mData.size() > 0) {
								/**
								 * 开始下单
								 */
								MobclickAgent.onEvent(getActivity(), "Prepare_Order");
								try {
									Intent mIntent = new Intent();
									// mData can only be non-empty after a reverse geocode has
									// built locationList, so the lookup has a list to scan. Extras
									// are keyed by the simple class names of MyLocation and
									// CleanerBean.
									mIntent.putExtra(MyLocation.class.getSimpleName(), getCheckedLocationList());
									// mData is created as an ArrayList and only cleared and
									// refilled, so the cast to Serializable holds.
									mIntent.putExtra(CleanerBean.class.getSimpleName(), (Serializable) mData);
									getActivity().setResult(Activity.RESULT_OK, mIntent);
									finish();
								} catch (Exception ex) {
									showAlertDialog("Error", ex.toString());
								}
							} else {
								showShortToast("附近无可用美车师，请更换地址后重试");
							}
						}
					}
				}

				@Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					MapFragment.this.showShortToast("同步位置失败，请重试");
				}
			});
			api.lbsSync(uid, lng, lat, citycode);
		}
	}

	/**
	 * 获取地图中心的可用洗车工信息
	 * 
	 * @param lng
	 * @param lat
	 */

	public void getLBSInfo(String lng, String lat) {
		String uid = mainApp.getUID();
		// An empty uid is sent as the text (null) instead of being left blank.
		if (TextUtils.isEmpty(uid))
			uid = "(null)";

		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			@Override
            public void onStart() {
				super.onStart();
			}

			@Override
            public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("获取lbs--->" + t);
				// 清除可用服务列表信息
				mData.clear();

				// mData is cleared before parsing, so an unparsable or failed response leaves it
				// empty and onOKClick then refuses to order.
				LBSCleanerResponse response = JSONUtils.fromJson(t + "", LBSCleanerResponse.class);
				if (response != null) {
					if ("OK".equals(response.status)) {
						List<CleanerBean> list = response.getCleaners();
						// Distances are measured from the application's stored lat and lng, which
						// syncMyLocation updates, not from the map center; the filled list is then
						// sorted by baiduLocationComparator.
						calculatorBaiduDistance(list);
						mData.addAll(list);
						if (mData.size() <= 0) {
							tvNoTips.setVisibility(View.VISIBLE);
						}
						LogUtils.i("洗车工数据--->" + mData.toString());
						Collections.sort(mData, baiduLocationComparator);
					} else {
						String message = response.message;
						if (TextUtils.isEmpty(message)) {
							MapFragment.this.showShortToast("获取美车师失败");
						} else {
							MapFragment.this.showShortToast(message);
						}
					}
				}

				if (mData.size() <= 0) {
				}
			}

			@Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.e("获取美车师失败-->" + strMsg);
				MapFragment.this.showShortToast("获取美车师超时");
			}
		});
		api.getLBSCleaner(uid, lng, lat);

	}

	/**
	 * 根据经纬度计算与当前用户的距离 百度地图
	 * 
	 * @param list
	 */
	public void calculatorBaiduDistance(List<CleanerBean> list) {
		// Overwrites baiduDistance on every bean in place with the string that MyDistanceUtil
		// returns; the list must not be null.
		for (CleanerBean personBean : list) {
			String distance = MyDistanceUtil.getDistance(MyApplication.getInstance().getLat(), MyApplication.getInstance()
					.getLng(), personBean.lat, personBean.lng);
			personBean.baiduDistance = distance;
		}
	}

	@Override
	public void findViews() {

	}

	@Override
	public void bindListeners() {
		// The right text of the title bar acts as the confirm button.
		titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View view) {
				onOKClick();
			}
		});

		etSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// KEYCODE_ENTER matches both the down and up events of one press. The lookup is
				// limited to the city of the last fix, so it is skipped until currentLocation has
				// been set by the listener.
				if (keyCode == KeyEvent.KEYCODE_ENTER && currentLocation != null) {
					// The result arrives in onGetGeoCodeResult. Returning false leaves the key
					// event to the EditText's normal handling.
					mSearch.geocode(new GeoCodeOption().address(etSearch.getText().toString()).city(
							currentLocation.getCity()));
				}
				return false;
			}
		});

	}

	@Override
	public void bindData() {
	}

	@Override
	public void refreshData() {
	}

	/**
	 * Cleaners near the last queried POI, sorted by baiduLocationComparator; each getLBSInfo
	 * success refills this same list.
	 */
	List<CleanerBean> mData	= new ArrayList<CleanerBean>();

	/**
	 * 点击气泡执行动作
	 */
	InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
		@Override
        public void onInfoWindowClick() {
			mBaiduMap.hideInfoWindow();
		}
	};

	/**
	 * 点击地图图标执行
	 */
	BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {

		@Override
        public boolean onMarkerClick(Marker marker) {
			// Only markers whose extra bundle holds a CleanerBean under "info" open the detail
			// screen. The method returns true whether or not a cleaner was found.
			Bundle extraInfo = marker.getExtraInfo();
			CleanerBean point = extraInfo != null ? (CleanerBean) extraInfo.getSerializable("info") : null;
			if (point != null) {
				Intent mIntent = new Intent(getActivity(), CleanerDetailActivity.class);
				mIntent.putExtra(CleanerBean.class.getSimpleName(), point);
				startActivity(mIntent);
			}
			return true;
		}
	};

	/**
	 * 坐标转换为地址--成功后生成地址列表
	 * 
	 * @param result
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Needs at least one POI, because the check mark and the cleaner query both start from the
		// first one; on failure, the previous list and mData are kept.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getPoiList() != null
				&& result.getPoiList().size() > 0) {
			logReverseGeoCodeResult(result);
			locationList = new ArrayList<MyLocation>();
			List<PoiInfo> proInfos = result.getPoiList();
			for (int i = 0; i < proInfos.size(); i++) {
				PoiInfo info = proInfos.get(i);
				locationList.add(new MyLocation(info.name, info.address, "" + info.location.latitude,
						"" + info.location.longitude));
				// The first POI starts checked, so getCheckedLocationList has an entry even if the
				// user taps nothing.
				if (i == 0) {
					locationList.get(i).isChecked = true;
				}
			}

			locationAdapter.updateData(locationList);

			// Cleaners are queried around the first POI's coordinates, not the exact map center
			// passed to searchByGeoCoder.
			getLBSInfo("" + proInfos.get(0).location.longitude, "" + proInfos.get(0).location.latitude);
		} else {
			LogUtils.i("反地址失败");
		}
	}


	/**
	 * 地址转换为百度地图坐标--成功后移动地图到该位置
	 * 
	 * @param result
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// setMapStatus moves the map without animation; the explicit searchByGeoCoder that follows
		// loads the list for the found point.
		if (result != null && result.getLocation() != null) {
			MapStatus mMapStatus = new MapStatus.Builder().target(result.getLocation()).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			searchByGeoCoder(result.getLocation().latitude, result.getLocation().longitude);
		} else {
			showShortToast("未搜索到输入地址");
		}
	}

	/**
	 * Last center passed to searchByGeoCoder; onOKClick reads it and onDestroy resets it to null.
	 */
	LatLng		mCurrentLatLng;
}
