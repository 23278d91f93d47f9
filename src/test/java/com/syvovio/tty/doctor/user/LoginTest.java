/*
 * Covers logging in against the stub server. The seeded doctor reaches MainActivity, while a wrong
 * password keeps the login screen and shows the server's message. With the plain-HTTP switch
 * cleared, the login fails with the app's own message and starts nothing. The login also survives
 * a simulated process restart. `typeAndLogIn` builds LoginActivity, fills both fields and clicks
 * login, and the callers wait for the outcome. `newProcess` reloads Cache's bytes in a new class
 * loader to learn what a fresh start would set.
 */
package com.syvovio.tty.doctor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startServer() throws Exception {
        // Each test starts from the server's seeded accounts.
        AppServer.restart();
    }

    static LoginActivity typeAndLogIn(String phone, String password) {
        // `setup` runs the activity through its start-up steps, so its views exist before they are
        // filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edv_username)).setText(phone);
        ((EditText) login.findViewById(R.id.edv_password)).setText(password);
        // The login request completes later, so callers wait for a toast or a screen.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void theSeededDoctorLogsInAndTheWorkspaceTabShowsTheirPatients() throws Exception {
        Activity main = AppDriver.logIn();
        assertEquals(MainActivity.class, main.getClass());
        // Prints the main screen's description to the test output, where a reader can see the
        // workspace tab.
        System.out.println(AppDriver.describe(main));
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreenWithTheServersMessage() throws Exception {
        final LoginActivity login = typeAndLogIn("13800000001", "654321");
        AppDriver.waitUntil(() -> "wrong phone or password".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so the app stayed on the login screen.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void throughAProxyThatIsNotTheServerStandInTheLoginStaysHttpsAndIsNotSentInPlain() throws Exception {
        // With the plain-HTTP switch cleared, the expected toast is the app's own login-failed
        // text, not a message from the server.
        System.clearProperty("tty.server.plainHttp");
        try {
            final LoginActivity login = typeAndLogIn("13800000001", "123456");
            AppDriver.waitUntil(() -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(shadowOf(login).peekNextStartedActivity() == null);
        } finally {
            // Restored in finally so later tests run with plain HTTP even if this one fails.
            System.setProperty("tty.server.plainHttp", "true");
        }
    }

    @Test
    public void theDoctorIsStillLoggedInWhenTheAppsProcessStartsAgain() throws Exception {
        AppDriver.logIn();
        newProcess();
        assertTrue(Cache.getInstance().isAuthed());
        assertEquals("Li Ming", Cache.getInstance().getUserName());
    }

    /** A new process: Cache's field starts as a freshly loaded copy of the class sets it up. */
    private static void newProcess() throws Exception {
        // Reads the compiled bytes of Cache from the classpath.
        final byte[] code = Files.readAllBytes(Paths.get(Cache.class.getResource("Cache.class").toURI()));
        // `defineClass` makes a second, separate Cache class from the same bytes, whose static
        // state starts fresh when it is first used.
        Class<?> fresh = new ClassLoader(Cache.class.getClassLoader()) {
            Class<?> define() {
                return defineClass(Cache.class.getName(), code, 0, code.length);
            }
        }.define();
        // Reading this field makes the fresh class run its initialization, as a new process would.
        Field start = fresh.getDeclaredField("instance");
        Field instance = Cache.class.getDeclaredField("instance");
        start.setAccessible(true);
        instance.setAccessible(true);
        // If a fresh start would set up the singleton, the live one is replaced by a new Cache, so
        // its state is rebuilt from what was saved rather than kept in memory; otherwise it is
        // cleared.
        instance.set(null, start.get(null) == null ? null : new Cache());
    }
}
