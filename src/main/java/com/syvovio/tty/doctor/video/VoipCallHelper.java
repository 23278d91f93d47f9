/*
 * Singleton wrapper around the ECDevice VoIP call and setup managers that places, answers, rejects
 * and ends calls, and toggles mute and loudspeaker. Every method that acts on a call or on audio
 * first registers the private VoipCallListener with the call manager. That listener turns SDK
 * call-state events into calls on the one CallEventListener set through
 * setOnCallEventNotifyListener. It also keeps the static inCall flag, the last event in
 * currentCall, and holdingCall up to date. Both managers are fetched once, when the eager instance
 * is created, and most methods check them for null.
 */
package com.syvovio.tty.doctor.video;

import android.text.TextUtils;

import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.cache.User;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;

public final class VoipCallHelper {
	/**
	 * 通话状态
	 */
	public static boolean inCall = false;
	/**
	 * Created eagerly when the class loads. After release sets it to null, getInstance returns
	 * null, because nothing here creates it again.
	 */
	private static VoipCallHelper instance = new VoipCallHelper();

	public static VoipCallHelper getInstance() {
		return instance;
	}

	private ECVoIPCallManager callManager = ECDevice.getECVoIPCallManager();

	/**
	 * call callback;
	 */
	private CallEventListener callEventListener;

	private ECVoIPCallManager.VoIPCall currentCall;

	private boolean holdingCall = false;

	private ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();

	private VoipCallListener voipListener = new VoipCallListener();

	private VoipCallHelper() {
		setupManager.setIncomingSoundEnabled(true);
		setupManager.setOutgoingSoundEnabled(true);
	}

	protected VoIPCallUserInfo callUserInfo = new VoIPCallUserInfo();

	/**
	 * 发起呼叫
	 * 
	 * @param callType
	 *            呼叫类型（语音/视频）
	 * @param callerOrCallee
	 *            被叫号码
	 */
	public final String makeCall(ECVoIPCallManager.CallType callType,
			String callerOrCallee) {
		// Registering on every action means SDK events reach VoipCallListener even if no listener
		// had been bound before.
		bindListener();
		if (callManager == null)
			return null;

		User user = Cache.getInstance().getUser();
		if (user != null) {
			// The nickname falls back to the login when the name is empty, then has '#' and the
			// portrait appended. For example, an empty name, login doc01 and portrait p.png give
			// doc01#p.png.
			String nickname = TextUtils.isEmpty(user.getName()) ? user
					.getLogin() : user.getName();
			callUserInfo.setNickName(nickname + "#"
					+ user.getPortrait());
			callUserInfo.setPhoneNumber(callerOrCallee);
			// 设置回拨显示的电话号码
			if (setupManager != null)
				setupManager.setVoIPCallUserInfo(callUserInfo);
		}

		// 方法参数分别为呼叫类型、被叫号码
		return callManager.makeCall(callType, callerOrCallee);
	}

	/**
	 * 获取静音状态
	 */
	public final boolean getMute() {
		if (setupManager == null)
			return false;

		return setupManager.getMuteStatus();
	}

	public final boolean getHandFree() {
		if (setupManager == null)
			return false;

		return setupManager.getLoudSpeakerStatus();
	}

	/**
	 * 切换静音状态
	 */
	public final void setMute() {
		bindListener();
		if (setupManager != null)
			setupManager.setMute(!setupManager.getMuteStatus());
	}

	public final void setHandFree() {
		bindListener();
		if (callManager != null) {
			// Flips the loudspeaker by reading its current status and enabling the opposite.
			boolean isFree = setupManager.getLoudSpeakerStatus();
			setupManager.enableLoudSpeaker(!isFree);
		}
	}

	public final void releaseCall(String callid) {
		bindListener();
		if (callManager != null)
			callManager.releaseCall(callid);
	}

	public final void acceptCall(String callid) {
		bindListener();
		if (callManager != null)
			callManager.acceptCall(callid);
	}

	public final void rejectCall(String callid) {
		bindListener();
		// Rejects with the fixed reason code 175486.
		if (callManager != null)
			callManager.rejectCall(callid, 175486);
	}

	/**
	 * 绑定事件回调监听
	 */
	private void bindListener() {
		// Only sets the call manager's listener. The CallEventListener target is read from the
		// field each time an event arrives.
		if (callManager != null)
			callManager.setOnVoIPCallListener(voipListener);
	}

	public final void setOnCallEventNotifyListener(
			CallEventListener callEventListener) {
		this.callEventListener = callEventListener;
		bindListener();
	}

	/**
	 * 是否处于已接通的通话中
	 */
	public final boolean isHoldingCall() {
		return holdingCall;
	}

	public final void release() {
		instance = null;
	}

	private final class VoipCallListener implements
			ECVoIPCallManager.OnVoIPListener {
		private VoipCallListener() {
		}

		/**
		 * SDK呼叫事件回调接口通知
		 * 
		 * @param event
		 *            呼叫事件
		 */
		@Override
		public final void onCallEvents(ECVoIPCallManager.VoIPCall event) {
			// With no CallEventListener registered, events are dropped entirely, so currentCall,
			// inCall and holdingCall are not updated either.
			if (event == null || callEventListener == null)
				return;

			currentCall = event;
			String callid = currentCall.callId;

			switch (event.callState) {
			case ECCALL_PROCEEDING:
				callEventListener.onCallProceeding(callid);
				break;
			case ECCALL_ALERTING:
				callEventListener.onCallAlerting(callid);
				break;
			case ECCALL_ANSWERED:
				// inCall is static, so it is shared process-wide and keeps its value after
				// release.
				inCall = true;
				callEventListener.onCallAnswered(callid);
				break;
			case ECCALL_FAILED:
				callEventListener.onMakeCallFailed(callid, event.reason);
				break;
			case ECCALL_RELEASED:
				inCall = false;
				callEventListener.onCallReleased(callid);
				break;
			default:
				break;

			}

			// Set after every handled event, including states the switch ignores, so it is true
			// only while the latest state is ANSWERED. For example, ALERTING then ANSWERED gives
			// true, and a following RELEASED gives false.
			holdingCall = event.callState == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED;
		}

		/**
		 * 接收通话过程中的Dtmf码
		 */
		@Override
		public final void onDtmfReceived(String callid, char code) {
		}

		@Override
		public final void onSwitchCallMediaTypeRequest(String callid,
				ECVoIPCallManager.CallType callType) {
		}

		@Override
		public final void onSwitchCallMediaTypeResponse(String callid,
				ECVoIPCallManager.CallType callType) {
		}

		@Override
		public final void onVideoRatioChanged(VideoRatio videoRatio) {
			if (callEventListener != null) {
				callEventListener.onVideoRatioChanged(videoRatio);
			}
		}
	}

	public static abstract interface CallEventListener {

		/** 呼叫进行中 */
		public abstract void onCallProceeding(String callid);

		/** 呼叫提示音响起 */
		public abstract void onCallAlerting(String callid);

		public abstract void onCallAnswered(String callid);

		/** 处理拨打电话的消息应答 */
		public abstract void onMakeCallback(ECError error, String callid,
				String nickName);

		public abstract void onVideoRatioChanged(VideoRatio ratio);

		/**
		 * 通话释放
		 * 
		 * @param callid
		 *            本次通话ID号
		 */
		public abstract void onCallReleased(String callid);

		/**
		 * 呼叫失败
		 * 
		 * @param callid
		 *            本次通话ID号
		 * @param reason
		 *            失败的原因
		 */
		public abstract void onMakeCallFailed(String callid, int reason);
	}
}
