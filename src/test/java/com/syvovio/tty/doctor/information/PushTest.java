/*
 * Exercises the push path without the push SDK: tap calls the app's push receiver directly with a
 * notification's custom content and opens whatever activity it started. One test checks that the
 * channel id stored at login reaches the stub server on the next login. The others check which
 * screen each content type opens while logged in and while logged out. The stub server is
 * restarted before each test.
 */
package com.syvovio.tty.doctor.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.syvovio.tty.doctor.voip.BaiduPushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

/** Push: the bind's channel id goes with the next login; a tapped notification opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Kept so a test can read the doctors table after a login.
     */
    AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.restart();
    }

    /** The push SDK reports a tap on a notification to the app's receiver; gives the screen it opens. */
    static Activity tap(String customContent) throws Exception {
        // The receiver is given the application as its context, so the started intent is read from
        // the application's shadow; the result is null when the content opens nothing.
        Application app = RuntimeEnvironment.getApplication();
        new BaiduPushReceiver().onNotificationClicked(app, "title", "description", customContent);
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : MediaSteps.open(started);
    }

    @Test
    public void theBoundChannelIdIsSentWithTheNextLogin() throws Exception {
        AppDriver.logIn();
        // After the first login a channel id is in preferences; requiring more than 8 characters
        // rules out the empty default, and the failure message shows the value.
        final String channelId = PreferenceUtils.getString("sharedpreferences_channel_id_doctor", "");
        assertTrue(channelId, channelId.length() > 8);

        // A second login on a fresh screen, with the credentials of the seeded doctor whose id is
        // 1.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edv_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edv_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Waits until login starts its next screen, which happens after the login request has
        // reached the server.
        AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(channelId, server.store.find("doctors", "id", 1).getString("baiduChannelId"));
    }

    @Test
    public void whileLoggedInATapOpensTheTextArticleOrPageItNames() throws Exception {
        AppDriver.logIn();
        // An info notification first opens the main screen, which then starts the article screen
        // for infoId 3.
        Activity main = tap("{\"type\":\"info\",\"infoId\":3}");
        assertEquals(MainActivity.class, main.getClass());
        final Activity article = AppDriver.follow(main);
        AppDriver.waitUntil(() -> AppDriver.describe(article).contains("Eating well with type 2 diabetes"));

        // A service notification opens a screen that shows its message.
        Activity text = AppDriver.follow(tap("{\"type\":\"service\",\"message\":\"Your clinic hours are approved\"}"));
        assertTrue(AppDriver.describe(text).contains("Your clinic hours are approved"));

        // After JSON parsing the url still has its slashes escaped once, and the web view must
        // load the plain address.
        Activity page = AppDriver.follow(tap("{\"type\":\"url\",\"url\":\"http:\\\\/\\\\/app.example\\\\/tty-web\\\\/event\\\\/7\"}"));
        assertEquals("http://app.example/tty-web/event/7",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_html)).getLastLoadedUrl());

        // A type the app does not know opens nothing.
        assertNull(tap("{\"type\":\"coupon\",\"message\":\"10% off\"}"));
    }

    @Test
    public void whileLoggedOutATapOpensItsTextOverTheLoginScreen() throws Exception {
        // With the cache reset the app counts as logged out.
        Cache.getInstance().reset();
        Activity login = tap("{\"type\":\"service\",\"message\":\"Your clinic hours are approved\"}");
        // The login screen opens first and then starts the text screen carrying the message.
        assertEquals(LoginActivity.class, login.getClass());
        Activity text = AppDriver.follow(login);
        assertEquals(NotificationTextActivity.class, text.getClass());
        assertTrue(AppDriver.describe(text).contains("Your clinic hours are approved"));
    }
}
