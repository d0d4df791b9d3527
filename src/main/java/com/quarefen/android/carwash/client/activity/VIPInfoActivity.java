/*
 * Shows a car's VIP membership details. onCreate injects the annotated views and fills the user's
 * name and avatar from inherited app state. It then calls getDetails, which asks the server about
 * the car named by the "car_id" intent extra. The request callback parses the reply into infoBean.
 * Only when that parse yields an object does bindData fill the expiry text, progress bar, dates,
 * contact fields and the expandable services list.
 */
package com.quarefen.android.carwash.client.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.adapter.VIPServicesAdapter;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.bean.VIPCarInfoBean;
import com.quarefen.android.carwash.client.control.ExpandablelistForScrollView;
import com.quarefen.android.carwash.client.utils.TimeUtils;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VIPInfoActivity extends SlidingMenuSimpleActivityExtend {

	@ViewInject(R.id.vip_info_tv_name)
	TextView tvName;
	@ViewInject(R.id.vip_info_tv_phone)
	TextView tvPhone;
	@ViewInject(R.id.vip_info_tv_carno)
	TextView tvCarno;
	@ViewInject(R.id.vip_info_tv_address)
	TextView tvAddress;
	@ViewInject(R.id.vip_info_tv_water)
	TextView tvWater;
	@ViewInject(R.id.vip_info_tv_expand_lv)
	ExpandablelistForScrollView expandableListView;

	// 状态条
	@ViewInject(R.id.progressBar)
	ProgressBar progressBar;
	@ViewInject(R.id.vip_info_tv_expire)
	TextView tvExpire;
	@ViewInject(R.id.vip_info_tv_start)
	TextView tvStart;
	@ViewInject(R.id.vip_info_tv_end)
	TextView tvEnd;
	@ViewInject(R.id.vip_info_tv_last)
	TextView tvLast;
	// 头像
	@ViewInject(R.id.avatar_image)
	CircleImageView avatarCIV;

	VIPCarInfoBean infoBean;
	/**
	 * Avatar display settings; onCreate gives them their placeholder drawables before the first
	 * display call.
	 */
	BitmapDisplayConfig bdc = new BitmapDisplayConfig();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_info);
		ViewUtils.inject(this);

		// The same gray avatar shows while loading and when loading fails.
		bdc.setLoadFailedDrawable(ContextCompat.getDrawable(this, R.drawable.avatar_gray));
		bdc.setLoadingDrawable(ContextCompat.getDrawable(this, R.drawable.avatar_gray));
		tvName.setText(mainApp.getName());
		mBitmapUtils.display(avatarCIV, mainApp.getAvatar(), bdc);

		getDetails();
	}

	/**
	 * Fires the request and returns at once; the views are filled later, from onSuccess.
	 */
	private void getDetails() {
		Api api = new Api(this, new OnNetRequst() {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				infoBean = JSONUtils.fromJson(json, VIPCarInfoBean.class);
				if (infoBean != null) {
					bindData();
				}
			}
		});
		// The launching intent must carry extras holding "car_id".
		api.getVIPCarsInfo(getIntent().getExtras().getString("car_id"));
	}

	/**
	 * Reads only infoBean, so it must run after onSuccess has set it.
	 */
	private void bindData() {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date begin = null;
		Date end = null;
		try {
			begin = dfs.parse(infoBean.start_date);
			end = dfs.parse(infoBean.expiration_date);
			// Day counts come from millisecond differences with integer division, so partial days
			// are dropped: 36 hours left gives 1.
			int allDays = (int) ((end.getTime() - begin.getTime()) / 1000 / 60 / 60 / 24);
			int leftDays = (int) ((end.getTime() - new Date().getTime()) / 1000 / 60 / 60 / 24);
			// Under 24 hours left gives 0 and takes the expired branch; an end date already past
			// gives a negative count.
			if (leftDays > 0) {
				tvExpire.setText("当前会员还有" + leftDays + "天过期");
			} else {
				tvExpire.setText("当前会员已经过期");
			}
			// The bar fills with elapsed days: a 365-day membership with 100 days left gets max
			// 365 and progress 265.
			progressBar.setMax(allDays);
			progressBar.setProgress(allDays - leftDays);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Date last = dfs.parse(infoBean.last_order_time);
			// Counts whole days since the last order, truncated, so an order 50 hours ago shows 2.
			int lastDays = (int) ((new Date().getTime() - last.getTime()) / 1000 / 60 / 60 / 24);
			tvLast.setText(lastDays + "");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tvStart.setText(TimeUtils.dateToStr(begin, "yyyy.MM.dd"));
		tvEnd.setText(TimeUtils.dateToStr(end, "yyyy.MM.dd"));
		tvPhone.setText(infoBean.mobile);
		tvCarno.setText(infoBean.carNo);
		tvAddress.setText(infoBean.address);
		tvWater.setText(infoBean.save_water);

		expandableListView.setAdapter(new VIPServicesAdapter(this, infoBean.vipList));
		// Opens the first service group when there is one.
		if (infoBean.vipList.size() > 0) {
			expandableListView.expandGroup(0);
		}
	}

}
