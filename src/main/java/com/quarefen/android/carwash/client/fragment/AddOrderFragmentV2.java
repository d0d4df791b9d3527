/*
 * Collects the details of a car-wash order and submits it: the chosen services, car, parking
 * location, cleaner ("美车师") and service time. The services arrive in the fragment arguments, and
 * the location and car come from the hosting activity's intent. A nearby-cleaner request then
 * picks a default cleaner. Car, location and cleaner can each be changed through activities whose
 * results come back in onActivityResult. A static popup fetches the cleaner's free time scopes and
 * writes the chosen slot into the time field. Confirm runs validate and then washerAddOrder, which
 * opens ReChargeActivity with the created order and closes this screen.
 */
package com.quarefen.android.carwash.client.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CarListActivity;
import com.quarefen.android.carwash.client.activity.FacilitatorActivity;
import com.quarefen.android.carwash.client.activity.MapActivity;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.adapter.ServiceDateAdapter;
import com.quarefen.android.carwash.client.adapter.ServiceListAdapterOnlyShow;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.BaseBeanV2;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.bean.LBSCleanerResponse;
import com.quarefen.android.carwash.client.bean.LocalTimeScope;
import com.quarefen.android.carwash.client.bean.MyLocation;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.bean.ServiceParamsBean;
import com.quarefen.android.carwash.client.bean.ServiceTimeBean;
import com.quarefen.android.carwash.client.constant.TimeScopeConstant;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.carwash.client.utils.BaiduLocationComparator;
import com.quarefen.android.carwash.client.utils.DensityUtil;
import com.quarefen.android.carwash.client.utils.MyDistanceUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SortedMap;

