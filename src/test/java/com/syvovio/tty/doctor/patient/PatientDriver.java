package com.syvovio.tty.doctor.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import java.util.ArrayList;
import java.util.List;

/** Steps of the patient jobs as a user takes them, on top of AppDriver. */
public final class PatientDriver {

    private PatientDriver() {
    }

    /** Logs in and opens the patient tab once its list has loaded. */
    public static Activity patientTab() throws Exception {
        final Activity main = AppDriver.logIn();
        main.findViewById(R.id.btn_patient).performClick();
        // Loaded once my VIP group, which opens by itself, shows its patient below the three titles.
        AppDriver.waitUntil(() -> main.findViewById(R.id.all_my_patient) != null
                && texts(main.findViewById(R.id.all_my_patient)).size() > 3);
        return main;
    }

    /** From the patient tab, opens the hub of Wang Fang, the patient in my VIP group. */
    public static Activity hub() throws Exception {
        Activity main = patientTab();
        clickRow((AbsListView) main.findViewById(R.id.all_my_patient), "Wang Fang");
        Activity hub = next(main);
        waitForText(hub, "Female,34");
        return hub;
    }

    /** Clicks the view, then opens the screen it started. */
    public static Activity open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return next(from);
    }

    /** Waits for the activity to start a screen, and opens it. */
    public static Activity next(final Activity from) throws Exception {
        AppDriver.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return AppDriver.follow(from);
    }

    /** Waits until the screen shows the text. */
    public static void waitForText(final Activity activity, final String text) throws Exception {
        try {
            AppDriver.waitUntil(() -> AppDriver.describe(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on " + AppDriver.describe(activity));
        }
    }

    /** Clicks the list row that shows the text. */
    public static void clickRow(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row with \"" + text + "\" in " + texts(list));
    }

    /** Pulls the list down from its top until it refreshes. */
    public static void pullToRefresh(AbsListView list) {
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
            // The header grows by the height it was last laid out at.
            AppDriver.waitFor(20);
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** Asks the list for its next page, as a user does by tapping its footer. */
    public static void loadMore(final AbsListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        AppDriver.waitUntil(() -> footer(list) != null);
        footer(list).performClick();
    }

    /** The footer of an XListView, once it is on screen. */
    public static View footer(AbsListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof com.syvovio.tty.doctor.view.XListViewFooter) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** What the screen shows below its title bar, in order. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = texts(activity.findViewById(android.R.id.content));
        texts.removeAll(texts(activity.findViewById(R.id.title_bar)));
        return texts;
    }

    /** The texts the view and its children show, in order. */
    public static List<String> texts(View view) {
        return AppDriver.texts(view);
    }
}
