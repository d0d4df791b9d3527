/*
 * Launch screen that starts three independent requests on create: a campaign picture, a VIP switch
 * and the home page configuration. Once the guide pages have been seen, it waits one second and
 * then opens either HomeActivity or MainActivityContainer; otherwise
 * checkIsNeedGotoStartIndexActivity sends the user to StartIndexActivity. The picture callback
 * sets the shared file field. The delayed runnable then checks whether that file exists on disk,
 * so the picture is shown only if it was saved in an earlier run or the download finished within
 * the delay.
 */
package com.quarefen.android.carwash.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.carwash.client.bean.HomeActivityResponse;
import com.quarefen.android.carwash.client.bean.HomePageBean;
import com.quarefen.android.carwash.client.utils.BitmapUtil;
import com.quarefen.android.carwash.client.utils.TimeUtils;
import com.quarefen.android.common.utils.JSONUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始界面
 *
 */
public class SplashActivity extends SherlockFragmentActivityBase {
	
	private String gotoUrl;
	HomePageBean homePageBean;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getActivityPic();
        // VIP defaults to shown; checkShowVip can only switch it off.
        mainApp.setShowVIP(true);
        checkShowVip();
        getHomePage();
        // A true result means the guide was already seen; on false, that method has already posted
        // the jump to the guide.
        if(checkIsNeedGotoStartIndexActivity()) {
			LogUtils.i("已显示");
			delayGotoMainActivity();
		}else {
			LogUtils.i("未显示");
		}
    }

    private void getHomePage(){
        Api api = new Api(this, new OnNetRequst() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                homePageBean = JSONUtils.fromJson(response, HomePageBean.class);
                // A reply without menuList leaves the previously stored home page untouched.
                if(homePageBean!=null && homePageBean.menuList!=null){
                    mainApp.setHomePage(new Gson().toJson(homePageBean));
                }
            }
        });
        api.getHomePage();
    }

    private void checkShowVip(){
        Api api = new Api(this, new OnNetRequst() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jObject = new JSONObject(response);
                    // Any value whose text is not "1" hides VIP. A missing key throws
                    // JSONException, which is caught and leaves VIP shown.
                    Object objStatus = jObject.get("vip_switch");
                    if(!objStatus.toString().equals("1")){
                        mainApp.setShowVIP(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The VIP switch is read from the release-version response.
        api.getReleaseVersion();
    }

    /**
     * Written by the picture callback and read by the delayed runnable in delayGotoMainActivity.
     */
    private File file = null;
	private void getActivityPic() {
		Api api = new Api(this, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LogUtils.i("获取活动图片返回-->" + result);
				HomeActivityResponse response = JSONUtils.fromJson(result, HomeActivityResponse.class);
				if("1".equals(response.status)){
					HomeActivityResponse.HomeActivityBean data = response.data;
					// Both times must be non-empty; the forward URL is recorded even when there is
					// no start picture.
					if (data.start_time != null&&!data.start_time.equals("") && data.expire_time != null&&!data.expire_time.equals("")) {
						Date startDate = TimeUtils.strToDate(data.start_time,"yyyy-MM-dd HH:mm:ss");
						gotoUrl=data.forward_url;
						if (data.start_url != null&&!data.start_url.equals("")) {
							// The file name is the start time in yyyyMMddHHmmss form plus ".png",
							// so each campaign start gets its own file and a file that already
							// exists is not downloaded again.
							String path = mainApp.getActivityPath()+TimeUtils.dateToStr(startDate,"yyyyMMddHHmmss")+".png";
							file = new File(path);
							if (!file.exists()) {
								savePicToLocal(data.start_url);
							}
						}
					}
					
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.e(strMsg);
			}
		});
		api.getActivityPic();
	}
	
	private void savePicToLocal(String url){
		new BitmapUtil.GetHttpBitmapTask(new BitmapUtil.OnGetImageComplete() {
			@Override
			public void onComplete(Bitmap bitmap) {
				// Saves at quality 100 into the file chosen in getActivityPic.
				BitmapUtil.saveBitmapToFile(bitmap, file, 100);
			}
		}).execute(url);
	}
	
	/**
	 * Returns whether the guide was already shown; when it was not, it opens StartIndexActivity
	 * after 1000 ms and closes the splash.
	 */
	public boolean checkIsNeedGotoStartIndexActivity() {
		boolean isShownIndex = mainApp.getIndexIsShownCode4();
		if(isShownIndex){
			return true;
		}else{
			new Handler().postDelayed(new Runnable() {
				public void run() {
					startActivity(StartIndexActivity.class);
					finish();
				}
			}, 1000);
			return false;
		}
	}
	
	public void gotoBrand(){
		startActivity(BrandActivity.class);
		finish();
	}
	
	public void delayGotoMainActivity() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Decided only when the delay ends, so a picture still downloading at that moment
				// sends the user to MainActivityContainer instead.
				if (file!=null&&file.exists()) {
					Intent intent = new Intent();  
		            intent.setClass(SplashActivity.this, HomeActivity.class);  
		            intent.putExtra("bm", file.getAbsolutePath());
		            intent.putExtra("url", gotoUrl);
		            startActivity(intent);
				}else {
					Bundle bundle = new Bundle();
					startActivity(MainActivityContainer.class, bundle);
				}
				finish();
			}
		}, 1000);
	}
	
	/**
	 * Opens the voice-code login without a back icon and with password login offered, after 1000
	 * ms.
	 */
	public void delayGotoLoginActivity() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mIntent = new Intent(SplashActivity.this,LoginActivity_VoiceCode.class);
				mIntent.putExtra("isNeedBackIcon", false);
				mIntent.putExtra("isNeedPassLogin", true);
				startActivity(mIntent);
				finish();
			}
		}, 1000);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
