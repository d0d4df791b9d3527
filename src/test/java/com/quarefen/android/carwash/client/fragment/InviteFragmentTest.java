/*
 * Drives the app from a logged-in start through settings into the invite screen. It checks that
 * the two barcode checkboxes show exactly one barcode panel at a time. It also checks that the
 * popup's WeChat button hands the share library the expected title, text, link and image. The
 * fragment's popup is read from its private field, and the shared content from the library's last
 * recorded values.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.InviteActivity;
import com.quarefen.android.carwash.client.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Invite friends from the settings: the two barcodes and what the app hands to the WeChat share. */
@RunWith(RobolectricTestRunner.class)
public class InviteFragmentTest {

    @Test
    public void theBarcodesToggleAndTheWechatShareCarriesTheDownloadLink() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13900090006");
        // Each click and wait takes a time limit in milliseconds, so the settings screen must be
        // up before its invite row is clicked.
        app.click("setting_rl", 5000);
        app.waitFor(SettingActivity.class, 5000);
        app.click("fun_3_layout_inviteFriends", 5000);
        InviteActivity invite = app.waitFor(InviteActivity.class, 5000);

        // Checking one barcode box hides the other panel; the two pairs of asserts check the
        // toggle in both directions.
        app.click("checkbox_download_barcode", 1000);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.download_barcode_root).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.wechat_barcode_root).getVisibility());
        app.click("checkbox_weichat_barcode", 1000);
        assertEquals(View.GONE, invite.findViewById(R.id.download_barcode_root).getVisibility());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.wechat_barcode_root).getVisibility());

        app.click("invite_people_btn", 1000);
        // The first fragment of the invite screen is cast to InviteFragment, and the cast fails if
        // another fragment sits at index 0.
        InviteFragment fragment = (InviteFragment) invite.getSupportFragmentManager().getFragments().get(0);
        // popW is a private field, so reflection reads the popup that the invite button opened.
        PopupWindow popup = ReflectionHelpers.getField(fragment, "popW");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.wechat).performClick();
        // Gives the click handler 300 ms of looper time before the library's last media type and
        // content are read.
        app.run(300);
        assertEquals("WEIXIN_FRIEND", FrontiaSocialShare.lastMediaType);
        Object shared = FrontiaSocialShare.lastContent;
        assertEquals("牛大侠", ReflectionHelpers.getField(shared, "title"));
        assertEquals("快使用牛大侠来洗车吧！客户端下载地址:http://download.example", ReflectionHelpers.getField(shared, "content"));
        assertEquals("http://download.example", ReflectionHelpers.getField(shared, "linkUrl"));
        // Only the presence of the image data is checked, not its bytes.
        assertNotNull(ReflectionHelpers.getField(shared, "imageData"));
    }
}
