/*
 * Vertical container for the share sheet's white bottom panel; it consumes every touch, so taps on
 * its empty area never reach the dimmed backdrop that cancels.
 */
package com.syvovio.tty.doctor.share.theme.classic;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

final class ClassicPanelLayout extends LinearLayout {
    final ClassicSharePanel panel;

    ClassicPanelLayout(ClassicSharePanel panel, Context context) {
        super(context);
        this.panel = panel;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
