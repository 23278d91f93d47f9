/*
 * Switches an open chat to voice mode and drives the talk button with synthetic touches to check
 * each way a recording can end. A recording is refused without mounted external storage, refused
 * without the record-audio permission, rejected as too short, cancelled by releasing above the
 * button, or sent. Two sent recordings are then played to check that starting one stops the other
 * and that playback ends after the media's length.
 */
package com.syvovio.tty.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** Recording voice messages by holding the talk button, and playing them one at a time. */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceTest {

    @Before
    public void startServer() throws Exception {
        ChatDriver.newProcess();
        AppServer.restart();
    }

    /** A finger on the talk button: down, held for the given time, then up at the given height. */
    static void hold(ChatActivity chat, long millis, float upY) {
        View button = chat.findViewById(R.id.btn_press_to_speak);
        // Every event shares this down time; the later ones carry t + millis, so the gesture lasts
        // as long as the wait.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppDriver.waitFor(millis);
        // A move and then an up at upY: 10 stays on the button, while a negative value ends above
        // it, which the test shows as release-to-cancel.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_MOVE, 10, upY, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 10, upY, 0));
    }

    @Test
    public void aHeldRecordingIsSentAndVoicesPlayOneAtATime() throws Exception {
        Activity main = AppDriver.logIn();
        ChatActivity chat = ChatDriver.openFromToHandle(main, "Zhao Lei");
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        assertTrue(ChatDriver.shown(chat.getWindow().getDecorView(), R.id.btn_press_to_speak));

        // Before storage is mounted, the hold is refused with the SD-card toast.
        hold(chat, 2000, 10);
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.Send_voice_need_sdcard_support)));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowToast.reset();
        hold(chat, 2000, 10);
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.Recording_without_permission)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowToast.reset();
        // A 300 ms hold is under the shortest recording accepted.
        hold(chat, 300, 10);
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.The_recording_time_is_too_short)));
        hold(chat, 2000, -50);
        assertEquals(chat.getString(R.string.release_to_cancel), ChatDriver.texts(chat.findViewById(R.id.recording_hint)));
        // None of the four attempts added a row, so the chat still has its 3 earlier ones.
        assertEquals(3, chat.adapter.getCount());

        hold(chat, 3000, 10);
        hold(chat, 2000, 10);
        // The rows are found by their length labels, 3 and 2 seconds.
        AppDriver.waitUntil(() -> !ChatDriver.shown(ChatDriver.row(chat, "2\""), R.id.pb_sending));

        // Every source now reports 2000 ms, so a playback ends on its own within the 2500 ms wait
        // below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ImageView first = (ImageView) ChatDriver.row(chat, "3\"").findViewById(R.id.iv_voice);
        first.performClick();
        assertTrue(first.getDrawable() instanceof AnimationDrawable);
        ImageView second = (ImageView) ChatDriver.row(chat, "2\"").findViewById(R.id.iv_voice);
        second.performClick();
        // Rows 0 to 2 are the earlier messages, row 3 is the 3-second voice and row 4 the 2-second
        // one, whose id is now pending.
        assertEquals(chat.adapter.getItem(4).getMsgId(), chat.pendingHandle);
        assertFalse(first.getDrawable() instanceof AnimationDrawable);
        AppDriver.waitFor(2500);
        assertNull(chat.pendingHandle);
        assertFalse(VoicePlayer.playing);
    }
}
