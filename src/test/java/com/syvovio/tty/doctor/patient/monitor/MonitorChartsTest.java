/*
 * Checks the monitor-records charts by what they draw. `drawn` renders a view onto a bitmap canvas
 * and collects the texts that the legacy shadow canvas recorded. The first test seeds 45 extra
 * blood-pressure readings, drags a chart to its earliest end to load earlier pages, then switches
 * tabs by their radio-button titles and checks which charts show. The second test reaches the
 * screen from a health warning and checks it opens on that reading's tab. `drawn` and `tab` are
 * package-visible static helpers; FetalHeartTest in this package uses them too.
 */
package com.syvovio.tty.doctor.patient.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.patient.PatientDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

/** The charts are drawn on a recording canvas (legacy graphics), so a test reads what they show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "h1200dp")
public class MonitorChartsTest {

    /**
     * Used to seed readings into the store before the screen asks for them.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.restart();
    }

    @Test
    public void theChartsShowTheReadingsLoadEarlierPagesAtTheEndAndShowOneTabAtATime() throws Exception {
        // Wang Fang measured her blood pressure 45 more times before the three seeded readings,
        // the earliest of them at 111/71 with a pulse of 61.
        for (int i = 0; i < 45; i++) {
            JSONObject reading = new JSONObject();
            reading.put("userId", 101);
            reading.put("monitorType", 0);
            // Readings go one hour apart, ending at the base time. For example, i = 0 is 44 hours
            // earlier, the oldest seeded reading, and i = 44 falls on the base time itself.
            reading.put("detectTime", 1764547200000L - (44 - i) * 3600000L);
            // Only the oldest reading has distinct values, so seeing 111/71/61 proves the last
            // page has loaded.
            reading.put("retSystolic", i == 0 ? 111 : 130);
            reading.put("retDiastolic", i == 0 ? 71 : 85);
            reading.put("retPulse", i == 0 ? 61 : 75);
            server.store.insert("monitorReadings", reading);
        }
        Activity hub = PatientDriver.hub();
        Activity monitor = PatientDriver.open(hub, R.id.monitor_record);
        View systolic = monitor.findViewById(R.id.systolic_cv);
        // The chart draws its value labels as text, so a value's label appearing means the first
        // page is drawn.
        AppDriver.waitUntil(() -> drawn(systolic).contains("128.0"));
        assertTrue(drawn(systolic).containsAll(java.util.Arrays.asList("Systolic(mmHg)", "142.0", "135.0")));

        // Dragging to the end of the first 40 readings asks for the next ones; the three charts
        // move together.
        dragToEnd(systolic);
        // The toast is the only visible sign that dragging to the end asked for another page.
        assertTrue(ShadowToast.showedToast("Loading more"));
        AppDriver.waitUntil(() -> {
            // Dragging again on each poll brings the earliest readings into view once the new page
            // has been added.
            dragToEnd(systolic);
            return drawn(systolic).contains("111.0");
        });
        // The diastolic and pulse charts were never dragged, yet show the oldest values.
        assertTrue(drawn(monitor.findViewById(R.id.diastolic_cv)).contains("71.0"));
        assertTrue(drawn(monitor.findViewById(R.id.pulse_cv)).contains("61.0"));
        // Every reading is shown: the end asks for nothing more.
        int toasts = ShadowToast.shownToastCount();
        // With every reading loaded, the drag should show no further toast, so the toast count
        // must stay the same.
        dragToEnd(systolic);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Tabs are found by the radio button's exact text.
        tab(monitor, "血糖");
        View fasting = monitor.findViewById(R.id.nothing_cv);
        AppDriver.waitUntil(() -> drawn(fasting).contains("6.8"));
        assertTrue(drawn(fasting).contains("5.4"));
        assertTrue(drawn(monitor.findViewById(R.id.eat_before_cv)).contains("5.9"));
        assertTrue(drawn(monitor.findViewById(R.id.eat_after_cv)).contains("8.6"));
        // Switching to another tab hides the blood-pressure charts.
        assertFalse(systolic.isShown());

        tab(monitor, "血尿酸");
        View uricAcid = monitor.findViewById(R.id.ua_cv);
        AppDriver.waitUntil(() -> drawn(uricAcid).contains("0.441"));
        assertTrue(drawn(uricAcid).contains("0.356"));

        tab(monitor, "血脂");
        View cholesterol = monitor.findViewById(R.id.chol_cv);
        AppDriver.waitUntil(() -> drawn(cholesterol).contains("6.1"));
        assertTrue(drawn(cholesterol).contains("5.2"));
        // Only the chosen tab's chart shows; the charts of the other tabs are hidden, not just
        // covered.
        assertFalse(fasting.isShown() || uricAcid.isShown());
        assertTrue(cholesterol.isShown());

        tab(monitor, "血压");
        assertTrue(systolic.isShown());
        assertFalse(cholesterol.isShown());
    }

    @Test
    public void aHealthWarningOpensTheRecordsOnTheTabOfItsReading() throws Exception {
        // The yellow warning on Wang Fang's blood sugar, from her service records in the workspace.
        Activity main = AppDriver.logIn();
        // `list` picks the first shown list in the main screen, whose rows include the patient's.
        PatientDriver.clickRow(list(main.getWindow().getDecorView()), "Wang Fang");
        Activity records = PatientDriver.next(main);
        PatientDriver.waitForText(records, "Yellow warning");
        PatientDriver.clickRow(list(records.getWindow().getDecorView()), "Yellow warning");
        Activity warning = PatientDriver.next(records);
        // The warning's view button opens the monitor records.
        Activity monitor = PatientDriver.open(warning, R.id.tv_look);

        // The screen opens on the tab that matches the warning's reading, not on the first tab.
        assertTrue(((RadioButton) tabButton(monitor, "血糖")).isChecked());
        View fasting = monitor.findViewById(R.id.nothing_cv);
        AppDriver.waitUntil(() -> drawn(fasting).contains("6.8"));
        assertTrue(fasting.isShown());
        // The blood-pressure chart is not in this screen's view tree at all.
        assertEquals(null, monitor.findViewById(R.id.systolic_cv));
    }

    /** What the view draws: the texts written on a recording canvas. */
    static List<String> drawn(View view) {
        // Sizes are kept at least 1 because a bitmap cannot have a zero width or height, as
        // happens for a view not yet laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Under legacy graphics the shadow canvas keeps a history of the texts drawn on it.
        ShadowCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        // The texts come in draw order and include axis titles as well as values.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** Drags the chart leftwards, towards its earlier readings, as far as it goes. */
    static void dragToEnd(View chart) {
        // Every event runs along the chart's middle line.
        float y = chart.getHeight() / 2f;
        for (int swipe = 0; swipe < 8; swipe++) {
            // One down time is shared by all events of a swipe, so the view treats them as one
            // gesture.
            long down = SystemClock.uptimeMillis();
            // Each swipe presses near the right edge, moves left in 40 px steps and lifts at x =
            // 1. On a 400 px wide chart the moves fall at 360, 320 and so on down to 40.
            chart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, chart.getWidth() - 1, y, 0));
            for (int x = chart.getWidth() - 40; x > 0; x -= 40) {
                chart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            chart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 1, y, 0));
        }
        // The short wait lets posted work, such as a page request or a redraw, run.
        AppDriver.waitFor(50);
    }

    static void tab(Activity monitor, String title) {
        tabButton(monitor, title).performClick();
        // The wait lets the tab switch and the following redraw finish before the charts are read.
        AppDriver.waitFor(100);
    }

    static View tabButton(Activity monitor, String title) {
        ViewGroup tabs = monitor.findViewById(R.id.rg);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((RadioButton) tabs.getChildAt(i)).getText().toString())) {
                return tabs.getChildAt(i);
            }
        }
        // Fails the test, naming the tab, when no radio button carries the title.
        throw new AssertionError("no tab " + title);
    }

    /** The list on screen. */
    static AbsListView list(View view) {
        // A depth-first search; lists that are not shown are passed over, so a list on a hidden
        // page is not picked.
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown list is in the tree.
        return null;
    }
}
