/* Stand-in for the Yuntongxun VoIP SDK's ECDevice (stubs/, not the real SDK): no server is reached.
 * Initialising and logging in always succeed, and logging out always completes; each result is
 * posted to the main thread, where the online state changes and the caller's listener is called.
 * The pending intent set here is what an incoming call starts (see RemoteParty). */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

public final class ECDevice {
    public enum ECDeviceState {
        ONLINE, OFFLINE
    }

    public enum ECConnectState {
        CONNECT_FAILED, CONNECT_SUCCESS
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onConnectState(ECConnectState state, ECError error);

        void onDisconnect(ECError error);
    }

    private static final ECVoIPCallManager callManager = new ECVoIPCallManager();
    private static final ECVoIPSetupManager setupManager = new ECVoIPSetupManager();
    private static boolean initialized = false;
    static ECDeviceState onlineState = ECDeviceState.OFFLINE;
    static Context context;
    static PendingIntent pendingIntent;
    static OnECDeviceConnectListener connectListener;

    private ECDevice() {
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return callManager;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return setupManager;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initial(Context context, final InitListener listener) {
        initialized = true;
        ECDevice.context = context.getApplicationContext();
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        }, 0L);
    }

    /** Kept: an incoming call sends it, with the call's extras filled in. */
    public static void setPendingIntent(PendingIntent intent) {
        pendingIntent = intent;
    }

    public static void login(ECInitParams params) {
        final OnECDeviceConnectListener listener = (OnECDeviceConnectListener)
                params.getInitParams().get(ECInitParams.CONNECT_LISTENER);
        connectListener = listener;
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                onlineState = ECDeviceState.ONLINE;
                if (listener != null) {
                    listener.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(200));
                }
            }
        }, 0L);
    }

    public static void logout(final OnLogoutListener listener) {
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                onlineState = ECDeviceState.OFFLINE;
                if (listener != null) {
                    listener.onLogout();
                }
            }
        }, 0L);
    }

    public static ECDeviceState getECDeviceOnlineState() {
        return onlineState;
    }
}
