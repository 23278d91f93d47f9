/* Stand-in for the Yuntongxun VoIP SDK's ECVoIPCallManager (stubs/, not the real SDK): there is no
 * peer. makeCall gives the call an id and reports PROCEEDING then ALERTING; acceptCall reports
 * ANSWERED; releaseCall and rejectCall report RELEASED and end the call. Each event is posted to the
 * main thread and goes to the listener set at that time. Ids this manager did not hand out, or of
 * ended calls, are ignored. An incoming call (RemoteParty) gets its id here too. */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.HashSet;
import java.util.Set;

public class ECVoIPCallManager {
    public enum CallType {
        VIDEO
    }

    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
    }

    public static class VoIPCall {
        public String callId;
        public ECCallState callState;
        public int reason;
    }

    public interface OnVoIPListener {
        void onCallEvents(VoIPCall call);

        void onDtmfReceived(String callId, char code);

        void onSwitchCallMediaTypeRequest(String callId, CallType callType);

        void onSwitchCallMediaTypeResponse(String callId, CallType callType);

        void onVideoRatioChanged(VideoRatio videoRatio);
    }

    private final Set<String> activeCalls = new HashSet<String>();
    private int nextCallId = 1;
    private OnVoIPListener listener;

    ECVoIPCallManager() {
    }

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    public String makeCall(CallType callType, String callee) {
        String callId = "call-" + nextCallId++;
        activeCalls.add(callId);
        report(callId, ECCallState.ECCALL_PROCEEDING, 0);
        report(callId, ECCallState.ECCALL_ALERTING, 0);
        return callId;
    }

    /** A new id for a call coming in from the far end; no event until it is answered or ended. */
    String incoming() {
        String callId = "call-" + nextCallId++;
        activeCalls.add(callId);
        return callId;
    }

    public void acceptCall(String callId) {
        if (activeCalls.contains(callId)) {
            report(callId, ECCallState.ECCALL_ANSWERED, 0);
        }
    }

    public void releaseCall(String callId) {
        if (activeCalls.remove(callId)) {
            report(callId, ECCallState.ECCALL_RELEASED, 0);
        }
    }

    public void rejectCall(String callId, int reason) {
        if (activeCalls.remove(callId)) {
            report(callId, ECCallState.ECCALL_RELEASED, reason);
        }
    }

    private void report(String callId, ECCallState state, int reason) {
        final VoIPCall call = new VoIPCall();
        call.callId = callId;
        call.callState = state;
        call.reason = reason;
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallEvents(call);
                }
            }
        }, 0L);
    }
}
