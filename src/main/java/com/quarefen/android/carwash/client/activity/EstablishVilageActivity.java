/*
 * Lets the user ask for service to open in a new area: they pick an area from a wheel popup, type
 * a name and an address, and submit. onCreate starts two separate requests. One loads the city's
 * area list into communityBean, and the other loads image URLs into MultiImagesView. The area
 * wheel and the first-area default both read communityBean, so they work only after that response
 * arrives. The picked area's id is kept in currentAreaCode and sent with the typed text on submit,
 * and the screen closes on success.
 */
package com.quarefen.android.carwash.client.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.SherlockActivityBase;
import com.quarefen.android.carwash.client.bean.CommunityBean;
import com.quarefen.android.carwash.client.bean.XNBActivityBean;
import com.quarefen.android.carwash.client.control.MultiImagesView;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 征求开通页面
 */
public class EstablishVilageActivity extends SherlockActivityBase {
	@ViewInject(R.id.root_layout)
	LinearLayout rootLayout;

	@ViewInject(R.id.title_bar)
	TitleBarView titleBarView;

	@ViewInject(R.id.establish_info_address)
	TextView tvAddress;

	@ViewInject(R.id.establish_info_name)
	TextView tvName;

	@ViewInject(R.id.establish_info_select_area_tips)
	TextView tvArea;


	@ViewInject( R.id.establish_images) 
	MultiImagesView multiImagesView;

	private PopupWindow popW;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_establish_vilage);
		
		// Injection must come after setContentView so the annotated fields find their views in the
		// inflated layout.
		ViewUtils.inject(this);
		
		// Both requests are asynchronous, so bindData runs right after getAreaList returns, not
		// after its response.
		getAreaList();
		bindData();
	}
	
	CommunityBean communityBean = null;
	private void bindData(){
		// Sets the label and code to the first area only when the list is already present;
		// otherwise the user must open the wheel.
		if (communityBean!=null&&communityBean.area_list!=null&&communityBean.area_list.size()>0){
			tvArea.setText( communityBean.area_list.get(0).city_name);
			currentAreaCode = communityBean.area_list.get(0).area_id;
		}
		
		//求开通 图片
		Api api = new Api(this,new OnNetRequst(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject json = new JSONObject(data);
					// Expects a "list" array of strings, and each becomes an XNBActivityBean
					// carrying only image_url. If the key is missing, the JSONException is printed
					// and the image view is not started.
					JSONArray imgs = json.getJSONArray("list");
					ArrayList<XNBActivityBean> lst = new ArrayList<XNBActivityBean>();
					
					for (int i=0;i<imgs.length();i++){
						XNBActivityBean bean = new XNBActivityBean();
						bean.image_url=(String)imgs.get(i);
						lst.add(bean);
					}
					multiImagesView.start(lst, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
			}
		});
		api.getAreaWantedImgs();
	}	

	private void getAreaList(){
		Api api = new Api(this,new OnNetRequst(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// Replaces the bean on each success; the area picker and bindData read this parsed
				// object.
				communityBean = JSONUtils.fromJson(data,CommunityBean.class);
			}
		});
		// The city code comes from the application object, so the list is for the user's current
		// city.
		api.getAreaListAll(mainApp.getMY_CITYCODE());
	}
	
	@OnClick(R.id.enter_btn)
	private void onOkClick(View v){
		Api api = new Api(this,new OnNetRequst(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				showShortToast("点赞成功");
				finish();
			}
		});
		// Name and address are checked after trimming but sent as typed. An empty area code, as
		// when no area was ever chosen, shows the fill-in toast instead of sending.
		if (currentAreaCode!=null&&currentAreaCode.length()>0&&tvAddress.getText().toString().trim().length()>0&&tvName.getText().toString().trim().length()>0)
			api.createArea(currentAreaCode, tvName.getText().toString(), tvAddress.getText().toString());
		else
			showShortToast("请填写详细地址信息");

	}
	
	/**
	 * Starts empty, which onOkClick treats as no area chosen.
	 */
	String currentAreaCode = "";
	@OnClick(R.id.establish_info_select_area)
	private void showAreaDialog(View v){
		// the area list is loaded asynchronously and may not have arrived yet
		if (communityBean==null||communityBean.area_list==null||communityBean.area_list.isEmpty()){
			showShortToast("没有获取到地区列表");
			return;
		}
		showAreaScopeSpinnerWindow();
	}
	public void showAreaScopeSpinnerWindow() {
		// Names are built in area_list order, so a wheel index maps straight back to the same area
		// on confirm.
		String[] scopes = new String[communityBean.area_list.size()] ;
		for (int i=0;i<communityBean.area_list.size();i++){
			scopes[i] = communityBean.area_list.get(i).city_name;
		}
		View bodyView = LayoutInflater.from(this).inflate(
				R.layout.color_wheel_window, null);
		final AbstractWheel wheel = (AbstractWheel) bodyView.findViewById(R.id.color_scope_wheelview);
		ColorAdapter dayAdapter = new ColorAdapter(EstablishVilageActivity.this, scopes);
		wheel.setAllItemsVisible(true);
		wheel.setViewAdapter(dayAdapter);

		Button okBtn = (Button) bodyView.findViewById(R.id.ok_btn);

		TextView colorTips = (TextView) bodyView.findViewById(R.id.color_tips);
		colorTips.setText("请选择区域");
		View shadowView = bodyView.findViewById(R.id.shadow_temp);

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (popW != null && popW.isShowing()) {
					popW.dismiss();
				}
				// For example, wheel position 2 selects area_list.get(2): its city_name fills the
				// label and its area_id becomes the code sent on submit.
				CommunityBean.Community scope = communityBean.area_list.get( wheel.getCurrentItem());
				tvArea.setText(scope.city_name);
				currentAreaCode = scope.area_id;
			}

		});

		// Tapping the dimmed region only closes the popup and keeps the earlier selection.
		shadowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popW != null && popW.isShowing()) {
					popW.dismiss();
				}
			}
		});

		popW = new PopupWindow(this);
		popW.setContentView(bodyView);
		// Both sizes come from laid-out views, so the popup covers the screen below the title bar.
		// A root height of 1200 and a title bar of 100 give a popup 1100 pixels tall.
		popW.setWidth(rootLayout.getWidth());
		ColorDrawable dw = new ColorDrawable(0x70000000);
		popW.setBackgroundDrawable(dw);
		int wxqtbHeight = rootLayout.getHeight();
		int titlebarHeight = titleBarView.getHeight();
		popW.setHeight(wxqtbHeight - titlebarHeight);
		// Focusable and outside-touchable let the back key and taps outside the content close the
		// window.
		popW.setFocusable(true);
		popW.setTouchable(true);
		popW.setOutsideTouchable(true);
		popW.setAnimationStyle(R.style.PopupAnimation);
		popW.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Wheel adapter that shows one string per row in the row layout's timescope text view. The
	 * item count and the text both come straight from the array given at construction.
	 */
	private class ColorAdapter extends AbstractWheelTextAdapter {
		public String[] mData;

		protected ColorAdapter(Context context, String[] data) {
			super(context, R.layout.spinnerwheel_item_timescope,
					NO_RESOURCE);
			setItemTextResource(R.id.timescope); // 装载Item的容器
			this.mData = data;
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
			// index is expected within 0 to length-1, as reported by getItemsCount.
			return mData[index].toString();
		}


	}
	


}
