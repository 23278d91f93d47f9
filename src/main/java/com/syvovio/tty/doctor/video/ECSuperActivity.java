/*
 * Base activity for call screens. onCreate reads the call details from the launching intent: the
 * direction, the call type, and either the call id and caller for an incoming call or the name and
 * number for an outgoing one. For incoming calls it also parses the remote "nickname" and "tel"
 * entries. onResume acquires a screen-waking wake lock and disables the keyguard, and onPause
 * re-enables the keyguard and releases the lock. Subclasses also get a recording check and helpers
 * to show or cancel an ongoing call notification.
 */
package com.syvovio.tty.doctor.video;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.TtyApplication;
import com.easemob.util.VoiceRecorder;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

/***
 * 与电话有关的通话界面的父类
 */
public class ECSuperActivity extends BaseActivity {
    /**
     * wake lock
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Device keyguard lock
     */
    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    /**
     * Device keyguard manager policy
     */
    private KeyguardManager mKeyguardManager = null;

    /**
     * Set only for incoming calls, from a remote entry that starts with "tel".
     */
    protected String callerNumber;
    /**
     * callerName and callerTag are set together, only from a nickname entry that contains '#'.
     */
    protected String callerName;
    protected String callId;
    protected String callName;
    /**
     * Set on both paths, from the caller extra when incoming and from the call-number extra when
     * outgoing.
     */
    protected String peerNumber;
    protected ECVoIPCallManager.CallType callType;
    /**
     * True unless the intent marks the call as outgoing, so a launch without that extra counts as
     * incoming.
     */
    protected boolean isIncoming = false;

    protected String callerTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, so a call screen
        // shows on a sleeping device. The tag uses the runtime class name, which tells subclasses
        // apart.
        mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_DIM_WAKE_LOCK, "CALL_ACTIVITY#"
                + super.getClass().getName());
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        isIncoming = !getIntent().getBooleanExtra(
                "con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", false);

        // Null when the intent lacks this extra.
        callType = (ECVoIPCallManager.CallType) getIntent().getSerializableExtra(
                "com.ccp.phone.call_type");

        if (isIncoming) {
            callId = getIntent().getStringExtra(
                    "com.ccp.phone.callId");
            peerNumber = getIntent().getStringExtra(
                    "com.ccp.phone.caller");
        } else {
            callName = getIntent().getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_NAME");
            peerNumber = getIntent().getStringExtra(
                    "con.yuntongxun.ecdemo.VoIP_CALL_NUMBER");
        }
        // 被叫方，一般在来电的时候解析
        if (isIncoming) {
            Bundle bundle = getIntent().getExtras();
            // 获取来电附带的数据
            String[] remotes = bundle == null ? null : bundle
                    .getStringArray("com.ccp.phone.remote");
            if (remotes != null && remotes.length > 0) {
                for (String str : remotes) {
                    // Entries are matched by prefix. For an extracted name "Ann#7", callerName
                    // becomes "Ann" and callerTag becomes "7"; without a '#', neither field is
                    // set.
                    if (str.startsWith("nickname")) {
                        String name = StringSplitUtils.getLastwords(str, "=");
                        int index = name.indexOf("#");
                        if (index != -1) {
                            this.callerName = name.substring(0, index);
                            this.callerTag = name.substring(index + 1);
                        }
                    } else if (str.startsWith("tel")) {
                        this.callerNumber = StringSplitUtils.getLastwords(str,
                                "=");
                    }
                }
            }

        }

        // Created here, so showCallNotification and cancelCallNotification may only be called
        // after onCreate.
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!mWakeLock.isHeld()) {
            // With reference counting off, a single release drops the lock no matter how often it
            // was acquired.
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }
        // A new keyguard lock is created on each resume, and onPause re-enables it and clears the
        // field.
        mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The keyguard is re-enabled only while the wake lock is held, so both are undone
            // together.
            if (mWakeLock.isHeld()) {
                if (mKeyguardLock != null) {
                    mKeyguardLock.reenableKeyguard();
                    mKeyguardLock = null;
                }
                mWakeLock.release();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * 试录一段音频，检测录音是否可用
     */
    protected static boolean initTitleBar() {
        VoiceRecorder recorder = null;
        try {
            recorder = new VoiceRecorder(null);
            recorder.startRecording(null, "aaa", TtyApplication.getInstance());
            int reval = recorder.stopRecoding();
            // Only the return value -1011 counts as failure; any other value counts as a working
            // recorder.
            if (reval == -1011) {
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            // Both exceptions and errors return false, and the partial recording is discarded only
            // if the recorder was constructed.
            e.printStackTrace();
            if (recorder != null) {
                recorder.discardRecording();
            }
            return false;
        }
    }


    /**
     * Declared here but assigned in onCreate.
     */
    private NotificationManager notificationManager;
    /***
     * 显示视频通话进行中的通知
     */
    protected final void showCallNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setTicker("您正在进行视频通话");
        builder.setSmallIcon(R.drawable.ic_launcher);
        Intent notificationIntent = new Intent(this, getClass());
        // The intent reopens this same concrete subclass, and FLAG_ACTIVITY_SINGLE_TOP reuses an
        // instance already on top instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With the fixed request code 1032 and FLAG_UPDATE_CURRENT, repeated calls reuse one
        // PendingIntent and update its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                1032, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setContentTitle("视频通话");
        builder.setContentText("点击返回视频通话");
        // for api-16
        Notification notification = builder.build();
        // Assigning the field replaces all flags with FLAG_ONGOING_EVENT, so the user cannot swipe
        // the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // Id 1034 is the one cancelCallNotification cancels, and a repeated call replaces this
        // notification instead of adding another.
        notificationManager.notify(1034, notification);
    }

    /**
     * 取消视频通话通知
     */
    protected final void cancelCallNotification() {
        notificationManager.cancel(1034);
    }


}
