/*
 * Exercises the settings screen that a logged-in doctor reaches from the main screen. The three
 * reminder rows are checked by clicking them, by reading them back in a newly built settings
 * activity, and by asking the chat notifier whether it vibrates. The contact and rating rows are
 * checked by the intents they start, and the share and feedback rows by the screens they open.
 * Feedback is also checked against the stub server's feedback table. Before and after each test
 * the stub server is restarted and the app's static state is put back with Steps.freshInstall, so
 * every test starts from default preferences and a logged-out user.
 */
package com.syvovio.tty.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.syvovio.tty.doctor.share.SharePageActivity;
import com.syvovio.tty.doctor.user.FeedBackActivity;
import com.syvovio.tty.doctor.user.LoginBackgroudService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

/** The settings screen: message reminder switches, contact, rating, sharing, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
        // LoginBackgroudService is hosted so that the starts the app requests during login can be
        // delivered to a real instance.
        Steps.freshInstall(LoginBackgroudService.class);
    }

    @After
    public void leave() {
        // No services are passed here, so the next test does not inherit this test's hosted
        // service.
        Steps.freshInstall();
    }

    /**
     * Each row id names a container, not the box itself, so the CheckBox is looked up inside it by
     * its shared check_status id.
     */
    private static boolean checked(Activity settings, int row) {
        return ((CheckBox) settings.findViewById(row).findViewById(R.id.check_status)).isChecked();
    }

    /** Whether a new message now makes the phone vibrate. */
    private static boolean newMessageVibrates() throws Exception {
        // The notifier stays quiet for a second (by the wall clock) after a tone.
        Thread.sleep(1100);
        // Both waits run 100 ms past the one-second quiet period, so back-to-back checks are not
        // swallowed by the previous tone.
        AppDriver.waitFor(1100);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(null);
        // The shadow reports whether the notifier call above made the vibrator run.
        return shadowOf(vibrator).isVibrating();
    }

    @Test
    public void theReminderSwitchesAreStoredAndTheNotifierFollowsThem() throws Exception {
        Activity settings = Steps.settings(AppDriver.logIn());
        // All three rows start checked because freshInstall removed the stored notification, voice
        // and vibration preferences.
        int[] rows = {R.id.notification_message, R.id.voice_reminding, R.id.viberate_reminding};
        // This baseline with the defaults shows that vibration happens before anything is switched
        // off.
        assertTrue(newMessageVibrates());
        for (int row : rows) {
            assertTrue(checked(settings, row));
            settings.findViewById(row).performClick();
            assertFalse(checked(settings, row));
        }
        // With all three switches off, the notifier no longer vibrates.
        assertFalse(newMessageVibrates());

        // A second activity of the same class reads its state from storage rather than from the
        // first screen's widgets, so the unchecked boxes here prove the values were persisted.
        Activity again = Robolectric.buildActivity(settings.getClass()).setup().get();
        for (int row : rows) {
            assertFalse(checked(again, row));
        }
        // Switching the vibration row back on alone is enough to vibrate again, even with the
        // notification row still off.
        again.findViewById(R.id.viberate_reminding).performClick();
        assertTrue(newMessageVibrates());
    }

    @Test
    public void contactUsDialsRateOpensTheMarketAndShareOpensTheSharePanel() throws Exception {
        Activity settings = Steps.settings(AppDriver.logIn());
        settings.findViewById(R.id.contact_us).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        // ACTION_DIAL only fills the dialler with the number, so no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        settings.findViewById(R.id.user_comment).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.syvovio.tty.doctor", market.getDataString());

        // clickAndFollow waits until the click has started an activity, then builds that activity.
        Activity share = Steps.clickAndFollow(settings, R.id.user_share_app);
        assertEquals(SharePageActivity.class, share.getClass());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        Activity feedback = Steps.clickAndFollow(Steps.settings(AppDriver.logIn()), R.id.suggestion_feedback);
        assertEquals(FeedBackActivity.class, feedback.getClass());
        // The title bar's right button submits the feedback.
        feedback.findViewById(R.id.titlebar_right_layout).performClick();
        Steps.toast("请输入内容");
        // An empty submission only shows the toast; the server's feedback table stays empty.
        assertTrue(AppServer.start().store.table("feedback").isEmpty());

        // The text is padded with spaces on purpose; the stored content checked below has them
        // trimmed.
        Steps.type(feedback, R.id.et_feedback_content, "  The patient list could be sorted by name.  ");
        feedback.findViewById(R.id.titlebar_right_layout).performClick();
        Steps.toast("意见反馈已经提交");
        // A successful submission closes the feedback screen.
        assertTrue(feedback.isFinishing());
        JSONArray rows = AppServer.start().store.table("feedback");
        assertEquals(1, rows.size());
        assertEquals("The patient list could be sorted by name.", ((JSONObject) rows.get(0)).getString("content"));
        assertEquals(1, ((JSONObject) rows.get(0)).getIntValue("doctorId"));
    }
}
