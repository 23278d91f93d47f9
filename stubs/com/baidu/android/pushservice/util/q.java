/* Stand-in for the Baidu push SDK's obfuscated util class q (stubs/, not the real SDK): the two device
 * name readers that the app's kept SDK file i/w.java calls. */
package com.baidu.android.pushservice.util;

import android.content.Context;
import android.os.Build;

public class q {
    public static String x(Context context) {
        return Build.MODEL;
    }

    public static String y(Context context) {
        return Build.DEVICE;
    }
}
