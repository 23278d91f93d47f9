/*
 * Lets a row be dragged left to reveal a region rightViewWidth pixels wide, and keeps at most one
 * row open. onInterceptTouchEvent runs on each down press: it records the start point, the touched
 * row and that row's scroll, and closes any other open row. onTouchEvent then turns a mostly
 * horizontal drag into scrolling of that row's content. On release it snaps the row fully open or
 * shut.
 */
package com.syvovio.tty.doctor.view.dlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可侧滑的ListView：条目向左滑动露出右侧的删除区域（宽度为getRightViewWidth()）
 */
public class SwipeListView extends ListView {

    /** 右侧删除区域宽度，默认80dp */
    private int rightViewWidth;
    /**
     * Minimum movement in pixels before a drag counts as a swipe.
     */
    private int touchSlop;

    private float downX;
    private float downY;
    private int downScrollX;
    /**
     * Becomes true once a gesture qualifies as a swipe and stays true until up or cancel, so later
     * moves in the same gesture keep scrolling the row.
     */
    private boolean swiping;
    /** 按下的条目 */
    private View touchedItem;
    /** 当前已展开的条目 */
    private View openedItem;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Converts 80dp to pixels, rounding to the nearest pixel. At density 1.5 that is 120 +
        // 0.5, truncated to 120.
        rightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            // pointToPosition gives an adapter position, but getChildAt counts only visible rows.
            // Position 12 with the first visible position at 10 is child 2.
            touchedItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            // Starting from the row's current scroll lets an open row, whose scroll is
            // rightViewWidth, be dragged shut.
            downScrollX = touchedItem == null ? 0 : touchedItem.getScrollX();
            // Touching anywhere but the opened row closes it.
            if (openedItem != null && openedItem != touchedItem) {
                openedItem.scrollTo(0, 0);
                openedItem = null;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A swipe needs horizontal travel beyond the slop that is also larger than the
                // vertical travel. Mostly vertical drags stay with the list for scrolling.
                if (!swiping && touchedItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    // Cancel the list's own press and click for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Dragging left makes dx negative, which raises the scroll. A closed row
                    // dragged 60px left gets x = 60. The value is clamped to 0..rightViewWidth.
                    int x = (int) (downScrollX - dx);
                    touchedItem.scrollTo(Math.max(0, Math.min(rightViewWidth, x)), 0);
                    // Consuming the move keeps the list from scrolling while a row is dragged.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Open fully past half the width, otherwise close.
                    if (touchedItem.getScrollX() > rightViewWidth / 2) {
                        touchedItem.scrollTo(rightViewWidth, 0);
                        openedItem = touchedItem;
                    } else {
                        touchedItem.scrollTo(0, 0);
                        openedItem = null;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
