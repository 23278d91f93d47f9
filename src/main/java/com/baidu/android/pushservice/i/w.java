package com.baidu.android.pushservice.i;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.android.pushservice.util.q;

/**
 * Worker thread that calls v.a for key b at most once per half hour. It keeps the last run time
 * for each key in the "pst" preferences.
 */
final class w extends Thread {
    final Context a;
    final String b;

    w(Context context, String key) {
        this.a = context;
        this.b = key;
    }

    @Override
    public final void run() {
        /* Gets the current time and the last time stored to preferences for this key */
        final SharedPreferences prefs = a.getSharedPreferences("pst", Context.MODE_MULTI_PROCESS);
        // A missing key reads as 0, so the first run for a key always passes the check. A stored
        // time ahead of the clock keeps the call skipped until the clock catches up.
        final long previous = prefs.getLong(b, 0);
        final long now = System.currentTimeMillis();

        /*
         * Runs only if at least 30 minutes have elapsed since the time stored for this key
         */
        if (now - previous >= AlarmManager.INTERVAL_HALF_HOUR) {
            String devicename;
            if (b.equals("039912")) {
                devicename = q.x(this.a);
            } else {
                devicename = q.y(this.a);
            }
            v.a(this.a, b, 0, devicename);
            /*
             * Stores the current time in preferences as the last run time.
             */
            final SharedPreferences.Editor editor = prefs.edit();
            // The time is taken after v.a returns, so the next half hour counts from the end of
            // this call.
            editor.putLong(b, System.currentTimeMillis());
            editor.commit();
        }
    }
}
