/*
 * Robolectric tests of the medicine bag screens reached from the clinic tab. The first opens the
 * bag list and then a bag's doctor list. It turns on edit mode with the title bar button, ticks
 * doctors, and saves with a second press. It then checks the labels, the server's isAssign field
 * and the updated count on the bag list. The second removes a bag on the server after its screen
 * is open and expects the server's error message as a toast.
 */
package com.syvovio.tty.doctor.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MedicBagTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
    }

    /**
     * Maps an adapter position to a child index by subtracting the first visible position, after
     * Clinic.rowCount is called on the list.
     */
    private static View row(ListView list, int position) {
        Clinic.rowCount(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void theDoctorsOfABagAreEditedSavedAndCountedOnTheBagList() throws Exception {
        Activity main = Clinic.openTab();
        Activity bags = Clinic.open(main, Clinic.tab(main).findViewById(R.id.authed_doctor));
        Clinic.settle(bags);
        ListView bagList = (ListView) bags.findViewById(R.id.auth_doctor_list);
        String shown = Clinic.texts(bagList);
        // The joined text is passed as the assertion message, so a failure shows what the list
        // held.
        assertTrue(shown, shown.contains("Blood pressure kit|Assigned doctors: 1|Private: 2|"));
        assertTrue(shown, shown.contains("Diabetes kit|Assigned doctors: 0|"));

        bagList.performItemClick(bagList.getChildAt(0), 0, 0);
        // Clinic.follow returns the activity the bag click started.
        Activity doctors = Clinic.follow(bags);
        Clinic.settle(doctors);
        ListView list = (ListView) doctors.findViewById(R.id.auth_doctor_list);
        assertTrue(Clinic.texts(list), Clinic.texts(list).contains("1|Zhou Wei|Resident doctor|已授权|Sun Li|Attending doctor|未授权|"));

        // The first press switches to edit mode, and the button then reads save_info.
        doctors.findViewById(R.id.titlebar_right_layout).performClick();
        assertEquals(doctors.getString(R.string.save_info), Clinic.text(doctors, R.id.titlebar_right_view));
        // Sun Li, at position 1, is ticked once. Position 0 is clicked twice and so ends as it
        // started; the next press saves.
        row(list, 1).findViewById(R.id.iv_choice).performClick();
        row(list, 0).findViewById(R.id.iv_choice).performClick();
        row(list, 0).findViewById(R.id.iv_choice).performClick();
        doctors.findViewById(R.id.titlebar_right_layout).performClick();
        Clinic.settle(doctors);
        assertEquals(doctors.getString(R.string.edit_info), Clinic.text(doctors, R.id.titlebar_right_view));
        assertTrue(Clinic.texts(list), Clinic.texts(list).contains("1|Zhou Wei|Resident doctor|已授权|2|Sun Li|Attending doctor|已授权|"));
        // The server row with id 2 must now have isAssign 1.
        JSONObject sunLi = AppServer.start().store.find("bagDoctors", "id", 2);
        assertEquals(1, sunLi.getIntValue("isAssign"));

        Clinic.back(doctors, bags);
        Clinic.settle(bags);
        // Sun Li's assignment raises the bag's assigned count from 1 to 2.
        assertTrue(Clinic.texts(bagList), Clinic.texts(bagList).contains("Blood pressure kit|Assigned doctors: 2|"));
    }

    @Test
    public void aSaveForABagThatIsGoneShowsTheServersMessage() throws Exception {
        Activity main = Clinic.openTab();
        Activity bags = Clinic.open(main, Clinic.tab(main).findViewById(R.id.authed_doctor));
        Clinic.settle(bags);
        ListView bagList = (ListView) bags.findViewById(R.id.auth_doctor_list);
        bagList.performItemClick(bagList.getChildAt(1), 1, 1);
        Activity doctors = Clinic.follow(bags);
        Clinic.settle(doctors);
        // The bag with medicBagId 2 is removed on the server only after its doctor screen is open,
        // so the save refers to a bag that no longer exists.
        AppServer.start().store.table("medicBags").remove(AppServer.start().store.find("medicBags", "medicBagId", 2));
        // The first press enters edit mode and the second, through Clinic.click, saves.
        doctors.findViewById(R.id.titlebar_right_layout).performClick();
        Clinic.click(doctors.findViewById(R.id.titlebar_right_layout));
        Clinic.waitToast("no such medicine bag");
    }
}
