/* Stand-in for the Baidu push SDK's PushManager (stubs/, not the real SDK): no push server is reached.
 * startWork binds at once: on the main thread it calls onBind (errorCode 0) on each
 * PushMessageReceiver subclass the app's manifest registers, with an app id made from the API key and
 * a user id and channel id generated once per process. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class PushManager {
    private static final Random random = new Random();
    private static String userId;
    private static String channelId;

    public static void startWork(final Context context, int loginType, final String apiKey) {
        if (channelId == null) {
            userId = String.valueOf(Math.abs(random.nextLong()));
            channelId = String.valueOf(Math.abs(random.nextLong()));
        }
        final String appId = String.valueOf(Math.abs(String.valueOf(apiKey).hashCode()));
        final String requestId = String.valueOf(Math.abs(random.nextInt()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ActivityInfo[] receivers;
                try {
                    receivers = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
                if (receivers == null) {
                    return;
                }
                for (ActivityInfo info : receivers) {
                    try {
                        Class<?> type = Class.forName(info.name, true, context.getClassLoader());
                        if (PushMessageReceiver.class.isAssignableFrom(type)) {
                            PushMessageReceiver receiver = (PushMessageReceiver) type.newInstance();
                            receiver.onBind(context, 0, appId, userId, channelId, requestId);
                        }
                    } catch (ReflectiveOperationException e) {
                        // Not a class this process can load or build: skipped.
                    }
                }
            }
        });
    }
}
