package com.syvovio.tty.doctor.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.view.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the workspace screens: tap rows and texts, pull a list, read it. */
final class Ui {

    private Ui() {
    }

    /** The texts shown under a view, in order. */
    static List<String> texts(View view) {
        return AppDriver.texts(view);
    }

    static String shown(Activity activity) {
        return AppDriver.describe(activity);
    }

    /** The first shown view with this text that a tap reaches: itself or a clickable parent. */
    static View withText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("nothing to tap with \"" + text + "\" on " + shown(activity));
        }
        view.performClick();
        idle();
    }

    /** The shown row holding the text (scrolling the list to it). */
    static View row(ListView list, String text) {
        for (int pos = 0; pos < list.getCount(); pos++) {
            if (pos > list.getLastVisiblePosition() || pos < list.getFirstVisiblePosition()) {
                list.setSelection(pos);
                idle();
            }
            View child = list.getChildAt(pos - list.getFirstVisiblePosition());
            if (child != null && texts(child).toString().contains(text)) {
                return child;
            }
        }
        fail("no row with \"" + text + "\"");
        return null;
    }

    static void tapRow(ListView list, String text) {
        View child = row(list, text);
        int pos = list.getPositionForView(child);
        list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
        idle();
    }

    /** The rows the list holds, less its header and footer. */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Pulls the list down from its top and lets go. */
    static void pullDown(ListView list) {
        list.setSelection(0);
        idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 900; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            AppDriver.waitFor(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        idle();
    }

    /** Scrolls to the end of the list and taps its "load more" footer. */
    static void tapLoadMore(ListView list) {
        list.setSelection(list.getCount() - 1);
        idle();
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (list.getChildAt(i) instanceof XListViewFooter) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        fail("no load-more footer shown");
    }

    /** Logs the seeded doctor in, as AppDriver.logIn does, keeping the main screen's controller. */
    static org.robolectric.android.controller.ActivityController<com.syvovio.tty.doctor.MainActivity> logIn() throws Exception {
        Activity login = org.robolectric.Robolectric.buildActivity(com.syvovio.tty.doctor.user.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(com.syvovio.tty.doctor.R.id.edv_username)).setText("13800000001");
        ((TextView) login.findViewById(com.syvovio.tty.doctor.R.id.edv_password)).setText("123456");
        login.findViewById(com.syvovio.tty.doctor.R.id.btn_login).performClick();
        AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return org.robolectric.Robolectric.buildActivity(com.syvovio.tty.doctor.MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
    }

    /** The screen the activity started last (consumed), checked against the expected class. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("nothing started from " + shown(from));
        }
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The chat SDK stand-in, the app's message cache and its user cache are singletons that outlive
     * a test: log the chat out, drop the seeded patients' conversations, the cached messages and the
     * cached user (whom every screen would log into chat again).
     */
    static void resetChat() {
        com.syvovio.tty.doctor.cache.Cache.getInstance().reset();
        com.easemob.chat.EMChatManager.getInstance().logout();
        for (String account : new String[] {"patient101", "patient102", "patient103"}) {
            com.easemob.chat.EMChatManager.getInstance().clearConversation(account);
        }
        com.syvovio.tty.doctor.chat.CacheNewHxMessage.getInstance().clearMsgCache();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
