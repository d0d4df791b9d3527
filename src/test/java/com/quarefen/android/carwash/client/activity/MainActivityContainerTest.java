/*
 * Runs the whole app under Robolectric against a server set to offer version code 2. The main
 * screen must show the update dialog with its title and notes, and accepting it must start a
 * download that ends in the toast saying the package failed its check.
 */
package com.quarefen.android.carwash.client.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quarefen.android.carwash.client.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The version check at start offers a newer version from the server and downloads it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityContainerTest {

    @Test
    public void aNewerVersionIsOfferedAtStartAndItsDownloadMeetsTheSignerCheck() {
        // The server is shared across tests, so the raised version is set back to 1 in the finally
        // block even when an assertion fails.
        AppDriver.server().setAppVersion(2, "2.0");
        try {
            AppDriver app = new AppDriver();
            app.startLoggedIn("13900090004");
            app.waitFor(MainActivityContainer.class, 5000);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("有新的版本,是否更新?", String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle()));
            assertEquals("更新说明:首个版本", String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage()));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The download and its check finish asynchronously, so the loop lets the app run in
            // 100 ms steps for up to 10 seconds and stops early once the toast appears.
            long end = System.currentTimeMillis() + 10000;
            while (!"安装包校验失败，请重试".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
                    && System.currentTimeMillis() < end) {
                app.run(100);
            }
            // Asserting again after the loop makes a timeout fail the test instead of passing
            // unnoticed.
            assertEquals("安装包校验失败，请重试", ShadowToast.getTextOfLatestToast());
        } finally {
            AppDriver.server().setAppVersion(1, "1.0");
        }
    }
}
