/*
 * Starts from the home page's share button, opens the recommendation screen's WeChat popup and
 * picks the friend entry. It then reads back what FrontiaSocialShare holds as the last share: the
 * media type, plus the title, text, link and image URI of the shared content.
 */
package com.quarefen.android.carwash.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Recommend insurance from the home page: what the app hands to the WeChat timeline share. */
@RunWith(RobolectricTestRunner.class)
public class NdRecommendedActivityTest {

    @Test
    public void theHomeRecommendationSharesItsLinkToTheTimeline() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13900090007");
        app.click("btn_favorable_share", 5000);
        NdRecommendedActivity recommend = app.waitFor(NdRecommendedActivity.class, 5000);
        app.click("nd_wx_share", 1000);
        // The popup is read from the activity's private field popW by reflection, so renaming that
        // field breaks the test.
        PopupWindow popup = ReflectionHelpers.getField(recommend, "popW");
        assertTrue(popup.isShowing());
        // The wechat_friend entry must map to the WEIXIN_TIMELINE media type checked below.
        popup.getContentView().findViewById(R.id.wechat_friend).performClick();
        app.run(300);
        assertEquals("WEIXIN_TIMELINE", FrontiaSocialShare.lastMediaType);
        // The content's fields are read by name through reflection, so their names are part of
        // what this test relies on.
        Object shared = FrontiaSocialShare.lastContent;
        assertEquals("买车险，上示例：省钱又赚钱", ReflectionHelpers.getField(shared, "title"));
        assertEquals("比传统渠道省去至少15%！赶快来试试！", ReflectionHelpers.getField(shared, "content"));
        assertEquals("http://share.example/index_android/share", ReflectionHelpers.getField(shared, "linkUrl"));
        assertEquals("http://cdn.example/app/logo.png", ReflectionHelpers.getField(shared, "imageUri").toString());
    }
}
