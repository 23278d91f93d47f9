/*
 * A Robolectric test of the free clinic screen against a stub server, covering the full cycle.
 * Saving with the switch off, or with no date or count, shows refusal toasts. A date is set
 * through the dialog's DatePicker and a count is picked from a list; the save then creates a
 * freeDiagnoses row with that start date and total. Reopening shows the saved values. Unticking
 * and saving removes the row, and a further reopen shows the switch off.
 */
package com.syvovio.tty.doctor.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FreeClinicTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
    }

    /**
     * Opens the screen from the tab's diagnose_for_free row and settles it before its views are
     * read.
     */
    private static Activity open(Activity main) throws Exception {
        Activity free = Clinic.open(main, Clinic.tab(main).findViewById(R.id.diagnose_for_free));
        Clinic.settle(free);
        return free;
    }

    @Test
    public void aFreeClinicIsOpenedWithDateAndCountShownAgainAndThenEnded() throws Exception {
        Activity main = Clinic.openTab();
        Activity free = open(main);
        CheckBox box = (CheckBox) free.findViewById(R.id.open_up_discount_diagnose);
        assertFalse(box.isChecked());
        // The first save, with the switch off, is refused. The second, with the switch on but no
        // date or count, is refused with a different toast.
        Clinic.click(free.findViewById(R.id.titlebar_right_layout));
        Clinic.waitToast("请先打开滑动按钮");
        box.performClick();
        Clinic.click(free.findViewById(R.id.titlebar_right_layout));
        Clinic.waitToast("请选择义诊时间和义诊次数");

        free.findViewById(R.id.re_date).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2026, 2, 5) is 5 March, shown here as "2026-3-5".
        findDatePicker(dates).updateDate(2026, 2, 5);
        dates.findViewById(R.id.ok).performClick();
        assertEquals("2026-3-5", Clinic.text(free, R.id.tv_date_content));
        free.findViewById(R.id.re_times).performClick();
        Clinic.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list), "10");
        assertEquals("10次", Clinic.text(free, R.id.tv_times_content));
        Clinic.click(free.findViewById(R.id.titlebar_right_layout));
        Clinic.waitToast("操作成功");
        assertTrue(free.isFinishing());
        JSONObject saved = AppServer.start().store.find("freeDiagnoses", "doctorId", 1);
        // startDate must equal midnight of 2026-03-05 in the default time zone, parsed the same
        // way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-05").getTime(), saved.getLongValue("startDate"));
        assertEquals(10, saved.getIntValue("consultTotal"));

        free = open(main);
        assertTrue(((CheckBox) free.findViewById(R.id.open_up_discount_diagnose)).isChecked());
        // When loaded from the server, the date is shown zero-padded as "2026-03-05", unlike the
        // unpadded text shown after picking.
        assertEquals("2026-03-05", Clinic.text(free, R.id.tv_date_content));
        assertEquals("10次", Clinic.text(free, R.id.tv_times_content));
        free.findViewById(R.id.open_up_discount_diagnose).performClick();
        Clinic.click(free.findViewById(R.id.titlebar_right_layout));
        Clinic.waitToast("操作成功");
        // Unticking and saving deletes the doctor's freeDiagnoses row.
        assertNull(AppServer.start().store.find("freeDiagnoses", "doctorId", 1));

        free = open(main);
        assertFalse(((CheckBox) free.findViewById(R.id.open_up_discount_diagnose)).isChecked());
    }

    /**
     * Assumes the date dialog's content_layout is a ViewGroup whose first child is the DatePicker;
     * the cast fails otherwise.
     */
    private static DatePicker findDatePicker(Dialog dialog) {
        android.view.View content = dialog.findViewById(R.id.content_layout);
        return (DatePicker) ((android.view.ViewGroup) content).getChildAt(0);
    }
}
