/*
 * Robolectric tests of a patient's hub and the archive, mark and living-habit screens it opens,
 * against a stub server restarted before each test. Each test reaches the hub through
 * `PatientDriver.hub`, which logs in and opens Wang Fang, and reads screens through
 * `PatientDriver` text helpers. Some tests first edit the server's store, removing a patient or
 * changing a habit option, to check how the screens handle the changed data.
 */
package com.syvovio.tty.doctor.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.medicationadvice.MedicationAdviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PatientHubTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // Kept so tests can edit the store before the app reads it.
        server = AppServer.restart();
    }

    @Test
    public void theHubShowsTheLatestReadingTheArchiveAndTheRemindersThePatientHas() throws Exception {
        Activity hub = PatientDriver.hub();
        List<String> texts = PatientDriver.texts(hub.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Wang Fang", "Female,34Sui", "162 cm,55 kg", "13")));
        assertTrue(texts.toString(), ((TextView) hub.findViewById(R.id.latest_detect_info)).getText().toString()
                .endsWith(" Blood pressure 128/82 mmHg"));

        // Wang Fang has medication advice and no outpatient reminder.
        AppDriver.waitUntil(() -> !hub.findViewById(R.id.medication_menzheng_icon).isClickable());
        // Clickability tells which reminders the patient has: advice yes, outpatient no.
        assertTrue(hub.findViewById(R.id.medication_advice_icon).isClickable());
        hub.findViewById(R.id.medication_advice_icon).performClick();
        Intent advice = shadowOf(hub).getNextStartedActivity();
        assertEquals(MedicationAdviceActivity.class.getName(), advice.getComponent().getClassName());
        // The advice screen gets the hub's patient id and the patient object as extras.
        assertEquals(101, advice.getIntExtra("patientId", 0));
        assertEquals("Wang Fang", ((Patient) advice.getSerializableExtra("patientInfo")).getName());

        // Zhao Lei has left the server since the list loaded: the hub says so, and the screens that
        // need his archive say it is missing instead of opening.
        Activity main = PatientDriver.patientTab();
        AbsListView list = main.findViewById(R.id.all_my_patient);
        // Tapping the group row expands it; the wait holds until Zhao Lei's row appears.
        PatientDriver.clickRow(list, "Team vip");
        AppDriver.waitUntil(() -> PatientDriver.texts(list).contains("Zhao Lei"));
        // Patient 102 is removed after the list has loaded his row but before his hub loads, so
        // the hub's fetch finds no such patient.
        server.store.table("patients").remove(server.store.find("patients", "id", 102));
        PatientDriver.clickRow(list, "Zhao Lei");
        Activity other = PatientDriver.next(main);
        AppDriver.waitUntil(() -> ShadowToast.showedToast("no such patient"));
        AppDriver.waitUntil(() -> !other.findViewById(R.id.medication_advice_icon).isClickable());
        // Each archive button shows the same error toast instead of opening a screen.
        for (int id : new int[] {R.id.basic_info, R.id.sickness_history, R.id.height_weight}) {
            other.findViewById(id).performClick();
            assertEquals("Acquiring basic info error", ShadowToast.getTextOfLatestToast());
        }
        other.findViewById(R.id.medication_menzheng_icon).performClick();
        assertEquals("Constructing", ShadowToast.getTextOfLatestToast());
        // None of the clicks on this hub started a screen.
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void anEmptyMarkIsRefusedAndASavedOneNamesThePatientInTheHubAndTheList() throws Exception {
        Activity hub = PatientDriver.hub();
        Activity mark = PatientDriver.open(hub, R.id.patient_mark);
        EditText input = mark.findViewById(R.id.patient_mark);
        // The mark field starts with the patient's current name.
        assertEquals("Wang Fang", input.getText().toString());

        input.setText("");
        mark.findViewById(R.id.titlebar_right_layout).performClick();
        assertEquals("Mark content not null", ShadowToast.getTextOfLatestToast());
        // An empty mark is refused with a toast and the screen stays open.
        assertFalse(mark.isFinishing());

        input.setText("Auntie Wang");
        mark.findViewById(R.id.titlebar_right_layout).performClick();
        AppDriver.waitUntil(mark::isFinishing);
        assertEquals("Update mark success", ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass a finished screen's result back by itself, so the mark
        // screen's result is handed to the hub here for it to show the new name.
        shadowOf(hub).receiveResult(mark.getIntent(), shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        assertEquals("Auntie Wang", ((TextView) hub.findViewById(R.id.patient_name)).getText().toString());

        // Logging in again reloads the patient list, which now names the patient by the saved
        // mark.
        Activity main = PatientDriver.patientTab();
        assertTrue(PatientDriver.texts(main.findViewById(R.id.all_my_patient)).contains("Auntie Wang"));
    }

    @Test
    public void theArchiveScreensShowTheBasicInfoThePastIllnessesAndTheBodyMeasurements() throws Exception {
        Activity hub = PatientDriver.hub();
        Activity basic = PatientDriver.open(hub, R.id.basic_info);
        assertEquals(Arrays.asList("Marriage and ilness", "Married,One child", "Family ilness", "Hypertension,Diabetes",
                "Medicine allery", "Penicillin", "Surgery", "Appendectomy 2015", "Food allery", "Seafood"),
                screenTexts(basic));

        // The first illness's note, then each illness with its ticked options or "None selected".
        Activity past = PatientDriver.open(hub, R.id.sickness_history);
        assertEquals(Arrays.asList("Hypertension since 2020", "Past illness", "Hypertension", "Infectious disease",
                "None selected"), screenTexts(past));

        // Each archive screen opens from its own hub button; the body measurements show each value
        // with its unit.
        Activity physical = PatientDriver.open(hub, R.id.height_weight);
        assertTrue(screenTexts(physical).containsAll(Arrays.asList("Height", "162 cm", "Weight", "55 kg", "Waist", "70 cm")));
    }

    @Test
    public void theLivingHabitsLoadAndShowOneTabAtATime() throws Exception {
        Activity hub = PatientDriver.hub();
        Activity habits = PatientDriver.open(hub, R.id.living_habit);
        PatientDriver.waitForText(habits, "Smoking");
        // Type 2 lists the ticked options, type 1 every option with its value and unit.
        assertTrue(screenTexts(habits).containsAll(Arrays.asList("Smoking", "Never", "Sleep", "Hours a night", "7", "h")));
        // Unticked type-2 options such as "Daily" stay hidden.
        assertFalse(screenTexts(habits).contains("Daily"));

        habits.findViewById(R.id.food_habit).performClick();
        PatientDriver.waitForText(habits, "Taste");
        // Type 3 joins the ticked options with commas.
        assertTrue(screenTexts(habits).containsAll(Arrays.asList("Taste", "Light", ",", "Low salt")));
        // Switching tab replaces the content, so the first tab's habits and the unticked "Spicy"
        // are not shown.
        assertFalse(screenTexts(habits).contains("Smoking"));
        assertFalse(screenTexts(habits).contains("Spicy"));

        // Nothing recorded about exercise.
        habits.findViewById(R.id.sports_habit).performClick();
        // A tab with no recorded habits shows a notice instead of options.
        PatientDriver.waitForText(habits, "No habits recorded");
        assertFalse(screenTexts(habits).contains("Taste"));
    }

    @Test
    public void aTickedTasteWithoutANameLeavesTheOtherTickedTastesShowing() throws Exception {
        // Walks the stored habits of user 101 to the third option of the first group in the second
        // habit list, the food tab's tastes.
        JSONObject spicy = server.store.find("healthHabits", "userId", 101).getJSONArray("normalHabitList")
                .getJSONObject(1).getJSONArray("detailHabitList").getJSONObject(0).getJSONArray("groupList")
                .getJSONObject(0).getJSONArray("optionList").getJSONObject(2);
        // With its name removed and its tick set, the option is ticked but has nothing to show;
        // the other ticked tastes must still appear, joined by the comma.
        spicy.remove("optionName");
        spicy.put("isSelected", true);

        Activity habits = PatientDriver.open(PatientDriver.hub(), R.id.living_habit);
        PatientDriver.waitForText(habits, "Smoking");
        habits.findViewById(R.id.food_habit).performClick();
        PatientDriver.waitForText(habits, "Taste");
        assertTrue(screenTexts(habits).containsAll(Arrays.asList("Taste", "Light", ",", "Low salt")));
    }

    private static List<String> screenTexts(Activity activity) {
        // The short wait lets the tab's pending UI work finish before its texts are read.
        AppDriver.waitFor(50);
        return PatientDriver.screenTexts(activity);
    }
}
