/*
 * A Scroller that ignores any duration a caller passes: both startScroll overloads run for 100 ms
 * while fast mode is on, and otherwise for the duration set by setmDuration, which starts at 600
 * ms.
 */
package com.syvovio.tty.doctor.information;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 使用固定滑动时长的Scroller，快速模式下时长为100毫秒
 *
 */
public final class DurationScroller extends Scroller {

    private int     duration = 600;
    private boolean fastMode = false;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * The duration argument is dropped, so reset(true) gives 100 ms and reset(false) returns to
     * the stored duration.
     */
    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, fastMode ? 100 : this.duration);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, fastMode ? 100 : this.duration);
    }

    public final void setmDuration(int duration) {
        this.duration = duration;
    }

    public final int getmDuration() {
        return duration;
    }

    public final void reset(boolean fastMode) {
        this.fastMode = fastMode;
    }
}
