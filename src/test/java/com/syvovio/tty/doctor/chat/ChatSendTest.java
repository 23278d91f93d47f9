/*
 * Opens a consult's chat after login and checks how texts are sent. A text shows a progress
 * spinner while the network is slow and then no status marker, and the doctor's first reply makes
 * the server set the consult's state to 1. A refused activation shows the server's toast, and a
 * later reply retries it. After the chat connection drops, only the failed message the doctor taps
 * is resent. Each test resets the chat process and restarts the stub server first.
 */
package com.syvovio.tty.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.easemob.chat.EMChatManager;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.Store;

/** Sending texts in a consult's chat, and what the server hears of the doctor's first reply. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    /**
     * The restarted server's store, read to check the consult's state and changed to make the
     * server refuse.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        ChatDriver.newProcess();
        store = AppServer.restart().store;
    }

    @Test
    public void aTextShowsSendingThenSentAndTheFirstReplyActivatesTheConsult() throws Exception {
        Activity main = AppDriver.logIn();
        ChatActivity chat = ChatDriver.openFromToHandle(main, "Wang Fang");
        // With an empty input, the more button is shown and the send button is hidden.
        assertTrue(ChatDriver.shown(chat.getWindow().getDecorView(), R.id.btn_more));
        assertFalse(ChatDriver.shown(chat.getWindow().getDecorView(), R.id.btn_send));

        // The sending spinner can be seen only while the network is slowed; closing the try block
        // restores it.
        try (ChatDriver.SlowNetwork slow = new ChatDriver.SlowNetwork()) {
            ChatDriver.send(chat, "Please measure it again tonight.");
            assertTrue(ChatDriver.shown(ChatDriver.row(chat, "Please measure it again tonight."), R.id.pb_sending));
        }
        assertEquals("", ChatDriver.texts(chat.findViewById(R.id.et_sendmessage)));
        AppDriver.waitUntil(() -> !ChatDriver.shown(ChatDriver.row(chat, "Please measure it again tonight."), R.id.pb_sending));
        assertFalse(ChatDriver.shown(ChatDriver.row(chat, "Please measure it again tonight."), R.id.msg_status));
        // The first reply makes the server move consult 201 to state 1.
        AppDriver.waitUntil(() -> store.find("consults", "id", 201).getIntValue("consultState") == 1);
    }

    @Test
    public void aRefusedActivationShowsTheServersMessageAndTheNextReplyTriesAgain() throws Exception {
        Activity main = AppDriver.logIn();
        ChatActivity chat = ChatDriver.openFromToHandle(main, "Wang Fang");
        store.find("consults", "id", 201).put("doctorId", 2); // handed to another doctor meanwhile
        ChatDriver.send(chat, "Hello.");
        // The server's refusal text reaches the doctor as a toast.
        AppDriver.waitUntil(() -> ShadowToast.showedToast("no such consult"));
        // Giving the consult back lets the next text retry the activation and succeed.
        store.find("consults", "id", 201).put("doctorId", 1);
        ChatDriver.send(chat, "Please measure it again tonight.");
        AppDriver.waitUntil(() -> store.find("consults", "id", 201).getIntValue("consultState") == 1);
    }

    @Test
    public void resendingAFailedMessageSendsTheOneTapped() throws Exception {
        Activity main = AppDriver.logIn();
        ChatActivity chat = ChatDriver.openFromToHandle(main, "Zhao Lei");
        // The chat connection drops: both texts fail.
        EMChatManager.getInstance().logout();
        ChatDriver.send(chat, "first");
        ChatDriver.send(chat, "second");
        // Waits on the second row's failure marker, since that is the later of the two sends.
        AppDriver.waitUntil(() -> ChatDriver.shown(ChatDriver.row(chat, "second"), R.id.msg_status));
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.send_fail)));
        assertTrue(ChatDriver.shown(ChatDriver.row(chat, "first"), R.id.msg_status));
        EMChatManager.getInstance().login("doctor1", "tw-secret-1", null); // it is back

        // Tapping the second row's marker asks for confirmation before anything is resent.
        ChatDriver.row(chat, "second").findViewById(R.id.msg_status).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ChatDriver.texts(dialog.getWindow().getDecorView()).contains(chat.getString(R.string.confirm_resend)));
        dialog.findViewById(R.id.ok).performClick();
        AppDriver.waitUntil(() -> !ChatDriver.shown(ChatDriver.row(chat, "second"), R.id.msg_status)
                && !ChatDriver.shown(ChatDriver.row(chat, "second"), R.id.pb_sending));
        // The first row keeps its marker, so only the tapped message was sent again.
        assertTrue(ChatDriver.shown(ChatDriver.row(chat, "first"), R.id.msg_status));
    }
}
