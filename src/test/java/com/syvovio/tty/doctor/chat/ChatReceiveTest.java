/*
 * Drives the logged-in app against a restarted stub server and checks what happens when a
 * patient's message arrives. With the sender's chat open, the message joins that chat's rows and
 * is not counted as unread, while a message for another consult is counted. With the process
 * marked as background, the message posts a notification, vibrates, holds a ringtone and
 * broadcasts a badge count; tapping the notification opens the chat, and leaving it clears the
 * count. Each test first runs startServer, which resets the chat process and the server store and
 * supplies a notification sound, and the static helpers read back the shadow services' state.
 */
package com.syvovio.tty.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import androidx.test.platform.app.InstrumentationRegistry;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.syvovio.tty.doctor.chat.hx.MessageNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import java.util.Collections;
import java.util.List;

import stubserver.AppServer;
import stubserver.Store;

/** A patient's message: in its open chat, or as a notification with unread counts and a badge. */
@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {

    /**
     * Store of the server restarted before each test; patient messages are sent into it by consult
     * id.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        ChatDriver.newProcess();
        store = AppServer.restart().store;
        // The device's notification sound.
        File chime = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chime.ogg");
        // An empty file is enough, because only its URI is set as the default notification sound.
        new FileOutputStream(chime).close();
        RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(),
                RingtoneManager.TYPE_NOTIFICATION, Uri.fromFile(chime));
        // Gives the shadow MediaPlayer media info for any source, 500 ms long with no preparation
        // delay, so the chime can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Replaces the shadow ActivityManager's process list with a single entry for this package and
     * pid, marked background or foreground, so code that reads the running processes sees the
     * chosen state until the next call.
     */
    static void appInBackground(boolean background) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    static int badge() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Walks the sent broadcasts from newest to oldest, so the latest badge update wins: counts
        // sent as 1 then 0 give 0. Returns -1 when no badge broadcast was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    @Test
    public void aPatientsMessageJoinsTheOpenChatOnly() throws Exception {
        Activity main = AppDriver.logIn();
        ChatActivity chat = ChatDriver.openFromToHandle(main, "Zhao Lei");
        // Two messages arrive: consult 202 belongs to the open chat and 201 to another one.
        ChatDriver.patientSends(store, 202, "I feel a little dizzy.");
        ChatDriver.patientSends(store, 201, "Is 150/95 too high?");
        assertTrue(ChatDriver.rows(chat).get(3).contains("I feel a little dizzy."));
        // The open chat's earlier rows plus the one new message make 4; the other consult's
        // message adds no row but leaves 1 unread under its own key.
        assertEquals(4, chat.adapter.getCount());
        assertEquals(0, CacheNewHxMessage.getUnReadMsgCount("twzx_202"));
        assertEquals(1, CacheNewHxMessage.getUnReadMsgCount("twzx_201"));
    }

    @Test
    public void backInTheOpenChatAPatientsMessageShowsThereAndIsNotUnread() throws Exception {
        Activity main = AppDriver.logIn();
        ChatActivity chat = ChatDriver.openFromToHandle(main, "Zhao Lei");
        // The doctor leaves the chat for another screen and comes back to it.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Runs the full pause, stop, restart, start, resume sequence by hand, as leaving the chat
        // and returning to it would.
        system.callActivityOnPause(chat);
        system.callActivityOnStop(chat);
        system.callActivityOnRestart(chat);
        system.callActivityOnStart(chat);
        system.callActivityOnResume(chat);
        // Waits until the chat's syncPage passes 1 before the message arrives.
        AppDriver.waitUntil(() -> chat.syncPage > 1);
        ChatDriver.patientSends(store, 202, "I feel a little dizzy.");
        assertTrue(ChatDriver.rows(chat).get(3).contains("I feel a little dizzy."));
        assertEquals(0, CacheNewHxMessage.getUnReadMsgCount("twzx_202"));
    }

    static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification the shadow NotificationManager holds under id 341.
        return shadowOf(manager).getNotification(341);
    }

    static long[] vibration() {
        // The last pattern given to the shadow Vibrator; null when no pattern vibration was
        // requested.
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
    }

    static Object ringtone() throws Exception {
        // Reads the notifier's private ringtone field by reflection; null means the notifier holds
        // no ringtone.
        Field field = MessageNotifier.class.getDeclaredField("ringtone");
        field.setAccessible(true);
        return field.get(HXSDKHelper.getInstance().getNotifier());
    }

    @Test
    public void inTheBackgroundAMessageNotifiesCountsAsUnreadAndItsTapOpensTheChat() throws Exception {
        Activity main = AppDriver.logIn();
        main.findViewById(R.id.workdesk_tohandle).performClick();
        AppDriver.waitUntil(() -> ChatDriver.shownList(main.getWindow().getDecorView()) != null
                && ChatDriver.position(ChatDriver.shownList(main.getWindow().getDecorView()), "Wang Fang") >= 0);
        // From here on the app counts as backgrounded, so the incoming message has to notify.
        appInBackground(true);
        ChatDriver.patientSends(store, 201, "Is 150/95 too high?");
        // Gives the notification, vibration and badge time to be produced before they are read.
        AppDriver.waitFor(500);
        Notification notification = notification();
        assertEquals("Wang Fang 发来一条消息", notification.tickerText.toString());
        assertTrue(vibration() != null);
        assertTrue(ringtone() != null);
        assertEquals(1, badge());
        // The to-handle list now puts the unread count 1 before the patient's name, next to the
        // message text.
        String toHandle = ChatDriver.texts(ChatDriver.shownList(main.getWindow().getDecorView()));
        assertTrue(toHandle.contains("1 Wang Fang") && toHandle.contains("Is 150/95 too high?"));
        main.findViewById(R.id.workdesk_list).performClick();
        AppDriver.waitFor(500);
        assertTrue(AppDriver.describe(main).contains("Is 150/95 too high?, 2"));

        // Back in the foreground, the notification's saved intent is replayed as if it had been
        // tapped.
        appInBackground(false);
        ChatDriver.serveChatService();
        ActivityController<ChatActivity> tap = Robolectric.buildActivity(
                ChatActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        ChatActivity chat = tap.get();
        AppDriver.waitUntil(() -> chat.syncPage > 1);
        assertTrue(AppDriver.describe(chat).contains("Wang Fang"));
        assertTrue(ChatDriver.rows(chat).get(1).contains("Is 150/95 too high?"));
        chat.findViewById(R.id.titlebar_left_view).performClick();
        // After the chat is left and destroyed, the badge broadcast drops to 0 and the unread
        // count leaves the to-handle list.
        tap.pause().stop().destroy();
        AppDriver.waitFor(100);
        assertEquals(0, badge());
        main.findViewById(R.id.workdesk_tohandle).performClick();
        AppDriver.waitUntil(() -> ChatDriver.shownList(main.getWindow().getDecorView()) != null);
        assertFalse(ChatDriver.texts(ChatDriver.shownList(main.getWindow().getDecorView())).contains("1 Wang Fang"));
    }

    @Test
    public void notificationsFollowTheSettings() throws Exception {
        Activity main = AppDriver.logIn();
        main.findViewById(R.id.btn_personal_clinct).performClick();
        AppDriver.waitUntil(() -> ChatDriver.shownView(main.getWindow().getDecorView(), R.id.titlebar_right_layout) != null);
        ChatDriver.shownView(main.getWindow().getDecorView(), R.id.titlebar_right_layout).performClick();
        Activity settings = AppDriver.follow(main);
        // Each click flips a reminder setting; the assertions below show that sound and vibration
        // are both off afterwards.
        settings.findViewById(R.id.voice_reminding).performClick();
        settings.findViewById(R.id.viberate_reminding).performClick();

        appInBackground(true);
        ChatDriver.patientSends(store, 201, "Is 150/95 too high?");
        // The notification is still posted with its summary content text, but without vibration or
        // a ringtone.
        assertEquals("1个联系人发来1条消息", shadowOf(notification()).getContentText().toString());
        assertNull(vibration());
        assertNull(ringtone());

        // Flips the message-notification setting.
        settings.findViewById(R.id.notification_message).performClick();
        AppDriver.waitFor(1100);
        ChatDriver.patientSends(store, 201, "Should I come in today?");
        // The content text is still the one from the first message, yet the second message is
        // still counted: 2 unread for consult 201.
        assertEquals("1个联系人发来1条消息", shadowOf(notification()).getContentText().toString());
        assertEquals(2, CacheNewHxMessage.getUnReadMsgCount("twzx_201"));
    }
}
