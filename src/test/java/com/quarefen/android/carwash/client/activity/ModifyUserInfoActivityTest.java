/*
 * Drives the profile editor from the me tab. A picture is written into the file the activity
 * chose, and the crop result is delivered by hand. The test then waits for the upload toast and
 * checks the stored avatar URL. It also sets a name and picks a gender from a popup, then saves.
 * Back on the main screen it checks that the name, gender and avatar were all kept.
 */
package com.quarefen.android.carwash.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Edit my profile: a new avatar through the Qiniu upload, then name and gender. */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoActivityTest {

    @Test
    public void aPickedAvatarIsUploadedAndTheSavedProfileShowsOnTheMeTab() throws Exception {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000408");
        MyApplication mainApp = MyApplication.getInstance();
        ((ViewGroup) app.find("main_nav_view")).getChildAt(2).performClick();
        // Tapping the header row on the me tab opens ModifyUserInfoActivity.
        app.click("userinfo_ll_bg", 3000);
        ModifyUserInfoActivity edit = app.waitFor(ModifyUserInfoActivity.class, 3000);

        app.click("avatar_image", 1000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The short run after the dialog's negative button gives the activity time to set
        // photoUri, which the test writes to next.
        app.run(300);
        // The gallery crops the picked picture into the file the app named (EXTRA_OUTPUT), then answers OK.
        BufferedImage picture = new BufferedImage(250, 250, BufferedImage.TYPE_INT_RGB);
        picture.getGraphics().setColor(Color.ORANGE);
        picture.getGraphics().fillRect(0, 0, 250, 250);
        // The picture must be in place before onActivityResult runs, because the result Intent
        // carries no data and the activity reads the file at photoUri.
        ImageIO.write(picture, "jpg", new File(edit.photoUri.getPath()));
        // onActivityResult is protected, so it is called through reflection on Activity with
        // request code 999 and RESULT_OK.
        ReflectionHelpers.callInstanceMethod(Activity.class, edit, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 999),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        app.waitForToast("头像修改成功");
        String avatar = mainApp.getAvatar();
        // The URL must start with the Qiniu host, then avatar_, the user's UID and an underscore;
        // whatever follows is not checked, and the avatar string is the failure message.
        assertTrue(avatar, avatar.startsWith("http://qiniu.carwash.example/avatar_" + mainApp.getUID() + "_"));

        app.type("modify_user_name", "李四");
        app.click("modify_user_sex", 1000);
        // The gender choices appear in a PopupWindow, found as the latest popup recorded by the
        // application's shadow.
        PopupWindow genders = shadowOf(mainApp).getLatestPopupWindow();
        genders.getContentView().findViewById(R.id.gender_woman).performClick();
        app.click("btn_save", 1000);
        app.waitFor(MainActivityContainer.class, 3000);
        // The extra 1.5 s gives the me tab time to reload the profile before its name and header
        // are read.
        app.run(1500);
        assertEquals("李四", ((TextView) app.find("userinfo_name")).getText().toString());
        // Picking gender_woman must store gender "1".
        assertEquals("1", mainApp.getGender());
        assertEquals(avatar, mainApp.getAvatar());
        // The header background becomes a BitmapDrawable once the new avatar image has been
        // applied to it.
        assertTrue(app.find("userinfo_ll_bg").getBackground() instanceof BitmapDrawable);
    }
}
