/*
 * Robolectric tests of the text and phone follow-up lists reached from a patient's hub, backed by
 * a stub server whose store the tests read and edit. Each test opens a list through
 * `PatientDriver`, acts on rows found by their text, and checks both the screen and the server
 * store. Deleting runs `deleteRow`: the title-bar button enters edit mode, `tick` marks rows, and
 * `confirmDelete` presses the same button again and accepts the dialog. A list count is always its
 * records plus two rows that are not records.
 */
package com.syvovio.tty.doctor.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.voip.PhoneCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.AppServer;

/**
 * The tall screen lays out every row as a child, which matters because `tick` and
 * `PatientDriver.clickRow` search only the list's current children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FollowUpTest {

    /**
     * Kept from the restart so tests can check and edit the server's store directly.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.restart();
    }

    @Test
    public void aTextFollowUpStartsInTheChatBlocksAnotherWhileOpenAndAFinishedOneIsDeleted() throws Exception {
        Activity hub = PatientDriver.hub();
        Activity followUps = PatientDriver.open(hub, R.id.tw_follow_up_visit_icon);
        AbsListView list = followUps.findViewById(R.id.list);
        PatientDriver.waitForText(followUps, "How is your blood pressure this week?");
        View start = followUps.findViewById(R.id.follow_up_btn);
        // The last follow-up is finished, so a new one may start: it opens the chat.
        AppDriver.waitUntil(start::isEnabled);
        // Starting the follow-up opens the chat with a serialized consult in the `data` extra,
        // checked field by field below.
        start.performClick();
        AppDriver.waitUntil(() -> shadowOf(followUps).peekNextStartedActivity() != null);
        Intent chat = shadowOf(followUps).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        CustomermConsult consult = (CustomermConsult) chat.getSerializableExtra("data");
        assertEquals(14, consult.getConsultType().getId());
        assertEquals("patient101", consult.getUser().getTwAccount());
        assertTrue(consult.getSession().startsWith("twsf_"));

        // Back in the list the new one is open, so no other can start.
        PatientDriver.pullToRefresh(list);
        // Two follow-ups plus the two non-record rows: the new open consult now sits beside the
        // finished one.
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 2 + 2);
        assertFalse(start.isEnabled());

        deleteRow(followUps, list, "How is your blood pressure this week?");
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 2 + 1);
        // Consult 901 is gone from the store, so the delete reached the server, not only the list.
        assertNull(server.store.find("consults", "id", 901));
    }

    @Test
    public void aPhoneFollowUpCallsThePatientShowsEachCallAndIsDeleted() throws Exception {
        Activity hub = PatientDriver.hub();
        Activity followUps = PatientDriver.open(hub, R.id.tel_visit_icon);
        AbsListView list = followUps.findViewById(R.id.list);
        // Both phone follow-ups have loaded: records 902 and 903 plus the two non-record rows.
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 2 + 2);

        // Calling asks first; cancelling calls no one.
        followUps.findViewById(R.id.follow_up_btn).performClick();
        // The dialog's cancel button closes it without starting any screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertNull(shadowOf(followUps).peekNextStartedActivity());
        followUps.findViewById(R.id.follow_up_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent call = shadowOf(followUps).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(101, call.getIntExtra("Phone_Random_Patient_Id", 0));
        assertEquals("Wang Fang", call.getStringExtra("Phone_Random_Patient_Name"));

        // Rows are found by their call time; the answered call shows its duration, the unanswered
        // one a zero length.
        PatientDriver.clickRow(list, "2025-11-28 03:20");
        Activity answered = PatientDriver.next(followUps);
        assertEquals(Arrays.asList("Order ware deal success", "Consult thanks for listening phone followup",
                "Consult follow up patient name: Wang Fang", "Consult follow up time: 2025-11-28 03:20",
                "Phone visit time long: 3分20秒"), PatientDriver.screenTexts(answered));
        PatientDriver.clickRow(list, "2025-11-25 19:46");
        Activity unanswered = PatientDriver.next(followUps);
        assertTrue(PatientDriver.screenTexts(unanswered).containsAll(Arrays.asList("Call not connected",
                "Phone visit time long: 0分0秒")));

        // Only a finished follow-up can be ticked for deletion; the one not answered says so.
        followUps.findViewById(R.id.titlebar_right_layout).performClick();
        AppDriver.waitFor(50);
        // Ticking the unanswered call is refused with a toast and leaves it unticked, so only the
        // answered call is deleted next.
        tick(list, "2025-11-25 19:46");
        assertEquals("Only a finished phone follow-up can be deleted", ShadowToast.getTextOfLatestToast());
        tick(list, "2025-11-28 03:20");
        confirmDelete(followUps);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 2 + 1);
        // Record 902 leaves the store while the unanswered call's row stays on screen.
        assertNull(server.store.find("serviceRecords", "id", 902));
        assertTrue(PatientDriver.texts(list).contains("2025-11-25 19:46"));
    }

    @Test
    public void deletingTheOnlyTextFollowUpEmptiesTheList() throws Exception {
        Activity followUps = PatientDriver.open(PatientDriver.hub(), R.id.tw_follow_up_visit_icon);
        AbsListView list = followUps.findViewById(R.id.list);
        PatientDriver.waitForText(followUps, "How is your blood pressure this week?");
        deleteRow(followUps, list, "How is your blood pressure this week?");
        // The reload after the delete is answered once its loading dialog is gone.
        AppDriver.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.store.find("consults", "id", 901));
        // Only the two non-record rows remain, so the empty view shows.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(followUps.findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void deletingTheOnlyPhoneFollowUpEmptiesTheList() throws Exception {
        // Removing record 903 before the list loads leaves only the answered call 902, which the
        // list shows as 2 + 1 rows.
        server.store.table("serviceRecords").remove(server.store.find("serviceRecords", "id", 903));
        Activity followUps = PatientDriver.open(PatientDriver.hub(), R.id.tel_visit_icon);
        AbsListView list = followUps.findViewById(R.id.list);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 2 + 1);
        deleteRow(followUps, list, "2025-11-28 03:20");
        AppDriver.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.store.find("serviceRecords", "id", 902));
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(followUps.findViewById(R.id.empty_view).isShown());
    }

    /** Edit, tick the row's box, delete and confirm. */
    private static void deleteRow(Activity activity, AbsListView list, String text) throws Exception {
        // The title-bar button first switches the list to edit mode; the short wait lets the tick
        // boxes appear.
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        AppDriver.waitFor(50);
        tick(list, text);
        confirmDelete(activity);
    }

    private static void tick(AbsListView list, String text) {
        // Every on-screen row that shows the text is ticked, not only the first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (PatientDriver.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(R.id.iv_choice).performClick();
            }
        }
    }

    private static void confirmDelete(Activity activity) throws Exception {
        // Waits for the screen to show "Delete info" before pressing the title-bar button again,
        // which now asks to delete through a dialog confirmed with its ok button.
        PatientDriver.waitForText(activity, "Delete info");
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }
}
