package com.syvovio.tty.doctor.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * What the device does for the call tests: runs the VoIP login service the app starts, opens the
 * screens started from outside an activity, and puts the VoIP device back offline between tests.
 */
public final class CallHost {

    private static ServiceController<ECLoginService> service;
    private static int startId;

    private CallHost() {
    }

    /** No user cached, the device offline, not kicked off and its speaker off, as after a fresh start. */
    public static void reset() {
        com.syvovio.tty.doctor.cache.Cache.getInstance().reset();
        if (ECDevice.getECDeviceOnlineState() == ECDevice.ECDeviceState.ONLINE) {
            ECDevice.logout(null);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        ECDevice.getECVoIPSetupManager().enableLoudSpeaker(false);
        EcDeviceLoginManager.kickedOff = false;
        EcDeviceLoginManager.getInstance(RuntimeEnvironment.getApplication()).loggingOut = false;
        service = null;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // Starts left from an earlier test.
        }
    }

    /**
     * Runs each start of ECLoginService that the app asked for, in one service instance as the
     * system does, then lets the main looper deliver the SDK's answers. Returns how many ran.
     */
    public static int runVoipService() {
        int ran = 0;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!ECLoginService.class.getName().equals(next.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(ECLoginService.class, next).create();
            }
            service.withIntent(next).startCommand(0, ++startId);
            ran++;
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ran;
    }

    /** Opens the last screen of that class that the app or the SDK started, or gives null. */
    public static <T extends Activity> T openStarted(Class<T> type) throws Exception {
        Intent next;
        Intent found = null;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found == null ? null : type.cast(open(found));
    }

    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
