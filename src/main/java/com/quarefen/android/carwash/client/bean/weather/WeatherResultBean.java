package com.quarefen.android.carwash.client.bean.weather;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather of one city: the forecast days in weather_data, today first.
 */
public class WeatherResultBean implements Serializable {
    public String currentCity;
    public List<WeatherDataBean> weather_data;

    /**
     * Never returns null.
     */
    public List<WeatherDataBean> getWeatherData() {
        if (weather_data == null) {
            weather_data = new ArrayList<WeatherDataBean>();
        }
        return weather_data;
    }
}
