/*
 * Opens an edit screen for one car. The CarBean passed in the launching intent, keyed by the
 * class's simple name, goes to CarModifyFragment.newInstance. Like the add screen, it keeps
 * picFile and photoUri across recreation as strings in the saved state. It forwards RESULT_OK
 * results to the fragment by request code, and Baidu statistics pause and resume with the
 * activity.
 */
package com.quarefen.android.carwash.client.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.fragment.CarModifyFragment;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

public class CarModifyActivity extends SlidingMenuSimpleActivityExtend
{
	public File picFile;
	public Uri photoUri;
	CarModifyFragment fragment ;

	private static final String CAPTURED_PHOTO_URI_KEY = "mCapturedImageURI";
	private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A missing extra yields null, which reaches the fragment as is. Another serializable type
		// under this key fails the cast with ClassCastException.
		CarBean data = (CarBean)getIntent().getSerializableExtra(CarBean.class.getSimpleName());
		
		fragment = CarModifyFragment.newInstance(data);
		transFragment(fragment);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// only the absolute path of the captured file is stored
		if (null != picFile)
		{
			savedInstanceState.putString(CAPTURED_PHOTO_PATH_KEY, picFile.getAbsolutePath());
		}
		if (null != photoUri)
		{
			savedInstanceState.putString(CAPTURED_PHOTO_URI_KEY, photoUri.toString());
		}
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Keys are written only for non-null fields, so each check leaves a field untouched when
		// it was null at save time.
		if (savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY))
		{
			picFile = new File(savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY));
		}
		if (savedInstanceState.containsKey(CAPTURED_PHOTO_URI_KEY))
		{
			photoUri = Uri.parse(savedInstanceState.getString(CAPTURED_PHOTO_URI_KEY));
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogUtils.i(requestCode + "   " + resultCode);
		// Any other result code, such as a cancel, is dropped without a callback.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 999:
				LogUtils.i("相册裁剪的回调");
				fragment.callbackFromActivity();
				break;
			case 990:
			{
				try
				{
					LogUtils.i("相机的回调");
					// Exceptions while starting the crop after the camera returns are printed and
					// swallowed.
					fragment.cropImageUriByTakePhoto();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
				break;

			case 987: {
				LogUtils.i("选择车辆的回调");
				// The whole result intent goes to the fragment, which does its own parsing of it.
				fragment.callbackBrandChoose(data);
				break;
			}
			case 3333: {
				LogUtils.i("选择城市_车牌第一位回调");
				String city = data.getStringExtra("province");
				fragment.callbackChooseCarNo1(city);
				break;
			}
			case 4444:
			{
				LogUtils.i("选择号码第二位回调");
				// Request 4444's "carno_pos_2" string goes to the second-position callback. As in
				// case 3333, a null data intent throws here.
				String city = data.getStringExtra("carno_pos_2");
				fragment.callbackChooseCarNo2(city);
				break;
			}
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
}
