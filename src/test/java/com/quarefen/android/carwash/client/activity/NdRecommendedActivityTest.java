package com.quarefen.android.carwash.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J32: recommend insurance from the home page: the WeChat timeline share, which the stand-in answers as failed. */
@RunWith(RobolectricTestRunner.class)
public class NdRecommendedActivityTest {

    @Test
    public void theHomeRecommendationSharesToTheTimelineAndTheStandInAnswersFailed() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13900090007");
        app.click("btn_favorable_share", 5000);
        NdRecommendedActivity recommend = app.waitFor(NdRecommendedActivity.class, 5000);
        app.click("nd_wx_share", 1000);
        PopupWindow popup = ReflectionHelpers.getField(recommend, "popW");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.wechat_friend).performClick();
        app.run(300);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
