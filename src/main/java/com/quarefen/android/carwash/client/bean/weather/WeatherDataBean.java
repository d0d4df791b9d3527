package com.quarefen.android.carwash.client.bean.weather;

import java.io.Serializable;

/**
 * The forecast for one day.
 */
public class WeatherDataBean implements Serializable {
    public String date;
    public String weather;
    public String temperature;
}
