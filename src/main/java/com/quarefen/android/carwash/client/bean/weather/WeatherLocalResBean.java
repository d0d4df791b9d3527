package com.quarefen.android.carwash.client.bean.weather;

/**
 * A built-in weather condition: its name, a drawable, one icon path in each of the three asset
 * icon sets, and the car wash index (a number as text).
 */
public class WeatherLocalResBean {
    public String name;
    public int drawableRes;
    public String resAssetPath1;
    public String resAssetPath2;
    public String resAssetPath3;
    public String carWashIndex;

    public WeatherLocalResBean(String name, int drawableRes, String resAssetPath1, String resAssetPath2,
                               String resAssetPath3, String carWashIndex) {
        this.name = name;
        this.drawableRes = drawableRes;
        this.resAssetPath1 = resAssetPath1;
        this.resAssetPath2 = resAssetPath2;
        this.resAssetPath3 = resAssetPath3;
        this.carWashIndex = carWashIndex;
    }
}
