/*
 * Runs one call screen for both outgoing and incoming calls. onCreate places the call through
 * VoipCallHelper, or waits for the user to accept, and registers itself so the helper's call
 * events (proceeding, alerting, answered, failed, released) drive the views. The callConnected
 * flag is shared by the click handler, the callbacks and finish. It decides whether hang-up
 * rejects or releases the call and whether the call is released on close. finish releases a
 * connected call and closes the screen 2 seconds later, so the last status text stays readable.
 */
package com.syvovio.tty.doctor.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.util.AppInfoUtil;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;
import com.syvovio.tty.doctor.util.NetworkUtils;
import com.syvovio.tty.doctor.view.CircleImageView;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import org.webrtc.videoengine.ViERenderer;

/**
 * 视频\语音通话界面
 */
public class VideoActivity extends ECSuperActivity implements View.OnClickListener, VoipCallHelper.CallEventListener {

	private static final String TAG = VideoActivity.class.getSimpleName();
	
	VoipCallHelper callManager = VoipCallHelper.getInstance();
	
	private TextView callStatusView;
	public LinearLayout localVideoContainer;
	
	private SurfaceView oppositeSurface;
	private TextView userNameView;
	private CircleImageView headerImage;
	private Button acceptButton;
	private Button cameraButton;
	private Button hangoutButton;
	private Chronometer callTimer;
	/**
	 * True only from onCallAnswered until the failure or release callback; read by hang-up, by
	 * taps on the remote view and by finish.
	 */
	private boolean callConnected = false;
	
	CameraInfo[] cameraInfoList;
	/**相机数目*/
	int cameraCount;
	/**当前的摄像头ID*/
	public int frontCameraIndex;
	/**
	 * Index into cameraInfoList of the camera in use; onResume resets it to frontCameraIndex and
	 * the camera button advances it.
	 */
	public int currentCameraIndex;
	/**当前分辨率*/
	public int cameraCapability;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		callManager.setOnCallEventNotifyListener(this);
		
		cameraInfoList = ECDevice.getECVoIPSetupManager().getCameraInfos();
		if (cameraInfoList != null) {
			cameraCount = cameraInfoList.length;
		}
		// When cameraInfoList is null, cameraCount stays 0 and this loop is skipped, leaving
		// frontCameraIndex and cameraCapability at 0; if several entries report index 1, the last
		// one wins.
		for (int i = 0; i < cameraCount; i++) {
			/*** 1-前置摄像头 */
			if (cameraInfoList[i].index == 1) {
				frontCameraIndex = i;
				cameraCapability = CameraUtils.comportCapabilityIndex(cameraInfoList[i].caps, 
						154080);
			}
		}
		oppositeSurface = (SurfaceView) findViewById(R.id.opposite_surface);
		// Initial buffer size for the remote view; onVideoRatioChanged replaces it with the width
		// and height of each reported VideoRatio.
		oppositeSurface.getHolder().setFixedSize(240, 320);  
		localVideoContainer = (LinearLayout) findViewById(R.id.localvideo_view);
		acceptButton = (Button) findViewById(R.id.btn_accept);
		cameraButton = (Button) findViewById(R.id.btn_camera);
		hangoutButton = (Button) findViewById(R.id.btn_hangout);
		callStatusView = (TextView) findViewById(R.id.call_status);
		callTimer = (Chronometer) findViewById(R.id.timer);
		headerImage = (CircleImageView) findViewById(R.id.civ_header);
		userNameView = (TextView) findViewById(R.id.user_name);
		ImageLoaderHelper.displayImage(headerImage, callerTag, R.drawable.default_big_portrait);
		if (isIncoming) {
			userNameView.setText(AppInfoUtil.hidePhoneNo(callerName));
		} else {
			userNameView.setText(AppInfoUtil.hidePhoneNo(callName));
		}
		
		
		DisplayLocalSurfaceView();
		
        ECDevice.getECVoIPSetupManager().setVideoView(oppositeSurface, null);	//视频通话查看对方屏幕视图
        
        if (!isIncoming) {
        	// An empty call id means the call could not be placed; finish closes the screen after
        	// its 2-second delay while the rest of onCreate still runs.
        	callId = callManager.makeCall(callType, peerNumber);
        	if (TextUtils.isEmpty(callId)) {
        		finish();
        	}
        	acceptButton.setVisibility(View.GONE);
        } else {
        	acceptButton.setVisibility(View.VISIBLE);
        	callStatusView.setText(AppInfoUtil.hidePhoneNo(callerName)+"来电...");
        }
        
        callStatusView.setVisibility(View.VISIBLE);
        cameraButton.setVisibility(View.GONE);
        hangoutButton.setVisibility(View.VISIBLE);
        // The video views and the timer stay hidden until onCallAnswered shows them.
        localVideoContainer.setVisibility(View.GONE);
        oppositeSurface.setVisibility(View.GONE);
        callTimer.setVisibility(View.GONE);
        
