/*
 * Opens three record screens from the patient hub and checks what each shows: disease history,
 * examinations and medication records. Each check opens a screen by its hub button, waits for a
 * known text so the list has loaded, then compares row texts. Clicking a row and taking the next
 * activity checks a detail screen. The test edits the stub server's store in mid-test, once to
 * remove a record after its list loaded and once to add a record past the last page, to check how
 * the screens react. `column` reads one view from each laid-out row.
 */
package com.syvovio.tty.doctor.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AppServer;

/**
 * The tall 1200dp screen lays out enough rows for the list checks, since `column` sees only
 * laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PatientRecordsTest {

    /**
     * Kept so a test can change the server's data after a screen has loaded.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.restart();
    }

    @Test
    public void theDiseaseHistoryMergesVisitsAndStaysByDateAndOpensEachKindsDetail() throws Exception {
        Activity hub = PatientDriver.hub();
        Activity history = PatientDriver.open(hub, R.id.ilness_his);
        AbsListView list = history.findViewById(R.id.sick_his_list);
        // Waiting for the last expected row means the list has loaded before its order is read.
        PatientDriver.waitForText(history, "Common cold");
        // Visits and stays are merged into one list by date, so the stay "Hypertensive crisis"
        // sits between the two visits.
        assertEquals(Arrays.asList("Essential hypertension", "Hypertensive crisis", "Common cold"),
                column(list, R.id.diagnose));

        PatientDriver.clickRow(list, "Essential hypertension");
        // A visit row opens the outpatient detail, with its tests, results with ranges and
        // prescribed drugs.
        Activity visit = PatientDriver.next(history);
        PatientDriver.waitForText(visit, "Amlodipine");
        assertTrue(PatientDriver.screenTexts(visit).containsAll(Arrays.asList("Department tip: Cardiology",
                "Diagnose no tip: MZ20251124001", "Low-salt diet, come back in a month", "ECG", "Sinus rhythm",
                "Blood lipids", "TC", "5.9", "2.8-5.7", "Usage tip: 5 mg once a day", "Count tip: 28 tablets")));

        PatientDriver.clickRow(list, "Hypertensive crisis");
        // A stay row opens a different detail, showing the doctor, the admission number and the
        // treatment.
        Activity stay = PatientDriver.next(history);
        assertTrue(PatientDriver.screenTexts(stay).containsAll(Arrays.asList("Doctor tip: Dr. Zhou",
                "Diagnose no tip: ZY2025110501", "Intravenous antihypertensives", "Hypertension, grade 2")));
    }

    @Test
    public void theExaminationsOfHospitalsAndStationsShowMergedByDateWithTheirDetails() throws Exception {
        Activity hub = PatientDriver.hub();
        Activity exams = PatientDriver.open(hub, R.id.health_diagnose_his);
        AbsListView list = exams.findViewById(R.id.sick_his_list);
        PatientDriver.waitForText(exams, "Lake Street health station");
        assertEquals(Arrays.asList("Garden Road health station", "City Hospital", "Lake Street health station"),
                column(list, R.id.hospital));

        PatientDriver.clickRow(list, "City Hospital");
        Activity hospital = PatientDriver.next(exams);
        PatientDriver.waitForText(hospital, "Creatinine");
        assertTrue(PatientDriver.screenTexts(hospital).containsAll(Arrays.asList("Exam type health hospital",
                "City Hospital", "Wang Fang", "Female", "34", "Chest X-ray", "Clear lungs", "Kidney function",
                "Exam result value: Normal", "62", "45-84")));

        PatientDriver.clickRow(list, "Garden Road health station");
        Activity station = PatientDriver.next(exams);
        PatientDriver.waitForText(station, "138/88 mmHg");
        assertTrue(PatientDriver.screenTexts(station).containsAll(Arrays.asList("Exam type health home",
                "Garden Road health station", "Blood pressure", "High normal")));

        // A record gone from the server since the list loaded: the detail says so and closes.
        server.store.table("stationExams").remove(server.store.find("stationExams", "id", 2));
        PatientDriver.clickRow(list, "Lake Street health station");
        Activity gone = PatientDriver.next(exams);
        // The detail screen finishes by itself and shows the error toast, rather than staying open
        // empty.
        AppDriver.waitUntil(gone::isFinishing);
        assertTrue(ShadowToast.showedToast("Get exam list error"));
    }

    @Test
    public void theMedicationRecordsPageByDayAndOpenARecordsDetail() throws Exception {
        Activity hub = PatientDriver.hub();
        Activity records = PatientDriver.open(hub, R.id.medication_record);
        AbsListView list = records.findViewById(R.id.fragment_main);
        PatientDriver.waitForText(records, "2025-12-10");
        List<String> shown = PatientDriver.texts(list);
        // The slice starts at the newest day row: its two records, each as time, drug and dose,
        // followed by the next day's row.
        assertEquals(Arrays.asList("2025-12-10", "08:00", "Amlodipine", "5mg", "20:30", "Atorvastatin", "20mg",
                "2025-12-09"), shown.subList(shown.indexOf("2025-12-10"), shown.indexOf("2025-12-10") + 8));

        // Five days a page (each a day row and its records, between the list's header and footer);
        // the second page ends with the oldest day, and after it nothing more is asked for.
        assertEquals(2 + 11, list.getAdapter().getCount());
        // The footer request fetches the next five days.
        PatientDriver.loadMore(list);
        AppDriver.waitUntil(() -> PatientDriver.texts(list).contains("Metformin"));
        // The two pages hold 19 day and record rows in all, still between the header and the
        // footer.
        assertEquals(2 + 19, list.getAdapter().getCount());
        assertTrue(PatientDriver.texts(list).contains("No more data"));
        // The day added after the last page would show up if the footer still asked the server for
        // more.
        server.store.table("drugRecords").add(JSONObject.parseObject(
                "{\"userId\": 101, \"day\": \"2025-09-01\", \"hour\": \"08\", \"minute\": \"00\", \"details\": []}"));
        PatientDriver.loadMore(list);
        // A fixed wait, because the expected outcome is that nothing changes.
        AppDriver.waitFor(500);
        assertEquals(2 + 19, list.getAdapter().getCount());

        // Scrolling back to the top brings the first day's rows back on screen, where the click
        // can find them.
        list.setSelection(0);
        AppDriver.waitUntil(() -> PatientDriver.texts(list).contains("Atorvastatin"));
        PatientDriver.clickRow(list, "Atorvastatin");
        Activity detail = PatientDriver.next(records);
        // The detail joins the day and the time of the record.
        assertTrue(PatientDriver.screenTexts(detail).containsAll(Arrays.asList("2025-12-10 20:30", "Atorvastatin", "20mg")));
    }

    /** The text of one view of each row, top down. */
    private static List<String> column(AbsListView list, int id) {
        // Rows scrolled out of view are not children, so they are missed; rows without the view,
        // such as header and footer, are skipped.
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                found.add(((android.widget.TextView) view).getText().toString());
            }
        }
        return found;
    }
}
