package com.syvovio.tty.doctor.medicationadvice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the medication screens: find a text, tap it or its row, open screens and go back. */
final class MedSteps {

    private MedSteps() {
    }

    /** A screen with its lifecycle in hand, and the screen that a back press returns to. */
    static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final boolean forResult;

        Screen(ActivityController<? extends Activity> controller, Screen caller, boolean forResult) {
            this.controller = controller;
            this.caller = caller;
            this.forResult = forResult;
        }

        Activity get() {
            return controller.get();
        }
    }

    /** Opens the screen that the activity started last; it returns to nothing the test drives. */
    static Screen open(Activity from) throws Exception {
        return start(from, null);
    }

    /**
     * Opens the screen that this screen started last. The caller pauses and stops as on a device; one
     * that finished while starting the new screen hands its place to it.
     */
    static Screen open(Screen from) throws Exception {
        Activity a = from.get();
        if (a.isFinishing()) {
            from.controller.pause();
            Screen next = start(a, from.caller);
            from.controller.stop().destroy();
            return next;
        }
        from.controller.pause();
        Screen next = start(a, from);
        from.controller.stop();
        return next;
    }

    private static Screen start(Activity from, Screen caller) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        Intent intent = shadow.getNextStartedActivity();
        if (intent == null) {
            fail("nothing opened from " + AppDriver.describe(from));
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        AppDriver.waitFor(100);
        return new Screen(controller, caller, forResult != null && forResult.intent.filterEquals(intent));
    }

    /** Leaves the screen (a back press unless it closed itself) and returns to its caller with its result. */
    static Screen back(Screen screen) {
        Activity a = screen.get();
        if (!a.isFinishing()) {
            a.onBackPressed();
        }
        screen.controller.pause();
        if (screen.caller != null) {
            screen.caller.controller.restart();
            if (screen.forResult) {
                shadowOf(screen.caller.get()).receiveResult(screen.controller.getIntent(),
                        shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            screen.caller.controller.resume();
        }
        screen.controller.stop().destroy();
        AppDriver.waitFor(100);
        return screen.caller;
    }

    /** The first shown text view (under root) whose text contains the given one. */
    static TextView find(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    static void waitToShow(final Activity activity, final String text) throws Exception {
        try {
            AppDriver.waitUntil(() -> shows(activity, text));
        } catch (AssertionError e) {
            fail("no \"" + text + "\" on " + AppDriver.describe(activity));
        }
    }

    private static TextView exactly(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = exactly(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text (one that is exactly it first), or the nearest view holding it that answers a click. */
    static void tap(View root, String text) {
        View view = exactly(root, text) != null ? exactly(root, text) : find(root, text);
        if (view == null) {
            fail("no \"" + text + "\" shown");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.waitFor(100);
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tap(Screen screen, String text) {
        tap(screen.get(), text);
    }

    /** Types into the shown edit field with the given id (under root). */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        AppDriver.waitFor(100);
    }

    /** Taps the row of a list (under root) that shows the text, scrolling the list to it. */
    static void tapRow(View root, String text) {
        for (View v : lists(root, new ArrayList<View>())) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int pos = 0; pos < list.getCount(); pos++) {
                if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
                    list.setSelection(pos);
                    AppDriver.waitFor(50);
                }
                View row = list.getChildAt(pos - list.getFirstVisiblePosition());
                if (row != null && find(row, text) != null) {
                    list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                    AppDriver.waitFor(100);
                    return;
                }
            }
        }
        fail("no row \"" + text + "\" shown");
    }

    static void tapRow(Activity activity, String text) {
        tapRow(activity.getWindow().getDecorView(), text);
    }

    static void tapRow(Screen screen, String text) {
        tapRow(screen.get(), text);
    }

    private static List<View> lists(View root, List<View> into) {
        if (root.isShown() && root instanceof AdapterView) {
            into.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                lists(((ViewGroup) root).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The dialog shown last, as a view to tap in. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            fail("no dialog shown");
        }
        return dialog.getWindow().getDecorView();
    }

    /** Turns a wheel of the picker shown last to the given row, as a finger does. */
    static void spin(int wheel, int row) {
        List<View> wheels = new ArrayList<>();
        collect(dialog(), NumberPicker.class, wheels);
        ReflectionHelpers.callInstanceMethod(wheels.get(wheel), "setValueInternal",
                ClassParameter.from(int.class, row), ClassParameter.from(boolean.class, true));
    }

    private static void collect(View root, Class<?> type, List<View> into) {
        if (type.isInstance(root)) {
            into.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
    }

    static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    static void toasted(String text) throws Exception {
        AppDriver.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void toasted(int res) throws Exception {
        toasted(text(res));
    }

    /** Logs in and opens the patient hub of the seeded patient Wang Fang from the patients tab. */
    static Activity patientHub() throws Exception {
        final Activity main = AppDriver.logIn();
        main.findViewById(R.id.btn_patient).performClick();
        AppDriver.waitUntil(() -> shows(main, "Personal vip"));
        tapRow(main, "Wang Fang");
        final Activity hub = AppDriver.follow(main);
        AppDriver.waitUntil(() -> hub.findViewById(R.id.medication_advice_icon).isClickable());
        return hub;
    }

    /** The medication overview of Wang Fang, opened from her patient hub. */
    static Screen overviewFromHub() throws Exception {
        Activity hub = patientHub();
        hub.findViewById(R.id.medication_advice_icon).performClick();
        Screen overview = open(hub);
        assertEquals(MedicationAdviceActivity.class, overview.get().getClass());
        waitToShow(overview.get(), "医生：Li Ming");
        return overview;
    }

    /** Logs in and opens Wang Fang's service records from the workspace list. */
    static Screen serviceRecords() throws Exception {
        Activity main = AppDriver.logIn();
        tapRow(main, "Wang Fang");
        Screen records = open(main);
        waitToShow(records.get(), "Picture-text consult");
        return records;
    }

    /**
     * On the advice screen: adds a regimen of the first time and duration offered, on Mondays, of a
     * drug typed by hand, and saves it.
     */
    static void addRegimen(Screen list, String drug) throws Exception {
        tap(list, text(R.string.med_add_regimen));
        Screen add = open(list);
        tap(add, text(R.string.mecidation_time));
        tap(dialog(), text(R.string.str_sure));
        tap(add, text(R.string.mecidation_frequency));
        tapRow(dialog(), "Mon");
        tap(dialog(), text(R.string.str_sure));
        tap(add, text(R.string.mecidation_time_last));
        tap(dialog(), text(R.string.str_sure));
        tap(add, text(R.string.med_add_drug));
        Screen choose = open(add);
        tap(choose, text(R.string.med_add_by_hand));
        type(dialog(), R.id.et_medication_content, drug);
        tap(dialog(), "确定");
        back(choose);
        tap(add, text(R.string.med_save));
        back(add);
    }
}
