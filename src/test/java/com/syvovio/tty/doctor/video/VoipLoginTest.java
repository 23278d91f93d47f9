/*
 * Checks when the app logs the doctor in to the VoIP cloud and out of it. Entering the app starts
 * the login service, which brings the device online. A session that has ended sends the doctor to
 * LoginActivity and logs the device out. An offline doctor never starts the service. A doctor
 * kicked off by a login elsewhere stays offline until logging in again through the form.
 */
package com.syvovio.tty.doctor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.voip.PhoneCallTest;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.RemoteParty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class VoipLoginTest {

    private Store store;

    @Before
    public void startServer() throws Exception {
        store = AppServer.restart().store;
        CallHost.reset();
    }

    static boolean online() {
        return ECDevice.getECDeviceOnlineState() == ECDevice.ECDeviceState.ONLINE;
    }

    static boolean broadcast(String action) {
        // Scans every broadcast sent since the test began, so a match may come from any earlier
        // step.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Opens the video consult among the records: any screen's resume checks the VoIP login. */
    static Activity openVideoRecord(Activity records) throws Exception {
        PhoneCallTest.tapRecord(records, 214);
        return AppDriver.follow(records);
    }

    @Test
    public void anOnlineDoctorIsLoggedInToTheVoipCloudAndLoggedOutWhenTheSessionEnds() throws Exception {
        Activity records = PhoneCallTest.serviceRecords();
        // Entering the app asks for at least one service start, and the SDK user id it sets up
        // belongs to doctor 1.
        assertTrue(CallHost.runVoipService() > 0);
        assertTrue(online());
        assertEquals("ytx-doctor1", EcDeviceLoginManager.getInstance(RuntimeEnvironment.getApplication())
                .initParams.getInitParams().get("userid"));
        assertTrue(broadcast("ACTION_LOGIN_EC_SUCCESS"));

        // Restarting the stub server ends the session, so the next screen's resume check closes
        // that screen, opens LoginActivity and asks the service to log out.
        AppServer.restart();
        final Activity screen = openVideoRecord(records);
        AppDriver.waitUntil(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        CallHost.runVoipService();
        assertFalse(online());
    }

    @Test
    public void anOfflineDoctorIsNotLoggedIn() throws Exception {
        // With status 0 the app asks for no service start at all.
        store.find("doctors", "id", 1).put("status", 0);
        PhoneCallTest.serviceRecords();
        assertEquals(0, CallHost.runVoipService());
        assertFalse(online());
    }

    @Test
    public void aDoctorKickedOffStaysOfflineUntilLoggingInAgain() throws Exception {
        Activity records = PhoneCallTest.serviceRecords();
        CallHost.runVoipService();
        RemoteParty.logInElsewhere();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(online());
        assertTrue(EcDeviceLoginManager.kickedOff);
        assertTrue(broadcast("ACTION_LOGIN_EC_FAILED"));

        openVideoRecord(records);
        // While kicked off, a resume starts no login; only logging in through the form clears the
        // flag and brings the device online.
        assertEquals(0, CallHost.runVoipService());
        assertFalse(online());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edv_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edv_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        CallHost.runVoipService();
        assertTrue(online());
        assertFalse(EcDeviceLoginManager.kickedOff);
    }
}
