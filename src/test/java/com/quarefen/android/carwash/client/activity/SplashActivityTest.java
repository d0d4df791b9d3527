package com.quarefen.android.carwash.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: the start-up configuration (promo picture, VIP switch, home menu) fetched by SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void theNextStartShowsThePromoPictureThenTheHomeTilesOfTheServer() {
        AppDriver app = new AppDriver();
        app.launch();
        app.waitFor(StartIndexActivity.class, 5000);
        for (int page = 1; page < 4; page++) {
            app.swipeLeft("vp");
        }
        app.click("index_eachpage_iv", 5000);
        app.waitFor(LoginActivity_VoiceCode.class, 5000);
        MyApplication mainApp = MyApplication.getInstance();
        assertTrue(mainApp.getShowVIP());
        assertTrue(mainApp.getHomePage().contains("washcar"));

        app.launch();
        HomeActivity home = app.waitFor(HomeActivity.class, 3000);
        ImageView picture = (ImageView) home.findViewById(R.id.activity_imageView);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals("http://www.carwash-app.example/promo.html", home.getIntent().getStringExtra("url"));

        MainActivityContainer main = app.waitFor(MainActivityContainer.class, 3000);
        assertNotNull(main.getWindow().getDecorView().findViewWithTag("washcar"));
        assertNotNull(main.getWindow().getDecorView().findViewWithTag("tips"));
    }
}