import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("ValidFragment")
public class AddOrderFragmentV2 extends FragmentBase implements
		OnClickListener {

	View fragView;

	/**
	 * Services being ordered, read from the "serviceBeans" argument; they fill the list, the total
	 * price and the service JSON sent with the order.
	 */
	private ArrayList<ServiceBean> serviceBeans;
	/**
	 * Parking location; it is first read from the activity intent and later replaced by the map
	 * result, and it supplies the address and coordinates sent with the order.
	 */
	MyLocation myLocation;
	/**
	 * Selected car; when null, validate blocks the order, because washerAddOrder reads its fields
	 * directly.
	 */
	CarBean carBean;

	@ViewInject(R.id.add_order_lv_services)
	private ListView lvServices;
	@ViewInject(R.id.add_order_carno)
	private EditText tvCarNo;
	@ViewInject(R.id.add_order_original_price)
	private TextView tvOriginalPrice;
	@ViewInject(R.id.add_order_tel)
	private EditText tvTel;
	@ViewInject(R.id.add_order_confirm_btn)
	private Button btnConfirm;
	@ViewInject(R.id.add_order_park)
	private EditText tvPark;
	@ViewInject(R.id.add_order_time)
	private EditText tvTime;
	@ViewInject(R.id.add_order_servicer)
	private EditText tvServicer;
	@ViewInject(R.id.add_order_comment)
	private EditText etComment;
	@ViewInject(R.id.order_bar)
	TitleBarView titleBar;
	@ViewInject(R.id.root_layout)
	RelativeLayout rootLayout;

	/**
	 * Request codes that onActivityResult uses to tell which picker returned; each of the three
	 * values is different.
	 */
	public static final int REQUEST_CODE_CHOOSE_CARNO = 6543;
	public static final int REQUEST_CODE_CHOOSE_LOCATION = 6540;
	public static final int REQUEST_CODE_CHOOSE_FACILITATOR = 6440;

	/**
	 * Nearby cleaners, filled by the LBS response or by the map result, and passed whole to
	 * FacilitatorActivity.
	 */
	List<CleanerBean> cleaners = new ArrayList<CleanerBean>();
	/**
	 * Static, so every instance shares it; the static time picker reads it to pick whose free
	 * times to load, and it is null when no cleaner is chosen.
	 */
	static CleanerBean cleanerBean;

	IntentFilter mFilter;

	/**
	 * Puts the list under the key "serviceBeans", the same key that onCreateView reads back.
	 */
	public static AddOrderFragmentV2 newInstance(
			ArrayList<ServiceBean> serviceBean) {
		AddOrderFragmentV2 fragment = new AddOrderFragmentV2();
		Bundle bdl = new Bundle();
		bdl.putSerializable("serviceBeans", serviceBean);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_add_order_by_choosecar,
				container, false);
		// Injection must run before initComponent and getDefaultCar, because both write to the
		// injected views.
		ViewUtils.inject(this, fragView);
		serviceBeans = (ArrayList<ServiceBean>) getArguments().getSerializable(
				"serviceBeans");
		// Location and car are read from the hosting activity's intent before initComponent, which
		// uses myLocation to request nearby cleaners.
		myLocation = (MyLocation) getActivity().getIntent().getSerializableExtra(
				MyLocation.class.getSimpleName());
		carBean = (CarBean) getActivity().getIntent().getSerializableExtra(
				CarBean.class.getSimpleName());
		initComponent();
		getDefaultCar();
		bindListeners();

		return fragView;
	}

	/**
	 * Nothing is set up when serviceBeans is null, including the click listeners for time,
	 * cleaner, confirm and park.
	 */
	private void initComponent() {
		if (serviceBeans != null) {
			lvServices.setAdapter(new ServiceListAdapterOnlyShow(getActivity(),
					serviceBeans));

			// Each price string must parse as an integer, or parseInt throws; for example prices
			// "30" and "20" give "¥50".
			int price = 0;
			for (int i = 0; i < serviceBeans.size(); i++) {

				price += Integer.parseInt(serviceBeans.get(i).price);

			}
			tvOriginalPrice.setText(String.format("¥%d", price));
			// With a starting location, cleaners near it are requested at once, so a default
			// cleaner can be shown without the user picking one.
			if (myLocation != null) {
				getLBSInfo(myLocation.lng, myLocation.lat);
				tvPark.setText(myLocation.details);
			}

			// 个人信息
			tvCarNo.setText("");
			// When logged out, the phone field stays empty with a login hint; otherwise it shows
			// the account's mobile number.
			if (!mainApp.checkIsLogin()) {
				tvTel.setText("");
				tvTel.setHint("点击登录");
			} else {
				tvTel.setText(mainApp.getMobile());
			}
			tvTel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			tvTime.setOnClickListener(this);
			tvServicer.setOnClickListener(this);
			btnConfirm.setOnClickListener(this);

			tvPark.setOnClickListener(this);

		}
	}

	// 根据经纬度获取附近的美车师傅列表
	public void getLBSInfo(String lng, String lat) {
		Api api = new Api(getActivity(),
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						// On an "OK" status, distances are computed before sorting, because the
						// comparator works on the list after the distances are set. The first
						// cleaner after sorting becomes the default, and an empty list sets
						// cleanerBean to null, which makes bindClearnerInfo show the "no cleaner
						// nearby" hint.
						LBSCleanerResponse response = JSONUtils.fromJson(""
								+ t, LBSCleanerResponse.class);
						if (response != null
								&& "OK".equals(response.status)) {
							cleaners = response.getCleaners();
							calculatorBaiduDistance(cleaners);
							Collections.sort(cleaners,
									new BaiduLocationComparator());
							cleanerBean = cleaners.isEmpty() ? null : cleaners.get(0);
							bindClearnerInfo();
						} else if (response != null
								&& !TextUtils.isEmpty(response.message)) {
							showShortToast(response.message);
						} else {
							showShortToast("获取美车师失败");
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						LogUtils.e("获取美车师失败-->" + strMsg);
						showShortToast("获取美车师超时");
					}

				});

		api.getLBSCleaner(mainApp.getUID(), lng, lat);
	}

	// 判断距离
	public void calculatorBaiduDistance(List<CleanerBean> list) {

		for (CleanerBean personBean : list) {
			// Measures from the app-wide stored lat/lng, not from myLocation, to each cleaner, and
			// stores the result on the bean for sorting.
			personBean.baiduDistance = MyDistanceUtil.getDistance(
					MyApplication.getInstance().getLat(), MyApplication
							.getInstance().getLng(), personBean.lat,
					personBean.lng);
		}
	}

	@Override
	public void onClick(View v) {
		// This event is logged for every click, whatever view was tapped.
		MobclickAgent.onEvent(getActivity(), "Make_Order_ButtonClick");

		switch (v.getId()) {
		case R.id.add_order_time:
			// The picker opens only for a logged-in user who already has a cleaner; the break
			// leaves out the Prepare_Order_Time event when no cleaner is set.
			if (mainApp.checkIsLogin()) {
				if (tvServicer.getText().length() == 0) {
					showShortToast("请先确认美车师");
					break;
				}
				showTimeScopeSpinnerWindow(getActivity(), rootLayout, titleBar,
						tvTime);
			}
			MobclickAgent.onEvent(getActivity(), "Prepare_Order_Time");
			break;
		case R.id.add_order_park:
			// A new location can leave the old cleaner out of range, so the cleaner choice is
			// cleared while the map opens.
			Intent mIntent = new Intent(getActivity(), MapActivity.class);
			startActivityForResult(mIntent, REQUEST_CODE_CHOOSE_LOCATION);

			//取消美车师选取
			cleanerBean = null;
			tvServicer.setText("");
			break;
		case R.id.add_order_servicer:
			Intent fIntent = new Intent(getActivity(),
					FacilitatorActivity.class);
			// The current cleaner list is handed over so the picker shows the same nearby
			// cleaners.
			fIntent.putExtra(CleanerBean.class.getSimpleName(),
					(Serializable) cleaners);
			startActivityForResult(fIntent, REQUEST_CODE_CHOOSE_FACILITATOR);
			break;
		case R.id.add_order_confirm_btn:
			// The order request is sent only when every check in validate passes.
			if (validate()) {
				washerAddOrder();
			}
			break;
		}
	}

	@OnClick(R.id.add_order_carno)
	public void onChooseCarNoClick(View v) {
		// 选择车牌号
		Intent mIntent = new Intent(getActivity(),
				CarListActivity.class);
		startActivityForResult(mIntent, REQUEST_CODE_CHOOSE_CARNO);

		MobclickAgent.onEvent(getActivity(), "Prepare_Order_SelectCar");

	}

	// 下单
	private void washerAddOrder() {
		// The confirm button is disabled when the request starts and enabled again on result
		// error, success or failure, so the order cannot be sent twice while one request is
		// running.
		Api api = new Api(getActivity(), new OnNetRequst(true, "正在请求下单，请稍后") {

			@Override
			public void onStart() {
				super.onStart();
				btnConfirm.setEnabled(false);
			}

			@Override
			public void onResultError(BaseBeanV2 bean) {
				super.onResultError(bean);
				btnConfirm.setEnabled(true);
			}

			@Override
			public void onSuccess(String t) {

				super.onSuccess(t);
				LogUtils.i("获取当前订单--->" + t);
				btnConfirm.setEnabled(true);

				// ... 解析订单信息
				OrderInfoBean bean = JSONUtils.fromJson(t, OrderInfoBean.class);
				if (bean != null) {
					LogUtils.i("订单总价格--->" + bean.amount);

					Intent rechargeIntent = new Intent(getActivity(),
							ReChargeActivity.class);

					rechargeIntent.putExtra(
							ServiceBean.class.getSimpleName(), serviceBeans);
					if (bean.order_id == null) {
						bean.order_id = bean.id;
					} else if (bean.id == null) {
						bean.id = bean.order_id;
					}
					rechargeIntent.putExtra(
							OrderInfoBean.class.getSimpleName(), bean);
					startActivity(rechargeIntent);

					// This screen closes after handing the order to the recharge screen; nothing
					// happens if the response fails to parse.
					finish();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
				btnConfirm.setEnabled(true);

				LogUtils.i("onFailure--->" + strMsg);

				// The dialog is wrapped in try/catch so a failure to show it after a timeout does
				// not crash the screen.
				try {
					showAlertDialog("下单超时,请检查网络是否正常", "确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		String serveTime = tvTime.getText().toString();
		// The time is checked again here, and without it no request is built.
		if (TextUtils.isEmpty(serveTime)) {
			showLongToast("请选择服务时间");
		} else {

			SortedMap<String, Object> paramMap = null;

			String citycode = MyApplication.GLOBAL_CITYCODE;
			String cartype = carBean.type;
			String mycitycode = mainApp.getMY_CITYCODE();
			// An empty car type is sent as "1".
			if (TextUtils.isEmpty(cartype)) {
				cartype = "1";
			}

			// When both city codes are set, the user's own city code wins, because it is assigned
			// second and overwrites the global one.
			if (!TextUtils.isEmpty(citycode)) {
				paramMap = api.getOrderParam(mainApp.getUID(), "0", "",
						mainApp.getMobile(), myLocation.details,
						myLocation.lng, myLocation.lat, citycode,
						cleanerBean.id, carBean.car_no, serveTime,
						cartype, ServiceBeansToJSONString(serviceBeans),
						carBean.id, carBean.brand, carBean.mode,
						carBean.color, etComment.getText().toString());

			}
			if (!TextUtils.isEmpty(mycitycode)) {
			
				paramMap = api.getOrderParam(mainApp.getUID(), "0", "",
						mainApp.getMobile(), myLocation.details,
						myLocation.lng, myLocation.lat, mycitycode,
						cleanerBean.id, carBean.car_no, serveTime,
						cartype, ServiceBeansToJSONString(serviceBeans),
						carBean.id, carBean.brand, carBean.mode,
						carBean.color, etComment.getText().toString());
				
			}
			
			MobclickAgent.onEvent(getActivity(), "Prepare_Order");

			// With neither city code set, no order is sent; a broadcast asks for the city code to
			// be refreshed.
			if (paramMap != null) {
				api.makeOrder_V3(paramMap);

			} else {
				Intent mIntent = new Intent("com.quarefen.android.carwash.client.MAIN_REFRESH_CITYCODE");
				getActivity().sendBroadcast(mIntent);

			}
		}
	}

	// 将订单的服务转换为Json
	private String ServiceBeansToJSONString(List<ServiceBean> services) {
		// Each service is sent with a count of "1", so a service listed twice appears twice in the
		// JSON array.
		List<ServiceParamsBean> list = new ArrayList<ServiceParamsBean>();
		for (int i = 0; i < services.size(); i++) {
			ServiceParamsBean bean = new ServiceParamsBean();

			bean.setService_id(services.get(i).id);
			bean.setCount("1");

			list.add(bean);
		}

		return new Gson().toJson(list);

	}

	/*
	 * 下单前验证
	 */
	private boolean validate() {

		// Checks run in order and the first failure shows its toast; a logged-out user is sent to
		// ReChargeActivity instead.
		if (!mainApp.checkIsLogin()) {
			transferToActivity(getActivity(), ReChargeActivity.class);
		} else if (carBean == null) {
			showShortToast("请选择车辆");
		} else if (TextUtils.isEmpty(tvCarNo.getText().toString())) {
			showShortToast("车牌号不能为空");
		} else if (serviceBeans.size() == 0) {
			showShortToast("服务内容不能为空");
		} else if (tvPark.getText().toString().length() == 0) {
			showShortToast("请确认您的车辆的具体位置");
		} else if (cleanerBean == null) {
			showShortToast("请先确认美车师");
		} else if (tvTime.getText().toString().length() == 0) {
			showShortToast("请确认服务时间");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 车牌号赋值
		if (REQUEST_CODE_CHOOSE_CARNO == requestCode) {
			try {
				// When the picker returns no data, the call on a null intent throws, and carBean
				// ends up null, which clears the car field.
				carBean = (CarBean) data
						.getSerializableExtra(CarBean.class
								.getSimpleName());
			} catch (Exception e) {
				e.printStackTrace();
				carBean = null;
			}

			if (carBean != null) {
				LogUtils.i("carBean ---->" + carBean);

				// Joins the car number with color, brand and mode, leaving out empty parts; for
				// example "A1", "", "B" and "" give "A1 B ".
				StringBuilder sb = new StringBuilder();
				sb.append(carBean.car_no).append(" ");
				
				if (!TextUtils.isEmpty(carBean.color)) {
					sb.append(carBean.color).append(" ");

				}
				if (!TextUtils.isEmpty(carBean.brand)) {
					sb.append(carBean.brand).append(" ");

				}
				if (!TextUtils.isEmpty(carBean.mode)) {
					sb.append(carBean.mode).append("");

				}
				tvCarNo.setText(sb);
			} else {
				tvCarNo.setText("");
			}

		} else if (REQUEST_CODE_CHOOSE_LOCATION == requestCode) {
			// 赋值停车位置
			if (data != null) {
				// Both the location and the cleaner list come from the map result; no new LBS
				// request is made here.
				myLocation = (MyLocation) data
						.getSerializableExtra(MyLocation.class
								.getSimpleName());
				cleaners = (List<CleanerBean>) data
						.getSerializableExtra(CleanerBean.class
								.getSimpleName());
				if (myLocation != null) {
					tvPark.setText(myLocation.details);
				} else {
					tvPark.setText("");
					tvPark.setHint("未选择地址");
				}
				
			}

		} else if (REQUEST_CODE_CHOOSE_FACILITATOR == requestCode) {
			// 赋值美车师

			if (data != null) {
				cleanerBean = (CleanerBean) data
						.getSerializableExtra(CleanerBean.class
								.getSimpleName());
				// Picking another cleaner clears the time, because the old slot belonged to the
				// previous cleaner's schedule.
				if (cleanerBean != null) {
					bindClearnerInfo();
					tvTime.setText("");
				}

			}
		}
	}

	private void bindClearnerInfo() {
		// A null cleaner shows the "choose another address" hint in place of a name.
		if (cleanerBean != null) {
			tvServicer.setText("美车师：" + cleanerBean.name);
		} else {
			tvServicer.setText("");
			tvServicer.setHint("附近无美车师，请选择其它地址");
		}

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

	}

	/**
	 * StatService page tracking: onResume here is matched by onPause below.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * The date is kept as the tag. The radio button's own drawable is replaced with an empty one,
	 * so only the background and text-color selectors show the checked state. Each date gets
	 * weight 1 and 20dp side margins.
	 */
	private static RadioButton getRadioBtn(Context context, int id,
			String text, Date date) {
		RadioButton tempButton = new RadioButton(context);
		tempButton.setId(id);
		tempButton.setTag(date);
		// <!-- 选中与未选中-->
		tempButton.setBackgroundResource(R.drawable.shape_corner_round_radio_date);
		// <!-- 文字颜色选择器-->
		tempButton.setTextColor(ContextCompat.getColorStateList(context, R.drawable.selector_radio_date));
		// <!-- 将按钮变为不显示 -->
		tempButton.setButtonDrawable(new BitmapDrawable(null, (Bitmap) null));
		tempButton.setGravity(Gravity.CENTER);
		tempButton.setText(text);

		// <!-- 日期之间的距离 -->
		LinearLayout.LayoutParams param = new RadioGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		param.setMargins(DensityUtil.dip2px(context, 20), 0,
				DensityUtil.dip2px(context, 20), 0);
		tempButton.setLayoutParams(param);

		return tempButton;

	}

	// 添加分割线
	private static View getSpiltView(Context context) {
		View view = new View(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		view.setBackgroundColor(Color.argb(90, 255, 255, 255));
		param.setMargins(0, 15, 0, 15);
		view.setLayoutParams(param);
		return view;
	}

	@SuppressLint("InflateParams")
	public static void showTimeScopeSpinnerWindow(
			final Context context, final View rootLayout,
			final TitleBarView titleBar, final EditText tvTime) {

		// Loads the cleaner's service times and opens the popup only when they parse. The
		// cleaner's user_id is used, falling back to id when it is null or empty, and nothing is
		// requested without a cleaner.
		Api api = new Api(context, new OnNetRequst() {
			@Override
			public void onSuccess(String t) {

				super.onSuccess(t);
				ServiceTimeBean stBean = JSONUtils.fromJson(t,
						ServiceTimeBean.class);

				if (stBean != null) {
					doShow(context, stBean, rootLayout, titleBar, tvTime);
				}

			}
		});
		if (cleanerBean != null) {
			String id = cleanerBean.user_id;
			if (id == null || id.equals("")) {
				id = cleanerBean.id;
			}

			api.getServiceTime(id, "0");
		}
	}

	/**
	 * The popup, its grid and the current time-scope list are static and shared, so the grid click
	 * handler can read the list that initTimeWheelData last built.
	 */
	private static GridView gvTimes;
	private static PopupWindow serviceTimePop;
	static List<LocalTimeScope> temp;

	// 要显示可选时间
	public static void doShow(final Context context,
			final ServiceTimeBean st, View rootLayout, TitleBarView titleBar,
			final EditText tvTime) {
		// 顶部时间选中指示
		if (serviceTimePop == null || !serviceTimePop.isShowing()) {

			serviceTimePop = new PopupWindow(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			final View view = inflater.inflate(
					R.layout.timescope_wheel_window, null);

			gvTimes = (GridView) view.findViewById(R.id.date_radio_gv);
			final RadioGroup dateRG = (RadioGroup) view
					.findViewById(R.id.date_radio_group);

			// 今天的日期
			Date date = new Date();
			SimpleDateFormat dateFm = new SimpleDateFormat("MM/dd");
			// The radio button id is the day offset from today: today is 0. With days "3", the
			// loop adds 明天 with id 1 and 后天 with id 2.
			dateRG.addView(getRadioBtn(context, 0, "今天\r\n"
					+ dateFm.format(date), date));

			// 可能为多天
			if (st != null && st.days != null) {

				int continue_days = Integer.parseInt(st.days);
				int id = 1;
				// 其余的日期
				for (int i = 2; i <= continue_days; i++) {
					// 添加分割线
					dateRG.addView(getSpiltView(context));
					// 添加单选时间
					Calendar calendar = new GregorianCalendar();
					calendar.setTime(date);
					calendar.add(Calendar.DATE, 1);
					date = calendar.getTime();

					String text = "";
					if (i == 2) {
						text = "明天";
					} else if (i == 3) {
						text = "后天";

					} else {
						text = i + "天后";
					}
					dateRG.addView(getRadioBtn(context, id++, text + "\r\n"
							+ dateFm.format(date), date));

				}
			}

			// Today is checked and its slots are loaded before the change listener is attached, so
			// the first grid is filled straight away.
			dateRG.check(0);
			// 默认初始化时间并绑定事件

			initTimeWheelData(0, st, context);
			dateRG.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					initTimeWheelData(checkedId, st, context);
				}
			});

			// 选择按钮
			gvTimes.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only slots that can be used and are not busy are accepted; tapping other
					// slots does nothing.
					LocalTimeScope lts = temp.get(position);
					if (lts.bCanUse) {
						if (!lts.busy) {
							Date date = new Date();
							Calendar calendar = new GregorianCalendar();
							calendar.setTime(date);
							// Adds the checked button id as a day offset to get the date, then
							// formats it as yyyy-MM-dd followed by the scope. In the scope "点"
							// becomes ":00" and "次日" is dropped, so "9点" turns into "9:00".
							calendar.add(Calendar.DATE,
									dateRG.getCheckedRadioButtonId());
							date = calendar.getTime();

							SimpleDateFormat dateFm = new SimpleDateFormat(
									"yyyy-MM-dd");

							tvTime.setText(String.format("%s %s",
									dateFm.format(date), lts.timeScope
											.replaceAll("点", ":00")
											.replace("次日", "")));
							if (serviceTimePop.isShowing()) {
								serviceTimePop.dismiss();
							}
						}
					}
				}
			});

			// Tapping the shadow area outside the content dismisses the popup.
			View shadowView = view.findViewById(R.id.shadow_temp);
			shadowView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (serviceTimePop.isShowing()) {
						serviceTimePop.dismiss();
					}
				}
			});

			serviceTimePop.setContentView(view);
			// Width matches the title bar and height is the root height minus the title bar; shown
			// at the bottom, the popup covers everything below the title bar with a translucent
			// dark background.
			serviceTimePop.setWidth(titleBar.getWidth());
			ColorDrawable dw = new ColorDrawable(0x70000000);
			serviceTimePop.setBackgroundDrawable(dw);

			int height = rootLayout.getHeight() - titleBar.getHeight();
			serviceTimePop.setHeight(height);

			serviceTimePop.setFocusable(true);
			serviceTimePop.setTouchable(true); // 设置PopupWindow可触摸
			serviceTimePop.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸

			// 控制动画
			serviceTimePop.setAnimationStyle(R.style.PopupAnimation);
			serviceTimePop.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		}

	}

	// 获取这一天是星期几
	public static String getWeekOfDate(Date dt) {

		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index of 0 to 6 into
		// weekDays; Monday (2) maps to index 1, "星期一".
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	/*
	 * index 日期的偏移,可以是今天 , 明天, 后天等等
	 */
	private static void initTimeWheelData(int index,
			ServiceTimeBean serviceTimeBean, Context context) {

		if (serviceTimeBean != null) {
			// Start and end times must be integer strings; they are widened to float for
			// genTimeScopeList, which builds the slots for the given day offset.
			float fromHour = Integer.valueOf(serviceTimeBean.start_time);
			float toHour = Integer.valueOf(serviceTimeBean.end_time);
			// 设置时刻表
			temp = TimeScopeConstant.genTimeScopeList(fromHour, toHour, index,
					serviceTimeBean);
			// Replaces temp and the grid adapter together, so grid positions match the list the
			// click handler reads.
			gvTimes.setAdapter(new ServiceDateAdapter(context, temp));
			LogUtils.i("时间--->" + temp.size());
		}

	}

	/**
	 * 隐藏虚拟键盘
	 */
	private void hideKeyboard() {
		try {
			// Hiding is skipped when the window's soft input mode is already the hidden state, or
			// when no view has focus; any error is only printed.
			if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				if (getActivity().getCurrentFocus() != null)
					((InputMethodManager) getActivity().getSystemService(
							Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示默认车辆信息
	public void getDefaultCar() {

		// Builds the same car summary as the car-picker result; with no car, the field is cleared
		// and shows a "no car set" hint.
		if (carBean != null) {
			LogUtils.i("carBean ---->" + carBean);

			StringBuilder sb = new StringBuilder();
			sb.append(carBean.car_no).append(" ");
			
			if (!TextUtils.isEmpty(carBean.color)) {
				sb.append(carBean.color).append(" ");

			}
			if (!TextUtils.isEmpty(carBean.brand)) {
				sb.append(carBean.brand).append(" ");

			}
			if (!TextUtils.isEmpty(carBean.mode)) {
				sb.append(carBean.mode).append("");

			}
			tvCarNo.setText(sb);

		} else {
			tvCarNo.setText("");
			tvCarNo.setHint("未设置车辆信息");
		}

	}
}
