/*
 * Shows a cancelable, centered dialog, 300dp wide, with up to three days of weather and a car wash
 * index for a city. The constructor inflates the layout and caches the views of three day blocks.
 * It looks up each day's fields inside its own block because the two later blocks share the same
 * child ids. bindWeatherInfo fills each block from the matching list entry. findLocalIcon and
 * findCarWashIndex map a day's weather text to a local icon path and an index through the table
 * from WeatherConstant.getDefaultWeather.
 */
package com.quarefen.android.carwash.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.weather.WeatherDataBean;
import com.quarefen.android.carwash.client.bean.weather.WeatherLocalResBean;
import com.quarefen.android.carwash.client.constant.WeatherConstant;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class WeatherDialog extends Dialog {
	
	Context context;
	
	/**
	 * Loads the weather icons into the ImageViews from the paths that findLocalIcon returns.
	 */
	BitmapUtils mBitmapUtils;
	
	//天气图标的图片风格
	final int WEATHER_ICON_STYLE = 2;
	
	
	LinearLayout wDay0;
	
	TextView wCurCity;
	TextView wTodayDate;
	ImageView wTodayIcon;
	TextView wTodayTemperature;
	TextView wTodayWeather;
	TextView wTodayIndex;

	
	
	LinearLayout wDay1;
	TextView wDay1Date;
	ImageView wDay1Icon;
	TextView wDay1Temperature;
	TextView wDay1Weather;
	TextView wDay1Index;
	
	LinearLayout wDay2;
	TextView wDay2Date;
	ImageView wDay2Icon;
	TextView wDay2Temperature;
	TextView wDay2Weather;
	TextView wDay2Index;
	
	
	
	
	

	public WeatherDialog(Context context) {
		super(context,R.style.Activity_MyDialog);
		this.context = context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.setContentView(R.layout.dialog_weather_info);
		Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        float density = getDensity(context);
        wl.width = (int) (300 * density); 
       	wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER; 
        window.setAttributes(wl);
        
        mBitmapUtils = new BitmapUtils(context);
        
        wDay0 = (LinearLayout)this.findViewById(R.id.day_0);
        // The city label is a child of the first day block, so it is hidden whenever that block
        // is.
        wCurCity = (TextView)wDay0.findViewById(R.id.cur_city);
        wTodayDate = (TextView)wDay0.findViewById(R.id.today_weather_date);
        wTodayIcon = (ImageView)wDay0.findViewById(R.id.today_weather_icon);
        wTodayTemperature = (TextView)wDay0.findViewById(R.id.today_weather_temperature);
        wTodayWeather = (TextView)wDay0.findViewById(R.id.today_weather_tip);
        wTodayIndex = (TextView)wDay0.findViewById(R.id.today_weather_carwash_index);

        wDay1 = (LinearLayout)this.findViewById(R.id.day_1);
        // Searching within wDay1 and wDay2 separately keeps their identical ids from resolving to
        // the same view.
        wDay1Date = (TextView)wDay1.findViewById(R.id.otherday_weather_date);
        wDay1Icon = (ImageView)wDay1.findViewById(R.id.otherday_weather_icon);
        wDay1Temperature = (TextView)wDay1.findViewById(R.id.otherday_weather_temperature);
        wDay1Weather = (TextView)wDay1.findViewById(R.id.otherday_weather_tip);
        wDay1Index = (TextView)wDay1.findViewById(R.id.otherday_weather_carwash_index);
        
        
        wDay2 = (LinearLayout)this.findViewById(R.id.day_2);
        wDay2Date = (TextView)wDay2.findViewById(R.id.otherday_weather_date);
        wDay2Icon = (ImageView)wDay2.findViewById(R.id.otherday_weather_icon);
        wDay2Temperature = (TextView)wDay2.findViewById(R.id.otherday_weather_temperature);
        wDay2Weather = (TextView)wDay2.findViewById(R.id.otherday_weather_tip);
        wDay2Index = (TextView)wDay2.findViewById(R.id.otherday_weather_carwash_index);

       
	}
	
	private float getDensity(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}
	
	
	/**
	 * 显示最多三天的天气，缺少的天数隐藏
	 * @param locationName 城市名
	 * @param weatherData 天气数据
	 */
	public void bindWeatherInfo(String locationName,List<WeatherDataBean> weatherData){
		wCurCity.setText(locationName);
		// Each day is filled in its own try block, so a list shorter than three makes get throw
		// and hides only the missing days. For example, two entries show today and tomorrow and
		// hide wDay2, and a null list hides all three. Any failure partway through, such as from
		// findCarWashIndex, also hides that block.
		try {
			WeatherDataBean weatherBean0 = weatherData.get(0);
			// The block is made visible again first because an earlier bind may have hidden it.
			wDay0.setVisibility(View.VISIBLE);
			wTodayDate.setText(weatherBean0.date);
			mBitmapUtils.display(wTodayIcon, findLocalIcon(weatherBean0));
			wTodayTemperature.setText(weatherBean0.temperature);
			wTodayWeather.setText(weatherBean0.weather);
			wTodayIndex.setText("洗车指数:"+findCarWashIndex(weatherBean0));
			
		} catch (Exception e) {
			e.printStackTrace();
			 wDay0.setVisibility(View.GONE);
		}
		
		try {
			WeatherDataBean weatherBean1 = weatherData.get(1);
			wDay1.setVisibility(View.VISIBLE);
			wDay1Date.setText(weatherBean1.date);
			mBitmapUtils.display(wDay1Icon, findLocalIcon(weatherBean1));
			wDay1Temperature.setText(weatherBean1.temperature);
			wDay1Weather.setText(weatherBean1.weather);
			wDay1Index.setText("洗车指数:"+findCarWashIndex(weatherBean1));
			
		} catch (Exception e) {
			e.printStackTrace();
			wDay1.setVisibility(View.GONE);
		}
		
		try {
			WeatherDataBean weatherBean2 = weatherData.get(2);
			wDay2.setVisibility(View.VISIBLE);
			wDay2Date.setText(weatherBean2.date);
			mBitmapUtils.display(wDay2Icon, findLocalIcon(weatherBean2));
			wDay2Temperature.setText(weatherBean2.temperature);
			wDay2Weather.setText(weatherBean2.weather);
			wDay2Index.setText("洗车指数:"+findCarWashIndex(weatherBean2));
			
		} catch (Exception e) {
			e.printStackTrace();
			wDay2.setVisibility(View.GONE);
		}
	}
	
	
	
	
	
	/**
	 * 本地的天气图标
	 * @param weatherBean
	 * @return
	 */
	public String findLocalIcon(WeatherDataBean weatherBean){
		List<WeatherLocalResBean> temp =  WeatherConstant.getDefaultWeather();
		String ret;
		for (WeatherLocalResBean weatherLocalResBean : temp) {
			// Matches the day's weather text exactly against each table name; the first match
			// wins.
			if(weatherLocalResBean.name.equals(weatherBean.weather)){
				// With the style fixed at 2, the second asset path is used; the default branch
				// would skip to the next table entry.
				switch (WEATHER_ICON_STYLE) {
				case 1:
					ret = "assets/"+weatherLocalResBean.resAssetPath1;
					return ret;
				case 2:
					ret = "assets/"+weatherLocalResBean.resAssetPath2;
					return ret;
				case 3:
					ret = "assets/"+weatherLocalResBean.resAssetPath3;
					return ret;
				default:
					continue;
				}
			}
			
		}
		
		// When no table entry matches, every style falls back to the same icon path.
		switch (WEATHER_ICON_STYLE) {
		case 1:
			return  "assets/weatherXinZhi/4.png";
		case 2:
			return  "assets/weatherXinZhi/4.png";
		case 3:
			return  "assets/weatherXinZhi/4.png";
		default:
			return  "assets/weatherXinZhi/4.png";
		}
		
	}
	
	/**
	 * 本地的洗车指数
	 * @param weatherBean
	 * @return
	 */
	public int findCarWashIndex(WeatherDataBean weatherBean){
		List<WeatherLocalResBean> temp =  WeatherConstant.getDefaultWeather();
		for (WeatherLocalResBean weatherLocalResBean : temp) {
			if(weatherLocalResBean.name.equals(weatherBean.weather)){
				// The first entry whose name matches gives the index, converted with
				// Integer.valueOf.
				return Integer.valueOf(weatherLocalResBean.carWashIndex);
			}
			
		}
		
		// Weather text with no match yields an index of 1.
		return 1;
		
	}
	
	
}
