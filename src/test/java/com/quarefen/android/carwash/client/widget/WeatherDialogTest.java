/*
 * Robolectric test of WeatherDialog's icons. For every weather in WeatherConstant's default table,
 * it checks that findLocalIcon gives that entry's asset path and that the file decodes as an
 * image. It then binds three days, one with a weather that is not in the table, and waits for each
 * day's icon. It also checks each day's car-wash index text.
 */
package com.quarefen.android.carwash.client.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.weather.WeatherDataBean;
import com.quarefen.android.carwash.client.bean.weather.WeatherLocalResBean;
import com.quarefen.android.carwash.client.constant.WeatherConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeatherDialogTest {

    /**
     * Only the weather varies between test days; the date and temperature are fixed.
     */
    private static WeatherDataBean day(String weather) {
        WeatherDataBean b = new WeatherDataBean();
        b.date = "周一";
        b.weather = weather;
        b.temperature = "20℃";
        return b;
    }

    @Test
    public void everyTableWeatherNamesAnAssetIconAndTheDialogShowsIconsAndIndexesWithTheFallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeatherDialog dialog = new WeatherDialog(context);
        for (WeatherLocalResBean w : WeatherConstant.getDefaultWeather()) {
            String path = dialog.findLocalIcon(day(w.name));
            // findLocalIcon returns the entry's resAssetPath2 behind an "assets/" prefix.
            assertEquals(w.name, "assets/" + w.resAssetPath2, path);
            // AssetManager paths start at the assets root, so the prefix is cut before opening.
            try (InputStream in = context.getAssets().open(path.substring("assets/".length()))) {
                assertNotNull(w.name + " " + path, BitmapFactory.decodeStream(in));
            }
        }

        dialog.bindWeatherInfo("南京", Arrays.asList(day("晴"), day("雷阵雨"), day("龙卷风")));

        // A weather name that is not in the table gets this fallback icon.
        assertEquals("assets/weatherXinZhi/4.png", dialog.findLocalIcon(day("龙卷风")));
        int[] days = {R.id.day_0, R.id.day_1, R.id.day_2};
        // Day 0 uses the today ids inside its container, and days 1 and 2 use the otherday ids
        // inside theirs.
        int[] icons = {R.id.today_weather_icon, R.id.otherday_weather_icon, R.id.otherday_weather_icon};
        int[] indexes = {R.id.today_weather_carwash_index, R.id.otherday_weather_carwash_index, R.id.otherday_weather_carwash_index};
        String[] expected = {"洗车指数:9", "洗车指数:2", "洗车指数:1"};
        for (int i = 0; i < 3; i++) {
            ImageView icon = (ImageView) dialog.findViewById(days[i]).findViewById(icons[i]);
            // The icons are set later than bindWeatherInfo returns, so the loop runs the main
            // looper every 20 ms until a drawable appears or 5 s pass.
            for (long end = System.currentTimeMillis() + 5000; icon.getDrawable() == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull("icon of day " + i, icon.getDrawable());
            assertEquals(expected[i], ((TextView) dialog.findViewById(days[i]).findViewById(indexes[i])).getText().toString());
        }
    }
}
