/*
 * Robolectric tests of the screens for picture-text, phone and video consults, reached from the
 * clinic tab. Each test changes the open switch, the price and, where there is one, the time
 * setting. It saves through the title bar button and checks the stub server's doctor fields. It
 * then reloads the tab and reopens the screen to confirm that the saved values are shown. Two
 * private helpers pick a price from a dialog and save while waiting for the expected toast. The
 * same toast wait also checks the refusals: no hours, and no price set.
 */
package com.syvovio.tty.doctor.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ConsultSettingsTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
    }

    /**
     * Clicks the given price row, waits 100 ms so the dialog is showing, then clicks the row with
     * the price text in the latest dialog's R.id.price_choice list.
     */
    private static void choosePrice(Activity screen, int row, String price) throws Exception {
        screen.findViewById(row).performClick();
        AppDriver.waitFor(100);
        Clinic.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.price_choice), price);
    }

    /**
     * Clicks the title bar right button and waits for the toast of the given string resource.
     * Because that toast can be a refusal, one helper covers both successful and refused saves.
     */
    private static void save(Activity screen, int toast) throws Exception {
        Clinic.click(screen.findViewById(R.id.titlebar_right_layout));
        Clinic.waitToast(screen.getString(toast));
    }

    @Test
    public void pictureTextConsultIsClosedAtANewPriceAndShowsSoOnTheNextOpen() throws Exception {
        Activity main = Clinic.openTab();
        Activity pic = Clinic.open(main, Clinic.tab(main).findViewById(R.id.consult_with_pic_text));
        // The stub doctor starts with picture consult open at 20元/次.
        assertTrue(((CheckBox) pic.findViewById(R.id.open_up_pic_consult)).isChecked());
        assertEquals("20元/次", Clinic.text(pic, R.id.pic_consult_value));

        choosePrice(pic, R.id.make_consult_price, "30元/次");
        assertEquals("30元/次", Clinic.text(pic, R.id.pic_consult_value));
        // Clicking the box after the price change turns the consult off, so the save shows the
        // close toast. twzxPrice still becomes 30: the price is saved even while the consult is
        // closed.
        pic.findViewById(R.id.open_up_pic_consult).performClick();
        save(pic, R.string.close_up_consult_pic_text_success);
        assertTrue(pic.isFinishing());
        assertEquals(0, Clinic.doctor().getIntValue("twzxFlag"));
        assertEquals(30, Clinic.doctor().getIntValue("twzxPrice"));

        // The tab is reloaded so its service label reads the new flag.
        Clinic.reloadTab(main);
        assertEquals(main.getString(R.string.not_opend),
                Clinic.text(Clinic.tab(main).findViewById(R.id.consult_with_pic_text), R.id.clinic_service_open));
        pic = Clinic.open(main, Clinic.tab(main).findViewById(R.id.consult_with_pic_text));
        assertFalse(((CheckBox) pic.findViewById(R.id.open_up_pic_consult)).isChecked());
        assertEquals("30元/次", Clinic.text(pic, R.id.pic_consult_value));
    }

    @Test
    public void phoneConsultIsOpenedWithPriceAndHoursAndShowsThemOnTheNextOpen() throws Exception {
        // Set before the tab opens, so the phone screen starts with the 8 and 21 rows ticked.
        Clinic.doctor().put("consultPeroid", "8,21");
        Activity main = Clinic.openTab();
        Activity phone = Clinic.open(main, Clinic.tab(main).findViewById(R.id.consult_with_tel));
        phone.findViewById(R.id.open_up_phone_consult).performClick();
        choosePrice(phone, R.id.make_phone_consult_price, "50元/次");

        // Hours: 8 and 21 are ticked already; 21 goes off and 9 comes on.
        Activity hours = Clinic.open(phone, phone.findViewById(R.id.setting_phone_time));
        ListView list = (ListView) hours.findViewById(R.id.time_choose);
        Clinic.clickRow(list, "21:00-22:00");
        Clinic.clickRow(list, "9:00-10:00");
        // The title bar button confirms the hours, then back returns to the phone screen before
        // the consult is saved.
        hours.findViewById(R.id.titlebar_right_layout).performClick();
        Clinic.back(hours, phone);
        save(phone, R.string.open_up_consult_phone_success);
        assertEquals(1, Clinic.doctor().getIntValue("dhzxFlag"));
        assertEquals(50, Clinic.doctor().getIntValue("dhzxPrice"));
        // Starting from "8,21", removing 21 and adding 9 gives "8,9", with 8 before 9 even though
        // 9 was ticked last.
        assertEquals("8,9", Clinic.doctor().getString("consultPeroid"));

        Clinic.reloadTab(main);
        phone = Clinic.open(main, Clinic.tab(main).findViewById(R.id.consult_with_tel));
        assertTrue(((CheckBox) phone.findViewById(R.id.open_up_phone_consult)).isChecked());
        assertEquals("50元/次", Clinic.text(phone, R.id.phone_consult_value));
        hours = Clinic.open(phone, phone.findViewById(R.id.setting_phone_time));
        // Saving the hours unchanged gives them back as they were.
        hours.findViewById(R.id.titlebar_right_layout).performClick();
        Clinic.back(hours, phone);
        save(phone, R.string.open_up_consult_phone_success);
        assertEquals("8,9", Clinic.doctor().getString("consultPeroid"));
    }

    @Test
    public void phoneConsultCannotOpenWithoutHours() throws Exception {
        Activity main = Clinic.openTab();
        Activity phone = Clinic.open(main, Clinic.tab(main).findViewById(R.id.consult_with_tel));
        phone.findViewById(R.id.open_up_phone_consult).performClick();
        save(phone, R.string.service_time_cannot_be_null);
        assertFalse(phone.isFinishing());
        assertEquals(0, Clinic.doctor().getIntValue("dhzxFlag"));
    }

    @Test
    public void videoConsultIsOpenedWithPriceAndWeeklySlotsAndShowsThemOnTheNextOpen() throws Exception {
        Activity main = Clinic.openTab();
        Activity video = Clinic.open(main, Clinic.tab(main).findViewById(R.id.consult_online));
        // The video screen uses the same switch id as the phone screen. Saving before a price is
        // chosen must show please_set_price.
        video.findViewById(R.id.open_up_phone_consult).performClick();
        save(video, R.string.please_set_price);
        choosePrice(video, R.id.make_phone_consult_price, "100元/次");

        Activity slots = Clinic.open(video, video.findViewById(R.id.setting_phone_time));
        // Picking Tue rebuilds the period list, hence the 100 ms wait before it is read.
        Clinic.clickRow((GridView) slots.findViewById(R.id.schedule_week), "Tue");
        AppDriver.waitFor(100);
        ListView periods = (ListView) slots.findViewById(R.id.schedule_time_list);
        GridView morning = (GridView) periods.getChildAt(0).findViewById(R.id.schedule_time);
        Clinic.clickRow(morning, "8:00");
        AppDriver.waitFor(100);
        // The morning grid is looked up again after each click, since a redraw can replace the
        // child view held before.
        morning = (GridView) periods.getChildAt(0).findViewById(R.id.schedule_time);
        Clinic.clickRow(morning, "9:30");
        AppDriver.waitFor(100);
        slots.findViewById(R.id.titlebar_right_layout).performClick();
        Clinic.back(slots, video);
        save(video, R.string.open_up_sp_consult_success);
        assertEquals(1, Clinic.doctor().getIntValue("spzxFlag"));
        assertEquals(100, Clinic.doctor().getIntValue("spzxPrice"));
        // spzxPeriod is stored as a JSON object keyed by weekday, each with an array of times.
        // Here Tue must hold exactly 8:00 and 9:30.
        assertEquals(JSON.parseArray("[\"8:00\",\"9:30\"]"),
                JSON.parseObject(Clinic.doctor().getString("spzxPeriod")).getJSONArray("Tue"));

        Clinic.reloadTab(main);
        video = Clinic.open(main, Clinic.tab(main).findViewById(R.id.consult_online));
        assertEquals("100元/次", Clinic.text(video, R.id.phone_consult_value));
        slots = Clinic.open(video, video.findViewById(R.id.setting_phone_time));
        Clinic.clickRow((GridView) slots.findViewById(R.id.schedule_week), "Tue");
        AppDriver.waitFor(100);
        periods = (ListView) slots.findViewById(R.id.schedule_time_list);
        morning = (GridView) periods.getChildAt(0).findViewById(R.id.schedule_time);
        // Slots that are ticked show in text_color_blue. Grid children 0 and 3 are expected to be
        // the two saved slots, 8:00 and 9:30.
        int blue = slots.getResources().getColor(R.color.text_color_blue);
        assertEquals(blue, ((TextView) morning.getChildAt(0).findViewById(R.id.schedule_detail_time)).getCurrentTextColor());
        assertEquals(blue, ((TextView) morning.getChildAt(3).findViewById(R.id.schedule_detail_time)).getCurrentTextColor());
    }
}
