/*
 * Supplies the built-in table that pairs each weather condition label with one map drawable, three
 * image asset paths and a one-digit string code. The paths come from the weatherDefault,
 * weatherColorfulDay and weatherXinZhi folders. getDefaultWeather rebuilds the whole table in a
 * fixed order on each call. UNKNOWN_WEATHER_PATH is a standalone weatherXinZhi path constant.
 */
package com.quarefen.android.carwash.client.constant;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.weather.WeatherLocalResBean;

import java.util.ArrayList;
import java.util.List;

public class WeatherConstant {
    /**
     * Holds the same path as the weatherXinZhi image of the 多云 (cloudy) entry, so changing one of
     * them alone leaves the two out of step.
     */
    public static final String UNKNOWN_WEATHER_PATH = "weatherXinZhi/4.png";
    /**
     * Allocates a new ArrayList of 42 entries on every call, so a caller may sort or edit its copy
     * without affecting later results; each label appears exactly once. Every entry passes
     * R.drawable.map_mylocation_ic as its drawable, so only the label, the three paths and the
     * code tell entries apart.
     */
    public static List<WeatherLocalResBean> getDefaultWeather() {
        List<WeatherLocalResBean> l = new ArrayList<WeatherLocalResBean>();
        // Argument order for every entry: label, drawable, weatherDefault path, weatherColorfulDay
        // path, weatherXinZhi path, code; the code is a string holding a digit from 1 to 9, and 9
        // appears only here.
        WeatherLocalResBean weatherLocalResBean = new WeatherLocalResBean("晴", R.drawable.map_mylocation_ic, "weatherDefault/1.png","weatherColorfulDay/00.png", "weatherXinZhi/0.png", "9");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("多云", R.drawable.map_mylocation_ic, "weatherDefault/5.png","weatherColorfulDay/01.png", "weatherXinZhi/4.png", "7");
        l.add(weatherLocalResBean);
        // Labels containing 转 (turning to) name a change between two conditions. This one reuses
        // the default and colorful images of 多云 and differs only in its weatherXinZhi image,
        // 5.png, which the next three entries share.
        weatherLocalResBean = new WeatherLocalResBean("晴转多云", R.drawable.map_mylocation_ic, "weatherDefault/5.png","weatherColorfulDay/01.png", "weatherXinZhi/5.png", "7");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("多云转晴", R.drawable.map_mylocation_ic, "weatherDefault/5.png","weatherColorfulDay/01.png", "weatherXinZhi/5.png", "8");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("多云转阴", R.drawable.map_mylocation_ic, "weatherDefault/5.png","weatherColorfulDay/01.png", "weatherXinZhi/5.png", "5");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("阴转多云", R.drawable.map_mylocation_ic, "weatherDefault/5.png","weatherColorfulDay/01.png", "weatherXinZhi/5.png", "7");
        l.add(weatherLocalResBean);
        // 多云转小雨 and 阴转小雨 carry the same three images and code as 小雨 below, and 小雨转阴 repeats them
        // too. Editing the light-rain artwork therefore means updating all four entries.
        weatherLocalResBean = new WeatherLocalResBean("多云转小雨", R.drawable.map_mylocation_ic, "weatherDefault/8.png","weatherColorfulDay/07.png", "weatherXinZhi/13.png", "3");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("阴转小雨", R.drawable.map_mylocation_ic, "weatherDefault/8.png","weatherColorfulDay/07.png", "weatherXinZhi/13.png", "3");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("阴", R.drawable.map_mylocation_ic, "weatherDefault/4.png","weatherColorfulDay/02.png", "weatherXinZhi/9.png", "4");
        l.add(weatherLocalResBean);
        // 阵雨 and 阵雨转多云 are identical apart from the label. Both use default 8.png like the
        // light-rain entries, with their own colorful and weatherXinZhi images.
        weatherLocalResBean = new WeatherLocalResBean("阵雨", R.drawable.map_mylocation_ic, "weatherDefault/8.png","weatherColorfulDay/03.png", "weatherXinZhi/10.png", "3");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("阵雨转多云", R.drawable.map_mylocation_ic, "weatherDefault/8.png","weatherColorfulDay/03.png", "weatherXinZhi/10.png", "3");
        l.add(weatherLocalResBean);
        // From here the weatherColorfulDay files mostly increase by one per entry, while the
        // weatherDefault numbers are out of sequence and repeat across conditions.
        weatherLocalResBean = new WeatherLocalResBean("雷阵雨", R.drawable.map_mylocation_ic, "weatherDefault/31.png","weatherColorfulDay/04.png", "weatherXinZhi/11.png", "2");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("雷阵雨伴有冰雹", R.drawable.map_mylocation_ic, "weatherDefault/9.png","weatherColorfulDay/05.png", "weatherXinZhi/12.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("雨夹雪", R.drawable.map_mylocation_ic, "weatherDefault/16.png","weatherColorfulDay/06.png", "weatherXinZhi/20.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("小雨", R.drawable.map_mylocation_ic, "weatherDefault/8.png","weatherColorfulDay/07.png", "weatherXinZhi/13.png", "3");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("小雨转阴", R.drawable.map_mylocation_ic, "weatherDefault/8.png","weatherColorfulDay/07.png", "weatherXinZhi/13.png", "3");
        l.add(weatherLocalResBean);
        // Rain intensities from 中雨 up to 特大暴雨 step their default, colorful and weatherXinZhi
        // numbers up together, from 9/08/14 through 13/12/18. All of them except 中雨 use code "1".
        weatherLocalResBean = new WeatherLocalResBean("中雨", R.drawable.map_mylocation_ic, "weatherDefault/9.png","weatherColorfulDay/08.png", "weatherXinZhi/14.png", "2");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("大雨", R.drawable.map_mylocation_ic, "weatherDefault/10.png","weatherColorfulDay/09.png", "weatherXinZhi/15.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("暴雨", R.drawable.map_mylocation_ic, "weatherDefault/11.png","weatherColorfulDay/10.png", "weatherXinZhi/16.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("大暴雨", R.drawable.map_mylocation_ic, "weatherDefault/12.png","weatherColorfulDay/11.png", "weatherXinZhi/17.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("特大暴雨", R.drawable.map_mylocation_ic, "weatherDefault/13.png","weatherColorfulDay/12.png", "weatherXinZhi/18.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("阵雪", R.drawable.map_mylocation_ic, "weatherDefault/17.png","weatherColorfulDay/13.png", "weatherXinZhi/21.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("小雪", R.drawable.map_mylocation_ic, "weatherDefault/17.png","weatherColorfulDay/14.png", "weatherXinZhi/22.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("中雪", R.drawable.map_mylocation_ic, "weatherDefault/18.png","weatherColorfulDay/15.png", "weatherXinZhi/23.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("大雪", R.drawable.map_mylocation_ic, "weatherDefault/19.png","weatherColorfulDay/16.png", "weatherXinZhi/24.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("暴雪", R.drawable.map_mylocation_ic, "weatherDefault/20.png","weatherColorfulDay/17.png", "weatherXinZhi/25.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("雾", R.drawable.map_mylocation_ic, "weatherDefault/21.png","weatherColorfulDay/18.png", "weatherXinZhi/30.png", "2");
        l.add(weatherLocalResBean);
        // 冻雨 shares default 11.png with 暴雨, so the two look alike in the weatherDefault set even
        // though their other images differ.
        weatherLocalResBean = new WeatherLocalResBean("冻雨", R.drawable.map_mylocation_ic, "weatherDefault/11.png","weatherColorfulDay/19.png", "weatherXinZhi/19.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("沙尘暴", R.drawable.map_mylocation_ic, "weatherDefault/22.png","weatherColorfulDay/20.png", "weatherXinZhi/28.png", "1");
        l.add(weatherLocalResBean);
        // The rain transitions take the weatherXinZhi image of their first condition, so 小雨转中雨
        // uses 13.png from 小雨. Their colorful images are new files 21 to 25, and 中雨转小雨 has exactly
        // the same images as 小雨转中雨.
        weatherLocalResBean = new WeatherLocalResBean("小雨转中雨", R.drawable.map_mylocation_ic, "weatherDefault/10.png","weatherColorfulDay/21.png", "weatherXinZhi/13.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("中雨转小雨", R.drawable.map_mylocation_ic, "weatherDefault/10.png","weatherColorfulDay/21.png", "weatherXinZhi/13.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("中雨转大雨", R.drawable.map_mylocation_ic, "weatherDefault/11.png","weatherColorfulDay/22.png", "weatherXinZhi/14.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("大雨转暴雨", R.drawable.map_mylocation_ic, "weatherDefault/12.png","weatherColorfulDay/23.png", "weatherXinZhi/15.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("暴雨转大暴雨", R.drawable.map_mylocation_ic, "weatherDefault/13.png","weatherColorfulDay/24.png", "weatherXinZhi/16.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("大暴雨转特大暴雨", R.drawable.map_mylocation_ic, "weatherDefault/13.png","weatherColorfulDay/25.png", "weatherXinZhi/17.png", "1");
        l.add(weatherLocalResBean);
        // The snow transitions instead take both their default and weatherXinZhi images from their
        // second condition, so 小雪转中雪 uses 18.png and 23.png like 中雪.
        weatherLocalResBean = new WeatherLocalResBean("小雪转中雪", R.drawable.map_mylocation_ic, "weatherDefault/18.png","weatherColorfulDay/26.png", "weatherXinZhi/23.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("中雪转大雪", R.drawable.map_mylocation_ic, "weatherDefault/19.png","weatherColorfulDay/27.png", "weatherXinZhi/24.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("大雪转暴雪", R.drawable.map_mylocation_ic, "weatherDefault/20.png","weatherColorfulDay/28.png", "weatherXinZhi/25.png", "1");
        l.add(weatherLocalResBean);
        // 浮尘 shares default 21.png with 雾 and 霾, and 扬沙 shares default 22.png with 沙尘暴, while each
        // of them has its own colorful and weatherXinZhi image.
        weatherLocalResBean = new WeatherLocalResBean("浮尘", R.drawable.map_mylocation_ic, "weatherDefault/21.png","weatherColorfulDay/29.png", "weatherXinZhi/26.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("扬沙", R.drawable.map_mylocation_ic, "weatherDefault/22.png","weatherColorfulDay/30.png", "weatherXinZhi/27.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("强沙尘暴", R.drawable.map_mylocation_ic, "weatherDefault/23.png","weatherColorfulDay/31.png", "weatherXinZhi/29.png", "1");
        l.add(weatherLocalResBean);
        weatherLocalResBean = new WeatherLocalResBean("霾", R.drawable.map_mylocation_ic, "weatherDefault/21.png","weatherColorfulDay/53", "weatherXinZhi/31.png", "1");
        l.add(weatherLocalResBean);
        // Returns the entries in the insertion order above, 晴 first and 霾 last; nothing in this
        // file gives list position any further meaning.
        return l;
    }
}
