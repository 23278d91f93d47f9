/*
 * Looks up a child view by id and casts it to whatever type the caller assigns it to. A wrong type
 * fails with a ClassCastException at that assignment.
 */
package com.syvovio.tty.doctor.util;

import android.view.View;

public final class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int resId) {
        return (T) view.findViewById(resId);
    }
}
