/*
 * Robolectric tests of the clinic tab, run against a stub server that is restarted before each
 * test. The first test checks the doctor's name, verification text, consult count, month code and
 * service labels. It then switches the status radio buttons and confirms that the server record,
 * the cache and a fresh load all show the new choice. The second sets zgStatus to 1 first and
 * confirms that the consult row shows a toast and that the bank account row starts no screen.
 * Clinic and AppDriver helpers open screens, read text, click and wait.
 */
package com.syvovio.tty.doctor.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ClinicTabTest {

    @Before
    public void startServer() throws Exception {
        // Both tests change the stub server's doctor record and later assertions read it back, so
        // the server is restarted before each one.
        AppServer.restart();
    }

    @Test
    public void theTabShowsTheDoctorAndTheChosenStatusIsSavedAndShownOnTheNextLoad() throws Exception {
        Activity main = Clinic.openTab();
        View tab = Clinic.tab(main);
        assertEquals("Li Ming", Clinic.text(tab, R.id.user_name));
        assertEquals(main.getString(R.string.already_checked), Clinic.text(tab, R.id.is_authed));
        // The expected count comes from the server's consults rows for doctorId 1 rather than a
        // fixed number, so the assertion follows the stub data.
        int consults = AppServer.start().store.where("consults", "doctorId", 1).size();
        assertEquals(String.valueOf(consults), Clinic.text(tab, R.id.services_time));
        assertEquals("12", Clinic.text(tab, R.id.month_code));
        assertEquals(main.getString(R.string.already_opened),
                Clinic.text(tab.findViewById(R.id.consult_with_pic_text), R.id.clinic_service_open));
        assertEquals(main.getString(R.string.not_opend),
                Clinic.text(tab.findViewById(R.id.consult_with_tel), R.id.clinic_service_open));
        assertTrue(((RadioButton) tab.findViewById(R.id.online_rbtn)).isChecked());

        // This click must move the server status to 2. The cache is then polled with waitUntil
        // instead of being checked at once, because it may not yet match when the toast appears.
        Clinic.click(tab.findViewById(R.id.text_online_rbtn));
        Clinic.waitToast(main.getString(R.string.update_status_success));
        assertEquals(2, Clinic.doctor().getIntValue("status"));
        AppDriver.waitUntil(() -> Cache.getInstance().getDoctorStatus() == 2);

        Clinic.click(tab.findViewById(R.id.offline_rbtn));
        Clinic.waitToast(main.getString(R.string.update_status_success));
        assertEquals(0, Clinic.doctor().getIntValue("status"));
        // Changing the online status must leave zgStatus, the verification field, at 2.
        assertEquals("Qualified doctor keeps the badge", 2, Clinic.doctor().getIntValue("zgStatus"));

        // A fresh login shows the saved status.
        main = Clinic.openTab();
        assertTrue(((RadioButton) Clinic.tab(main).findViewById(R.id.offline_rbtn)).isChecked());
    }

    @Test
    public void aDoctorUnderReviewCannotOpenTheConsultPages() throws Exception {
        // With zgStatus 1 the tab shows checking_in, as the next assertion requires.
        Clinic.doctor().put("zgStatus", 1);
        Activity main = Clinic.openTab();
        View tab = Clinic.tab(main);
        assertEquals(main.getString(R.string.checking_in), Clinic.text(tab, R.id.is_authed));
        tab.findViewById(R.id.consult_with_pic_text).performClick();
        assertEquals(main.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        tab.findViewById(R.id.bank_account).performClick();
        // No started activity means the bank account click was blocked.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
