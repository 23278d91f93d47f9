/*
 * List view with pull-down refresh, through a header whose height follows the finger, and pull-up
 * loading, through a footer whose bottom margin does. onTouchEvent divides each drag step by 1.8
 * and applies it to the header height or the footer margin. On release it may start a refresh or a
 * load through XListViewListener, then animates the header or footer back with a Scroller that
 * computeScroll applies frame by frame. The caller ends a refresh with stopRefresh, and ends a
 * load with stopLoadMore or showNoMore before another load can start. The list registers itself as
 * its own scroll listener and relays events to the caller's listener.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;

/**
 * 下拉刷新,上拉加载控件
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Raw Y of the previous touch event, or -1 between gestures, so the next event starts a fresh
     * baseline.
     */
    private float lastY = -1;
    /**
     * Drives the snap-back animation of the header or footer, whichever scrollTarget names.
     */
    private Scroller scroller;
    /**
     * The caller's scroll listener; the real listener slot on super is kept for this list itself.
     */
    private AbsListView.OnScrollListener scrollListener;
    private XListViewListener listener;
    private boolean pullRefreshEnable = true;
    /**
     * Off until setPullLoadEnable(true). While off, the footer can still be stretched, but a
     * release starts no load.
     */
    private boolean pullLoadEnable;
    private XListViewHeader header;
    RelativeLayout headerContent;
    private TextView headerTime;
    /**
     * Count from the last onScroll; compared with getLastVisiblePosition to tell when the last row
     * is on screen.
     */
    private int totalItemCount;
    private boolean refreshing = false;
    private boolean loadingMore;
    private XListViewFooter footer;
    /**
     * Ensures the footer is added only once, even if setAdapter is called again.
     */
    private boolean footerAdded = false;
    /**
     * 0 when the Scroller animates the header height, 1 when it animates the footer bottom margin.
     */
    private int scrollTarget;
    /**
     * Height a pull must exceed to start a refresh, and the height the header rests at while
     * refreshing; it is not set in this class.
     */
    int refreshHeight;
    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // super is called so this list receives scroll events itself; the overridden
        // setOnScrollListener only stores the caller's listener.
        super.setOnScrollListener(this);
        header = new XListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // The header is added at construction, before any adapter is set, so it sits above the
        // first row.
        addHeaderView(header);
        footer = new XListViewFooter(context);
        header.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added here rather than in init, once, just before the first adapter is
        // set.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }


    /**
     * 启动或禁用下拉刷新功能。
     *
     * @param pullRefreshEnable 如果为<b>true</b>,将启用下拉刷新功能。否则,将是禁用的
     */
    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        this.pullRefreshEnable = pullRefreshEnable;
        if (!this.pullRefreshEnable) {
            // Disabling only hides the header content and stops a refresh on release. A pull still
            // stretches the empty header, which then snaps back.
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 启用或禁用上拉加载
     *
     * @param pullLoadEnable 上拉加载，如果为<b>true</b>，则启用该函数。否则，它被禁用
     */
    public void setPullLoadEnable(boolean pullLoadEnable) {
        this.pullLoadEnable = pullLoadEnable;
        if (!this.pullLoadEnable) {
            footer.hide();
            footer.setOnClickListener(null);
        } else {
            // Enabling clears loadingMore, so a load still marked as running is forgotten and a
            // new one may start.
            loadingMore = false;
            footer.show();
            footer.setState(0); // 正常情况
            footer.setOnClickListener(new FooterClickListener(this));
        }
    }

    /**
     * 停止下拉刷新
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            // With refreshing now false, resetHeaderHeight animates the header down to 0.
            resetHeaderHeight();
        }
    }
    /**
     * 停止上拉加载,并设置状态
     * @param mode 上拉加载控件的状态
     */
    public void stopLoadMore(int mode){
        if(loadingMore){
            loadingMore = false;
            // mode goes straight to footer.setState: 0 normal, 1 ready, 2 loading, 3 no more data.
            // Modes 0 and 3 also collapse the footer content.
            footer.setState(mode);
        }
    }

    /**
     * 停止上拉加载
     */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footer.setState(0); // 正常情况
        }
    }

    /**
     * 停止上拉加载,并显示没有更多数据
     */
    public void showNoMore() {
        if (loadingMore) {
            loadingMore = false;
            // Does nothing unless a load is running, so call it in place of stopLoadMore, not
            // after it.
            footer.setState(3); // 没有数据
        }
    }

    /**
     * 设置刷新完成后刷新时间显示
     *
     * @param time 刷新时间
     */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    /**
     * 滑动中调用
     */
    private void notifyXScrolling() {
        // Only a listener that also implements OnXScrollListener hears about header movement; a
        // plain scroll listener does not.
        if (scrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) scrollListener;
            l.onXScrolling(this);
        }
    }

    /**
     * 重置刷新区域高度
     */
    private void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && height <= refreshHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        if (refreshing && height > refreshHeight) {
            finalHeight = refreshHeight;
        }
        scrollTarget = 0;// scroll the header.
        // startScroll takes a start and a delta, not an end. Height 150 and target 60 give a delta
        // of -90, run over 400 ms and applied to the header in computeScroll.
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        // trigger computeScroll
        invalidate();
    }

    /**
     * 开始上拉加载
     */
    final void startLoadMore() {
        if (loadingMore) // a pull or a footer tap while a load runs starts no second load.
            return;
        // The flag and the loading state are set before the callback, so an onLoadMore that calls
        // stopLoadMore at once still finds loadingMore true and resets the footer.
        loadingMore = true;
        footer.setState(2); // 加载中
        if (listener != null) {
            // load more data
            listener.onLoadMore();
        }
    }
    /**
     * onTouchEvent()
     * 核心,因为下拉刷新区域需要始终保持在第一行, 所以将onTouch事件中把刷新区域的高度设置一起来完成下拉刷新.
     * 上拉加载我们在最底端去显示, 就用滚动到低高的方式来实现.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Sets a baseline when the view has seen no ACTION_DOWN since the default branch last
        // reset lastY to -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down since the previous event.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    // 拉动距离按1.8的阻尼系数缩小
                    header.setVisiableHeight((int) (deltaY / 1.8f) + header.getVisiableHeight());
                    // The ready and normal labels change only when refresh is allowed and not
                    // already running, so a running refresh keeps its loading label while dragged.
                    if (pullRefreshEnable && !refreshing) {
                        if (header.getVisiableHeight() > refreshHeight) {
                            header.setState(1); // 松开刷新
                        } else {
                            header.setState(0); // 正常情况
                        }
                    }
                    setSelection(0); // scroll to top each time
                    notifyXScrolling();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    int bottomMargin = (int) (-deltaY / 1.8f) + footer.getBottomMargin();
                    // Pulling up (negative deltaY) grows the margin; a 90 px upward move adds 50.
                    // Past 50 the footer shows its ready hint, the same threshold the release
                    // check uses.
                    if (pullLoadEnable && !loadingMore) {
                        if (bottomMargin > 50) {
                            footer.setState(1); // 准备加载
                        } else {
                            footer.setState(0); // 正常情况
                        }
                    }
                    // setBottomMargin ignores negative values, so pushing down past 0 leaves the
                    // previous margin in place.
                    footer.setBottomMargin(bottomMargin);
                }
                break;
            // Every action other than down and move, up and cancel included, ends the gesture
            // here.
            default:
                lastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnable
                            && header.getVisiableHeight() > refreshHeight) {
                        refreshing = true;
                        header.setState(2); // 刷新中
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    // Runs after refreshing is set, so a header pulled past the threshold settles
                    // at refreshHeight instead of 0.
                    resetHeaderHeight();
                }
                // On a short list, both this and the header check can hold in the same release.
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnable && footer.getBottomMargin() > 50) {
                        startLoadMore();
                    }
                    // scroll the footer back
                    int bottomMargin = footer.getBottomMargin();
                    if (bottomMargin > 0) {
                        // The footer margin always animates back to 0, whether or not a load
                        // started; scrollTarget 1 routes the Scroller frames to the footer.
                        scrollTarget = 1;
                        scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
                        invalidate();
                    }
                }
                break;
        }
        // The list's own scrolling still receives every event, including those that stretched the
        // header or footer.
        return super.onTouchEvent(ev);
    }
    /**
     * computeScroll()
     * 是滚动的关健在此, 阅读源码, 其中有一点是当调用了startScroll()后, computeScroll()在每次子视图重绘时都会被调用.
     * 利用此特性就可完成滚动
     */
    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation has ended, so frame requests stop
        // by themselves.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                // getCurrY carries the animated height or margin, because startScroll was given
                // that value as its y start.
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            // Requests another frame so computeScroll runs again.
            postInvalidate();
            notifyXScrolling();
        }
        super.computeScroll();
    }

    /**
     * XListView设置的监听器
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Only stores the listener. The list stays registered with super and forwards from
        // onScroll and onScrollStateChanged.
        scrollListener = l;
    }

    /**
     * 滑动状态改变时调用
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 在滚动
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // send to user's listener
        this.totalItemCount = totalItemCount;
        // totalItemCount is recorded before forwarding; onTouchEvent uses it to detect that the
        // last row is visible.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    /**
     * 页面响应到的事件
     */
    public interface XListViewListener {
        /**
         * Called on release after a pull past refreshHeight; end it with stopRefresh.
         */
        void onRefresh();

        /**
         * Called from startLoadMore, only when no load is running; end it with stopLoadMore or
         * showNoMore.
         */
        void onLoadMore();
    }
    /**
     * 滑动中的回调
     */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        /**
         * Receives this list on each touch move that stretches the header and on each Scroller
         * frame.
         */
        void onXScrolling(View view);
    }
}
