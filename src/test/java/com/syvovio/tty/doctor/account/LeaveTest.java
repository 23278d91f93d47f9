/*
 * Tests the ways a logged-in doctor leaves: logging out from settings, pressing back on the main
 * screen, and sending a request after the stub server has restarted and no longer knows the
 * session. Each test checks EMChat's login state. Where a screen follows, it checks that the login
 * screen is the one started.
 */
package com.syvovio.tty.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.easemob.chat.EMChat;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.user.LoginBackgroudService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

/** Leaving: logging out, pressing back twice, and a session the server no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
        Steps.freshInstall(LoginBackgroudService.class);
    }

    @After
    public void leave() {
        Steps.freshInstall();
    }

    @Test
    public void logOutFromSettingsLeadsBackToTheLoginScreen() throws Exception {
        Activity main = AppDriver.logIn();
        Activity settings = Steps.settings(main);
        settings.findViewById(R.id.user_logout).performClick();
        Steps.toast(R.string.logout_success);
        assertTrue(settings.isFinishing());
        assertFalse(EMChat.getInstance().isLoggedIn());
        assertFalse(Cache.getInstance().isAuthed());

        // Back on the main screen, which sends the logged-out user to the login screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppDriver.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class, AppDriver.follow(main).getClass());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        Activity main = AppDriver.logIn();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        Steps.toast(R.string.press_again_to_exit);
        // 2500 ms is longer than the two-second window, so the second press counts as a new first
        // press and must not finish the screen.
        AppDriver.waitFor(2500);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        assertTrue(EMChat.getInstance().isLoggedIn());
        // The third press comes 1000 ms after the second, inside two seconds, so it finishes the
        // screen and logs out of EMChat.
        AppDriver.waitFor(1000);
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        assertFalse(EMChat.getInstance().isLoggedIn());
    }

    @Test
    public void anExpiredSessionOnARequestLeadsToTheLoginScreen() throws Exception {
        Activity feedback = Steps.clickAndFollow(Steps.settings(AppDriver.logIn()), R.id.suggestion_feedback);
        // Restarting the server after login means the session the app holds is no longer known
        // when feedback is submitted.
        AppServer.restart();
        Steps.type(feedback, R.id.et_feedback_content, "Hello");
        feedback.findViewById(R.id.titlebar_right_layout).performClick();
        AppDriver.waitUntil(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        assertTrue(feedback.isFinishing());
        assertFalse(EMChat.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class, AppDriver.follow(feedback).getClass());
    }
}
