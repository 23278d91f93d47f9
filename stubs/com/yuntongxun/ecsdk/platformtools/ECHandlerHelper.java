/* Stand-in for the Yuntongxun VoIP SDK's ECHandlerHelper (stubs/, not the real SDK): runs a task on
 * the main thread after a delay. The other stand-in classes also use it to deliver their callbacks. */
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.Looper;

public final class ECHandlerHelper {
    private ECHandlerHelper() {
    }

    public static void postDelayedRunnOnUI(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
