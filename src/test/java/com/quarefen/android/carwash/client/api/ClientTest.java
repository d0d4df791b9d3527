/*
 * Tests the request layer in two ways. The first builds signed params directly with Client.addMD5
 * and recomputes the expected MD5 by hand. The second sends real Api calls to the AppDriver server
 * and idles the main looper until a callback fills the shared static answer. Calls must run one at
 * a time, because call and vipStatus each clear that field before waiting on it.
 */
package com.quarefen.android.carwash.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarefen.android.carwash.client.AppDriver;
import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.bean.RegisterLoginResponse;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.common.utils.JSONUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Consumer;

/** The rules every request rests on: the MD5 signature and the session header. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    @Test
    public void theSignatureCoversTheSortedTextParamsWithTheSaltButNoFile() throws Exception {
        File picture = File.createTempFile("front", ".jpg");
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("user_id", "7");
        params.put("car_no", "苏E12345");
        params.put("front_image", picture);
        // addMD5 adds t to the map it is given, which is why the expected string reads t back from
        // params.
        AjaxParams sent = Client.addMD5("/api/car/add_v2", params);

        // The hashed text is the path, a question mark, then the text params sorted by key as
        // key=value joined with &, then the salt with no separator. Here the order is car_no,
        // device, t, user_id, and front_image is left out because it is a file.
        String signed = "/api/car/add_v2?car_no=苏E12345&device=2&t=" + params.get("t") + "&user_id=7" + "YOUR_SIGN_SALT";
        // %032x pads the hex digest to 32 digits, restoring any leading zeros that BigInteger
        // drops.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, sent.getParams().get("m5"));
        assertEquals("2", sent.getParams().get("device"));
        // assertSame requires the very same File object to be passed on for the upload.
        assertSame(picture, sent.getParams().get("front_image"));
    }

    /**
     * The answer is static so the anonymous callbacks can store into it; each request resets it to
     * null first.
     */
    private static String answer;

    private static String call(Consumer<Api> request) {
        answer = null;
        request.accept(new Api(MyApplication.getInstance(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                answer = t;
            }
        }));
        return waitForAnswer();
    }

    /**
     * Polls for up to 5 seconds. Each round idles the main looper so queued callbacks run, then
     * sleeps 20 ms. It returns null if no answer came.
     */
    private static String waitForAnswer() {
        long end = System.currentTimeMillis() + 5000;
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return answer;
    }

    /**
     * The two outcomes store different text: success is stored with a prefix, and onNoLogin stores
     * a fixed phrase, so one string comparison tells them apart.
     */
    private static String vipStatus() {
        answer = null;
        new Api(MyApplication.getInstance(), new OnNetRequst() {
            @Override
            public void onSuccess(String strResult) {
                answer = "member status " + strResult;
            }

            @Override
            public void onNoLogin(String errorMessage) {
                answer = "not logged in";
            }
        }).checkVipStatus();
        return waitForAnswer();
    }

    @Test
    public void theStoredSessionGoesWithEachRequestUntilTheUserIsCleared() {
        AppDriver.server();
        MyApplication mainApp = MyApplication.getInstance();
        call(api -> api.sendMessage("13800000409"));
        // The login code is read back from the server's record of the SMS it sent.
        String code = AppDriver.server().smsCode("13800000409");
        call(api -> api.login("13800000409", code));
        // registerV3 answers with the user, including a session id, which is parsed through
        // RegisterLoginResponse.
        UserBean user = JSONUtils.fromJson(call(api -> api.registerV3("13800000409")), RegisterLoginResponse.class).user;
        assertFalse(user.session_id.isEmpty());

        // With the user stored, checkVipStatus carries the session and gets status 0. After an
        // empty UserBean is stored, the same call must reach onNoLogin.
        mainApp.setAllUserInfo(user);
        assertEquals("member status {\"status\":\"0\"}", vipStatus());
        mainApp.setAllUserInfo(new UserBean());
        assertEquals("not logged in", vipStatus());
    }
}
