/*
 * Exercises the main screen's workspace tab: the special-service patient list, the free-question
 * pool and the doctor's own consults, against a stub server restarted before every test. Tests add
 * patients and consults through the store, edit store rows so the next load returns new data, or
 * import a chat message through the chat manager. They then check paging, refresh, claiming,
 * unread counts and retry after a network error. The test that drives the main screen's lifecycle
 * logs in through Ui.logIn to keep its controller; the rest use AppDriver.logIn.
 */
package com.syvovio.tty.doctor.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.Store;

/** The workspace tab: the special-service patients, the free-question pool, my consults. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceTabTest {

    /**
     * The stub server's data, fresh for each test; rows are added or changed here to shape what
     * the app loads next.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = AppServer.restart().store;
        Ui.resetChat();
    }

    /** Adds a patient with a consult of doctor 1 (0: a free question), older than the seeded ones. */
    private JSONObject patientWithConsult(int n, int doctorId) {
        // The patient's chat account and the consult's session are both built from n: n=5 gives
        // "extra5" and "twzx_x5".
        JSONObject patient = store.insert("patients", JSONObject.parseObject(
                "{\"name\":\"Patient " + n + "\",\"portrait\":\"\",\"twAccount\":\"extra" + n + "\"}"));
        // A createTime of the base minus n minutes puts each added consult behind the seeded ones,
        // and consultState starts at 0.
        return store.insert("consults", JSONObject.parseObject("{\"userId\":" + patient.get("id")
                + ",\"doctorId\":" + doctorId + ",\"session\":\"twzx_x" + n + "\",\"createTime\":" + (1764000000000L - n * 60000L)
                + ",\"consultState\":0,\"consultType\":{\"id\":1},\"consultRecordItem\":{\"chatMsg\":\"Question " + n
                + "\",\"chatType\":\"txt\",\"createTime\":" + (1764000000000L - n * 60000L) + "}}"));
    }

    private static ListView list(Activity main, int id) {
        return (ListView) main.findViewById(id);
    }

    @Test
    public void specialServicePatientsShowWithUnreadCountsPageByThirtyAndRefresh() throws Exception {
        // Thirty-one added patients plus the seeded ones make 33 rows: 30 on the first page and 3
        // after load more.
        for (int n = 1; n <= 31; n++) {
            patientWithConsult(n, 1);
        }
        Activity main = AppDriver.logIn();
        ListView patients = list(main, R.id.lv_services);
        assertEquals(30, Ui.rows(patients));
        // The row shows the VIP badge, an unread count of 1 and the last message.
        assertTrue(Ui.texts(Ui.row(patients, "Wang Fang")).containsAll(java.util.Arrays.asList(
                "VIP", "1", "My blood pressure was 150/95 this morning.")));

        Ui.tapLoadMore(patients);
        AppDriver.waitUntil(() -> Ui.rows(patients) == 33);

        // A new question from Zhao Lei reaches the server; pulling the list down shows it.
        JSONObject consult = store.find("consults", "id", 202);
        consult.getJSONObject("consultRecordItem").put("chatMsg", "My feet are swollen today");
        consult.getJSONObject("consultRecordItem").put("createTime", System.currentTimeMillis());
        consult.put("unReadMsgCount", 2);
        Ui.pullDown(patients);
        AppDriver.waitUntil(() -> Ui.texts(Ui.row(patients, "Zhao Lei")).contains("My feet are swollen today"));
        assertTrue(Ui.texts(Ui.row(patients, "Zhao Lei")).contains("2"));

        Ui.tapRow(patients, "Zhao Lei");
        // A patient row starts the records screen, handing it the patient's id and name.
        Intent records = Ui.started(main, IndividualServiceActivity.class);
        assertEquals(102, records.getIntExtra("KEY_PATIENT_ID", -1));
        assertEquals("Zhao Lei", records.getStringExtra("KEY_PATIENT_NAME"));
    }

    @Test
    public void withoutChatTheServiceListSaysSoAndLoadsNothing() throws Exception {
        // An empty chat password in the store makes the chat login fail after the app login.
        store.find("doctors", "id", 1).put("twPwd", "");
        Activity main = Ui.logIn().get();
        // With nothing to wait for, the test gives the screen a second, then checks the failure
        // message and that no rows were loaded.
        AppDriver.waitFor(1000);
        // The first argument is the failure message, so a failing run prints what the screen
        // showed.
        assertTrue(Ui.shown(main), Ui.shown(main).contains("环信登录失败，不能使用此功能."));
        assertEquals(0, Ui.rows(list(main, R.id.lv_services)));
    }

    @Test
    public void aClaimedFreeQuestionLeavesThePoolJoinsMyConsultsAndOpensItsChat() throws Exception {
        Activity main = AppDriver.logIn();
        Ui.tap(main, "Questions");
        ListView pool = list(main, R.id.fragment_main);
        AppDriver.waitUntil(() -> Ui.shown(main).contains("Chen Jing"));

        Ui.tapRow(pool, "I have had a headache");
        Activity claim = AppDriver.follow(main);
        assertTrue(Ui.shown(claim).contains("I have had a headache for three days, what should I do?"));
        // Claiming finishes the claim screen and opens the consult's chat.
        Ui.tap(claim, "Claim and reply");
        AppDriver.waitUntil(claim::isFinishing);
        Intent chat = Ui.started(claim, ChatActivity.class);
        assertEquals(203, ((CustomermConsult) chat.getSerializableExtra("data")).getId());

        // The pool empties to "No data", and "To handle" then lists the claimed question.
        AppDriver.waitUntil(() -> Ui.shown(main).contains("No data"));
        Ui.tap(main, "To handle");
        AppDriver.waitUntil(() -> Ui.shown(main).contains("Chen Jing"));
    }

    @Test
    public void aQuestionAnotherDoctorClaimedFirstIsRefused() throws Exception {
        Activity main = AppDriver.logIn();
        Ui.tap(main, "Questions");
        AppDriver.waitUntil(() -> Ui.shown(main).contains("Chen Jing"));
        Ui.tapRow(list(main, R.id.fragment_main), "Chen Jing");
        Activity claim = AppDriver.follow(main);

        // Changing the store's doctorId to 2 before the tap makes the server treat the question as
        // already claimed.
        store.find("consults", "id", 203).put("doctorId", 2);
        Ui.tap(claim, "Claim and reply");
        AppDriver.waitUntil(() -> "this question has been claimed".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal, the claim screen stays open and starts nothing.
        assertFalse(claim.isFinishing());
        assertEquals(null, shadowOf(claim).getNextStartedActivity());
    }

    @Test
    public void myConsultsPageByTenTakeNewMessagesAndOpenTheirChat() throws Exception {
        // Ten added plus 2 seeded consults make a first page of 10, with 2 more after load more.
        for (int n = 1; n <= 10; n++) {
            patientWithConsult(n, 1);
        }
        Activity main = AppDriver.logIn();
        Ui.tap(main, "To handle");
        ListView consults = list(main, R.id.fragment_main);
        AppDriver.waitUntil(() -> Ui.rows(consults) == 10);
        Ui.tapLoadMore(consults);
        AppDriver.waitUntil(() -> Ui.rows(consults) == 12);

        // Wang Fang writes again: her consult shows the message and its unread count.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("The pills make me dizzy"));
        message.setFrom("patient101");
        message.setTo("doctor1");
        message.setMsgTime(System.currentTimeMillis());
        message.setAttribute("sessionId", "twzx_201");
        // Importing a received message carrying session "twzx_201" is how a new chat message
        // reaches the app; the consult with that session then shows its text and an unread count
        // of 1.
        EMChatManager.getInstance().importMessage(message, true);
        AppDriver.waitUntil(() -> Ui.texts(Ui.row(consults, "Wang Fang")).contains("The pills make me dizzy"));
        assertTrue(Ui.texts(Ui.row(consults, "Wang Fang")).contains("1"));

        Ui.tapRow(consults, "Wang Fang");
        Intent chat = Ui.started(main, ChatActivity.class);
        assertEquals("twzx_201", ((CustomermConsult) chat.getSerializableExtra("data")).getSession());
    }

    @Test
    public void myConsultsStayOnceEachAfterAChatAndBack() throws Exception {
        // Keeping the controller lets the test take the main screen through a stop and restart, as
        // leaving for the chat and coming back would.
        ActivityController<MainActivity> controller = Ui.logIn();
        Activity main = controller.get();
        Ui.tap(main, "To handle");
        ListView consults = list(main, R.id.fragment_main);
        AppDriver.waitUntil(() -> Ui.rows(consults) == 2);
        Ui.tapRow(consults, "Zhao Lei");
        Ui.started(main, ChatActivity.class);
        controller.pause().stop().restart().start().resume();
        // Fifty rounds of idle plus 20 ms, about one second, give any reload on return time to
        // finish, since there is no change to wait for.
        for (int i = 0; i < 50; i++) {
            Ui.idle();
            Thread.sleep(20);
        }
        // The count must still be 2: a reload on return that appended instead of replacing would
        // show 4.
        assertEquals(Ui.shown(main), 2, Ui.rows(consults));
    }

    @Test
    public void myConsultsShowALoadingErrorWhenTheNetworkIsDownAndRetryOnATap() throws Exception {
        Activity main = AppDriver.logIn();
        String port = System.getProperty("http.proxyPort");
        // Setting the HTTP proxy port to 1 makes the consults' first load fail; the finally block
        // restores the port before the retry tap.
        System.setProperty("http.proxyPort", "1");
        try {
            Ui.tap(main, "To handle");
            AppDriver.waitUntil(() -> Ui.shown(main).contains("Loading error"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Tapping the error text retries the load, and the seeded consult appearing shows it
        // reached the server.
        Ui.tap(main, "Loading error");
        AppDriver.waitUntil(() -> Ui.shown(main).contains("Zhao Lei"));
    }
}
