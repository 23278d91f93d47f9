/*
 * A static facade over one private SharedPreferences file named "tty_android_doctor". Until init
 * has been called with a non-null context, every put and remove does nothing and every get returns
 * the caller's default. Writes go through apply, which updates the in-memory values at once and
 * saves to disk later, so the methods return before the data is on disk.
 */
package com.syvovio.tty.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtils {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Only the first non-null context opens the file; later calls keep the existing one.
        if (context != null && preferences == null) {
            preferences = context.getSharedPreferences("tty_android_doctor", Context.MODE_PRIVATE);
        }
    }

    public static void putString(String key, String value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static String getString(String key, String defValue) {
        if (preferences != null) {
            return preferences.getString(key, defValue);
        }
        return defValue;
    }

    /**
     * putBoolean takes a primitive, so value is unboxed and must not be null.
     */
    public static void putBoolean(String key, Boolean value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static void putInt(String key, int value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static int getInt(String key, int defValue) {
        if (preferences != null) {
            return preferences.getInt(key, defValue);
        }
        return defValue;
    }

    public static void remove(String key) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * defValue is unboxed on both return paths, so it must not be null.
     */
    public static boolean getBoolean(String key, Boolean defValue) {
        if (preferences != null) {
            return preferences.getBoolean(key, defValue);
        }
        return defValue;
    }
}
