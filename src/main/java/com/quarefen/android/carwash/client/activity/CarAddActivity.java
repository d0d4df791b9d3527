/*
 * Hosts a new CarAddFragment and passes its picker, camera and chooser results on to it. The
 * picFile and photoUri fields survive recreation: they are written into the saved state as a path
 * string and a URI string and parsed back on restore. onActivityResult ignores any result other
 * than RESULT_OK and picks the fragment callback by request code. Statistics sessions start in
 * onResume and stop in onPause.
 */
package com.quarefen.android.carwash.client.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.fragment.CarAddFragment;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/**
 * Hosts CarAddFragment and forwards every activity result to it, because the picker
 * and camera screens return here and not to the fragment.
 */
public class CarAddActivity extends SlidingMenuSimpleActivityExtend
{
	public File picFile;
	public Uri photoUri;
	/**
	 * Assigned in onCreate; every result case dereferences it.
	 */
	CarAddFragment fragment ;

	private static final String CAPTURED_PHOTO_URI_KEY = "mCapturedImageURI";
	private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A new fragment is built on every onCreate, including after recreation.
		fragment = new CarAddFragment();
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
		// A key is present only if its field was non-null when state was saved, so an absent key
		// leaves the field as it is.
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
		// Cancelled or failed results fall through, and nothing is forwarded to the fragment.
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
					// Any exception while starting the crop after the camera returns is printed
					// and dropped, so the screen stays open.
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
				fragment.callbackBrandChoose(data);
				break;
			}
				
				
			case 3333: {
				LogUtils.i("选择城市_车牌第一位回调");
				// Only the "province" extra is read, and the result intent must be non-null here
				// or this line throws.
				String city = data.getStringExtra("province");
				fragment.callbackChooseCarNo1(city);
				break;
			}
			
			case 4444:
			{
				LogUtils.i("选择号码第二位回调");
				// Request code 4444 reads "carno_pos_2" and hands it to the second plate-position
				// callback.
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
