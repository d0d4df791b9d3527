package com.quarefen.android.carwash.client.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identity of this device.
 */
public class DeviceUtil {

    private static final String PREFS = "device";
    private static final String KEY_UDID = "udid";

    /**
     * A stable id of this device: the Android id, or, when there is none, a random id made once
     * and kept in the app's preferences.
     */
    public static String getUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_UDID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UDID, id).apply();
        }
        return id;
    }
}
