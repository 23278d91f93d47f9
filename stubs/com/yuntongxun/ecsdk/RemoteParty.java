/* Stand-in only, no class of the real SDK: the far end that the real SDK hears from over its cloud.
 * callIn is a patient's app calling the logged-in doctor: the call gets an id in the call manager and
 * the pending intent the app set with ECDevice.setPendingIntent is sent with the call's extras, as the
 * real SDK does for an incoming call. hangUp is the caller hanging up. logInElsewhere is the same
 * account logging in on another device: this device goes offline and its connect listener hears
 * CONNECT_FAILED with 175004. */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Intent;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

public final class RemoteParty {
    private RemoteParty() {
    }

    /** The call's id, or null when the doctor is not online (the call does not reach the device). */
    public static String callIn(String caller, String nickName, String tel) {
        if (ECDevice.onlineState != ECDevice.ECDeviceState.ONLINE || ECDevice.pendingIntent == null) {
            return null;
        }
        String callId = ECDevice.getECVoIPCallManager().incoming();
        Intent extras = new Intent();
        extras.putExtra("com.ccp.phone.callId", callId);
        extras.putExtra("com.ccp.phone.caller", caller);
        extras.putExtra("com.ccp.phone.call_type", ECVoIPCallManager.CallType.VIDEO);
        extras.putExtra("com.ccp.phone.remote", new String[] {"nickname=" + nickName, "tel=" + tel});
        try {
            ECDevice.pendingIntent.send(ECDevice.context, 0, extras);
        } catch (PendingIntent.CanceledException e) {
            return null;
        }
        return callId;
    }

    public static void hangUp(String callId) {
        ECDevice.getECVoIPCallManager().releaseCall(callId);
    }

    public static void logInElsewhere() {
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                ECDevice.onlineState = ECDevice.ECDeviceState.OFFLINE;
                if (ECDevice.connectListener != null) {
                    ECDevice.connectListener.onConnectState(ECDevice.ECConnectState.CONNECT_FAILED,
                            new ECError(175004));
                }
            }
        }, 0L);
    }
}
