/*
 * Logs a user in, expires that user's sessions on the server, then opens the membership entry on
 * the me tab. The rejected request must reset the stored uid to "0" and open the voice-code login
 * screen. Logging in again with a fresh SMS code must restore the same uid with a new session.
 */
package com.quarefen.android.carwash.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.activity.LoginActivity_VoiceCode;
import com.quarefen.android.carwash.client.activity.MainActivityContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request answered with status 490 (session expired) sends the user back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class OnNetRequstTest {

    @Test
    public void anExpiredSessionLeadsToLoginAndTheUserLogsInAgain() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000403");
        MyApplication mainApp = MyApplication.getInstance();
        String uid = mainApp.getUID();
        String oldSession = mainApp.getSessionId();
        // The session is expired only on the server, so the app still sends the old one with its
        // next request.
        AppDriver.server().expireSessions("13800000403");

        ((ViewGroup) app.find("main_nav_view")).getChildAt(2).performClick();
        app.click("member_rl", 3000);
        app.waitFor(LoginActivity_VoiceCode.class, 3000);
        // Before the login screen shows, the app must already have cleared the stored uid to "0".
        assertEquals("0", mainApp.getUID());

        app.type("edt_phone", "13800000403");
        app.click("btn_get_verifycode", 1000);
        // The wait lets the SMS request reach the server before its code is read back.
        app.run(1500);
        app.type("edt_verifycode", AppDriver.server().smsCode("13800000403"));
        app.click("btn_login", 1000);
        app.waitFor(MainActivityContainer.class, 3000);
        assertEquals(uid, mainApp.getUID());
        // The same uid must come back, but with a new session rather than the expired one.
        assertNotEquals(oldSession, mainApp.getSessionId());
        assertTrue(mainApp.checkIsLogin());
    }
}
