/* Stand-in for the Umeng analytics SDK's AnalyticsConfig (stubs/, not the real SDK): settings are
 * accepted and ignored. */
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void enableEncrypt(boolean enabled) {
    }

    public static void setChannel(String channel) {
    }
}
