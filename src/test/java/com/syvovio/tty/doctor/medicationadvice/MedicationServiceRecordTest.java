/*
 * Robolectric tests of medication-advice applications reached from a patient's service records,
 * against a stub server restarted before each test. One test views a processed application's
 * advice and then finds that a restarted server sends the reopened screen to login. The other
 * writes advice on a pending application, checks it reached the server's `drugAdvice` table, and
 * finds the same row now opening the processed view.
 */
package com.syvovio.tty.doctor.medicationadvice;

import static com.syvovio.tty.doctor.medicationadvice.MedSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.AppServer;

/** Medication-advice applications among a patient's service records: advising one, and viewing advice given. */
@RunWith(RobolectricTestRunner.class)
public class MedicationServiceRecordTest {

    @Before
    public void startServer() throws Exception {
        // Fresh server data per test, so application 601 is still pending when the second test
        // starts.
        AppServer.restart();
    }

    @Test
    public void aProcessedApplicationShowsTheAdviceGivenOnIt() throws Exception {
        Screen records = serviceRecords();
        tapRow(records, "Advice given");
        Screen done = open(records);
        // A processed application opens the read-only advice screen, not the advice overview.
        assertEquals(MedicationProcessdInfoActivity.class, done.get().getClass());
        waitToShow(done.get(), "Keep the dose; recheck glucose in two weeks.");
        String shown = AppDriver.describe(done.get());
        assertTrue(shown, shown.contains("医生：Li Ming, Metformin,一次1g,Evening, 服药时长2周, Vitamin D,Evening, 服药时长2周"));

        // Once the session has expired, opening it again leads back to login.
        back(done);
        // Restarting after the first view makes the second open meet an expired session.
        AppServer.restart();
        tapRow(records, "Advice given");
        final Screen again = open(records);
        AppDriver.waitUntil(again.get()::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adviceOnAPendingApplicationAnswersItAndTheRecordThenShowsIt() throws Exception {
        Screen records = serviceRecords();
        tapRow(records, "Please check my prescription");
        Screen overview = open(records);
        // A pending application opens the advice overview, from which new advice is written.
        assertEquals(MedicationAdviceActivity.class, overview.get().getClass());
        waitToShow(overview.get(), "Amlodipine");
        tap(overview, text(R.string.med_write_advice));
        Screen list = open(overview);
        addRegimen(list, "Vitamin D");
        ((TextView) list.get().findViewById(R.id.suggest_content)).setText("Take it with breakfast.");
        // Submitting asks for confirmation; only after the dialog's confirm does the list screen
        // finish.
        tap(list, text(R.string.med_submit));
        tap(dialog(), text(R.string.str_sure));
        AppDriver.waitUntil(list.get()::isFinishing);
        // The saved advice is looked up in the server store by the application id, 601, proving
        // the submit reached the server rather than only closing the screen.
        List<JSONObject> saved = AppServer.start().store.where("drugAdvice", "applyId", 601);
        assertEquals("Take it with breakfast.", saved.get(0).getString("advice"));

        // Going back twice leaves the advice list and the overview and returns to the records
        // screen.
        back(back(list));
        tapRow(records, "Please check my prescription");
        Screen done = open(records);
        // The same row now opens the processed view, since the application has been answered.
        assertEquals(MedicationProcessdInfoActivity.class, done.get().getClass());
        waitToShow(done.get(), "Take it with breakfast.");
    }
}
