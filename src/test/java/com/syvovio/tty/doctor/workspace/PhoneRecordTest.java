/*
 * Tests the phone-consult record screen reached from a patient's service records: playing and
 * seeking a call recording, handling missed calls, a refusal when the server already has a call
 * handled, and saving a remark. Before each test the media player shadow gets a provider that
 * downloads the recording through the stub server, adds its URL to fetched and computes its length
 * from the AMR data. That length gives the seek bar and the timers real values. tapAt sends raw
 * touch events so that the seek bar reacts as it would to a finger.
 */
package com.syvovio.tty.doctor.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;
import stubserver.Store;

/** A phone-consult record: its calls, playing a recording, ignoring or notifying; its remark. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRecordTest {

    private Store store;
    /**
     * Filled by the media provider with one URL for each recording the player prepares.
     */
    private final List<String> fetched = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        store = AppServer.restart().store;
        Ui.resetChat();
        // The player streams the recording from its URL: here it downloads it through the app's
        // server and takes its length from the AMR frames (20 ms each).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // The provider receives only the data source object, so the URL is read from its
                // private dataSource field.
                java.lang.reflect.Field field = source.getClass().getDeclaredField("dataSource");
                field.setAccessible(true);
                String url = (String) field.get(source);
                byte[] amr = download(url);
                fetched.add(url);
                // Each recording must begin with the six-byte AMR header, which is left out of the
                // length.
                assertEquals("#!AMR\n", new String(amr, 0, 6, "US-ASCII"));
                // Each 32-byte frame counts as 20 ms, so a 104006-byte file gives (104006 - 6) /
                // 32 × 20 = 65000 ms, the 01:05 shown. Integer division drops any partial frame.
                return new ShadowMediaPlayer.MediaInfo((amr.length - 6) / 32 * 20, 0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** From the workspace tab: Wang Fang, then her phone consult. */
    private static Activity phoneRecord() throws Exception {
        Activity records = ServiceRecordsTest.wangFangsRecords();
        Ui.tapRow((ListView) records.findViewById(R.id.lv_services), "Phone consult, 1 min 5 s");
        Activity phone = AppDriver.follow(records);
        AppDriver.waitUntil(() -> Ui.shown(phone).contains("通话时长：01:05"));
        return phone;
    }

    private static void tapAt(View view, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() * fraction;
        // A down and an up event at the same x, 50 ms apart, make one tap; idling afterwards runs
        // what the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        Ui.idle();
    }

    @Test
    public void aCallRecordingPlaysSeeksAndPauses() throws Exception {
        Activity phone = phoneRecord();
        assertTrue(Ui.shown(phone).contains("No remark"));
        ListView calls = (ListView) phone.findViewById(R.id.phone_services);
        Ui.tap(phone, "通话时长：01:05");
        // The list has header views, so its adapter wraps the screen's own adapter.
        PhoneServiceActivity.PhoneServiceAdapter adapter = (PhoneServiceActivity.PhoneServiceAdapter)
                ((android.widget.HeaderViewListAdapter) calls.getAdapter()).getWrappedAdapter();
        AppDriver.waitUntil(() -> adapter.playController.getState() == PlayController.PlayState.STARTED);
        // Starting playback downloads the recording exactly once, from the voiceUrl of item 3001.
        assertEquals(1, fetched.size());
        assertEquals(store.find("consultItems", "id", 3001).getString("voiceUrl"), fetched.get(0));

        View row = Ui.row(calls, "通话时长：01:05");
        SeekBar seekBar = (SeekBar) row.findViewById(R.id.seekbar);
        AppDriver.waitUntil(() -> seekBar.getMax() == 65000);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_pause).getVisibility());

        // Seeking to 0.75 × 65000 = 48750 ms leaves 16250 ms, which matches the 00:16 label
        // expected next.
        tapAt(seekBar, 0.75f);
        int position = adapter.playController.player.getCurrentPosition();
        assertTrue("at " + position, Math.abs(position - 48750) < 1000);
        // The row is looked up again each time because the list may rebind its views during
        // playback.
        AppDriver.waitUntil(() -> "00:16".equals(((TextView) Ui.row(calls, "通话时长：01:05")
                .findViewById(R.id.elapse_time)).getText().toString()));

        Ui.row(calls, "通话时长：01:05").findViewById(R.id.btn_pause).performClick();
        assertEquals(PlayController.PlayState.PAUSED, adapter.playController.getState());
        AppDriver.waitUntil(() -> Ui.row(calls, "通话时长：01:05").findViewById(R.id.btn_play).getVisibility() == View.VISIBLE);
        assertFalse(adapter.playController.player.isPlaying());
    }

    @Test
    public void aMissedCallIsIgnoredOrThePatientNotifiedOnce() throws Exception {
        Activity phone = phoneRecord();
        ListView calls = (ListView) phone.findViewById(R.id.phone_services);
        Ui.row(calls, "Ignore").findViewById(R.id.not_connect_ignore).performClick();
        AppDriver.waitUntil(() -> Ui.shown(phone).contains("Call not connected, ignored"));
        Ui.row(calls, "Notify patient").findViewById(R.id.not_connect_notify_user).performClick();
        AppDriver.waitUntil(() -> Ui.shown(phone).contains("已通知"));
        assertEquals(1, store.find("consultItems", "id", 3002).getIntValue("status"));
        assertEquals(2, store.find("consultItems", "id", 3003).getIntValue("status"));
    }

    @Test
    public void aCallHandledMeanwhileElsewhereIsRefused() throws Exception {
        Activity phone = phoneRecord();
        // Both items are set to the status that an ignored call gets, after the screen has shown
        // them as open, so the server refuses the request.
        store.find("consultItems", "id", 3002).put("status", 1);
        store.find("consultItems", "id", 3003).put("status", 1);
        Ui.row((ListView) phone.findViewById(R.id.phone_services), "Ignore")
                .findViewById(R.id.not_connect_ignore).performClick();
        AppDriver.waitUntil(() -> "this call can not be handled".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRemarkIsSavedShownAndReadBackButAnEmptyOneIsRefused() throws Exception {
        Activity phone = phoneRecord();
        Ui.tap(phone, "Remark");
        Intent opened = Ui.started(phone, RemarkActivity.class);
        Activity remark = Robolectric.buildActivity(RemarkActivity.class, opened).setup().get();

        Ui.tap(remark, "Save");
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(remark.isFinishing());

        ((EditText) remark.findViewById(R.id.et_remark)).setText("Call back on Friday morning");
        Ui.tap(remark, "Save");
        AppDriver.waitUntil(remark::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
        // The remark screen was built separately, so its result is handed back to the record
        // screen by hand.
        shadowOf(phone).receiveResult(opened, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        assertTrue(Ui.shown(phone).contains("Call back on Friday morning"));

        // Opening the record again reads the remark back from the server.
        Activity again = Robolectric.buildActivity(PhoneServiceActivity.class, phone.getIntent()).setup().get();
        AppDriver.waitUntil(() -> Ui.shown(again).contains("Call back on Friday morning"));
    }
}
