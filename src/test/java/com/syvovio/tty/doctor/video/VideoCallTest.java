/*
 * Drives the doctor's video call screen through calls placed by RemoteParty. Before each test the
 * stub server restarts and CallHost resets the VoIP state; ringIn then logs in, brings the VoIP
 * device online and opens the VideoActivity that the SDK started. cameras() and microphone() fake
 * the hardware, because the screen checks for both before a call can go ahead. The tests cover
 * answering, timing, muting, switching cameras and hanging up, hang-ups from either side before
 * answering, refusal without a camera or a microphone, and reopening the screen from its
 * ongoing-call notification.
 */
package com.syvovio.tty.doctor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.Chronometer;

import androidx.test.platform.app.InstrumentationRegistry;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.RemoteParty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    @Before
    public void startServer() throws Exception {
        // Both resets run before every test, so no server data, cached user or online VoIP state
        // carries over from the previous test.
        AppServer.restart();
        CallHost.reset();
    }

    /**
     * Registers camera ids 0 and 1, each facing the way its id says, so one back and one front
     * camera exist.
     */
    static void cameras() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    static void microphone() {
        // Grants only RECORD_AUDIO; without this grant the screen reports the missing microphone
        // and closes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** A patient calls the doctor, who has logged in: the SDK opens the call screen. */
    static VideoActivity ringIn() throws Exception {
        AppDriver.logIn();
        CallHost.runVoipService();
        // A null result means the SDK placed no call, for example when the device never came
        // online.
        assertNotNull(RemoteParty.callIn("patient101", "王芳#", "13900000101"));
        return CallHost.openStarted(VideoActivity.class);
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog exists or the latest one is closed, so contains
        // checks fail instead of throwing.
        return dialog == null || !dialog.isShowing() ? "" : ((android.widget.TextView) dialog.findViewById(R.id.content)).getText().toString();
    }

    static void closesAfterTwoSeconds(VideoActivity call) {
        // Checking first that the screen is still open shows that the two-second wait, and not the
        // hang-up itself, is what closes it.
        assertFalse(call.isFinishing());
        AppDriver.waitFor(2000);
        assertTrue(call.isFinishing());
    }

    @Test
    public void anIncomingCallIsAnsweredTimedMutedSwitchedBetweenCamerasAndHungUp() throws Exception {
        cameras();
        microphone();
        VideoActivity call = ringIn();
        // The host here reports the window as not shown, so the chronometer would not tick: show it.
        call.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        assertTrue(AppDriver.describe(call).contains("王芳来电..."));
        // A ringing call raises a dialog about mobile data, which is dismissed before any button
        // is tapped.
        assertTrue(dialogText().contains("mobile data"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.GONE, call.findViewById(R.id.timer).getVisibility());

        call.findViewById(R.id.btn_accept).performClick();
        // A zero wait lets the answer that the SDK posted to the main looper arrive.
        AppDriver.waitFor(0);
        assertEquals(View.GONE, call.findViewById(R.id.btn_accept).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.btn_camera).getVisibility());
        assertTrue(ECDevice.getECVoIPSetupManager().getLoudSpeakerStatus());
        AppDriver.waitFor(5500);
        // The chronometer counts whole seconds, so 5500 ms after answering it reads 00:05.
        assertEquals("00:05", ((Chronometer) call.findViewById(R.id.timer)).getText().toString());

        call.findViewById(R.id.btn_mute).performClick();
        assertTrue(ECDevice.getECVoIPSetupManager().getMuteStatus());
        call.findViewById(R.id.btn_mute).performClick();
        assertFalse(ECDevice.getECVoIPSetupManager().getMuteStatus());

        // The call starts on index 1, the front camera from cameras(), and one tap switches it to
        // index 0.
        assertEquals(1, call.currentCameraIndex);
        call.findViewById(R.id.btn_camera).performClick();
        assertEquals(0, call.currentCameraIndex);
        call.findViewById(R.id.opposite_surface).performClick();
        // Tapping the remote video hides the call controls, including the hang-up button; the
        // second tap comes before hanging up.
        assertEquals(View.GONE, call.findViewById(R.id.btn_hangout).getVisibility());
        call.findViewById(R.id.opposite_surface).performClick();

        call.findViewById(R.id.btn_hangout).performClick();
        AppDriver.waitFor(0);
        assertTrue(AppDriver.describe(call).contains("The call has ended"));
        closesAfterTwoSeconds(call);
    }

    @Test
    public void anUnansweredCallEndsWhenEitherSideHangsUp() throws Exception {
        cameras();
        microphone();
        VideoActivity call = ringIn();
        call.findViewById(R.id.btn_hangout).performClick();
        AppDriver.waitFor(0);
        assertTrue(AppDriver.describe(call).contains("The call has ended"));
        AppDriver.waitFor(2000);
        assertTrue(call.isFinishing());

        // The device is still online from ringIn, so the second call needs no new login or service
        // run.
        String callId = RemoteParty.callIn("patient101", "王芳#", "13900000101");
        VideoActivity second = CallHost.openStarted(VideoActivity.class);
        // This time the patient hangs up, so the remote side ends the unanswered call.
        RemoteParty.hangUp(callId);
        AppDriver.waitFor(0);
        assertTrue(AppDriver.describe(second).contains("The call has ended"));
        closesAfterTwoSeconds(second);
    }

    @Test
    public void withoutACameraOrMicrophoneTheCallIsTurnedDown() throws Exception {
        // With neither fake installed, the camera is reported first; after cameras() is called,
        // the missing microphone is reported next.
        VideoActivity call = ringIn();
        assertTrue(dialogText().contains("needs a camera"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        closesAfterTwoSeconds(call);

        cameras();
        RemoteParty.callIn("patient101", "王芳#", "13900000101");
        call = CallHost.openStarted(VideoActivity.class);
        assertTrue(dialogText().contains("needs the microphone"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        closesAfterTwoSeconds(call);
    }

    @Test
    public void theOngoingCallNotificationOpensTheCallScreenAgain() throws Exception {
        cameras();
        microphone();
        VideoActivity call = ringIn();
        call.findViewById(R.id.btn_accept).performClick();
        AppDriver.waitFor(0);
        // The doctor leaves the call screen; its notification's tap opens the screen without extras.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(call);
        // The saved intent of notification 1034's content PendingIntent is the intent a tap would
        // start.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        VideoActivity again = (VideoActivity) CallHost.open(
                shadowOf(shadowOf(manager).getNotification(1034).contentIntent).getSavedIntent());
        // Opened without call extras, the screen still stays open while the call is in progress.
        assertFalse(again.isFinishing());
    }
}
