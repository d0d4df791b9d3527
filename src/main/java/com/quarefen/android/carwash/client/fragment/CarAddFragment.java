/*
 * Builds the add-car screen: the user assembles a plate number on seven spinner wheels, picks
 * brand and series in BrandActivity, picks a color on another wheel, optionally attaches a photo
 * from the camera or a cropped gallery pick, then saves through Api.addCarV2. Every activity is
 * started through the host activity, so results arrive there, and the public callback methods take
 * those results back into this fragment's fields and views. The photo file and its Uri live on the
 * host CarAddActivity as picFile and photoUri. Each photo method reads or writes that shared
 * state, and the save step reads it as well, so the host must be a CarAddActivity.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.BrandActivity;
import com.quarefen.android.carwash.client.activity.CarAddActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CarResponse;
import com.quarefen.android.carwash.client.constant.CarNoDefaultConstant;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.carwash.client.utils.CarNoCheckUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

public class CarAddFragment extends FragmentBase {

	/**
	 * Root view inflated in onCreateView; held so the injected views stay reachable.
	 */
	View fragView;

	/**
	 * 标题栏
	 */
	@ViewInject(R.id.title_bar)
	TitleBarView titleBar;
	/**
	 * 车牌号输入
	 */
	@ViewInject(R.id.carno_input_value)
	TextView carNoInputTV;
	/**
	 * 车辆品牌
	 */
	@ViewInject(R.id.carbrand_text)
	TextView carBrandTV;
	/**
	 * 保存车辆
	 */
	@ViewInject(R.id.save_car_btn)
	Button addCarBtn;
	/**
	 * 图片为空时的提示
	 */
	@ViewInject(R.id.car_image_none_root)
	LinearLayout carImageNoneRoot;
	/**
	 * 图片预览
	 */
	@ViewInject(R.id.car_image)
	ImageView carImageIV;
	/**
	 * bitmap设置，用来加载裁剪后的图片
	 */
	BitmapDisplayConfig bdc = new BitmapDisplayConfig();

	/**
	 * 车辆颜色
	 */
	@ViewInject(R.id.carcolor_info_text)
	TextView carColorTV;

	/**
	 * 颜色选择的popwindow
	 */
	private PopupWindow popW;

	/**
	 * 车牌号选择的popwindow
	 */
	private PopupWindow carNoPopw;

	/**
	 * 根布局，用来确定popwindow的大小
	 */
	@ViewInject(R.id.root_layout)
	LinearLayout rootLayout;
	

	/**
	 * Passed to the host activity's startActivityForResult, so the brand result reaches the host's
	 * onActivityResult with this code; the camera uses 990 and both crop paths use 999.
	 */
	public static final int CHOOSE_BRAND_REQUESTCODE = 987;
	
	/**
	 * Icon URL from the brand result's "icon" extra; sent unchanged as the last argument of
	 * addCarV2.
	 */
	String currentImageUrl;
	/**
	 * 现在的类型
	 */
	String currentType;
	/**
	 * 现在的品牌
	 */
	String currentBrand;
	/**
	 * 现在的型号
	 */
	String currentMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with attachToRoot false because the returned view is attached by the fragment
		// manager; ViewUtils.inject then fills every @ViewInject field and wires the @OnClick
		// methods, so no handler may run before this.
		fragView = inflater.inflate(R.layout.fragment_car_add, container, false);
		ViewUtils.inject(this, fragView);
		// These placeholder drawables are used when callbackFromActivity loads the photo preview
		// through bdc.
		bdc.setLoadFailedDrawable(getResources().getDrawable(R.drawable.unable_show_img_for_viewpager));
		bdc.setLoadingDrawable(getResources().getDrawable(R.drawable.img_loading_for_viewpager));
		bindData();
		return fragView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause so the statistics library sees matching page
		// start and end calls.
		StatService.onResume(this);
	}

	/**
	 * 车牌号选择
	 */
	@OnClick(R.id.carno_select_btn)
	public void onChooseCarNoClick(View v) {
		showCarnoSpinnerWindow();
	}

	/**
	 * 车辆品牌的选择
	 */
	@OnClick(R.id.carbrand_select_btn)
	public void onChooseBrandClick(View v) {
		// Started on the activity, not the fragment, so the returned Intent goes to the host;
		// callbackBrandChoose is the method that consumes it.
		getActivity().startActivityForResult(new Intent(getActivity(), BrandActivity.class), CHOOSE_BRAND_REQUESTCODE);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 保存车辆
	 */
	@OnClick(R.id.save_car_btn)
	public void onSaveClick(View v) {
		// Checks run in order and the first failure shows one toast and stops: empty plate,
		// invalid plate, no brand, no series, then no color. Example: a plate of only spaces trims
		// to empty and gives the first toast.
		LogUtils.i("触发保存");
		String no = carNoInputTV.getText().toString();
		if (TextUtils.isEmpty(no.trim())) {
			showShortToast("请选择车牌号");
		} else if (!CarNoCheckUtil.checkIsCarNo(no.trim())) {
			showShortToast("请选择正确的车牌号");
		} else if (TextUtils.isEmpty(currentBrand)) {
			showShortToast("您还未选择车辆品牌");
		} else if (TextUtils.isEmpty(currentMode)) {
			showShortToast("您还未选择车辆型号");
		} else {
			// The untrimmed text is what gets sent, although the checks above ran on the trimmed
			// value.
			final String allNo = no;
			String color = carColorTV.getText().toString();
			if (TextUtils.isEmpty(color)) {
				showShortToast("您还未选择车辆颜色");
			} else {

				// Creating the Api only registers the callback; the request starts when addCarV2
				// is called below. The button is disabled in onStart and re-enabled in both
				// onSuccess and onFailure, which blocks repeat saves while a request is running.
				Api api = new Api(getActivity(), new AjaxCallBack<String>() {
					/** 开始执行 */
					@Override
					public void onStart() {
						super.onStart();
						addCarBtn.setEnabled(false);
						addCarBtn.setText("正在保存");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtils.i("添加车辆 车牌号  类别  颜色 返回--->" + t);
						addCarBtn.setEnabled(true);
						addCarBtn.setText("保存");
						// 请求成功后，看看有没有添加成功
						CarResponse response = JSONUtils.fromJson(t, CarResponse.class);
						// Comparing with the literal first keeps a null status from throwing; any
						// value other than exactly "OK" counts as failure.
						if ("OK".equals(response.status)) {
							showShortToast("添加车辆成功");
							finish();
						} else {
							showShortToast("添加车辆失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						LogUtils.i("添加车辆超时--->" + strMsg);
						addCarBtn.setEnabled(true);
						addCarBtn.setText("保存");
						// Every failure shows the timeout message, whatever errorNo says.
						showShortToast("添加车辆超时");
					};

				});

				LogUtils.i("触发保存类型--->" + currentType);
				// A brand result without a "type" extra leaves currentType empty, so it falls back
				// to "1".
				if (TextUtils.isEmpty(currentType)) {
					currentType = "1";
				}
				String picPath = "";
				// If no photo was ever prepared, photoUri is null, the exception is caught, and
				// picPath stays "". Otherwise it is the path last set by startCameraIntent or
				// doCropPhoto.
				try {
					picPath = ((CarAddActivity) getActivity()).photoUri.getPath();

					if (TextUtils.isEmpty(picPath)) {
						picPath = "";
					}

				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.i("触发保存接口 图片无 ");
				}

				LogUtils.i("触发保存接口 开始 ");
				// Argument order: user id, plate, brand, series, color, type, local photo path,
				// brand icon URL.
				api.addCarV2(mainApp.getUID(), allNo, currentBrand, currentMode, color, currentType, picPath,
						currentImageUrl);
				LogUtils.i("触发保存接口 结束");
			}

		}
	}

	/**
	 * 车辆图片选择
	 */
	@OnClick({ R.id.car_image_none_root, R.id.car_image, R.id.car_get_image_btn })
	public void onCarImageClick(View v) {
		// The placeholder, the preview image and the button all open the same chooser.
		showUploadImageDialog();
	}

	/**
	 * 上传图片的选择
	 */
	public void showUploadImageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("选择上传方式");

		// The positive button goes to the camera, and the negative one to the gallery crop.
		builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				startCameraIntent();
			}
		});

		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				doCropPhoto();
			}
		});
		builder.show();
	}

	/**
	 * 拍照获取
	 */
	public void startCameraIntent() {
		// 直接指定拍照保存的路径
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// the path of saving the picture
		String mImagePath = mainApp.getUploadMediaPath() + "/tmp_upload_" + System.currentTimeMillis() + ".jpg";
		((CarAddActivity) getActivity()).picFile = new File(mImagePath);
		// delete empty file
		if (((CarAddActivity) getActivity()).picFile.exists()) {
			boolean ret = ((CarAddActivity) getActivity()).picFile.delete();
			LogUtils.i("删除零时文件---->" + ret);
		}

		// create new file
		if (!((CarAddActivity) getActivity()).picFile.exists()) {
			try {
				((CarAddActivity) getActivity()).picFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 通过使用MediaStore.EXTRA_OUTPUT可以让系统相机把图像文件保存到指定的路径
		((CarAddActivity) getActivity()).photoUri = Uri.fromFile(((CarAddActivity) getActivity()).picFile);

		// 指定保存照片的Uri路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, ((CarAddActivity) getActivity()).photoUri);

		LogUtils.i("路径:" + mImagePath);
		// Request code 990 marks the camera result for the host.
		getActivity().startActivityForResult(intent, 990);
	}

	/**
	 * 从相册获取
	 */
	protected void doCropPhoto() {
		LogUtils.i("doCropPhoto");
		try {
			// Prepares the target file the same way as startCameraIntent. It has to run before
			// getCropImageIntent, which reads photoUri for EXTRA_OUTPUT; with photoUri unset
			// there, the crop would get no output location.
			String mImagePath = mainApp.getUploadMediaPath() + "/tmp_upload_" + System.currentTimeMillis() + ".jpg";
			((CarAddActivity) getActivity()).picFile = new File(mImagePath);
			// delete empty file
			if (((CarAddActivity) getActivity()).picFile.exists()) {
				boolean ret = ((CarAddActivity) getActivity()).picFile.delete();
				LogUtils.i("删除零时文件---->" + ret);
			}

			// create new file
			if (!((CarAddActivity) getActivity()).picFile.exists()) {
				try {
					((CarAddActivity) getActivity()).picFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			((CarAddActivity) getActivity()).photoUri = Uri.fromFile(((CarAddActivity) getActivity()).picFile);
			Intent intent = getCropImageIntent();
			// Code 999 is shared with cropImageUriByTakePhoto, so both crop paths return with one
			// result code.
			getActivity().startActivityForResult(intent, 999);

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("doCropPhoto error:" + e.getMessage());
		}
	}

	/**
	 * 拿到一个裁剪的intent
	 * 
	 * @return
	 */
	public Intent getCropImageIntent() {
		// Picks an image of any image type and asks the picker to crop it. With return-data false,
		// the cropped JPEG is written to the EXTRA_OUTPUT Uri instead of being returned as a
		// bitmap in the result Intent.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		// aspectX : aspectY 宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		// The output size comes from X_Default and Y_Default (480 x 320). The aspect extras are
		// set separately as 3:2 to match it.
		intent.putExtra("outputX", X_Default);
		intent.putExtra("outputY", Y_Default);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, ((CarAddActivity) getActivity()).photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		LogUtils.i("ACTION_GET_CONTENT---Intent");
		return intent;
	}

	/**
	 * Crops the camera photo in place: the input data and EXTRA_OUTPUT are both photoUri, so the
	 * 480x320 crop overwrites the captured file. It must follow startCameraIntent, which sets
	 * photoUri; when photoUri is null, the toString call in the log throws.
	 */
	public void cropImageUriByTakePhoto() {
		LogUtils.i("执行 uri 裁剪----->" + ((CarAddActivity) getActivity()).photoUri);
		// 启动裁剪系统动作
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(((CarAddActivity) getActivity()).photoUri, "image/*");
		LogUtils.i("uri 裁剪----->" + ((CarAddActivity) getActivity()).photoUri.toString());
		intent.putExtra("crop", "true");
		// 3:2 的宽高比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		// set the img size
		intent.putExtra("outputX", X_Default);
		intent.putExtra("outputY", Y_Default);
		intent.putExtra("scale", true);
		// 设置了路径 因此无需返回数据
		intent.putExtra(MediaStore.EXTRA_OUTPUT, ((CarAddActivity) getActivity()).photoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		getActivity().startActivityForResult(intent, 999);
	}

	/**
	 * 裁剪输出图片的宽高
	 */
	public final int X_Default = 480;
	/**
	 * The ratio is 480:320 = 1.5, the same as the 3:2 aspect extras used by both crop intents.
	 */
	public final int Y_Default = 320;

	/**
	 * 当图片返回后，填充预览
	 */
	public void callbackFromActivity() {

		LogUtils.i("回调callbackFromActivity");
		try {
			// With no photo prepared, nothing changes and the empty-image hint stays visible.
			// Otherwise the file at photoUri is loaded into the preview with bdc's loading and
			// failure drawables, and the hint is hidden.
			if (((CarAddActivity) getActivity()).photoUri != null) {
				LogUtils.i(((CarAddActivity) getActivity()).photoUri.toString()
						+ "   " + ((CarAddActivity) getActivity()).photoUri.getPath());
				mBitmapUtils.display(carImageIV, ((CarAddActivity) getActivity()).photoUri.getPath(), bdc);
				carImageNoneRoot.setVisibility(View.GONE);
				carImageIV.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// A host that is not CarAddActivity throws on the cast here; the exception is only
			// logged.
			e.printStackTrace();
			LogUtils.i("回调失败" + e.getMessage());
		}
	}

	/**
	 * 当选择车辆品牌子型号回调
	 */
	public void callbackBrandChoose(Intent data) {
		// All four fields are overwritten, even by missing extras. If "series" is absent,
		// currentMode becomes null and the label keeps its old text, but onSaveClick then stops at
		// the series check. data must not be null.
		currentType = data.getStringExtra("type");
		currentBrand = data.getStringExtra("brand");
		currentMode = data.getStringExtra("series");
		currentImageUrl = data.getStringExtra("icon");

		String info = currentMode;
		if (!TextUtils.isEmpty(info)) {
			carBrandTV.setText(info);
		}

	}

	/**
	 * 车牌号第一位（省份）选择回调：替换车牌号的第一位
	 */
	public void callbackChooseCarNo1(String province) {
		if (TextUtils.isEmpty(province))
			return;
		String no = carNoInputTV.getText().toString();
		// Replaces only the first character. Example: "AB12345" with "C" gives "CB12345", and
		// empty text with "C" gives just "C".
		carNoInputTV.setText(province + (no.length() > 1 ? no.substring(1) : ""));
	}

	/**
	 * 车牌号第二位选择回调：替换车牌号的第二位
	 */
	public void callbackChooseCarNo2(String pos2) {
		if (TextUtils.isEmpty(pos2))
			return;
		String no = carNoInputTV.getText().toString();
		// Keeps the first character and replaces the second with the whole of pos2. Example:
		// "AB12345" with "D" gives "AD12345", "A" gives "AD", and "" gives "D".
		String first = no.length() > 0 ? no.substring(0, 1) : "";
		carNoInputTV.setText(first + pos2 + (no.length() > 2 ? no.substring(2) : ""));
	}

	/**
	 * These four lifecycle hooks are left empty; setup happens in onCreateView, which calls
	 * bindData, but bindData does nothing.
	 */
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

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page session opened in onResume.
		StatService.onPause(this);
	}

	/**
	 * 显示颜色选择
	 * 
	 * @param v
	 */
	@OnClick(R.id.carcolor_select_btn)
	public void showColorScopeSpinnerWindow(View v) {
		// The color names come from R.array.color_list, and the wheel shows them in that order.
		final String[] temp = getResources().getStringArray(R.array.color_list);
		hideKeyboard();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.color_wheel_window, null);

		final AbstractWheel wheel = (AbstractWheel) view.findViewById(R.id.color_scope_wheelview); // 车辆颜色
		final ColorAdapter dayAdapter = new ColorAdapter(getActivity(), temp);
		wheel.setAllItemsVisible(true);
		wheel.setViewAdapter(dayAdapter);

		Button okBtn = (Button) view.findViewById(R.id.ok_btn);
		View shadowView = view.findViewById(R.id.shadow_temp);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != popW && popW.isShowing()) {
					popW.dismiss();
				}
				// OK writes the wheel's current item text into the color field; tapping the shadow
				// area only closes the popup and leaves the color unchanged.
				carColorTV.setText(dayAdapter.getItemText(wheel.getCurrentItem()));
			}
		});
		shadowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != popW && popW.isShowing()) {
					popW.dismiss();
				}
			}
		});
		// A new popup is built on every call and replaces popW. It spans the root layout's width
		// and the root height minus the title bar, is drawn at the bottom, and gets a translucent
		// black background.
		popW = new PopupWindow(getActivity());
		popW.setContentView(view);
		popW.setWidth(rootLayout.getWidth());
		ColorDrawable dw = new ColorDrawable(0x70000000);
		popW.setBackgroundDrawable(dw);
		int height = rootLayout.getHeight() - titleBar.getHeight();
		popW.setHeight(height);
		popW.setFocusable(true);
		popW.setTouchable(true);
		popW.setOutsideTouchable(true);
		popW.setAnimationStyle(R.style.PopupAnimation);
		popW.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	/** 隐藏输入法 **/
	private void hideKeyboard() {
		try {
			// The keyboard is hidden only when the window's soft-input mode is not the hidden
			// state and some view has focus; any exception is printed and ignored.
			if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN&& getActivity().getCurrentFocus() != null) {
				InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 
	 * 颜色列表的adapter
	 * 
	 */
	private class ColorAdapter extends AbstractWheelTextAdapter {
		public String[] mData;

		protected ColorAdapter(Context context, String[] data) {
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
			// The wheel asks only for indexes below getItemsCount, which is the array length.
			return mData[index].toString();
		}
	}

	/**
	 * 显示车牌号选择
	 */

	public void showCarnoSpinnerWindow() {

		hideKeyboard();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.wheel_window_carno, null);

		// 省份
		final AbstractWheel carno1 = (AbstractWheel) view.findViewById(R.id.carno_city_1);
		// Wheel one lists the provinces, wheel two the second-position values and starts on the
		// fifth entry, and wheels three to seven share one adapter over the same list while each
		// keeps its own position.
		final CarNoAdapter adapter1 = new CarNoAdapter(getActivity(), CarNoDefaultConstant.PROVINCE);
		carno1.setAllItemsVisible(true);
		carno1.setViewAdapter(adapter1);

		// 第2位
		final AbstractWheel carno2 = (AbstractWheel) view.findViewById(R.id.carno_2);
		final CarNoAdapter adapter2 = new CarNoAdapter(getActivity(), CarNoDefaultConstant.CARNO_POS_2);
		carno2.setAllItemsVisible(true);
		carno2.setViewAdapter(adapter2);
		carno2.setCurrentItem(4);

		// 车牌号的第3到7位
		final AbstractWheel carno3 = (AbstractWheel) view.findViewById(R.id.carno_3);
		final AbstractWheel carno4 = (AbstractWheel) view.findViewById(R.id.carno_4);
		final AbstractWheel carno5 = (AbstractWheel) view.findViewById(R.id.carno_5);
		final AbstractWheel carno6 = (AbstractWheel) view.findViewById(R.id.carno_6);
		final AbstractWheel carno7 = (AbstractWheel) view.findViewById(R.id.carno_7);
		final CarNoAdapter adapter3 = new CarNoAdapter(getActivity(), CarNoDefaultConstant.CARNO_POS_3_7);
		carno3.setAllItemsVisible(true);
		carno4.setAllItemsVisible(true);
		carno5.setAllItemsVisible(true);
		carno6.setAllItemsVisible(true);
		carno7.setAllItemsVisible(true);
		carno3.setViewAdapter(adapter3);
		carno4.setViewAdapter(adapter3);
		carno5.setViewAdapter(adapter3);
		carno6.setViewAdapter(adapter3);
		carno7.setViewAdapter(adapter3);

		Button okBtn = (Button) view.findViewById(R.id.ok_btn);
		View shadowView = view.findViewById(R.id.shadow_temp);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != carNoPopw && carNoPopw.isShowing()) {
					carNoPopw.dismiss();
				}
				// Joins the seven current selections in wheel order into the plate text, replacing
				// whatever was there. The wheels do not start from the current plate, so reopening
				// the popup and confirming without changes gives the default selection.
				carNoInputTV.setText(""

						+ adapter1.getItemText(carno1.getCurrentItem())
						+ adapter2.getItemText(carno2.getCurrentItem())
						+ adapter3.getItemText(carno3.getCurrentItem())
						+ adapter3.getItemText(carno4.getCurrentItem())
						+ adapter3.getItemText(carno5.getCurrentItem())
						+ adapter3.getItemText(carno6.getCurrentItem())
						+ adapter3.getItemText(carno7.getCurrentItem())
						
						);
			}
		});
		shadowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != carNoPopw && carNoPopw.isShowing()) {
					carNoPopw.dismiss();
				}
			}
		});
		// Built, sized and shown the same way as the color popup, and it replaces carNoPopw on
		// every call.
		carNoPopw = new PopupWindow(getActivity());
		carNoPopw.setContentView(view);
		carNoPopw.setWidth(rootLayout.getWidth());
		ColorDrawable dw = new ColorDrawable(0x70000000);
		carNoPopw.setBackgroundDrawable(dw);
		int height = rootLayout.getHeight() - titleBar.getHeight();
		carNoPopw.setHeight(height);
		carNoPopw.setFocusable(true);
		carNoPopw.setTouchable(true);
		carNoPopw.setOutsideTouchable(true);
		carNoPopw.setAnimationStyle(R.style.PopupAnimation);
		carNoPopw.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Same as ColorAdapter, but it uses the plate item layout and shows text in R.id.carno_each.
	 */
	private class CarNoAdapter extends AbstractWheelTextAdapter {
		public String[] mData;

		protected CarNoAdapter(Context context, String[] data) {
			super(context, R.layout.wheel_spinneritem_carno, NO_RESOURCE);
			setItemTextResource(R.id.carno_each);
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
	 * 车牌所属省份的选择位置
	 */
	int carnoBelongProvinceSelectPos = 0;
}
