package com.syvovio.tty.doctor.patient.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.util.PathUtil;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.FHDao;
import com.syvovio.tty.doctor.db.HealthDatabaseHelper;
import com.syvovio.tty.doctor.db.domain.FHData;
import com.syvovio.tty.doctor.patient.PatientDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "h1200dp")
public class FetalHeartTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.restart();
        // The media player stands for the device's decoder: it knows a file once it is on disk,
        // and takes its length from the WAV header (8-bit mono at 4000 Hz).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File[] files = PathUtil.getInstance().getVoicePath().listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (DataSource.toDataSource(file.getPath()).equals(source)) {
                    return new ShadowMediaPlayer.MediaInfo((int) ((file.length() - 44) * 1000 / 4000), 0);
                }
            }
            return null;
        });
    }

    @Test
    public void theRecordsListPagesByTenWithTheAverageRateMarkedWhenOutOfRange() throws Exception {
        for (int i = 0; i < 12; i++) {
            JSONObject reading = new JSONObject();
            reading.put("userId", 101);
            reading.put("monitorType", 4);
            reading.put("detectTime", 1764547200000L - (11 - i) * 3600000L);
            reading.put("retFetusvoiceStartTime", 1764547200000L - (11 - i) * 3600000L);
            reading.put("retFetusvoiceDuration", 65);
            reading.put("retFetusvoice", i == 0 ? "168,172" : "130,132");
            reading.put("deviceMac", "00:1A:7D:DA:71:13");
            server.store.insert("monitorReadings", reading);
        }
        Activity monitor = fetalHeartTab();
        AbsListView list = monitor.findViewById(android.R.id.list);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 2 + 10);
        assertEquals("150", average(list, 0).getText().toString());
        assertEquals(monitor.getResources().getColor(R.color.text_color_green), average(list, 0).getCurrentTextColor());

        PatientDriver.loadMore(list);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 2 + 14);
        assertTrue(PatientDriver.texts(list).contains("No more data"));
        // The earliest record, of 65 seconds at 170 a minute, is out of range.
        list.setSelection(list.getCount() - 1);
        AppDriver.waitUntil(() -> PatientDriver.texts(list).contains("170"));
        assertTrue(PatientDriver.texts(list).contains("01:05"));
        TextView earliest = average(list, 13);
        assertEquals("170", earliest.getText().toString());
        assertEquals(monitor.getResources().getColor(R.color.text_color_red), earliest.getCurrentTextColor());
        // With every record shown, the footer asks for nothing more.
        PatientDriver.loadMore(list);
        AppDriver.waitFor(300);
        assertEquals(2 + 14, list.getAdapter().getCount());
    }

    @Test
    public void aRecordsSoundDownloadsIsKeptWithItsRowAndPlaysWithTheWaveAndThenPlaysFromTheFile() throws Exception {
        Activity monitor = fetalHeartTab();
        FHRecordActivity record = openRecord(monitor, "150");
        assertEquals("00:08", ((TextView) record.findViewById(R.id.tv_all_time)).getText().toString());

        // The sound is kept as a file, and the record's row in fh_data points at it.
        List<FHData> rows = new FHDao(record).queryForUrl(record.fhData.getRetFetusvoiceUrl());
        assertEquals(1, rows.size());
        File sound = new File(rows.get(0).getRetFetusvoicePath());
        assertTrue(sound.exists());
        assertEquals(44 + 8 * 4000, sound.length());

        // Play: the sound starts and the wave moves on, one reading every 1.6 s.
        record.findViewById(R.id.open_close).performClick();
        assertTrue(record.mediaPlayer.isPlaying());
        MonitorChartsTest.drawn(record.waveView);
        assertEquals("150", text(record, R.id.tv_one_data));
        assertEquals("00:00", text(record, R.id.tv_time));
        AppDriver.waitUntil(() -> {
            MonitorChartsTest.drawn(record.waveView);
            return !"00:00".equals(text(record, R.id.tv_time));
        });
        assertEquals("152", text(record, R.id.tv_one_data));
        assertEquals("00:01", text(record, R.id.tv_time));
        record.findViewById(R.id.open_close).performClick();
        assertFalse(record.mediaPlayer.isPlaying());
        record.finish();

        // The server forgets its files: the record opens again from the kept file, while one
        // never downloaded cannot be played.
        AppServer.restart();
        FHRecordActivity again = openRecord(monitor, "150");
        assertEquals(sound.getPath(), again.fhData.getRetFetusvoicePath());
        assertEquals("00:08", text(again, R.id.tv_all_time));
        again.finish();

        PatientDriver.clickRow(monitor.findViewById(android.R.id.list), "140");
        Activity missing = PatientDriver.next(monitor);
        AppDriver.waitUntil(missing::isFinishing);
        assertTrue(ShadowToast.showedToast("音频文件下载失败"));
    }

    @Test
    public void aRecordsSoundIsKeptInItsRowOnAnAppUpdatedFromDatabaseVersion2() throws Exception {
        // The app was installed with a version-2 database, from before the FHData table, and opens
        // it anew, as a new process does: Robolectric keeps the last test's database helper.
        Application app = RuntimeEnvironment.getApplication();
        HealthDatabaseHelper.getInstance(app).close();
        Field helper = HealthDatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        File file = app.getDatabasePath("sqlite-health.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.setVersion(2);
        old.close();

        FHRecordActivity record = openRecord(fetalHeartTab(), "150");
        List<FHData> rows = new FHDao(record).queryForUrl(record.fhData.getRetFetusvoiceUrl());
        assertEquals(1, rows.size());
        assertTrue(new File(rows.get(0).getRetFetusvoicePath()).exists());
    }

    /** Wang Fang's monitor records on the fetal-heart tab. */
    private static Activity fetalHeartTab() throws Exception {
        Activity hub = PatientDriver.hub();
        Activity monitor = PatientDriver.open(hub, R.id.monitor_record);
        MonitorChartsTest.tab(monitor, "胎心");
        return monitor;
    }

    /** Opens the record with the average rate shown, once its sound is ready to play. */
    private static FHRecordActivity openRecord(Activity monitor, String average) throws Exception {
        PatientDriver.waitForText(monitor, average);
        PatientDriver.clickRow(monitor.findViewById(android.R.id.list), average);
        FHRecordActivity record = (FHRecordActivity) PatientDriver.next(monitor);
        AppDriver.waitUntil(() -> record.mediaPlayer != null);
        return record;
    }

    /** The average rate of the record at the position, below the list's header. */
    private static TextView average(AbsListView list, int position) {
        View row = list.getChildAt(position + 1 - list.getFirstVisiblePosition());
        return row.findViewById(R.id.average);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
