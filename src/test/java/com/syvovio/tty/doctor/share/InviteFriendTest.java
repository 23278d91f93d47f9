/*
 * Covers the invite-friends screen reached from settings: the doctor's code and join count load
 * from the server, and the invite button opens a share panel listing the platforms. Cancelling the
 * panel closes it and shows no toast, while choosing QQ ends with a completed-share toast. When
 * the server has no code for the doctor, the screen says so and the button starts nothing.
 * `openFromSettings` logs in and walks main screen, clinic tab, settings, then the given row;
 * ApplyInviteCodeTest reuses it.
 */
package com.syvovio.tty.doctor.share;

import static com.syvovio.tty.doctor.information.MediaSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** Inviting colleagues: the doctor's invite code, and its link shared through the share panel. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

    /**
     * Kept so a test can remove the doctor's code before the screen loads.
     */
    AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.restart();
    }

    /** From the main screen: the clinic tab, its settings button, then the settings row. */
    static Activity openFromSettings(int row) throws Exception {
        final Activity main = AppDriver.logIn();
        main.findViewById(R.id.btn_personal_clinct).performClick();
        // The wait lets the clinic tab show before its title-bar button is clicked.
        AppDriver.waitFor(500);
        main.findViewById(R.id.titlebar_right_layout).performClick();
        // `follow` yields the activity started from main, here the settings screen.
        Activity settings = AppDriver.follow(main);
        settings.findViewById(row).performClick();
        return AppDriver.follow(settings);
    }

    @Test
    public void theCodeShowsAndTheLinkGoesToTheChosenPlatformOrNowhereOnCancel() throws Exception {
        final Activity invite = openFromSettings(R.id.invite_friends);
        // The code comes from the server, so the test waits for it to appear.
        AppDriver.waitUntil(() -> AppDriver.describe(invite).contains("LM2046"));
        assertTrue(AppDriver.describe(invite).contains("Colleagues who join with your code: 0"));

        invite.findViewById(R.id.invite_friend).performClick();
        Activity panel = AppDriver.follow(invite);
        assertTrue(AppDriver.describe(panel).contains("[Wechat, WechatMoments, QQ, QZone, SinaWeibo, Cancel]"));
        // The count taken before Cancel lets the test prove that Cancel showed no toast.
        int toasts = ShadowToast.shownToastCount();
        withText(panel, "Cancel").performClick();
        AppDriver.waitFor(500);
        assertTrue(panel.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());

        invite.findViewById(R.id.invite_friend).performClick();
        panel = AppDriver.follow(invite);
        ((View) withText(panel, "QQ").getParent()).performClick();
        // The toast reports the share as completed once it is done.
        AppDriver.waitUntil(() -> "Share completed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutACodeTheScreenSaysSoAndInvitingOpensNothing() throws Exception {
        // Removes doctor 1's code so the screen has none to show.
        server.store.table("inviteCodes").remove(server.store.find("inviteCodes", "doctorId", 1));
        final Activity invite = openFromSettings(R.id.invite_friends);
        AppDriver.waitUntil(() -> AppDriver.describe(invite).contains("Unable to get code"));
        invite.findViewById(R.id.invite_friend).performClick();
        // No activity is started, so no share panel opens without a code.
        assertNull(shadowOf(invite).getNextStartedActivity());
    }
}
