package com.syvovio.tty.doctor.diagnose;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.fragment.ClinicFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.AppServer;

/** Test helpers of the clinic jobs: the clinic tab, screens opened from it, lists and dialogs. */
final class Clinic {

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();
    private static final Map<Activity, Intent> REQUESTS = new HashMap<>();

    private Clinic() {
    }

    /** The seeded doctor's row in the server's store. */
    static JSONObject doctor() throws Exception {
        return AppServer.start().store.find("doctors", "id", 1);
    }

    /** Logs in and opens the clinic tab once its doctor info has loaded. */
    static Activity openTab() throws Exception {
        CONTROLLERS.clear();
        REQUESTS.clear();
        final Activity main = AppDriver.logIn();
        main.findViewById(R.id.btn_personal_clinct).performClick();
        AppDriver.waitUntil(() -> tab(main) != null && text(tab(main), R.id.user_name).length() > 0);
        return main;
    }

    /** Shows another tab and then the clinic tab again, which reloads it. */
    static void reloadTab(Activity main) throws Exception {
        main.findViewById(R.id.btn_work_space).performClick();
        AppDriver.waitFor(100);
        settle(main);
        main.findViewById(R.id.btn_personal_clinct).performClick();
        AppDriver.waitFor(100);
        settle(main);
    }

    static View tab(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ClinicFragment) {
                return f.getView();
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks the view and opens the screen it starts. */
    static Activity open(Activity from, View clicked) throws Exception {
        clicked.performClick();
        return follow(from);
    }

    /** Opens the screen the activity started last. */
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing started from " + AppDriver.describe(from));
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        CONTROLLERS.put(controller.get(), controller);
        REQUESTS.put(controller.get(), next);
        return controller.get();
    }

    /** Returns from a finished screen to the one that opened it: its result, then a resume. */
    static void back(Activity child, Activity parent) {
        if (shadowOf(child).getResultIntent() != null || shadowOf(child).getResultCode() != 0) {
            shadowOf(parent).receiveResult(REQUESTS.get(child), shadowOf(child).getResultCode(),
                    shadowOf(child).getResultIntent());
        }
        ActivityController<? extends Activity> controller = CONTROLLERS.get(parent);
        if (controller != null) {
            controller.pause().resume();
        }
    }

    /** Waits for the screen's requests to be answered: its loading dialog is gone. */
    static void settle(final Activity activity) throws Exception {
        final java.lang.reflect.Field field = com.syvovio.tty.doctor.BaseActivity.class.getDeclaredField("loadingDialog");
        field.setAccessible(true);
        AppDriver.waitUntil(() -> {
            Dialog d = (Dialog) field.get(activity);
            return d == null || !d.isShowing();
        });
    }

    /** Clicks the view after clearing the toasts shown so far, so waitToast sees only new ones. */
    static void click(View view) {
        ShadowToast.reset();
        view.performClick();
    }

    static void waitToast(final String text) throws Exception {
        AppDriver.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the row of the list that shows the text. */
    static void clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < rowCount(list); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getAdapter().getItemId(position));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Lays the list out tall enough to hold all its rows, as a user scrolling would see them. */
    static int rowCount(AdapterView<?> list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list.getChildCount();
    }

    /** The texts shown in the view and its children. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks a list's load-more footer and waits until the list has stopped loading. */
    static void loadMore(final AbsListView list) throws Exception {
        final java.lang.reflect.Field loading = com.syvovio.tty.doctor.view.XListView.class.getDeclaredField("loadingMore");
        loading.setAccessible(true);
        for (int i = 0; i < rowCount(list); i++) {
            if (list.getChildAt(i) instanceof com.syvovio.tty.doctor.view.XListViewFooter) {
                list.getChildAt(i).performClick();
                AppDriver.waitUntil(() -> !loading.getBoolean(list));
                return;
            }
        }
        throw new AssertionError("no footer");
    }
}
