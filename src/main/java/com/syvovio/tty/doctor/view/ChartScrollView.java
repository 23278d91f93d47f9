/*
 * ScrollView that hands touch gestures to registered children: it stops intercepting events while
 * any registered Scrollable reports that it is scrolling.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 *	ScrollView warpping chartView for control scroll
 */

public class ChartScrollView extends ScrollView {

    private List<Scrollable> scrollableViews = new ArrayList<>();

    public ChartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the event with the child, so the chart's own drag is not taken
        // over as a vertical scroll.
        for(Scrollable scrollable: scrollableViews) {
            if (scrollable.isScrolling()) { // check status
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void addScrollerbleView(Scrollable scrollableView) {
        // Null entries are ignored; duplicates are kept.
        if (scrollableView != null) {
            scrollableViews.add(scrollableView);
        }
    }

    public interface Scrollable {
        public boolean isScrolling();
    }

}
