/*
 * Opens a red and a yellow warning from the seeded patient's service records and checks what each
 * shows and allows. A red warning lists its readings and is handled either by calling the patient,
 * after a confirm dialog, or by texting them. A yellow warning offers neither and counts as
 * handled once it is opened. Each test then rebuilds the records screen from its original intent
 * to see the handled status the server now reports.
 */
package com.syvovio.tty.doctor.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.voip.PhoneCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.AppServer;
import stubserver.Store;

/** Handling a patient's red or yellow health warning. */
@RunWith(RobolectricTestRunner.class)
public class WarningTest {

    /**
     * The stub server's data, fresh for each test.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = AppServer.restart().store;
        Ui.resetChat();
    }

    private static Activity openWarning(Activity records, String row) throws Exception {
        Ui.tapRow((ListView) records.findViewById(R.id.lv_services), row);
        AppDriver.waitUntil(() -> shadowOf(records).peekNextStartedActivity() != null);
        Activity warning = AppDriver.follow(records);
        // "No remark" appearing means the warning detail, including its empty remark, has loaded.
        AppDriver.waitUntil(() -> Ui.shown(warning).contains("No remark"));
        return warning;
    }

    @Test
    public void aRedWarningShowsItsValuesAndIsHandledByCallingOrTextingThePatient() throws Exception {
        Activity records = ServiceRecordsTest.wangFangsRecords();
        Activity warning = openWarning(records, "Red warning");
        assertTrue(Ui.texts(warning.findViewById(R.id.detail)).containsAll(Arrays.asList(
                "红色预警", "未处理", "收缩压", "165mmHg", "舒张压", "102mmHg", "心率", "96bpm")));

        // Calling goes through a confirm dialog, and only its OK starts the call screen, which
        // receives the warning's consult.
        Ui.tap(warning, "Call the patient");
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(sure.getWindow().getDecorView()).contains("Call the patient now?"));
        sure.findViewById(R.id.ok).performClick();
        Intent call = Ui.started(warning, PhoneCallActivity.class);
        assertEquals(212, ((CustomermConsult) call.getSerializableExtra("data_phone_call")).getId());

        Ui.tap(warning, "Text the patient");
        // The chat starts only after a server call, hence the wait for a queued intent.
        AppDriver.waitUntil(() -> shadowOf(warning).peekNextStartedActivity() != null);
        Intent chat = Ui.started(warning, ChatActivity.class);
        assertEquals(212, ((CustomermConsult) chat.getSerializableExtra("data")).getId());
        // The first-message flag is set on this first text.
        assertTrue(chat.getBooleanExtra("TWGY_FIRST_MSG_TAG", false));

        // Texting again: the server says the text intervention has started already, and the chat
        // opens all the same.
        Ui.tap(warning, "Text the patient");
        AppDriver.waitUntil(() -> shadowOf(warning).peekNextStartedActivity() != null);
        // The second tap only has to start the chat again, and its first-message flag is not
        // checked.
        Ui.started(warning, ChatActivity.class);

        // The patient's records now show the warning handled by text.
        Activity again = Robolectric.buildActivity(IndividualServiceActivity.class, records.getIntent()).setup().get();
        AppDriver.waitUntil(() -> Ui.texts(Ui.row((ListView) again.findViewById(R.id.lv_services), "Red warning"))
                .contains("图文干预"));
    }

    @Test
    public void aYellowWarningIsMarkedReadShowsItsValueAndOffersNoCallOrText() throws Exception {
        Activity records = ServiceRecordsTest.wangFangsRecords();
        // Before it is opened, the yellow warning's row shows "未处理".
        assertTrue(Ui.texts(Ui.row((ListView) records.findViewById(R.id.lv_services), "Yellow warning")).contains("未处理"));
        Activity warning = openWarning(records, "Yellow warning");
        assertTrue(Ui.texts(warning.findViewById(R.id.detail)).containsAll(Arrays.asList(
                "黄色预警", "血糖-空腹", "8.9mmol/L")));
        assertFalse(Ui.shown(warning).contains("Call the patient"));
        assertFalse(Ui.shown(warning).contains("Text the patient"));

        Ui.tap(warning, "Remark");
        // Remark passes the record id under the extra "KEY_RECORED_ID".
        assertEquals(213, Ui.started(warning, RemarkActivity.class).getIntExtra("KEY_RECORED_ID", -1));

        // The reloaded list shows "已处理", although the test did nothing but open the warning and
        // tap Remark.
        Activity again = Robolectric.buildActivity(IndividualServiceActivity.class, records.getIntent()).setup().get();
        AppDriver.waitUntil(() -> Ui.texts(Ui.row((ListView) again.findViewById(R.id.lv_services), "Yellow warning"))
                .contains("已处理"));
    }
}
