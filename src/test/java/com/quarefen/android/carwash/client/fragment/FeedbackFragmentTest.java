/*
 * Walks from the settings to the feedback screen and the contact screen, posting text from each,
 * then checks what the contact screen starts for phone and mail. Feedback submits through the
 * title bar's right text, and on success it closes and returns to the settings. The contact screen
 * has its own submit button and stays open, so its failed and successful submits run on one
 * screen.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.activity.ContactUsActivity;
import com.quarefen.android.carwash.client.activity.FeedbackActivity;
import com.quarefen.android.carwash.client.activity.SettingActivity;
import com.quarefen.android.carwash.client.control.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback and contact us from the settings, posted to the server; dial and mail. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Test
    public void feedbackIsSentAndTheScreenClosesThenContactUsSendsAndOffersDialAndMail() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13900090005");
        app.click("setting_rl", 5000);
        app.waitFor(SettingActivity.class, 5000);

        app.click("fun_3_layout_yjfk", 5000);
        app.waitFor(FeedbackActivity.class, 5000);
        TitleBarView bar = (TitleBarView) app.waitForView("title_bar", 5000);
        // Whitespace alone counts as empty on this screen, and the prompt appears without a
        // request being sent.
        app.type("contact_advice", "   ");
        bar.getRightTextView().performClick();
        app.waitForToast("请填写您的意见");
        app.type("contact_advice", "洗得很干净");
        bar.getRightTextView().performClick();
        app.waitForToast("提交成功");
        // A successful submit closes the feedback screen, which brings the settings back.
        app.waitFor(SettingActivity.class, 5000);

        app.click("fun_4_layout_aboutWe", 5000);
        app.waitFor(ContactUsActivity.class, 5000);
        // Blank advice passes the screen's check, and the server refuses it.
        app.type("contact_advice", "   ");
        app.click("contact_sumbit", 5000);
        app.waitForToast("提交失败");
        app.type("contact_advice", "请增加夜间服务");
        app.click("contact_sumbit", 5000);
        // The same screen accepts a second submit after the failed one.
        app.waitForToast("提交成功");

        app.find("contact_tel").performClick();
        // getNextStartedActivity consumes the intent it returns, so the mail check below reads the
        // next one.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals("tel:+86-400-00000000", dial.getDataString());
        app.find("contact_email").performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // ACTION_SENDTO with a mailto: uri asks a mail app to compose to that address.
        assertEquals("mailto:support@carwash.example", mail.getDataString());
    }
}
