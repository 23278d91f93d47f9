/*
 * Robolectric tests that drive the doctor app against a stub server, restarted before each test,
 * from a patient's hub into the medication overview, the patient call and the medication-taking
 * history. Screens are reached through the `MedSteps` helpers and checked through the text
 * `AppDriver.describe` gathers from them. The history test pages with `tapLoadMore`, which needs
 * the list laid out before it taps the last child.
 */
package com.syvovio.tty.doctor.medicationadvice;

import static com.syvovio.tty.doctor.medicationadvice.MedSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.voip.PhoneCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

/** A patient's medication overview, and the medication-taking history it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MedicationOverviewTest {

    @Before
    public void startServer() throws Exception {
        // Each test begins from fresh server data, so records deleted or sessions made in one test
        // never reach the next.
        AppServer.restart();
    }

    @Test
    public void theHubOpensLastMonthsDrugsAndTheLatestAdviceAndTheCallGoesToThePatient() throws Exception {
        // The overview opens from the hub and loads its two sections, the days of use and the
        // newest advice, before it is described.
        Activity overview = overviewFromHub().get();
        String shown = AppDriver.describe(overview);
        // Days of use in the month up to the latest record; the October record is older.
        assertTrue(shown, shown.contains("Amlodipine, 用药8天, Atorvastatin, 用药1天, "));
        assertFalse(shown, shown.contains("Metformin, 用药"));
        // The newest advice, one row a drug.
        assertTrue(shown, shown.contains("Metformin,一次1g,Evening, 服药时长2周, Vitamin D,Evening, "));
        assertTrue(shown, shown.contains("Keep the dose; recheck glucose in two weeks."));

        // Calling the patient asks first, so the call starts only after the dialog's confirm
        // button is tapped.
        tap(overview, text(R.string.med_call_patient));
        tap(dialog(), text(R.string.str_sure));
        Intent call = shadowOf(overview).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), call.getComponent().getClassName());
        // 101 and "Wang Fang" are the hub's patient, so the call goes to the patient whose
        // overview is shown.
        assertEquals(101, call.getIntExtra("Phone_Random_Patient_Id", 0));
        assertEquals("Wang Fang", call.getStringExtra("Phone_Random_Patient_Name"));
    }

    @Test
    public void anExpiredSessionTakesTheOverviewBackToLogin() throws Exception {
        Activity hub = patientHub();
        // The hub has already loaded, so only the overview's request comes after this second
        // restart; the test relies on the restart to make that request meet an expired session.
        AppServer.restart();
        hub.findViewById(R.id.medication_advice_icon).performClick();
        final Activity overview = AppDriver.follow(hub);
        // The overview finishes itself rather than showing data, and the login screen it starts is
        // checked next.
        AppDriver.waitUntil(overview::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHistoryPagesSixDaysAtATimeUntilThereIsNoMore() throws Exception {
        Screen overview = overviewFromHub();
        // Tapping a drug's row starts the history screen, which `open` follows.
        tapRow(overview, "Atorvastatin");
        Screen history = open(overview);
        assertEquals(MedicationDetailActivity.class, history.get().getClass());
        waitToShow(history.get(), "2025-12-10");
        final ListView list = (ListView) history.get().findViewById(R.id.list);
        String shown = AppDriver.describe(history.get());
        assertTrue(shown, shown.contains("2025-12-10, 08:00, Amlodipine, 5mg, 20:30, Atorvastatin, 20mg"));
        // The adapter also counts two rows that are not records (an empty list in FollowUpTest
        // counts 2), so 8 rows here mean 6 records, one full page.
        assertEquals(6, list.getAdapter().getCount() - 2);

        tapLoadMore(list);
        // The second page brings only 3 more records (6 + 3 = 9), fewer than a page, which marks
        // it as the last.
        AppDriver.waitUntil(() -> list.getAdapter().getCount() - 2 == 9);
        assertTrue(shows(history.get(), "2025-10-01"));
        // With the last page short, another pull up asks for nothing more.
        tapLoadMore(list);
        // Nothing should change, so a fixed wait stands in for waiting on a condition, and the
        // count must still be 9.
        AppDriver.waitFor(500);
        assertEquals(9, list.getAdapter().getCount() - 2);
        assertTrue(shows(history.get(), text(R.string.xlistview_header_hint_no_more_data)));
    }

    /** Scrolls to the end of the list and taps its "load more" footer. */
    static void tapLoadMore(ListView list) {
        // Selecting the last position scrolls the footer into view so that it becomes the list's
        // last child; the waits let layout and the click's work run.
        list.setSelection(list.getCount() - 1);
        AppDriver.waitFor(100);
        list.getChildAt(list.getChildCount() - 1).performClick();
        AppDriver.waitFor(100);
    }
}
