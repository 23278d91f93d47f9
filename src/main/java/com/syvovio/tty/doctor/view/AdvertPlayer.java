/*
 * Pager that auto-advances advert pages on a java.util.Timer, with its internal scroller swapped
 * for DurationScroller and touch and page-change listeners that each receive this pager. startPlay
 * or resumePlay schedules a repeating AdvertTimerTask; stopPlay cancels it, and a later resume
 * creates a fresh timer.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

import com.syvovio.tty.doctor.information.DurationScroller;

import java.lang.reflect.Field;
import java.util.Timer;

/**
 *	广告播放控件
 */

public class AdvertPlayer extends ViewPager {

    private Timer playTimer;

    /**
     * Delay before the first advance and the period between advances, in milliseconds; read only
     * when the task is scheduled.
     */
    private int intervalMillis = 5000;

    DurationScroller scroller;

    public AdvertPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        scroller = new DurationScroller(context, new AccelerateInterpolator());
        try {
            // Replaces ViewPager's private mScroller by reflection so page animations run through
            // DurationScroller; if the field is absent or inaccessible, the error is printed and
            // the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, scroller);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        setOnTouchListener(new AdvertTouchListener(this));

        setOnPageChangeListener(new AdvertPageListener(this));

    }

    public void setPlayIntervalTime(int second){
        // Takes seconds, e.g. 3 becomes 3000 ms; a timer already running keeps its old period
        // until stopPlay and resumePlay.
        intervalMillis = second * 1000;
    }

    /**
     * start auto playing pages
     */
    public void startPlay(){
        resumePlay();
    }

    /**
     * stop auto playing pages
     */
    public void stopPlay(){
        if (playTimer != null){
            playTimer.cancel();
            // Cleared because a cancelled Timer cannot schedule again, and resumePlay only builds
            // a new one when this is null.
            playTimer = null;
        }
    }

    /**
     * resume auto playing pages
     */
    public void resumePlay(){
        // Returns early so repeated calls never stack a second task on a running timer.
        if (playTimer != null) {
            return;
        }
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            if (playTimer == null){
                playTimer = new Timer();
            }
        }

        // With no adapter set, no timer exists, so nothing is scheduled.
        if (playTimer != null) {
            playTimer.schedule(new AdvertTimerTask(this, adapter), intervalMillis, intervalMillis);
        }

    }

}
