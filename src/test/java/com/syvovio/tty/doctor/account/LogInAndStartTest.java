/*
 * Covers logging in on the login screen and the automatic login the splash performs on a later
 * launch. The first test checks the phone number check, the remember box that ticks along with
 * auto-login, the four main tabs, and the credentials restored on a newly built login screen. The
 * other two tests log in with auto-login through logInWithAutoLogin and launch again. They then
 * see either the main screen or, once the server's passwordMd5 is changed, the login screen with
 * auto-login unticked.
 */
package com.syvovio.tty.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.fragment.ClinicFragment;
import com.syvovio.tty.doctor.fragment.ConsultFragment;
import com.syvovio.tty.doctor.fragment.PatientFragment;
import com.syvovio.tty.doctor.fragment.WorkSpaceFragment;
import com.syvovio.tty.doctor.guide.SplashActivity;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.user.LoginService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

/** Logging in from the login screen, and the automatic login at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LogInAndStartTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
        // These tests pass LoginService to Steps.freshInstall, where the other account tests pass
        // LoginBackgroudService.
        Steps.freshInstall(LoginService.class);
    }

    @After
    public void leave() {
        Steps.freshInstall();
    }

    /** A fresh install's login screen, used with the auto-login box ticked: the main screen opens. */
    private static Activity logInWithAutoLogin() throws Exception {
        LoginActivity login = Steps.toLogin();
        ((CheckBox) login.findViewById(R.id.automatic_login)).setChecked(true);
        Activity main = Steps.logIn(login, "13800000001", "123456");
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    @Test
    public void logInShowsTheFourTabsAndTheBoxesKeepNameAndPassword() throws Exception {
        LoginActivity login = Steps.toLogin();
        // A five-digit number fails the number check, so a toast shows and no activity starts.
        Steps.type(login, R.id.edv_username, "12345");
        login.findViewById(R.id.btn_login).performClick();
        Steps.toast(R.string.input_validate_number);
        assertNull(shadowOf(login).peekNextStartedActivity());

        CheckBox remember = (CheckBox) login.findViewById(R.id.remember_password);
        ((CheckBox) login.findViewById(R.id.automatic_login)).setChecked(true);
        // Ticking auto-login also ticks remember, since auto-login needs the saved password.
        assertTrue(remember.isChecked());
        Activity main = Steps.logIn(login, "13800000001", "123456");
        assertEquals(MainActivity.class, main.getClass());
        // The main screen's visible texts list the tab labels in this order.
        assertTrue(AppDriver.describe(main).contains("Workspace, Patients, Clinic, Articles"));
        int[] tabs = {R.id.btn_patient, R.id.btn_personal_clinct, R.id.btn_consultation, R.id.btn_work_space};
        Class<?>[] shown = {PatientFragment.class, ClinicFragment.class, ConsultFragment.class, WorkSpaceFragment.class};
        // The two arrays run in parallel: tab i must show fragment i and become selected. For
        // example, i = 1 clicks btn_personal_clinct and expects ClinicFragment.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppDriver.waitFor(100);
            assertEquals(shown[i], Steps.shownTab(main).getClass());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }

        // The next login screen shows the saved name and password, both boxes ticked; unticking
        // "remember" unticks auto-login too.
        login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The newly built login screen fills both fields from the credentials saved by the login
        // above.
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.edv_username)).getText().toString());
        assertEquals("123456", ((TextView) login.findViewById(R.id.edv_password)).getText().toString());
        CheckBox auto = (CheckBox) login.findViewById(R.id.automatic_login);
        assertTrue(auto.isChecked());
        ((CheckBox) login.findViewById(R.id.remember_password)).setChecked(false);
        // Unticking remember clears auto-login too, the reverse of the rule checked earlier.
        assertFalse(auto.isChecked());
    }

    @Test
    public void withSavedCredentialsTheSplashLogsInAndOpensTheMainScreen() throws Exception {
        // The first login saves the credentials with auto-login on, so the next launch can log in
        // by itself.
        logInWithAutoLogin();

        Activity splash = AppDriver.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        AppDriver.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = AppDriver.follow(splash);
        assertEquals(MainActivity.class, main.getClass());
        // The seeded doctor's name appears once the main screen has loaded its data after the
        // auto-login.
        AppDriver.waitUntil(() -> AppDriver.describe(main).contains("Wang Fang"));
    }

    @Test
    public void aFailedAutoLoginLeadsToTheLoginScreenWithAutoLoginOff() throws Exception {
        logInWithAutoLogin();
        // The password was changed elsewhere, so the saved one no longer logs in.
        AppServer.start().store.find("doctors", "id", 1).put("passwordMd5", "0");

        // The saved password no longer matches passwordMd5, so the splash's auto-login fails.
        Activity splash = AppDriver.launch();
        AppDriver.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity login = AppDriver.follow(splash);
        assertEquals(LoginActivity.class, login.getClass());
        // After the failure the auto-login box is unticked, so the next launch does not retry it.
        assertFalse(((CheckBox) login.findViewById(R.id.automatic_login)).isChecked());
    }
}
