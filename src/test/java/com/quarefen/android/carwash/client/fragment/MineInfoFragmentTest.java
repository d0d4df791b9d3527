/*
 * Changes a user's profile and membership through the app's Api, then restarts the app and checks
 * that the me tab shows the server's name and the member badge. The call helper turns each Api
 * callback into a parsed JSON reply, so the steps run strictly in order. The user is renamed, a
 * car is added, a membership order is created for that car, the balance is funded on the server,
 * and the order is paid from that balance.
 */
package com.quarefen.android.carwash.client.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.activity.MainActivityContainer;
import com.quarefen.android.carwash.client.api.Api;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

/** The "me" tab shows the profile that the server holds and the member badge. */
@RunWith(RobolectricTestRunner.class)
public class MineInfoFragmentTest {

    /** Sends one request through the app's Api and waits for the raw answer. */
    private static JSONObject call(AppDriver app, Consumer<Api> request) throws Exception {
        // Filled by whichever callback fires; a failure becomes an object whose only key is
        // failure, so a caller reading car or data then throws a JSONException.
        String[] answer = new String[1];
        request.accept(new Api(app.current(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                answer[0] = t;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                answer[0] = "{\"failure\":\"" + strMsg + "\"}";
            }
        }));
        // Polls in 50 ms looper slices for up to 5000 ms; if nothing arrives, answer[0] stays null
        // and the JSONObject constructor fails.
        long end = System.currentTimeMillis() + 5000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            app.run(50);
        }
        return new JSONObject(answer[0]);
    }

    @Test
    public void theNextStartShowsTheServersNameAndTheMemberBadge() throws Exception {
        AppDriver app = new AppDriver();
        app.startLoggedIn("13800000407");
        String uid = MyApplication.getInstance().getUID();
        call(app, api -> api.modifyBasicInfoV2(uid, "0", "王小明"));
        String carId = call(app, api -> api.addCarV2(uid, "苏E40701", "大众", "朗逸", "白", "1", "", ""))
                .getJSONObject("car").getString("id");
        String orderId = call(app, api -> api.getVIPCreate("11", "1", carId, ""))
                .getJSONObject("data").getString("id");
        // The balance is funded before paying, and the reply's charge flag must then be false.
        AppDriver.server().setBalance("13800000407", "199");
        JSONObject paid = call(app, api -> api.mallOrderPay(uid, "1", orderId, "", "224"));
        assertEquals(false, paid.getJSONObject("data").getBoolean("charge"));

        // A fresh launch, so the me tab shows what this start loads rather than the screens of the
        // first session.
        app.launch();
        app.waitFor(MainActivityContainer.class, 5000);
        ((ViewGroup) app.find("main_nav_view")).getChildAt(2).performClick();
        // Child 2 of the bottom bar is the me tab; 1500 ms lets it load before its texts are read.
        app.run(1500);
        assertEquals("王小明", ((TextView) app.find("userinfo_name")).getText().toString());
        assertEquals(View.VISIBLE, app.find("userinfo_member_title").getVisibility());
    }
}