        // At most one dialog is shown, checked in this order: no camera, then the microphone
        // (initTitleBar returning false), then a mobile-data connection; the first two cannot be
        // cancelled, so the user must press the button.
        boolean cameraEnable = false;
        CameraInfo[] cameraInfos = ECDevice.getECVoIPSetupManager().getCameraInfos();
        if(cameraInfos != null && cameraInfos.length != 0) cameraEnable = true;
		if (!cameraEnable) {
			HealthAlertDialog dialog = new HealthAlertDialog.Builder(this)
			.setMessage(R.string.open_camera_tips).setTitle(R.string.open_camera_title)
			.setPositiveButton(R.string.i_read_it, new ConfirmDialogListener(this))
			.setCancelable(false)
			.create();
			dialog.show();
		} else if (!initTitleBar()) {
			HealthAlertDialog dialog = new HealthAlertDialog.Builder(this)
			.setMessage(R.string.open_mic_tips).setTitle(R.string.open_mic_title)
			.setPositiveButton(R.string.i_read_it, new CancelDialogListener(this))
			.setCancelable(false)
			.create();
			dialog.show();
		} else if (NetworkUtils.isGPRSConnected(this)) {
			HealthAlertDialog dialog = new HealthAlertDialog.Builder(this)
			.setMessage(R.string.gprs_tips)
			.setNegativeButton(R.string.i_read_it, null)
			.create();
			dialog.show();
		}
	}

	/**
     * 显示本地画面
     */
    public void DisplayLocalSurfaceView(){
        SurfaceView tmpSurface = ViERenderer.CreateLocalRenderer(this);	//视频通话查看自己屏幕视图
        // Keeps the local preview drawn above the remote SurfaceView.
        tmpSurface.setZOrderOnTop(true);	
        // Clearing first stops repeated calls from stacking more than one renderer.
        localVideoContainer.removeAllViews();
        localVideoContainer.addView(tmpSurface);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		if(callType == ECVoIPCallManager.CallType.VIDEO ){
            // Each resume reselects the camera stored in frontCameraIndex, which the camera button
            // updates, with the capability found in onCreate or by the last switch.
            currentCameraIndex = frontCameraIndex;
            if(ECDevice.getECVoIPSetupManager() != null) {
                ECDevice.getECVoIPSetupManager().selectCamera(currentCameraIndex , cameraCapability, 15 , ECVoIPSetupManager.Rotate.ROTATE_AUTO , true);	// 设置使用的摄像头
            }
        }
		cancelCallNotification();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// A call notification is shown while the screen is paused; onResume and onDestroy cancel
		// it.
		showCallNotification();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelCallNotification();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_accept:
			ECDevice.getECVoIPCallManager().acceptCall(callId);
			break;
		case R.id.btn_hangout:
			try {
				if (callId != null) {
					// An incoming call that was never answered is rejected; an outgoing or
					// answered call is released.
					if(isIncoming && !callConnected) {
						callManager.rejectCall(callId);
					} else {
						callManager.releaseCall(callId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A connected call is not closed here; the screen finishes in onCallReleased once the
			// matching call id is reported.
			if (!callConnected) {	//未接听时
				finish();
			}
			break;
		case R.id.btn_camera:	//只有一个摄像头或者没有摄像头的不切换
			if (cameraCount != 1 && cameraCount != 0) {
	        	cameraButton.setEnabled(false);
	            // Cycling wraps around: with two cameras the index goes 0 → 1 → 0.
	            currentCameraIndex = (currentCameraIndex + 1) % cameraCount;
	            cameraCapability = 
	                    CameraUtils.comportCapabilityIndex(cameraInfoList[currentCameraIndex].caps, 154080);
				ECDevice.getECVoIPSetupManager().selectCamera(currentCameraIndex,cameraCapability,15, ECVoIPSetupManager.Rotate.ROTATE_AUTO, false);
	            // frontCameraIndex becomes 1 when the new index is 1 and 0 for any other index,
	            // and onResume reselects that value.
	            if (currentCameraIndex == 1) {
	            	frontCameraIndex =1;
				} else {
					frontCameraIndex =0;
				}
	            cameraButton.setEnabled(true);
        	}
	        break;
		case R.id.btn_mute:
			callManager.setMute();
			// The button's selected state mirrors the mute state read back after toggling.
			v.setSelected(callManager.getMute());
			break;
		case R.id.opposite_surface:	//点击对方视频
			// Before the call connects, taps on the remote view do nothing; after that, each tap
			// flips the camera button, the timer and the hang-up button, each on its own state.
			if (callConnected) {
				cameraButton.setVisibility(cameraButton.getVisibility()==View.VISIBLE ?
						View.GONE : View.VISIBLE);
				callTimer.setVisibility(callTimer.getVisibility()==View.VISIBLE ?
						View.GONE : View.VISIBLE);
				hangoutButton.setVisibility(hangoutButton.getVisibility()==View.VISIBLE ?
						View.GONE : View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCallProceeding(String callid) {
		// Events for any other call id are ignored, so another call's event cannot change this
		// screen's status.
		if (callid != null && callid.equals(callId)) {
			callStatusView.setText(getString(R.string.ec_voip_call_connect));
		}
	}

	@Override
	public void onMakeCallback(ECError error, String callid, String extra) {
		
	}

	@Override
	public void onCallAlerting(String callid) {
		if (callid != null && callid.equals(callId)) {
			callStatusView.setText(getString(R.string.str_tips_wait_invited));
		}
	}

	@Override
	public void onCallAnswered(String callid) {
		ECDevice.getECVoIPSetupManager().enableLoudSpeaker(true);
		callConnected = true;
		callStatusView.setVisibility(View.GONE);
		localVideoContainer.setVisibility(View.VISIBLE);
		oppositeSurface.setVisibility(View.VISIBLE);
		acceptButton.setVisibility(View.GONE);
		hangoutButton.setVisibility(View.VISIBLE);
		cameraButton.setVisibility(View.VISIBLE);
		headerImage.setVisibility(View.GONE);
		
		// The base is the moment of answer, so the chronometer shows the call time starting at
		// 00:00.
		callTimer.setBase(SystemClock.elapsedRealtime()); 
		callTimer.setVisibility(View.VISIBLE);
		callTimer.start();
	}

	@Override
	public void onMakeCallFailed(String callid, int reason) {
		try {
			callStatusView.setVisibility(View.VISIBLE);
			cameraButton.setVisibility(View.GONE);
			localVideoContainer.removeAllViews();
			localVideoContainer.setVisibility(View.GONE);
			headerImage.setVisibility(View.VISIBLE);
			// In-call views are only torn down if the call had connected.
			if (callConnected) {
				callTimer.stop();
				oppositeSurface.setVisibility(View.GONE);
				callConnected = false;
				hangoutButton.setEnabled(false);
			}
			// Clearing callConnected before finish keeps finish from releasing the call a second
			// time after the explicit releaseCall below.
			callConnected = false;
			// Shows the mapped reason, e.g. 175486 → ec_voip_calling_busy; finish's 2-second delay
			// keeps it on screen.
			callStatusView.setText(CallFailReasons.getCallFailReason(reason));
			callManager.releaseCall(callId);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onCallReleased(String callid) {
		if (callid != null && callid.equals(callId)) {
			try {
				callStatusView.setVisibility(View.VISIBLE);
				cameraButton.setVisibility(View.GONE);
				callStatusView.setText(R.string.ec_voip_calling_finish);
				headerImage.setVisibility(View.VISIBLE);
				if (callConnected) {
					callTimer.stop();
					oppositeSurface.setVisibility(View.GONE);
					localVideoContainer.removeAllViews();
					localVideoContainer.setVisibility(View.GONE);
				}
				// Cleared before finish so finish does not release the call again; the finally
				// block also clears it if a view call throws.
				callConnected = false;
				finish();
			} finally {
				callConnected = false;
			}
		}
	}

	@Override
	public void onVideoRatioChanged(VideoRatio videoRatio) {
		if (oppositeSurface != null && videoRatio != null) {
			oppositeSurface.getHolder().setFixedSize(videoRatio.getWidth(), videoRatio.getHeight());  
		}
	}
	
	@Override
	public void finish() {
        // Releases only a connected call; callbacks that end the call clear callConnected first,
        // so the release happens once.
        if(callConnected && callId != null) {
            callManager.releaseCall(callId);
        }
		// 延迟关闭界面
		ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
			@Override
			public void run() {
				VideoActivity.super.finish();
			}
		}, 2000L);
	}

	/**
	 * 摄像头/麦克风不可用对话框的按钮：与挂断按钮相同，结束通话并关闭界面
	 */
	void hangUpAndClose() {
		// Uses the same reject-or-release logic as a tap on the hang-up button.
		onClick(hangoutButton);
	}

	/**
	 * 不经延迟直接关闭界面
	 */
	void finishNow() {
		super.finish();
	}
	
	
	/**
	 * 视频
	 * @param context
	 * @param type
	 * @param callerName
	 * @param callerNumber
	 */
	public static void videoCall(Context context ,ECVoIPCallManager.CallType type, String callerName, String callerNumber) {
    	// Only VIDEO calls open this screen, and any other type is ignored; the outgoing flag is
    	// always set to true.
    	if(type == ECVoIPCallManager.CallType.VIDEO) {
    		Intent in = new Intent(context, VideoActivity.class);
    		in.putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NAME", callerName);
    		in.putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER", callerNumber);
			in.putExtra("com.ccp.phone.call_type", type);
			in.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true);
        	context.startActivity(in);
    	}
    }
	
	
}
