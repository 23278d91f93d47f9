/*
 * Runs a Runnable on the view's next animation frame, using ViewPostUtils on API 16 and later and
 * a short postDelayed on older platforms.
 */
package com.syvovio.tty.doctor.chat;

import android.os.Build;
import android.view.View;

public final class AnimationCompat {

    public static void postOnAnimation(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= 16)
            com.syvovio.tty.doctor.util.ViewPostUtils.postOnAnimation(view, runnable);
        else
            view.postDelayed(runnable, 16L); // roughly one frame on older APIs
    }
}
