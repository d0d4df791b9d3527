/*
 * Builds the home screen of the car-wash client and keeps it in step with the user's login, car
 * and location. onCreateView inflates and injects the views, measures the screen and parses the
 * cached home-page JSON into rows of menu tiles. It then starts three independent jobs in order:
 * the activities banner request, the location client and the car lookup. Location fixes flow
 * through the listener into application-wide state (city code, latitude, longitude), a server sync
 * and a weather request. The current car lives in the application object; bindCarData rereads it
 * from there on every refresh. Taps on menu tiles are routed by their tag string to the same
 * handlers the annotated buttons use.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.ActivitiesListActivity;
import com.quarefen.android.carwash.client.activity.CarListActivity;
import com.quarefen.android.carwash.client.activity.CommonWebviewActivity;
import com.quarefen.android.carwash.client.activity.InsuranceActivity;
import com.quarefen.android.carwash.client.activity.LoginActivity_VoiceCode;
import com.quarefen.android.carwash.client.activity.MemberCreateOrder;
import com.quarefen.android.carwash.client.activity.MembersForSellActivity;
import com.quarefen.android.carwash.client.activity.NDActivityContainer;
import com.quarefen.android.carwash.client.activity.NdRecommendedActivity;
import com.quarefen.android.carwash.client.activity.ServiceChooseActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.api.WeatherApi;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.bean.CarsResponse;
import com.quarefen.android.carwash.client.bean.HomePageBean;
import com.quarefen.android.carwash.client.bean.MyLocation;
import com.quarefen.android.carwash.client.bean.RegisterLoginResponse;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.carwash.client.bean.XNBActivityBean;
import com.quarefen.android.carwash.client.bean.XNBActvityResponse;
import com.quarefen.android.carwash.client.bean.weather.WeatherDataBean;
import com.quarefen.android.carwash.client.bean.weather.WeatherLocalResBean;
import com.quarefen.android.carwash.client.bean.weather.WeatherResponse;
import com.quarefen.android.carwash.client.constant.WeatherConstant;
import com.quarefen.android.carwash.client.control.MultiImagesView;
import com.quarefen.android.carwash.client.utils.DensityUtil;
import com.quarefen.android.carwash.client.utils.DisplayOptions;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class MainFragmentNew extends FragmentBase{
    View fragView;
    CarBean carBean;
    /**
     * Shared by the login screen and the car list; onActivityResult looks for a CarBean extra in
     * any result carrying this code, whichever screen produced it.
     */
    public static final int REQUEST_CODE_CHOOSE_CARNO = 6543;
    @ViewInject(R.id.wash_car)
    LinearLayout btnGetWash;

    @ViewInject(R.id.main_control)
    LinearLayout llControl;

    @ViewInject(R.id.actionbar_car)
    ImageView ivCar;
    @ViewInject(R.id.main_member_ic)
    ImageView ivMemberIcon;
    @ViewInject(R.id.main_images)
    MultiImagesView multiImagesView;
    @ViewInject(R.id.actionbar_nologin)
    TextView tvNoLogin;
    @ViewInject(R.id.main_member_tv)
    TextView tvMember;
    @ViewInject(R.id.main_member_ll)
    LinearLayout llMember;
    @ViewInject(R.id.actionbar_location)
    TextView tvLocation;
    ArrayList<XNBActivityBean> activities;
    LocationClient mLocClient;
    MyLocation myLocation;
    /**
     * The same instance is registered in initMap and unregistered in onDestroyView, so it must not
     * be replaced while the client is running.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Image options used by getImageView. A call that passes a drawable overwrites this field, so
     * later calls without one reuse the options last set.
     */
    DisplayImageOptions bio;
    /**
     * UID seen when the view was last built or resumed; onResume compares it with the
     * application's UID to detect a different user.
     */
    private String currentUID = "";
    /**
     * Null when the cached home-page JSON does not parse, in which case initView builds no tiles
     * and leaves the member row as it is.
     */
    private HomePageBean homePageBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_main_new, container, false);
        // Must run before any @ViewInject field is used; initView, getCarInfo and bindListeners
        // below all touch injected views.
        ViewUtils.inject(this, fragView);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The tile widths are fixed pixel values derived here. For example, a 1080 px wide screen
        // gives 540 for half tiles and 360 for third tiles. The fields declared below start at 0
        // and must be set before initView runs.
        screenWidth = dm.widthPixels;
        screenWidth2 = screenWidth / 2;
        screenWidth3 = screenWidth / 3;
        bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s,
                R.drawable.unable_show_img_for_viewpager_s);
        // The menu has to be parsed before initView, which reads homePageBean to decide which
        // tiles to build.
        homePageBean = JSONUtils.fromJson(mainApp.getHomePage(), HomePageBean.class);
        initView();
        // Asks for the first page of activities with an empty reference id; the reply fills
        // multiImagesView asynchronously.
        getActivities("", "1");

        initMap();
        getCarInfo();
        bindListeners();
        // Recorded after getCarInfo, so the first onResume sees the same UID and only rebinds the
        // car instead of fetching it again.
        currentUID = mainApp.getUID();
        return fragView;

    }

    int screenWidth = 0;
    int screenWidth2 = 0;
    int screenWidth3 = 0;

    /**
     * Lays the menu out as horizontal rows inside llControl, each row as wide as the screen.
     * llHorizontalWidth holds the width claimed so far in the current row. Menu type 0 becomes a
     * full-width divider strip. Other types are shaped by menu_layout: 1 is a full-width image
     * 150dp high, 2 a half-width tile with an icon and two lines of text, 3 a third-width tile
     * with an icon and a name. A tile that would push the running width past the screen width
     * starts a new row.
     */
    private void initView(){

        int height150 = DensityUtil.dip2px(getActivity(), 150);
        int height70 = DensityUtil.dip2px(getActivity(), 70);
        int height50 = DensityUtil.dip2px(getActivity(), 50);
        int imageWidth = DensityUtil.dip2px(getActivity(), 41);
        int imageHeight = DensityUtil.dip2px(getActivity(), 35);
        int padding20 = DensityUtil.dip2px(getActivity(), 20);
        int padding5 = DensityUtil.dip2px(getActivity(), 5);
        int padding10 = DensityUtil.dip2px(getActivity(), 10);
        int padding8 = DensityUtil.dip2px(getActivity(), 8);
        int padding4 = DensityUtil.dip2px(getActivity(), 4);
        int type2Count = 0;
        if (homePageBean != null && homePageBean.menuList != null) {

            LinearLayout llH = getLinearLayout(LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.WRAP_CONTENT, screenWidth);
            llControl.addView(llH);

            int llHorizontalWidth = 0;
            for (final HomePageBean.MenuList menuList : homePageBean.menuList) {
                LinearLayout llChild = null;
                // Entries with status "0" are skipped entirely. status must be non-null, because
                // equals is called on it.
                if(menuList.status.equals("0")){
                    continue;
                }

                if(menuList.menu_type == 0){
                    llChild = getLinearLayout(LinearLayout.VERTICAL, padding10, screenWidth);
                    llChild.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_style_new_bg));
                    // A divider fills the width exactly, which is not more than screenWidth, so it
                    // stays in the current row. The next tile then overflows and opens a new row.
                    llHorizontalWidth+=screenWidth;
                }else{
                    switch (menuList.menu_layout){
                        case 1:
                            llChild = getLinearLayout(LinearLayout.VERTICAL, height150, screenWidth);
                            llChild.addView(getImageView(menuList.thumb));
                            llHorizontalWidth+=screenWidth;
                            break;
                        case 2:
                            llChild = getLinearLayout(LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.WRAP_CONTENT, screenWidth2,Gravity.LEFT);
                            llChild.setPadding(padding20,padding10,padding10,padding10);
                            // The first half-width tile uses main_vip as its loading and failure
                            // image; every later one uses main_hot.
                            if(type2Count==0)
                            llChild.addView(getImageView(menuList.thumb, imageWidth, imageHeight,R.drawable.main_vip));
                            else
                            llChild.addView(getImageView(menuList.thumb, imageWidth, imageHeight,R.drawable.main_hot));

                            // A 4dp separator goes into the current row before this tile whenever
                            // the row already holds something. Its width is not added to
                            // llHorizontalWidth.
                            if(llHorizontalWidth > 0) {
                                LinearLayout llSpit = getLinearLayout(LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, padding4);
                                llSpit.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_style_new_bg));
                                llH.addView(llSpit);
                            }


                            LinearLayout llSubChild = new LinearLayout(getContext());
                            llSubChild.setOrientation(LinearLayout.VERTICAL);
                            // Fixed 50dp-high text column beside the icon, holding the name at 14
                            // and the description at 10 with a 4dp gap.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height50);
                            llSubChild.setLayoutParams(layoutParams);
                            llChild.addView(llSubChild);
                            llSubChild.addView(getTextView(menuList.menu_name,14,0));
                            llSubChild.addView(getTextView(menuList.menu_description,10,padding4));
                            llSubChild.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
                            llSubChild.setPadding(padding8,0,0,0);
                            llHorizontalWidth+=screenWidth2;
                            type2Count++;
                            break;
                        case 3:
                            llChild = getLinearLayout(LinearLayout.VERTICAL, height70, screenWidth3);
                            llChild.addView(getImageView(menuList.thumb, height50, height50));
                            llChild.addView(getTextView(menuList.menu_name,18,0));
                            llHorizontalWidth+=screenWidth3;
                            break;
                    }
                }
                //如果超出则换行
                if(llHorizontalWidth > screenWidth){
                    // Worked example with three-column tiles on a 1080 px screen: the running
                    // width goes 360, 720, 1080, so all three fit. The fourth reaches 1440, which
                    // is more than 1080, so a new row is created.
                    llH = getLinearLayout(LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.WRAP_CONTENT, screenWidth);
                    llControl.addView(llH);
                    // The new row starts out already holding this tile, e.g. 360 for a third-width
                    // tile, because the tile is added to llH below.
                    llHorizontalWidth=llChild.getLayoutParams().width;
                }
                // llChild stays null when menu_type is non-zero and menu_layout is not 1, 2 or 3;
                // the calls that follow need it to be non-null.
                assert llChild != null;
                // OnChildClick reads this tag to decide where a type-1 tile leads.
                llChild.setTag(menuList.menu_key);
                // Type 1 tiles open native screens by tag, type 2 tiles open a web page, and
                // dividers (type 0) get no listener.
                if(menuList.menu_type == 1) {
                    OnChildClick onChildClick = new OnChildClick();
                    llChild.setOnClickListener(onChildClick);
                }else if(menuList.menu_type == 2){
                    // The anonymous listener captures the final loop variable, so each tile opens
                    // its own webview_url with its own menu_name as the title.
                    llChild.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(getActivity(), CommonWebviewActivity.class);
                            mIntent.putExtra("url", menuList.webview_url);
                            mIntent.putExtra("title", menuList.menu_name);
                            startActivity(mIntent);
                        }
                    });
                }

                llH.addView(llChild);
            }
        }else if(homePageBean!=null){
            llMember.setVisibility(View.VISIBLE);
        }

        // When VIP is turned off, the member entry is relabelled to hot activities and hidden.
        // onMemberOrderClick applies the same switch by redirecting to onHotClick.
        if(!mainApp.getShowVIP()){
            ivMemberIcon.setImageResource(R.drawable.main_hot);
            tvMember.setText("热门活动");
            llMember.setVisibility(View.GONE);
        }
    }

    /**
     * textSize goes through TextView.setTextSize(float), so it is in sp. marginTop is in pixels
     * and is applied as a top margin only.
     */
    private TextView getTextView(String text, int textSize, int marginTop){
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, marginTop,0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.setTextSize(textSize);
        return textView;
    }

    private LinearLayout getLinearLayout(int orientation, int height, int width){
        return getLinearLayout(orientation,height,width,Gravity.CENTER);
    }

    /**
     * Every generated container gets a white background. The requested gravity is always combined
     * with CENTER_VERTICAL. width and height are pixel sizes or ViewGroup.LayoutParams constants.
     */
    private LinearLayout getLinearLayout(int orientation, int height, int width, int gravity){
        LinearLayout ll = new LinearLayout(getContext());
        ll.setBackgroundColor(Color.WHITE);
        ll.setOrientation(orientation);
        ll.setGravity(gravity|Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        ll.setLayoutParams(layoutParams);
        return ll;
    }

    private ImageView getImageView(String thumb){
        return getImageView(thumb,0,0,-1);
    }

    private ImageView getImageView(String thumb, int width, int height){
        return getImageView(thumb,width,height,-1);
    }

    /**
     * When width or height is not positive, no layout params are set, so the parent's defaults
     * apply when the view is added. A drawable of -1 keeps the current bio; any other value
     * replaces bio with that drawable as both the loading and the failure image.
     */
    private ImageView getImageView(String thumb, int width, int height, int drawable){
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(width > 0 && height > 0){
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
            imageView.setLayoutParams(lp);
        }
        if(drawable != -1){
            bio = DisplayOptions.getListOptions(drawable,drawable);
        }
        ImageLoader.getInstance().displayImage(thumb, imageView, bio);
        return imageView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // A logged-out user loses the in-memory car. bindCarData below still rereads the car from
        // mainApp.
        if (mainApp.checkIsLogin()) {
            carBean = mainApp.getCarBean();
        } else {
            carBean = null;
        }
        // A changed UID means another account signed in or out, so car info is reloaded, which
        // also switches between the login prompt and the car icon. Otherwise only the car image is
        // refreshed, e.g. after the car list changed the stored car.
        if (!currentUID.equals(mainApp.getUID())) {
            currentUID = mainApp.getUID();
            getCarInfo();
        } else {
            bindCarData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroyView() {
        // The view's location client goes with it; onCreateView makes a new one.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        super.onDestroyView();
    }

    public MainFragmentNew() {
    }

    @Override
    public void findViews() {
    }

    @Override
    public void bindListeners() {
        // myLocation stays null until the first location callback, so an early tap passes no
        // location to ServiceChooseActivity.
        btnGetWash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ServiceChooseActivity.class);
                intent.putExtra(MyLocation.class.getSimpleName(), myLocation);
                startActivity(intent);
            }
        });

    }

    /**
     * Maps a tile's menu_key tag to the matching click handler. A null tag or an unknown key does
     * nothing. "washcar" repeats the wash button's behaviour inline.
     */
    private class OnChildClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(v.getTag()!=null)
            switch (v.getTag().toString()){
                case "vipmember":
                    onMemberOrderClick(v);
                    break;
                case "vipconsume":
                    onVipClick(v);
                    break;
                case "hotactivity":
                    onHotClick(v);
                    break;
                case "share_insurance":
                    onNdRecommendClick(v);
                    break;
                case "insurance":
                    onInsuranceClick(v);
                    break;
                case "washcar":
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ServiceChooseActivity.class);
                    intent.putExtra(MyLocation.class.getSimpleName(), myLocation);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * The login screen is started with the car request code, so a login result that carries a
     * CarBean is bound just as a car-list choice would be.
     */
    private void gotoLoginActivity() {
        Intent mIntent = new Intent(getActivity(), LoginActivity_VoiceCode.class);
        startActivityForResult(mIntent, REQUEST_CODE_CHOOSE_CARNO);
    }

    @Override
    public void bindData() {

    }

    @Override
    public void refreshData() {

    }

    /**
     * Receives fixes from the location client. A fix is rejected with a toast when longitude is 0,
     * when either coordinate is 0, when the location type is 602, or when either coordinate prints
     * as "4.9E-324", the string form of Double.MIN_VALUE. myLocation is replaced before these
     * checks run, so even a rejected fix replaces the previous location.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                myLocation = new MyLocation(location.getStreet(), location.getAddrStr(), "" + location.getLatitude(), "" + location.getLongitude());

                if (location.getLongitude() == 0) {
                    showShortToast("定位失败");
                } else {
                    if (location.getLongitude() == 0 ||
                            location.getLatitude() == 0) {
                        showShortToast("定位失败");
                    } else {
                        if (location.getLocType() == 602) {
                            showShortToast("定位失败");
                        } else if (("" + location.getLongitude()).equals("4.9E-324") || ("" + location.getLatitude()).equals("4.9E-324")) {
                            showShortToast("定位失败");
                        } else {

                            // City code and city name are handled separately: a non-empty code
                            // triggers storage and the server sync, while a non-empty name
                            // triggers the weather request and the label.
                            String currentCity = location.getCity();
                            String citycode = location.getCityCode();
                            if (!TextUtils.isEmpty(citycode)) {
                                // Updated before syncMyLocation, which copies GLOBAL_CITYCODE into
                                // mainApp.
                                MyApplication.GLOBAL_CITYCODE = citycode;
                                mainApp.setLat("" + location.getLatitude());
                                mainApp.setLng("" + location.getLongitude());
                                //发送lbs数据给服务器
                                syncMyLocation("" + location.getLongitude(), "" + location.getLatitude(), citycode);

                            }
                            if (TextUtils.isEmpty(currentCity)) {
                                LogUtils.i("当前城市空判定---->");
                            } else {
                                LogUtils.i("当前城市非空判定---->");
                                //如果当前城市不为空，显示当前城市
                                requestCurrentCityWeather(currentCity);
                                // Strips the city and province suffixes for the action bar, so
                                // "北京市" is shown as "北京".
                                tvLocation.setText(currentCity.replace("市","").replace("省",""));
                            }
                        }
                    }
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * UID "0" stands for a logged-out user, for whom no request is built. For a logged-in user the
     * coordinates and city code go to lbsSync. On an "OK" reply the server's lat, lng and
     * city_code overwrite the values the listener just stored.
     */
    public void syncMyLocation(String lng, String lat, String citycode) {
        final String uid = mainApp.getUID();
        mainApp.setMY_CITYCODE(MyApplication.GLOBAL_CITYCODE);
        if (uid.equals("0")) {
            if (getActivity() != null && !getActivity().isFinishing()) {
            }
        } else {
            Api api = new Api(getActivity(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtils.i("同步lbs--->" + t);
                    RegisterLoginResponse response = JSONUtils.fromJson(t, RegisterLoginResponse.class);
                    if (response != null && "OK".equals(response.status)) {
                        UserBean bean = response.user;
                        if (bean != null) {
                            mainApp.setLat(bean.lat);
                            mainApp.setLng(bean.lng);
                            mainApp.setMY_CITYCODE(bean.city_code);
                            LogUtils.i("同步MY_CITYCODE--->" + mainApp.getMY_CITYCODE());
                            if (!mainApp.getUID().equals("0") && !TextUtils.isEmpty(mainApp.getMobile())) {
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
    }
    /**
     * Uses the application context so the client does not hold the activity. Address lookup is
     * switched on because the listener needs the city and city code. The client starts at once and
     * is stopped in onDestroyView.
     */
    private void initMap(){
        mLocClient = new LocationClient(getActivity().getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(REQUEST_CODE_CHOOSE_CARNO==requestCode){
            try {
                carBean = (CarBean) data.getSerializableExtra(CarBean.class.getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
                carBean = null;
            }
            if (carBean != null) {
                mainApp.setCarBean(carBean);
                bindCarData();
            }
        }
    }

    /**
     * UID "0" shows the login prompt instead of the car icon and skips the car lookup.
     */
    private void getCarInfo() {
        if (mainApp.getUID().equals("0")) {
            tvNoLogin.setVisibility(View.VISIBLE);
            ivCar.setVisibility(View.GONE);
        } else {
            tvNoLogin.setVisibility(View.GONE);
            ivCar.setVisibility(View.VISIBLE);
            getCars();
        }
    }
    /**
     * Asks the server only when mainApp has no cached car; otherwise the cached one is shown
     * directly. On an "OK" reply with at least one car, the first car becomes the application's
     * car.
     */
    private void getCars() {
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("车辆--->" + t);
                CarsResponse response = JSONUtils.fromJson(t, CarsResponse.class);
                if (response != null && "OK".equals(response.status) && response.getCars().size() > 0) {
                    mainApp.setCarBean(response.get(0));
                    bindCarData();
                }
            }
        });
        if(mainApp.getCarBean()==null){
            api.getCars(MyApplication.getInstance().getUID(), "0", "1");
        }else{
            bindCarData();
        }
    }

    /**
     * Always rereads the car from mainApp, so onResume and the network callbacks all show the same
     * stored car. A missing car or an empty brand_logo_url shows icon_none_car; otherwise the logo
     * loads with a loading image and icon_none_car as the failure image.
     */
    private void bindCarData() {
            carBean = mainApp.getCarBean();
            //ivCar 车型图
            BitmapDisplayConfig bdc = new BitmapDisplayConfig();
            bdc.setLoadFailedDrawable(ContextCompat.getDrawable(getContext(),R.drawable.icon_none_car));
            bdc.setLoadingDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_loading_for_viewpager_s));
            if (carBean!=null && carBean.brand_logo_url!=null && !carBean.brand_logo_url.equals("")) {
                mBitmapUtils.display(ivCar, carBean.brand_logo_url,bdc);
            }else{
                ivCar.setImageResource(R.drawable.icon_none_car);
            }
    }

    /**
     * Only an "OK" reply replaces the activities list and restarts the banner; failures and parse
     * errors leave the banner as it was.
     */
    private void getActivities(String reference_id, String direction) {
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("活动列表--->" + t);
                XNBActvityResponse response = JSONUtils.fromJson(t, XNBActvityResponse.class);
                if (response != null) {
                    LogUtils.i("活动列表转换--->" + response);
                    if ("OK".equals(response.status)) {

                        activities = response.activities;
                        multiImagesView.start(activities,true);

                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
        api.getActivities(MyApplication.getInstance().getUID(), reference_id, direction,"3");
    }

    @OnClick(R.id.actionbar_nologin)
    private void onNologinClick(View v) {
        gotoLoginActivity();
    }

    @OnClick(2131493186)
    private void onCarClick(View v) {
        Intent mIntent = new Intent(getActivity(), CarListActivity.class);
        startActivityForResult(mIntent, REQUEST_CODE_CHOOSE_CARNO);
        MobclickAgent.onEvent(getActivity(), "Prepare_Order_SelectCar");
    }

    @OnClick(R.id.main_member_order)
    public void onMemberOrderClick(View v) {
        if(!mainApp.getShowVIP()){
            onHotClick(v);
        }else {
            new Api(getActivity(), new OnNetRequst() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtils.i("车辆--->" + t);
                    CarsResponse response = JSONUtils.fromJson(t, CarsResponse.class);
                    if (response != null) {
                        if (response.list == null || response.list.size() == 0) {
                            showShortToast("您还未购买会员服务");
                            startActivity(MembersForSellActivity.class);
                        }else if (response.list.size() == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("car_id",response.list.get(0).id);
                                startActivity(MemberCreateOrder.class,bundle);

                        }else if(response.list.size() > 1){
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("vip",true);
                            bundle.putSerializable(CarsResponse.class.getSimpleName(),response);
                            startActivity(CarListActivity.class,bundle);
                        }
                    }
                }
            }).getCarsVip(true);
        }
    }

    @OnClick(R.id.main_m_order)
    public void onVipClick(View v) {
        startActivity(MembersForSellActivity.class);
    }

    @OnClick(R.id.btn_favorable_share)
    public void onNdRecommendClick(View v){
        startActivity(NdRecommendedActivity.class);
    }
    @OnClick(R.id.btn_insurance)
    public void onInsuranceClick(View v) {
        // InsuranceActivity opens only when the open ID is non-null and empty; a null or non-empty
        // open ID leads to NDActivityContainer.
        if(mainApp.getOpenID() != null&&mainApp.getOpenID().equals("")){
            transferToActivity(getActivity(),InsuranceActivity.class);
        }else{
            transferToActivity(getActivity(),NDActivityContainer.class);
        }

    }
    @OnClick(R.id.vip_consume)
    public void onHotClick(View v){
        startActivity(ActivitiesListActivity.class);
    }

    final int WEATHER_ICON_STYLE = 2;
    /**
     * Looks up bean.weather among the names in WeatherConstant's default list and returns the
     * matching asset path for the fixed icon style 2, prefixed with "assets/". When no name
     * matches, every style falls back to the same default icon path.
     */
    public String findLocalIcon(WeatherDataBean bean){
        String iconSrc = "";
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

        switch (WEATHER_ICON_STYLE) {
            case 1:
                return "assets/weatherXinZhi/4.png";
            case 2:
                return "assets/weatherXinZhi/4.png";
            case 3:
                return "assets/weatherXinZhi/4.png";
        }
        iconSrc = "assets/weatherXinZhi/4.png";
        return iconSrc;
    }

    /**
     * Returns 1 when no entry's name matches bean.weather. Otherwise it parses the first match's
     * carWashIndex, which throws NumberFormatException if the value is not numeric.
     */
    public int findCarWashIndex(WeatherDataBean bean) {
        int index = 1;
        List<WeatherLocalResBean> temp = WeatherConstant.getDefaultWeather();
        for (WeatherLocalResBean weatherLocalResBean : temp) {
            if (weatherLocalResBean.name.equals(bean.weather)) {
                index = Integer.valueOf(weatherLocalResBean.carWashIndex);
                break;
            }
        }
        return index;
    }

    public void requestCurrentCityWeather(String cityName) {
        // Builds a WeatherApi with a callback that, on a "success" status, takes the weather list
        // from the first result and reads its first entry when the list is not empty.
        new WeatherApi(getActivity(), new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("天气返回--->" + t);
                WeatherResponse response = JSONUtils.fromJson(t, WeatherResponse.class);
                if (response != null && "success".equals(response.status)) {

                    List<WeatherDataBean> results = response.get(0).getWeatherData();
                    if (results.size() > 0) {
                        WeatherDataBean bean = results.get(0);
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @OnClick(R.id.btn_smxc_ll)
    public void onSmxcLLClick(View v){
    }

}
