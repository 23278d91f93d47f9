/*
 * Checks the seeded patient's service-record list. Each record type's row starts its own screen
 * with the extras that screen reads, a failed first load shows a retry text, and a pull-down
 * rebinds rows to fresh server data. The static helper that logs in and opens this list is shared
 * with the self-test and warning tests. The stub server restarts and the chat state is reset
 * before every test.
 */
package com.syvovio.tty.doctor.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.medicationadvice.MedicationAdviceActivity;
import com.syvovio.tty.doctor.medicationadvice.MedicationProcessdInfoActivity;
import com.syvovio.tty.doctor.patient.PatientInfoEntryActivity;
import com.syvovio.tty.doctor.video.VideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;
import stubserver.Store;

/** One patient's service records: each record type opens its own screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRecordsTest {

    /**
     * The stub server's data, fresh for each test and edited here so the next load returns changed
     * records.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = AppServer.restart().store;
        Ui.resetChat();
    }

    /** From the workspace tab, Wang Fang's service records. */
    static Activity wangFangsRecords() throws Exception {
        // Logging in lands on the main screen, whose workspace list holds the special-service
        // patients; tapping a patient row starts the records screen.
        Activity main = AppDriver.logIn();
        Ui.tapRow((ListView) main.findViewById(R.id.lv_services), "Wang Fang");
        Activity records = AppDriver.follow(main);
        // The phone-consult row text appearing marks the records as loaded.
        AppDriver.waitUntil(() -> Ui.shown(records).contains("Phone consult, 1 min 5 s"));
        return records;
    }

    private static Intent open(Activity records, String rowText, Class<? extends Activity> screen) throws Exception {
        Ui.tapRow((ListView) records.findViewById(R.id.lv_services), rowText);
        // A tap may start its screen only after a request returns (a yellow warning is marked read
        // first), so this waits until an intent is queued before taking it.
        AppDriver.waitUntil(() -> shadowOf(records).peekNextStartedActivity() != null);
        // Ui.started consumes the intent, so each call here sees only the screen its own tap
        // started.
        return Ui.started(records, screen);
    }

    private static CustomermConsult consult(Intent intent) {
        // The consult-based screens receive the record as a serialized object under "data".
        return (CustomermConsult) intent.getSerializableExtra("data");
    }

    @Test
    public void eachRecordTypeOpensItsScreen() throws Exception {
        Activity records = wangFangsRecords();
        assertTrue(Ui.shown(records).contains("Wang Fang"));

        // Each line taps one record type and checks the screen it starts and what it is handed:
        // the chat gets a session, phone and video get record-id extras, and warnings and
        // medication get the serialized consult.
        assertEquals("twzx_201", consult(open(records, "My blood pressure was 150/95", ChatActivity.class)).getSession());
        assertEquals(211, open(records, "Phone consult, 1 min 5 s", PhoneServiceActivity.class).getIntExtra("KEY_RECORD_ID", -1));
        assertEquals(212, consult(open(records, "Red warning", WarningActivity.class)).getId());
        assertEquals(214, open(records, "Video consult", VideoDetailActivity.class).getIntExtra("video_detail_record_id", -1));
        Intent advice = open(records, "Please check my prescription", MedicationAdviceActivity.class);
        assertEquals(215, consult(advice).getId());
        assertEquals(101, advice.getIntExtra("patientId", -1));
        assertEquals(216, consult(open(records, "Advice given", MedicationProcessdInfoActivity.class)).getId());
        Intent evaluate = open(records, "Anxiety scale", HeathEvaluate.class);
        assertEquals(401, evaluate.getIntExtra("EXTRA_TEST_RESULT_TOPIC_ID", -1));
        assertEquals(11003, evaluate.getIntExtra("TAG_EVALUATE_MODE", -1));
        assertEquals(101, ((Patient) evaluate.getSerializableExtra("TAG_PATIENT")).getId());

        // A yellow warning is marked read (and so handled) before it opens.
        assertEquals(213, consult(open(records, "Yellow warning", WarningActivity.class)).getId());
        // The read mark shows on the server: the yellow warning's dealing status in the store
        // becomes "02".
        assertEquals("02", store.find("serviceRecords", "id", 213).getJSONObject("warningInfo").getString("dealingStatus"));

        // Patient info passes the whole patient object under its own extra name.
        Ui.tap(records, "Patient info");
        assertEquals(101, ((Patient) Ui.started(records, PatientInfoEntryActivity.class)
                .getSerializableExtra("EXTRA_PATIENT")).getId());
    }

    @Test
    public void recordsShowALoadingErrorWhenTheNetworkIsDownAndLoadOnATap() throws Exception {
        Activity main = AppDriver.logIn();
        String port = System.getProperty("http.proxyPort");
        // Setting the HTTP proxy port to 1 makes the records' first load fail, so "Loading error"
        // appears; the finally block restores the port before the retry.
        System.setProperty("http.proxyPort", "1");
        Activity records;
        try {
            Ui.tapRow((ListView) main.findViewById(R.id.lv_services), "Wang Fang");
            records = AppDriver.follow(main);
            AppDriver.waitUntil(() -> Ui.shown(records).contains("Loading error"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The error text also works as a retry, and the red-warning row appearing shows the reload
        // reached the server.
        Ui.tap(records, "Loading error");
        AppDriver.waitUntil(() -> Ui.shown(records).contains("Red warning"));
    }

    @Test
    public void aPhoneConsultTurnedToState4ShowsNoStatusAfterAPull() throws Exception {
        Activity records = wangFangsRecords();
        ListView list = (ListView) records.findViewById(R.id.lv_services);
        View row = Ui.row(list, "Phone consult, 1 min 5 s");
        // Before the change, the phone consult's status column shows "已通话".
        assertTrue(Ui.texts(row).contains("已通话"));

        // Editing the store row changes only what the server returns on the next load, not the
        // list already shown.
        store.find("serviceRecords", "id", 211).put("consultState", 4);
        Ui.pullDown(list);
        AppDriver.waitUntil(() -> !Ui.texts(Ui.row(list, "Phone consult, 1 min 5 s")).contains("已通话"));
        // The same row view comes back bound to the new data, so its status view has to be cleared
        // on rebind rather than keep what the earlier binding set.
        assertSame(row, Ui.row(list, "Phone consult, 1 min 5 s")); // the same row view, bound again
        TextView status = (TextView) row.findViewById(R.id.status);
        // Empty text and a null background show the status view was reset for consult state 4.
        assertEquals("", status.getText().toString());
        assertNull(status.getBackground());
    }
}
