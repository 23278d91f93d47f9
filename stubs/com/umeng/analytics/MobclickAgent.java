/* Stand-in for the Umeng analytics SDK's MobclickAgent (stubs/, not the real SDK): every call is
 * accepted and nothing is recorded or sent. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void reportError(Context context, String error) {
    }
}
