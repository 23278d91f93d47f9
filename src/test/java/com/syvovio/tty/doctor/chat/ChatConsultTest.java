/*
 * Drives consult chats against the stub server's Store. The first test ends a consult twice: once
 * when the server already marks it ended, once when the doctor ends it. It then writes a patient's
 * comment straight into the store and reopens the consult through the patient's service records to
 * read it. The second test opens a red-warning record, plays its recording and answers it by text.
 * Each test rebuilds the app's static singletons with ChatDriver.newProcess and restarts the
 * server, keeping its store so rows can be edited before the app fetches them.
 */
package com.syvovio.tty.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.Store;

/** Ending a consult and reading the patient's comment; a red warning's recording and texts. */
@RunWith(RobolectricTestRunner.class)
public class ChatConsultTest {

    private Store store;

    @Before
    public void startServer() throws Exception {
        ChatDriver.newProcess();
        store = AppServer.restart().store;
    }

    /**
     * ListView children exist only for visible rows, so the child index is the position minus the
     * first visible position; for example position 5 with first visible 3 is child 2.
     */
    static void tapRow(ListView list, String text) {
        int position = ChatDriver.position(list, text);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    @Test
    public void endingAConsultWaitsForThePatientsCommentWhichShowsInTheChat() throws Exception {
        Activity main = AppDriver.logIn();
        ChatActivity chat = ChatDriver.openFromToHandle(main, "Zhao Lei");
        // Consult 202 is Zhao Lei's. It is marked ended on the server before the doctor taps
        // finish, so the finish request meets an already-ended consult.
        store.find("consults", "id", 202).put("consultState", 2);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_finish).performClick();
        AppDriver.waitUntil(() -> ShadowToast.showedToast("the consult has already ended"));
        // Because the app did not end this consult itself, the input bar stays on screen.
        assertTrue(ChatDriver.shown(chat.getWindow().getDecorView(), R.id.rl_bottom));
        chat.finish();

        chat = ChatDriver.openFromToHandle(main, "Wang Fang");
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_finish).performClick();
        // This effectively final copy lets the lambda below read the chat.
        ChatActivity ended = chat;
        // The comment tip appears once the doctor's own finish succeeds and no comment exists yet.
        AppDriver.waitUntil(() -> ChatDriver.shown(ended.getWindow().getDecorView(), R.id.comment_tip));
        assertTrue(ChatDriver.rows(chat).get(1).contains("The consult ended at "));
        assertFalse(ChatDriver.shown(chat.getWindow().getDecorView(), R.id.rl_bottom));
        // Consult 201 is Wang Fang's, and the server now holds its state as 2.
        assertEquals(2, store.find("consults", "id", 201).getIntValue("consultState"));

        JSONObject comment = new JSONObject();
        comment.put("recordId", 201);
        comment.put("score", 9);
        comment.put("content", "Very clear advice, thank you.");
        comment.put("createTime", System.currentTimeMillis());
        // The comment is inserted and isComment is set directly in the store, as if the patient
        // had rated the consult, so the next fetch returns it.
        store.insert("consult_comments", comment);
        store.find("consults", "id", 201).put("isComment", 1);
        chat.finish();

        main.findViewById(R.id.workdesk_list).performClick();
        ListView patients = (ListView) main.findViewById(R.id.lv_services);
        AppDriver.waitUntil(() -> ChatDriver.position(patients, "Wang Fang") >= 0);
        tapRow(patients, "Wang Fang");
        Activity records = AppDriver.follow(main);
        ListView services = (ListView) records.findViewById(R.id.lv_services);
        AppDriver.waitUntil(() -> ChatDriver.position(services, "Picture-text consult") >= 0);
        // The chat binds ChatService when it opens, so the binder is served again before the row
        // is tapped.
        ChatDriver.serveChatService();
        tapRow(services, "Picture-text consult");
        ChatActivity commented = (ChatActivity) AppDriver.follow(records);
        AppDriver.waitUntil(() -> ChatDriver.shown(commented.getWindow().getDecorView(), R.id.comment_content));
        assertEquals("Very clear advice, thank you.", ChatDriver.texts(commented.findViewById(R.id.comment_content)));
        // The rating bar shows half the stored score: 9 becomes 4.5 stars.
        assertEquals(4.5f, ((RatingBar) commented.findViewById(R.id.comment_score)).getRating(), 0.01);
        assertFalse(ChatDriver.shown(commented.getWindow().getDecorView(), R.id.comment_tip));
        // Tapping the comment item opens a dialog whose text contains the full comment.
        commented.findViewById(R.id.doctor_comment_item).performClick();
        assertTrue(ChatDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Very clear advice, thank you."));
    }

    @Test
    public void aRedWarningsRecordingPlaysAndItsFirstTextIsReported() throws Exception {
        JSONObject call = new JSONObject();
        call.put("recordId", 212);
        call.put("chatType", "phone");
        call.put("chatMsg", "Call about the warning");
        call.put("status", 0);
        call.put("createTime", 1765290600000L);
        // The 40-second duration is what the recording's row shows, and the row is found below by
        // that text.
        call.put("voiceDuration", 40);
        call.put("voiceFrames", 2000);
        store.insert("consultItems", call);
        // Every media source reports 40000 ms, matching the 40 seconds stored for the call, so the
        // player can prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        Activity main = AppDriver.logIn();
        ListView patients = (ListView) main.findViewById(R.id.lv_services);
        tapRow(patients, "Wang Fang");
        Activity records = AppDriver.follow(main);
        ListView services = (ListView) records.findViewById(R.id.lv_services);
        AppDriver.waitUntil(() -> ChatDriver.position(services, "Red warning") >= 0);
        tapRow(services, "Red warning");
        Activity warning = AppDriver.follow(records);
        ListView voices = (ListView) warning.findViewById(R.id.lv_voice);
        AppDriver.waitUntil(() -> ChatDriver.position(voices, "40") >= 0);
        View recording = voices.getChildAt(ChatDriver.position(voices, "40"));
        recording.findViewById(R.id.play_audio).performClick();
        AppDriver.waitFor(1000);
        // After the wait the row is looked up again rather than reusing the earlier view.
        recording = voices.getChildAt(ChatDriver.position(voices, "40"));
        assertTrue(ChatDriver.shown(recording, R.id.play_view));
        assertTrue(ChatDriver.shown(recording, R.id.btn_pause));

        ChatDriver.serveChatService();
        warning.findViewById(R.id.tv_text_ll).performClick();
        AppDriver.waitUntil(() -> shadowOf(warning).peekNextStartedActivity() != null);
        ChatActivity chat = (ChatActivity) AppDriver.follow(warning);
        // syncPage above 1 means the first page of the consult's history has been shown.
        AppDriver.waitUntil(() -> chat.syncPage > 1);
        ChatDriver.send(chat, "Please rest and measure again in an hour.");
        // Sending a text reply makes the server mark record 212 as text-intervened, and the test
        // polls the store for that flag.
        AppDriver.waitUntil(() -> store.find("serviceRecords", "id", 212).getIntValue("textIntervened") == 1);
    }
}
