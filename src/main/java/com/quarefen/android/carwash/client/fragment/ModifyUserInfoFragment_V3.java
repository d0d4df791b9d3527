/*
 * Lets the user edit their own profile. The view is filled first from values cached on mainApp,
 * then filled again when a server fetch of the user's details returns. An avatar comes from the
 * camera or from a cropped gallery pick. It is uploaded to Qiniu, and the resulting address is
 * then saved on the app server. Nickname and gender are saved through a separate request. The
 * photo file and its Uri are stored on the hosting ModifyUserInfoActivity, so every method that
 * casts getActivity() needs that activity as host. The activity receives the picker results and
 * then calls callbackFromActivity, which reads that Uri.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CarListActivity;
import com.quarefen.android.carwash.client.activity.ModifyUserInfoActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.PhpBaseBean;
import com.quarefen.android.carwash.client.bean.RegisterLoginResponse;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.carwash.client.constant.Constant;
import com.quarefen.android.carwash.client.utils.BitmapUtil;
import com.quarefen.android.carwash.client.utils.QiniuImageUploadUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

public class ModifyUserInfoFragment_V3 extends FragmentBase {
	@ViewInject(R.id.avatar_image)
	CircleImageView avatarCIV;
	@ViewInject(R.id.name_input_value)
	EditText nameInputET;
	/**
	 * One display config is shared by every avatar display in this fragment; onCreateView gives it
	 * the same drawable for both loading and failure.
	 */
	BitmapDisplayConfig bdc = new BitmapDisplayConfig();
	@ViewInject(R.id.tel_value)
	TextView telET;
	@ViewInject(R.id.rb_male)
	RadioButton maleRadioButton;
	@ViewInject(R.id.rb_female)
	RadioButton femaleRadioButton;
	/** 性别选择变化时上报统计事件 */
	private CompoundButton.OnCheckedChangeListener checkChanged = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking a button also fires this listener, so only a button becoming checked is
			// reported.
			if (isChecked) {
				MobclickAgent.onEvent(getActivity(), "Profile_Gender");
			}
		}
	};

	View fragView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_userinfo_v3, container,
				false);
		// The @ViewInject fields and the @OnClick handlers are bound to the inflated view here, so
		// nothing before this line may touch them.
		ViewUtils.inject(this, fragView);
		bdc.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.avatar_green));
		bdc.setLoadingDrawable(getResources()
				.getDrawable(R.drawable.avatar_green));

		// The request is asynchronous, so bindData below first shows the cached values, and the
		// response calls bindData again.
		getUserInfo();

		bindData();

		// The listeners are attached after the first bindData, so the initial setChecked reports
		// no event; a later rebind that changes the gender does report one.
		maleRadioButton.setOnCheckedChangeListener(checkChanged);
		femaleRadioButton.setOnCheckedChangeListener(checkChanged);

		return fragView;
	}

	@Override
	public void findViews() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause.
		StatService.onResume(this);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_back)
	public void onBackClick(View v) {
		finish();
	}

	/**
	 * 上传头像
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_avatar)
	public void onAvatarClick(View v) {
		showUploadImageDialog();

		MobclickAgent.onEvent(getActivity(), "Menu_Profile_Click");
	}

	public void showUploadImageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("选择上传方式");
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
	 * Both picture flows reset this to empty and nothing shown assigns it, so getTempCarImgName
	 * builds a new name on each call.
	 */
	private String tempImgName = "";

	/** 最近一次上传到七牛的头像地址 */
	private String avatarUrl;

	/**
	 * With UID 42 and a clock of 1000 ms the result is "avatar_42_1000.jpg"; a non-empty
	 * tempImgName would be returned unchanged.
	 */
	private String getTempCarImgName() {
		return tempImgName.equals("") ? "avatar_" + mainApp.getUID() + "_"
				+ System.currentTimeMillis() + ".jpg" : tempImgName;
	}

	public void startCameraIntent() {
		// 首先设置tempImgName为空
		tempImgName = "";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String mImagePath = mainApp.getUploadMediaPath() + "/"
				+ getTempCarImgName();
		((ModifyUserInfoActivity) getActivity()).picFile = new File(mImagePath);
		// Any old file is deleted and an empty one created, so the camera writes into a new file;
		// a failed createNewFile is only logged and the camera is still launched.
		if (((ModifyUserInfoActivity) getActivity()).picFile.exists()) {
			boolean ret = ((ModifyUserInfoActivity) getActivity()).picFile
					.delete();
			LogUtils.i("删除零时文件---->" + ret);
		}
		if (!((ModifyUserInfoActivity) getActivity()).picFile.exists()) {
			try {
				((ModifyUserInfoActivity) getActivity()).picFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		((ModifyUserInfoActivity) getActivity()).photoUri = Uri
				.fromFile(((ModifyUserInfoActivity) getActivity()).picFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				((ModifyUserInfoActivity) getActivity()).photoUri);
		LogUtils.i("路径:" + mImagePath);
		// Started from the activity, so request code 990 arrives in the activity's
		// onActivityResult and not in this fragment's.
		getActivity().startActivityForResult(intent, 990);
	}

	/**
	 * 从相册选取照片，并用系统自带的裁剪程序裁剪后保存到picFile
	 */
	protected void doCropPhoto() {
		LogUtils.i("doCropPhoto");
		// Any failure here, including a host of the wrong type, is only logged and no picker is
		// started.
		try {
			// 首先设置tempImgName为空
			tempImgName = "";
			String mImagePath = mainApp.getUploadMediaPath() + "/"
					+ getTempCarImgName();
			((ModifyUserInfoActivity) getActivity()).picFile = new File(mImagePath);
			if (((ModifyUserInfoActivity) getActivity()).picFile.exists()) {
				boolean ret = ((ModifyUserInfoActivity) getActivity()).picFile
						.delete();
				LogUtils.i("删除零时文件---->" + ret);
			}
			if (!((ModifyUserInfoActivity) getActivity()).picFile.exists()) {
				try {
					((ModifyUserInfoActivity) getActivity()).picFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			((ModifyUserInfoActivity) getActivity()).photoUri = Uri
					.fromFile(((ModifyUserInfoActivity) getActivity()).picFile);

			// 直接从相册选取照片，再用系统自带的剪切程序进行剪切。
			Intent intent = getCropImageIntent();
			// Uses the same request code 999 as cropImageUriByTakePhoto, so a gallery crop and a
			// camera crop come back to the activity under one code.
			getActivity().startActivityForResult(intent, 999);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("doCropPhoto error:" + e.getMessage());
		}
	}

	/**
	 * Asks an image picker to crop to a 1:1 square scaled to 250x250 and to write a JPEG to
	 * photoUri. Because return-data is false, the result is read from the file and not from the
	 * result intent.
	 */
	public Intent getCropImageIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				((ModifyUserInfoActivity) getActivity()).photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/**
	 * Crops the image already at photoUri and writes the result back to the same Uri, so the
	 * cropped photo replaces the original file.
	 */
	public void cropImageUriByTakePhoto() {
		LogUtils.i("执行 uri 裁剪----->" + ((ModifyUserInfoActivity) getActivity()).photoUri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(((ModifyUserInfoActivity) getActivity()).photoUri,
				"image/*");// photoUri是已经选择的图片Uri
		LogUtils.i("uri 裁剪----->"
				+ ((ModifyUserInfoActivity) getActivity()).photoUri.toString());
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);// 输出图片大小
		intent.putExtra("outputY", 250);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				((ModifyUserInfoActivity) getActivity()).photoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		getActivity().startActivityForResult(intent, 999);
	}

	/**
	 * 由Activity在拿到图片后回调
	 */
	public void callbackFromActivity() {
		LogUtils.i("回调callbackFromActivity");
		try {
			// If no picture flow has set photoUri, nothing is shown or uploaded.
			if (((ModifyUserInfoActivity) getActivity()).photoUri != null) {
				LogUtils.i(((ModifyUserInfoActivity) getActivity()).photoUri.toString()
						+ "   "
						+ ((ModifyUserInfoActivity) getActivity()).photoUri.getPath());
				// The local file is shown at once as a preview, before the upload finishes.
				mBitmapUtils.display(avatarCIV,
						((ModifyUserInfoActivity) getActivity()).photoUri.getPath(),
						bdc);
				uploadAvatar(((ModifyUserInfoActivity) getActivity()).photoUri
						.getPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("回调失败" + e.getMessage());
		}
	}

	/**
	 * 上传头像到七牛
	 * 
	 * @param path
	 */
	private void uploadAvatar(final String path) {
		// A fresh name is generated here, so the Qiniu key carries a later timestamp than the
		// local file name; avatarUrl is built from this key.
		final String fileName = getTempCarImgName();
		// 把图片上传到七牛上面
		QiniuImageUploadUtil qiniuImageUploadUtil = new QiniuImageUploadUtil(
				getActivity());
		qiniuImageUploadUtil.uploadPic(path, fileName,
				new QiniuImageUploadUtil.OnQiNiuImageUploadListeners() {
					@Override
					public void onStart() {
						// The progress dialog opened here is closed by each failure callback below
						// and by the upload success callback.
						initProgressDialog("正在上传头像,请稍候");
					}

					@Override
					public void onGetTokenSuccess(String token) {

					}

					@Override
					public void onGetTokenFailure(String msg) {
						initCloseProgressDialog();
						showShortToast("Token获取失败");
					}

					@Override
					public void onUploadToQiniuSuccess() {
						initCloseProgressDialog();

						// The cached avatar becomes the local path, so a later bindData finds the
						// file and skips the HTTP download.
						mainApp.setAvatar(path);
						avatarUrl = Constant.GET_QI_NIU_HOST() + fileName;
						mBitmapUtils.display(avatarCIV, mainApp.getAvatar(),
								bdc);

						// Must run after avatarUrl is set, because the server call sends
						// avatarUrl, the address of the uploaded image.
						uploadPhotoToXnbServer();
					}

					@Override
					public void onUploadToQiniuFailure(String msg) {
						initCloseProgressDialog();
						showShortToast("上传头像失败:" + msg);
					}
				});
	}

	/**
	 * 上传头像到服务器进行保存
	 */
	private void uploadPhotoToXnbServer() {
		// Opens its own progress dialog and closes it on success and on failure; a failure shows
		// no toast.
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				initProgressDialog("正在保存到服务器,请稍候");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				initCloseProgressDialog();
				PhpBaseBean response = JSONUtils.fromJson(t, PhpBaseBean.class);
				// This endpoint reports success as status "1", while getUserInfo and the save
				// request compare against "OK".
				if ("1".equals(response.status)) {
					showShortToast("头像修改成功");
				} else {
					showShortToast("头像修改失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				initCloseProgressDialog();
			}
		});

		// Only reached from the Qiniu success callback, after avatarUrl has been set.
		api.updateAvatarQiniu(mainApp.getUID(), avatarUrl);
	}

	@Override
	public void bindListeners() {
	}

	@Override
	public void bindData() {
		LogUtils.i("加载头像-->" + mainApp.getAvatar());
		// The cached avatar value is used both as a file path and as a download address.
		final File file = new File(mainApp.getAvatar());
		// When no file exists at that value, the value is fetched over HTTP in the background. A
		// returned bitmap is saved at quality 100 to a file built from the same value, and the
		// display below does not wait for this.
		if (!file.exists()) {
			new BitmapUtil.GetHttpBitmapTask(new BitmapUtil.OnGetImageComplete() {

				@Override
				public void onComplete(Bitmap bitmap) {
					if (bitmap != null) {
						BitmapUtil.saveBitmapToFile(bitmap, file, 100);
					}
				}
			}).execute(mainApp.getAvatar());
		}
		mBitmapUtils.display(avatarCIV, mainApp.getAvatar(), bdc);

		// An empty name clears the field, so text left by an earlier bind does not remain.
		if (TextUtils.isEmpty(mainApp.getName())) {
			nameInputET.setText("");
		} else {
			nameInputET.setText(mainApp.getName());
		}
		// "0" selects male and "1" female; any other value, including null, falls back to male.
		if ("0".equals(mainApp.getGender())) {
			maleRadioButton.setChecked(true);
		} else if ("1".equals(mainApp.getGender())) {
			femaleRadioButton.setChecked(true);
		} else {
			maleRadioButton.setChecked(true);
		}
		telET.setText(mainApp.getMobile());
	}

	@Override
	public void refreshData() {
	}

	/**
	 * On status "OK" with a non-null user, all cached user fields are overwritten and the view is
	 * rebound. Any other response, and any failure, leaves the cached values and the view
	 * unchanged.
	 */
	public void getUserInfo() {
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("获取用户信息返回--->" + t);
				RegisterLoginResponse response = JSONUtils.fromJson(t,
						RegisterLoginResponse.class);
				if ("OK".equals(response.status)) {
					UserBean bean = response.user;
					if (bean != null) {
						mainApp.setAllUserInfo(bean);
						bindData();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
		api.getUserDetail_V2(mainApp.getUID());
	}

	/**
	 * 进入我的车辆
	 * 
	 * @param v
	 */
	@OnClick(R.id.car_info_button)
	public void onCarInfoClick(View v) {
		Intent mIntent = new Intent(getActivity(), CarListActivity.class);
		mIntent.putExtra("isNeedCheckStatus", false);
		startActivity(mIntent);
	}

	int sexChoose = 0;

	/**
	 * 保存修改
	 */
	@OnClick({ R.id.btn_save, R.id.save_button })
	public void onSaveInfoClick(View v) {
		String nickname = nameInputET.getText().toString();
		// A name of only spaces is rejected, but the untrimmed text is what gets sent.
		if (TextUtils.isEmpty(nickname.trim())) {
			showShortToast("请填入昵称");
			return;
		}
		int sexIntValue;
		// Any state where male is not checked is sent as female, 1.
		if (maleRadioButton.isChecked()) {
			sexIntValue = 0;
		} else {
			sexIntValue = 1;
		}
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("修改信息 昵称  性别 返回--->" + t);
				RegisterLoginResponse response = JSONUtils.fromJson(t,
						RegisterLoginResponse.class);
				if ("OK".equals(response.status)) {
					UserBean bean = response.user;
					if (bean != null) {
						// Only the name and gender are copied from the response. bindData then
						// refreshes every view, the avatar included.
						mainApp.setName(bean.name);
						mainApp.setGender(bean.gender);
						// 更新
						bindData();
						showShortToast("修改信息成功");

						MobclickAgent.onEvent(getActivity(),
								"Profile_Save_Click");
					}
				} else {
					showShortToast("修改信息失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.i("修改信息超时--->" + strMsg);
				// Every failure is reported as a timeout, whatever its cause.
				showShortToast("修改信息超时");
			}
		});
		// The gender is sent as the string "0" or "1".
		api.modifyBasicInfoV2(mainApp.getUID(), new StringBuilder(
				String.valueOf(sexIntValue)).toString(), nickname);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume in onResume.
		StatService.onPause(this);
	}
}
