/*
 * Logs in with a mobile and SMS code on LoginActivity_VoiceCode against AppDriver's server. A new
 * mobile registers and gets a UID and a 32-character session id, which is also written to the
 * default shared preferences, and its code can no longer be fetched. A missing mobile or a wrong
 * code shows a toast, keeps the login screen and leaves the UID at "0".
 */
package com.quarefen.android.carwash.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in or register with the mobile and the SMS code that the server sent. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivity_VoiceCodeTest {

    @Test
    public void aNewMobileRegistersAndTheSessionIsStored() {
        AppDriver app = new AppDriver();
        assertTrue(app.startLoggedIn("13800000401") instanceof MainActivityContainer);
        MyApplication mainApp = MyApplication.getInstance();
        // "0" is the UID when no one is logged in, as the second test asserts.
        assertFalse(mainApp.getUID().equals("0"));
        assertEquals("13800000401", mainApp.getMobile());
        assertEquals(32, mainApp.getSessionId().length());
        assertEquals(mainApp.getSessionId(),
                PreferenceManager.getDefaultSharedPreferences(mainApp).getString("sessionId", ""));
        // smsCode returns null once the login has used the code.
        assertNull("the code is used up", AppDriver.server().smsCode("13800000401"));
    }

    @Test
    public void aWrongCodeOrAnEmptyMobileKeepsTheUserOnTheLoginScreen() {
        AppDriver app = new AppDriver();
        app.launch();
        app.waitForView("vp", 5000);
        for (int page = 1; page < 4; page++) {
            app.swipeLeft("vp");
        }
        app.click("index_eachpage_iv", 5000);
        app.waitFor(LoginActivity_VoiceCode.class, 5000);

        app.type("edt_verifycode", "123456");
        app.click("btn_login", 1000);
        // A code without a mobile is turned down with a toast before any request.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        app.type("edt_phone", "13800000402");
        app.click("btn_get_verifycode", 1000);
        // Gives the code request time to reach the server, so smsCode has a code to return.
        app.run(1500);
        String code = AppDriver.server().smsCode("13800000402");
        // Picks six digits that differ from the real code: 000000, or 000001 when the code is
        // 000000.
        String wrong = code.equals("000000") ? "000001" : "000000";
        app.type("edt_verifycode", wrong);
        app.click("btn_login", 1000);
        app.run(1500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof LoginActivity_VoiceCode);
        // The failed login stores no user.
        assertEquals("0", MyApplication.getInstance().getUID());
    }
}
