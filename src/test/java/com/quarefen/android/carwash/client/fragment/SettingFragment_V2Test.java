/*
 * One Robolectric test that starts the app with a logged-in user and checks that the update check
 * run at startup showed no new-version dialog. It then opens settings, where a manual update check
 * reports that the app is up to date. Finally it confirms logging out and checks the user, the
 * broadcasts and the stopped service.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.activity.MainActivityContainer;
import com.quarefen.android.carwash.client.activity.SettingActivity;
import com.quarefen.android.carwash.client.service.MessageListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings and log out, with the manual update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragment_V2Test {

    @Test
    public void theManualCheckFindsTheSameVersionThenLogOutClearsTheUser() {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13900090003");
        // The start's check finds the same version and stays silent.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Passes if no dialog was shown or if the latest one has a different title.
        assertTrue(shown == null || !"有新的版本,是否更新?".equals(String.valueOf(shadowOf(shown).getTitle())));
        app.click("setting_rl", 5000);
        app.waitFor(SettingActivity.class, 5000);

        app.click("fun_6_layout_update", 5000);
        app.waitForToast("当前已是最新版本！");

        app.click("settting_exit_ll", 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the positive button confirms the log-out prompt.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor(MainActivityContainer.class, 5000);
        // After logging out the app's UID reads "0".
        assertEquals("0", MyApplication.getInstance().getUID());
        boolean broadcast = false;
        // Every broadcast sent so far is scanned, because other broadcasts may come before or
        // after the log-out one.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            broadcast |= "com.quarefen.android.carwash.client.USER_LOGIN_OUT".equals(i.getAction());
        }
        assertTrue(broadcast);
        // getNextStoppedService takes the earliest recorded stop, so MessageListenerService must
        // be the first service stopped.
        assertEquals(MessageListenerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
