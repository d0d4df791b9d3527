/*
 * Lets the user pick a destination on a Baidu map and returns it to the calling activity as a
 * result. A single location request centers the map on the device. Each time the camera settles,
 * its center is reverse-geocoded, and that callback fills currentAddress, lat and lng, which the
 * confirm handler validates and packs into a Bundle. The last confirmed point is saved as a
 * comma-joined preference and read back at view creation, so it can be drawn as a marker with an
 * info window. The map view, location client and geocoder are created in onCreateView and released
 * in onDestroy.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.DestionationActivity;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.utils.ViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

public class DestionationFragment extends FragmentBase implements OnGetGeoCoderResultListener
{
	@ViewInject(R.id.btn_myposition_serch)
	ImageView centerToCurrentLocationBtn;

	@ViewInject(R.id.text_myposition_tips)
	private TextView tvMypositionTips;

	@ViewInject(R.id.destionation_address)
	private TextView tvSearchAdd;

	@ViewInject(R.id.destionation_search_remark)
	private EditText etSearch;

	TextView tv;

	/**
	 * This flag is set true before each explicit request, so only the first fix after it recenters
	 * the map and later fixes leave the camera where it is.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	public MyLocationListenner myListener = new MyLocationListenner();

	MapView mMapView;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	View fragView;
	BDLocation currentLocation;
	/**
	 * Holds the last address shown, taken from either a fix's address string or a reverse geocode,
	 * whichever arrived last.
	 */
	private String currentAddress;
	/**
	 * Set only by a successful reverse geocode of the map center. Both stay 0 until then, and
	 * validateBtn rejects that.
	 */
	private double lat, lng;
	private final String LAST_LOCATION = "last_location";
	/**
	 * A value of -1 means no stored point. The marker is drawn only when both are >= 0, so a
	 * stored point with a negative latitude or longitude is not drawn either.
	 */
	private double local_lat = -1, local_lng=-1;
	private String local_location_str = "";

	GeoCoder mSearch = null; // 搜索模块

	@OnClick(R.id.destionation_back_ll_main)
	public void onBackClick(View v)
	{
		finish();
	}

	@OnClick(R.id.btn_myposition_serch)
	public void onMypositionClick(View v)
	{
	}

	// 完成选择
	@OnClick(R.id.destionation_ok)
	public void onDestionationConfirm(View v)
	{
		// Nothing is returned to the caller unless validation passes, but the analytics event
		// below is sent either way.
		if (validateBtn())
		{
			Bundle bundle = new Bundle();
			Intent mIntent = new Intent();

			// 默认将当前地址传入下单页面
			if (currentAddress != null)
			{
				// The remark from etSearch is appended directly to the address with no separator.
				// When no address has been set, the key is left out of the bundle.
				bundle.putString("address", currentAddress + etSearch.getText().toString());
			}
			// Coordinates travel as strings, e.g. 31.2 becomes "31.2".
			bundle.putString("lat", lat + "");
			bundle.putString("lng", lng + "");
			// 最近一次定位信息存储起来
			mainApp.setPreference(LAST_LOCATION, lat + "," + lng + "," + currentAddress);
			// The bundle is keyed by this class's simple name, so the caller must read the extra
			// under the same key.
			mIntent.putExtra(DestionationFragment.class.getSimpleName(), bundle);

			// setResult must run before finish for the caller to receive RESULT_OK with this
			// intent.
			this.getActivity().setResult(Activity.RESULT_OK, mIntent);
			this.getActivity().finish();
		}

		MobclickAgent.onEvent(getActivity(), "Prepare_Order_Address_Sure");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fragView = inflater.inflate(R.layout.syq_fragment_destionation, container, false);
		ViewUtils.inject(this, fragView);

		// Reads back the "lat,lng,address" string saved on confirm. The empty default means
		// nothing has been saved yet.
		String local_location = mainApp.getPreference(LAST_LOCATION, "");
		
		if (!local_location.equals(""))
		{
			// Only the first three comma pieces are used. "31.2,121.4,Main St" gives 31.2, 121.4
			// and "Main St", and an address containing a comma keeps only its text before that
			// comma. Fewer than three pieces leave the -1 defaults, and a non-numeric first or
			// second piece makes parseDouble throw.
			String[] locations = local_location.split(",");
			if (locations.length >= 3)
			{
				local_lat=Double.parseDouble(locations[0]);
				local_lng=Double.parseDouble(locations[1]);
				local_location_str=locations[2];
			}
		}
		
		
		// Order matters here. initBaiduMap looks up bmapView in the already inflated view, and
		// mSearch must exist before the map's first status change finishes, because that callback
		// calls it.
		initComponent();
		initBaiduMap();
		initGeoCoderSearch();

		return fragView;
	}

	private void initComponent()
	{
		// The host's sm is changed only when the host is a DestionationActivity; other hosts are
		// left as they are.
		if (getActivity() instanceof DestionationActivity)
		{
			((DestionationActivity) getActivity()).sm.setSlidingEnabled(false);
		}
	}

	private boolean validateBtn()
	{
		// A null mSearch means setup has not finished, so confirming is refused.
		if (mSearch != null)
		{
			if (TextUtils.isEmpty(tvSearchAdd.getText()))
			{
				showShortToast("搜索内容不能为空");
				return false;
			}
			// Exact zero is the initial value, meaning no reverse geocode has succeeded yet. This
			// case returns false without a toast.
			if (lat == 0 || lng == 0)
			{
				return false;
			}

			return true;
		} else
		{
			return false;
		}
	}

	@OnClick(R.id.btn_request_my_location)
	public void onRequestMyLocation(View v)
	{
		// The flag is re-armed so the fix this request produces recenters the map.
		isFirstLoc = true;
		mLocClient.requestLocation();
		MobclickAgent.onEvent(getActivity(), "Prepare_Order_Address");
	}

	private void initBaiduMap()
	{

		mMapView = (MapView) fragView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// Zoom 17 is animated first, and perfomOverlook then builds on the current status to add
		// the tilt.
		MapStatus ms = new MapStatus.Builder().zoom(17).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.animateMapStatus(msu);

		mBaiduMap.getUiSettings().setCompassEnabled(true);
		mBaiduMap.getUiSettings().setAllGesturesEnabled(true);

		mBaiduMap.setMyLocationConfigeration(new com.baidu.mapapi.map.MyLocationConfiguration(com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true,
				null));
		/* 地图点击事件 */
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
		{
			@Override
			public void onMapClick(LatLng latLng)
			{
				return;
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0)
			{

				return false;
			}
		});

		// /////////////////////////Marker///////////////////////////////
		/* 覆盖物点击事件 */
		mBaiduMap.setOnMarkerClickListener(markerClickListener);

		/* 地图状态变化事件 */
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
		{

			@Override
			public void onMapStatusChangeStart(MapStatus arg0)
			{
				return;
			}

			// On success of the reverse geocode started here, onGetReverseGeoCodeResult sets lat,
			// lng and the address, so the chosen point becomes whatever the camera center was when
			// it stopped.
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0)
			{
				// 根据经纬度反向解析获取地址
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(arg0.target));
			}

			@Override
			public void onMapStatusChange(MapStatus arg0)
			{
				return;
			}
		});

		perfomOverlook();

		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A span of 0 asks for a single fix per start or requestLocation call rather than periodic
		// updates.
		option.setScanSpan(0);
		// The address is requested so each fix carries the string that logBDLocation shows.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);

		mLocClient.start();
	}

	private void perfomOverlook()
	{
		int overlookAngle = -15;
		try
		{
			// The builder starts from the current status, so the requested zoom is kept and only
			// the overlook changes, to -15.
			MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).overlook(overlookAngle).build();
			MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(ms);
			mBaiduMap.animateMapStatus(update);
		} catch (NumberFormatException e)
		{

		}
	}

	/*
	 * 经纬度转地址
	 */
	public void searchByGeoCoder(double lat, double lng)
	{
		// The result arrives later in onGetReverseGeoCodeResult, not as a return value.
		LatLng ptCenter = new LatLng(lat, lng);
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	private void initGeoCoderSearch()
	{// 初始化地图搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}
	
	public BitmapDescriptor getViewBitmap()
	{
		// The layout is inflated with no parent and rendered to a new bitmap on every call.
		View custom = getActivity().getLayoutInflater().inflate(R.layout.clientdesition, null);
		return BitmapDescriptorFactory.fromBitmap(ViewUtil.getBitmapFromView(custom));
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			currentLocation = location;
			// Only the first fix after arming moves the camera. When that move finishes, the new
			// center is reverse-geocoded, which sets lat and lng.
			if (isFirstLoc)
			{
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}

			// A zero in either coordinate is reported as a failed fix and stops processing.
			if (location.getLongitude() == 0.0 || location.getLatitude() == 0.0)
			{
				showShortToast("定位失败");
				return;
			} else
			{
				// A location type of 602 is also treated as a failure.
				if (location.getLocType() == 602)
				{
					showShortToast("定位失败");
					return;
				}
				// Both coordinates are compared in string form against a fixed literal, and a
				// match on either is reported as failure.
				if (!"4.9E-324".equals(String.valueOf(location.getLongitude())) && !"4.9E-324".equals(String.valueOf(location.getLatitude())))
				{
					// This call copies the fix's address into currentAddress and the address view,
					// but lat and lng are left to the reverse geocode.
					logBDLocation(location);
					String currentCity = location.getCity();
					String citycode = location.getCityCode();
					boolean isSameCitycode = TextUtils.isEmpty(citycode);
					// When the fix has no city name, the address is fetched by reverse geocoding
					// the fix position instead.
					if (TextUtils.isEmpty(currentCity))
					{
						LogUtils.i("当前城市空判定---->");
						// 使用Geocoder通过经纬度换取地址信息
						searchByGeoCoder(location.getLatitude(), location.getLongitude());
					} else
					{
						LogUtils.i("当前城市非空判定---->");

					}
					
					// 显示上一次选择的位置
					if (local_lat>=0 && local_lng>=0)
					{
						Button button = new Button(getActivity());
						button.setBackgroundResource(R.drawable.actionbar_close_icon);
				
						BitmapDescriptorFactory bf = new BitmapDescriptorFactory();
						LatLng ll = new LatLng(local_lat, local_lng);
						
						OverlayOptions overlayOptions = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.last_location))
								.zIndex(0).title(local_location_str);
						mBaiduMap.addOverlay(overlayOptions);
						
						// The third argument is the window's vertical offset from the point.
						// Clicking the window does nothing.
						InfoWindow mInfoWindow = new InfoWindow(getViewBitmap(), ll, 65, new InfoWindow.OnInfoWindowClickListener()
						{

							@Override
							public void onInfoWindowClick()
							{
							}
						});
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
				} else
				{
					showShortToast("定位失败");
					return;
				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

	InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener()
	{

		@Override
		public void onInfoWindowClick()
		{

			return;
		}
	};

	/**
	 * Registered in initBaiduMap, this returns true for every marker click and does nothing else.
	 */
	BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener()
	{

		@Override
		public boolean onMarkerClick(Marker arg0)
		{

			return true;
		}

	};

	// //////////////////////////////////////////////////Location
	// 测试//////////////////////////////////

	public void logBDLocation(BDLocation location)
	{
		// Apart from logging each field, this is where a fix's address reaches currentAddress and
		// the address view.
		currentAddress = location.getAddrStr();
		tvSearchAdd.setText(currentAddress);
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

	/*
	 * 地址转经纬度
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result)
	{
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			LogUtils.i("地址查询失败");
			showShortToast("抱歉，未能找到结果");
		} else
		{
			LogUtils.i("地址查询成功" + "-------->" + result.getAddress());
			// On success, all overlays are cleared, including the last-location marker, before the
			// result marker is placed and the camera moved onto it.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		// A failure leaves the previous address and coordinates in place, so confirm still sends
		// the last good point.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			LogUtils.i("反地址失败");
		} else
		{
			// Address and coordinates are updated together, so confirm always sends a matching
			// pair from the same result.
			currentAddress = result.getAddress();
			lat = result.getLocation().latitude;
			lng = result.getLocation().longitude;
			tvSearchAdd.setText(currentAddress);
		}

	}

	@Override
	public void findViews()
	{
	}

	@Override
	public void bindListeners()
	{
	}

	@Override
	public void bindData()
	{
	}

	@Override
	public void refreshData()
	{
	}

	@Override
	public void onPause()
	{
		// The map view needs its own lifecycle calls, mirrored in onResume and onDestroy.
		mMapView.onPause();
		super.onPause();
		StatService.onPause(this);
		
	}

	@Override
	public void onResume()
	{
		mMapView.onResume();
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onDestroy()
	{
		// 退出时销毁定位
		mLocClient.unRegisterLocationListener(myListener);
		// The listener is removed and the client stopped before the map is torn down.
		mLocClient.stop();
		mSearch.destroy();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Setting mMapView to null makes any late location callback return at its null check
		// instead of using the destroyed map.
		mMapView = null;
		super.onDestroy();
	}

}
