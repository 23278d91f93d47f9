/*
 * Runs a Runnable on the view's next animation frame through View.postOnAnimation, which exists
 * from API 16 (Jelly Bean), the level this class is annotated with.
 */
package com.syvovio.tty.doctor.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class ViewPostUtils {

    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
