/* Plain stand-in for Umeng analytics (not served): settings are no-ops. */
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void enableEncrypt(boolean enable) {
    }
}
