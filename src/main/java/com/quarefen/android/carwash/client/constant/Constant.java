package com.quarefen.android.carwash.client.constant;

import android.os.Environment;

/**
 * App-wide constants: the push (XMPP) server and accounts, the Qiniu image host and bucket, and
 * the app's file root.
 */
public class Constant {

    /** XMPP (push) server host; the service name of the server is "xiaoniubang". */
    private static final String XMPP_IP_HOST = "xmpp.carwash.example";
    /** System property that names another XMPP host (e.g. 127.0.0.1 for a local server). */
    private static final String XMPP_HOST_PROPERTY = "carwash.xmpp.host";
    /** XMPP domain of the per-user push accounts: user_<uid>@xiaoniubang. */
    private static final String ACCOUNT_COMMON_HOST = "xiaoniubang";
    /** XMPP account every Android client logs in to for broadcast pushes. */
    public static final String ANDROID_ACCOUNT = "android";

    /** Qiniu image host; image keys are appended directly. */
    private static final String QI_NIU_HOST = "http://qiniu.carwash.example/";
    /** Qiniu bucket the app uploads to. */
    private static final String QI_NIU_SPACE_NAME = "carwash";

    /** Root folder of the app's files (cache, wash photos, activity pictures, uploads). */
    public static final String APP_FILE_ROOT =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/carwash";

    public static String GET_XMPP_IP_HOST() {
        String host = System.getProperty(XMPP_HOST_PROPERTY);
        if (host != null && host.trim().length() > 0) {
            return host.trim();
        }
        return XMPP_IP_HOST;
    }

    public static String GET_ACCOUNT_COMMON_HOST() {
        return ACCOUNT_COMMON_HOST;
    }

    public static String GET_QI_NIU_HOST() {
        return QI_NIU_HOST;
    }

    public static String GET_QI_NIU_SPACE_NAME() {
        return QI_NIU_SPACE_NAME;
    }
}
