/*
 * Drives the patient tab's grouped, expandable list against a freshly restarted stub server and
 * compares the visible row texts after each step. The test opens more groups, filters by name
 * through `search`, clears the filter, and finally opens a patient from a filtered row. `search`
 * sets the field's text, fires the keyboard's search action and waits briefly, so each check reads
 * the list the search produced.
 */
package com.syvovio.tty.doctor.patient;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

    @Before
    public void startServer() throws Exception {
        // Restarting before each test gives it the same seeded patients, so the exact row texts
        // below hold.
        AppServer.restart();
    }

    @Test
    public void thePatientsShowInTheirGroupsAndASearchByNameFiltersThemUntilAnEmptySearch() throws Exception {
        Activity main = PatientDriver.patientTab();
        ExpandableListView list = main.findViewById(R.id.all_my_patient);
        // My VIP opens by itself; its patient shows the day of the last consult and its kind.
        assertEquals(Arrays.asList("Personal vip", "Wang Fang", "Consult with pic text", "2025-12-10", "Team vip",
                "General patient"), PatientDriver.texts(list));
        // Other groups start folded, and their patients appear only after a header click, so the
        // test waits for a known name rather than reading at once.
        PatientDriver.clickRow(list, "Team vip");
        AppDriver.waitUntil(() -> PatientDriver.texts(list).contains("Zhao Lei"));
        PatientDriver.clickRow(list, "General patient");
        AppDriver.waitUntil(() -> PatientDriver.texts(list).contains("Chen Jing"));

        search(main, "Zhao");
        // A filter keeps all three group headers and only the matching patients, here Zhao Lei
        // under Team vip with his consult kind and day.
        assertEquals(Arrays.asList("Personal vip", "Team vip", "Zhao Lei", "Consult with pic text", "2025-12-09",
                "General patient"), PatientDriver.texts(list));
        search(main, "Nobody");
        // With no match, the three headers still show, each with no rows.
        assertEquals(Arrays.asList("Personal vip", "Team vip", "General patient"), PatientDriver.texts(list));

        // An empty search brings every patient back, with the groups folded.
        search(main, "");
        // The empty search folds the groups, so they are opened again to prove their patients are
        // back.
        PatientDriver.clickRow(list, "Team vip");
        AppDriver.waitUntil(() -> PatientDriver.texts(list).contains("Zhao Lei"));
        PatientDriver.clickRow(list, "Personal vip");
        AppDriver.waitUntil(() -> PatientDriver.texts(list).contains("Wang Fang"));

        // A click on a filtered row opens the patient it shows.
        search(main, "Chen");
        PatientDriver.clickRow(list, "Chen Jing");
        Activity hub = PatientDriver.next(main);
        PatientDriver.waitForText(hub, "Chen Jing");
    }

    private static void search(Activity main, String name) {
        EditText input = main.findViewById(R.id.search_input_et);
        input.setText(name);
        // The editor action stands for the search key on the keyboard; setting the text is not the
        // search itself.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The short wait lets the filtered list redraw before the caller reads it.
        AppDriver.waitFor(50);
    }
}
