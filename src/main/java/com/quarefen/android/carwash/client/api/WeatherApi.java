package com.quarefen.android.carwash.client.api;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Asks the weather service for a city's forecast. The answer (status "success", results[0] with
 * weather_data: date, weather, temperature) goes as a String to the callback, which parses it as
 * bean.weather.WeatherResponse.
 */
public class WeatherApi {
    public static final String WEATHER_URL = "http://weather.carwash.example/telematics/v3/weather";

    private final AjaxCallBack<String> mCallBack;

    public WeatherApi(Context context, AjaxCallBack<String> callBack) {
        this.mCallBack = callBack;
    }

    public void getWeather(String cityName) {
        AjaxParams params = new AjaxParams();
        params.put("location", cityName);
        params.put("output", "json");
        LogUtils.i("天气请求--->" + FinalHttp.getUrlWithQueryString(WEATHER_URL, params));
        FinalHttp http = new FinalHttp();
        http.configTimeout(20000);
        http.get(WEATHER_URL, params, mCallBack);
    }
}
