/*
 * Tests the doctor's phone calls to patients through the app's server: a follow-up call from
 * patient info, a call from a service record's warning, a call blocked by a missing phone number
 * and a redial the server refuses. The static helpers log in, open the service records, tap a
 * record by id, confirm the call dialog and open PhoneCallActivity; serviceRecords and tapRecord
 * are shared with other test classes. Call progress is read from the stub store's calls table.
 * Call endings arrive as push messages handed straight to BaiduPushReceiver.
 */
package com.syvovio.tty.doctor.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.syvovio.tty.doctor.video.CallHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.AppServer;
import stubserver.CallRoutes;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {

    private Store store;

    @Before
    public void startServer() throws Exception {
        store = AppServer.restart().store;
        CallHost.reset();
    }

    /** Wang Fang's service records, opened from her row on the workspace tab. */
    public static Activity serviceRecords() throws Exception {
        Activity main = AppDriver.logIn();
        ListView patients = (ListView) main.findViewById(R.id.lv_services);
        // Clicks the row at position 1, passing the same value as its id and no view.
        patients.performItemClick(null, 1, 1);
        Activity records = AppDriver.follow(main);
        final ListView list = (ListView) records.findViewById(R.id.lv_services);
        // The records load in the background, and more than three rows means the list has been
        // filled.
        AppDriver.waitUntil(() -> list.getAdapter().getCount() > 3);
        return records;
    }

    public static void tapRecord(Activity records, int id) {
        ListView list = (ListView) records.findViewById(R.id.lv_services);
        // Only CustomermConsult items can match, so rows of other types are skipped; a missing id
        // fails the test with that id in the message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CustomermConsult && ((CustomermConsult) item).getId() == id) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no record " + id);
    }

    static Activity patientInfo() throws Exception {
        Activity records = serviceRecords();
        records.findViewById(R.id.titlebar_right_layout).performClick();
        return AppDriver.follow(records);
    }

    /** Confirms the "call the patient?" dialog of the screen and opens the call screen. */
    static PhoneCallActivity confirmCall(Activity from) throws Exception {
        // Uses the newest dialog, so the click that raised the call confirmation must have come
        // just before.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        return (PhoneCallActivity) AppDriver.follow(from);
    }

    /** Opens the warning of the service record and calls its patient from there. */
    static PhoneCallActivity callFromWarning(int recordId) throws Exception {
        Activity records = serviceRecords();
        tapRecord(records, recordId);
        Activity warning = AppDriver.follow(records);
        warning.findViewById(R.id.tv_call).performClick();
        return confirmCall(warning);
    }

    static void push(String message) {
        new BaiduPushReceiver().onMessage(RuntimeEnvironment.getApplication(), message, null);
    }

    static void waitForButton(Activity call, String text) throws Exception {
        final Button button = (Button) call.findViewById(R.id.statu_phone);
        // Polls the single status button, whose label serves for hang-up, redial and back.
        AppDriver.waitUntil(() -> text.equals(button.getText().toString()));
    }

    @Test
    public void aPhoneFollowUpIsCalledHungUpRedialledAndEndsByPush() throws Exception {
        Activity info = patientInfo();
        info.findViewById(R.id.tel_visit_icon).performClick();
        Activity followUps = AppDriver.follow(info);
        followUps.findViewById(R.id.follow_up_btn).performClick();
        PhoneCallActivity call = confirmCall(followUps);
        assertTrue(AppDriver.describe(call).contains("Li Ming"));
        waitForButton(call, "Hang up");

        // After login the app has stored a push channel id and sent the same id to the server for
        // doctor 1.
        String channel = PreferenceUtils.getString("sharedpreferences_channel_id_doctor", "");
        assertTrue(channel.length() > 8);
        assertEquals(channel, store.find("doctors", "id", 1).getString("baiduChannelId"));
        JSONObject record = null;
        // The follow-up record is found by a session starting with dhsf_ in either table, and a
        // later match replaces an earlier one.
        for (String table : new String[] {"consults", "serviceRecords"}) {
            for (JSONObject c : store.where(table, "userId", 101)) {
                if (c.getString("session").startsWith("dhsf_")) {
                    record = c;
                }
            }
        }
        assertEquals(7, record.getJSONObject("consultType").getIntValue("id"));
        final Object recordId = record.get("id");
        List<JSONObject> calls = store.where("calls", "recordId", recordId);
        // The row is fetched before the hang-up and still reads cancelled afterwards, so the test
        // is reading the store's own objects; record likewise shows the consult state that the
        // push sets.
        assertEquals("calling", calls.get(0).getString("state"));
        assertEquals(7, calls.get(0).getIntValue("type"));
        assertEquals(2, calls.get(0).getIntValue("direction"));

        call.findViewById(R.id.statu_phone).performClick();
        waitForButton(call, "Call again");
        assertEquals("cancelled", calls.get(0).getString("state"));

        call.findViewById(R.id.statu_phone).performClick();
        // A redial adds a second call row instead of reusing the cancelled one.
        AppDriver.waitUntil(() -> store.where("calls", "recordId", recordId).size() == 2);
        calls = store.where("calls", "recordId", recordId);
        assertEquals("calling", calls.get(1).getString("state"));
        AppDriver.waitUntil(() -> call.findViewById(R.id.statu_phone).isClickable());

        // The push marks the call as connected for 125 seconds, which is 2 × 60 + 5 and is shown
        // as 02:05. The call date comes from the second call.
        push(CallRoutes.callEnded(record.getIntValue("id"), true, 125));
        String shown = AppDriver.describe(call);
        assertTrue(shown, shown.contains("The call has ended"));
        assertTrue(shown, shown.contains("Call length: 02:05"));
        assertTrue(shown, shown.contains("Call date: " + DateUtil.msecToFullDateTime(calls.get(1).getLongValue("createTime"))));
        assertEquals(2, record.getIntValue("consultState"));
        waitForButton(call, "Back");
        call.findViewById(R.id.statu_phone).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void aWarningsCallThatDoesNotGetThroughOffersARedial() throws Exception {
        PhoneCallActivity call = callFromWarning(212);
        AppDriver.waitUntil(() -> store.where("calls", "recordId", 212).size() == 1);
        assertEquals(8, store.where("calls", "recordId", 212).get(0).getIntValue("type"));
        waitForButton(call, "Hang up");

        push(CallRoutes.callEnded(212, false, 0));
        assertTrue(AppDriver.describe(call).contains("The call did not go through"));
        waitForButton(call, "Call again");
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_call_over).getVisibility());

        call.findViewById(R.id.statu_phone).performClick();
        assertEquals(View.GONE, call.findViewById(R.id.ll_call_over).getVisibility());
        AppDriver.waitUntil(() -> store.where("calls", "recordId", 212).size() == 2);
        assertEquals("calling", store.where("calls", "recordId", 212).get(1).getString("state"));
    }

    @Test
    public void aPatientWithoutAPhoneNumberCannotBeCalledFromMedicationAdvice() throws Exception {
        Activity info = patientInfo();
        info.findViewById(R.id.medication_advice_icon).performClick();
        Activity advice = AppDriver.follow(info);
        // The number is removed after the advice screen opens, so only the call screen's request
        // finds it missing, and no call row is created.
        store.find("patients", "id", 101).remove("mobile");
        ((ViewGroup) advice.findViewById(R.id.bottom_layout)).getChildAt(0).performClick();
        PhoneCallActivity call = confirmCall(advice);
        AppDriver.waitUntil(call::isFinishing);
        assertEquals("the patient has no phone number", ShadowToast.getTextOfLatestToast());
        assertTrue(store.where("calls", "userId", 101).isEmpty());
    }

    @Test
    public void aRedialTheServerRefusesClosesTheScreenWithoutCancellingTheCallInProgress() throws Exception {
        PhoneCallActivity call = callFromWarning(212);
        waitForButton(call, "Hang up");
        call.findViewById(R.id.statu_phone).performClick();
        waitForButton(call, "Call again");

        // Meanwhile a call for the record got under way elsewhere, so the server refuses the redial.
        JSONObject other = new JSONObject();
        other.put("recordId", 212);
        other.put("state", "calling");
        // Inserting the row straight into the store, not through the app, makes the redial meet a
        // call already in progress.
        store.insert("calls", other);
        call.findViewById(R.id.statu_phone).performClick();
        AppDriver.waitUntil(call::isFinishing);
        assertEquals("a call is already in progress", ShadowToast.getTextOfLatestToast());
        // Destroying the screen runs its cleanup; the real 500 ms sleep lets any request it sends
        // reach the server, and the zero wait drains the looper.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(call);
        Thread.sleep(500);
        AppDriver.waitFor(0);
        // The other call stays in the calling state, so closing the screen after a refused redial
        // leaves a call the screen did not start alone.
        assertEquals("calling", other.getString("state"));
    }
}
