/*
 * Builds a RelativeLayout holding a ViewPager and a bottom bar with a title and an indicator
 * container, configured from the BaseBanner styleable attributes. Subclasses supply page views,
 * indicators and titles through the four abstract methods. setBannerSource only stores the data,
 * and nothing is built until startScroll creates the adapter. Auto scrolling runs on a
 * single-thread scheduled executor that goOnScroll creates and pauseScroll shuts down, and the
 * autoScrolling flag stops a second one from starting. Attaching to and detaching from the window
 * resume and pause it, and scrollToPage advances one page, then wraps or stops depending on loop.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 轮播控件基类：ViewPager 加底部的标题与指示器栏，可定时自动翻页
 *
 * @param <E> 数据类型
 * @param <T> 子类自身类型，供链式调用
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    /**
     * setBannerSource replaces this list rather than copying it, and getCount and scrollToPage
     * read its size directly.
     */
    protected List<E> dataList = new ArrayList<E>();
    /**
     * startScroll shows this page first, and resets it to 0 there when it lies past the end of the
     * list.
     */
    int currentIndex;
    int lastIndex;

    private ViewPager viewPager;
    /** 底部栏中的标题 */
    TextView titles;
    /** 底部栏（标题与指示器） */
    View moreView;
    private LinearLayout indicatorContainer;
    /** 循环：到最后一项后自动翻回第一项，且最后一项时底部栏仍显示 */
    boolean loop;
    private boolean autoScrollEnable;
    /** 秒 */
    private long delay;
    private long period;
    private boolean autoScrolling;
    /**
     * Non-null only between goOnScroll and pauseScroll, and each resume makes a new executor.
     */
    private ScheduledExecutorService scheduler;

    ViewPager.OnPageChangeListener pageListener;
    OnBannerItemClickListener itemClickListener;
    Handler handler = new BannerHandler(this);

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Attributes are read only here. Of the bar settings, only the colour can be changed
        // later, through setBarColor.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseBanner);
        // The default of -1 means no scale, which the scale < 0 test below picks up.
        float scale = ta.getFloat(R.styleable.BaseBanner_bb_scale, -1);
        loop = ta.getBoolean(R.styleable.BaseBanner_bb_isLoopEnable, true);
        int barColor = ta.getColor(R.styleable.BaseBanner_bb_barColor, Color.TRANSPARENT);
        int barPaddingLeft = ta.getDimensionPixelSize(R.styleable.BaseBanner_bb_barPaddingLeft, dp2px(dm, 10));
        int barPaddingTop = ta.getDimensionPixelSize(R.styleable.BaseBanner_bb_barPaddingTop, dp2px(dm, 6));
        int barPaddingRight = ta.getDimensionPixelSize(R.styleable.BaseBanner_bb_barPaddingRight, dp2px(dm, 10));
        int barPaddingBottom = ta.getDimensionPixelSize(R.styleable.BaseBanner_bb_barPaddingBottom, dp2px(dm, 6));
        boolean indicatorShow = ta.getBoolean(R.styleable.BaseBanner_bb_isIndicatorShow, true);
        int textColor = ta.getColor(R.styleable.BaseBanner_bb_textColor, Color.WHITE);
        float textSize = ta.getDimension(R.styleable.BaseBanner_bb_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.5f, dm));
        boolean titleShow = ta.getBoolean(R.styleable.BaseBanner_bb_isTitleShow, true);
        autoScrollEnable = ta.getBoolean(R.styleable.BaseBanner_bb_isAutoScrollEnable, true);
        // With the defaults the first page turn comes 5 s after scrolling starts and then every 5
        // s, because the scheduler uses TimeUnit.SECONDS.
        delay = ta.getInt(R.styleable.BaseBanner_bb_delay, 5);
        period = ta.getInt(R.styleable.BaseBanner_bb_period, 5);
        int indicatorGravity = ta.getInt(R.styleable.BaseBanner_bb_indicatorGravity, Gravity.RIGHT);
        ta.recycle();

        // Without bb_scale the pager fills the banner's own height; with it the height is the
        // screen width times the scale (at most 1).
        int itemHeight = scale < 0 ? LayoutParams.MATCH_PARENT : (int) (dm.widthPixels * Math.min(scale, 1));
        // E.g. bb_scale 0.5 on a 1080-pixel-wide screen gives a 540-pixel pager, and 1.5 is capped
        // to 1080.
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(new BannerPageListener(this));
        addView(viewPager, pagerParams);

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(barColor);
        bottomBar.setPadding(barPaddingLeft, barPaddingTop, barPaddingRight, barPaddingBottom);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the banner's bottom edge. Because it is added after the pager, it is drawn on
        // top where the two overlap.
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomBar, barParams);
        moreView = bottomBar;

        titles = new TextView(context);
        titles.setSingleLine(true);
        titles.setEllipsize(TextUtils.TruncateAt.END);
        titles.setTextColor(textColor);
        titles.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // INVISIBLE rather than GONE keeps the title's weighted space, so the indicators stay in
        // the same place.
        titles.setVisibility(titleShow ? VISIBLE : INVISIBLE);

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setGravity(Gravity.CENTER);
        indicatorContainer.setVisibility(indicatorShow ? VISIBLE : INVISIBLE);

        // Width 0 with weight 1 gives the title all the bar width the indicators leave over.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // With CENTER the title is never added to the bar, so onTitleSlect still sets its text but
        // it is not shown.
        if (indicatorGravity == Gravity.CENTER) {
            bottomBar.setGravity(Gravity.CENTER);
            bottomBar.addView(indicatorContainer);
        } else if (indicatorGravity == Gravity.LEFT) {
            bottomBar.addView(indicatorContainer);
            titles.setGravity(Gravity.RIGHT);
            bottomBar.addView(titles, titleParams);
        } else {
            bottomBar.addView(titles, titleParams);
            bottomBar.addView(indicatorContainer);
        }
    }

    /** 设置当前指示器 */
    public abstract void setCurrentIndicator(int position);

    /** 切换到某项时设置标题 */
    public abstract void onTitleSlect(TextView tv, int position);

    /** 创建指示器，返回null则不显示 */
    public abstract View onCreateIndicators();

    /** 创建第position项的显示View */
    public abstract View onCreateItemView(int position);

    /**
     * Only stores the list. Pages, indicators and title change on the next startScroll, and the
     * cast returns the subclass type for chaining.
     */
    @SuppressWarnings("unchecked")
    public T setBannerSource(List<E> list) {
        dataList = list;
        return (T) this;
    }

    public E getBannerSource(int position) {
        // Gives null for a null list or a position outside 0..size-1, so callers must check.
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Colours the whole bottom bar, which is the same view as moreView.
     */
    public void setBarColor(int color) {
        moreView.setBackgroundColor(color);
    }

    public void setOnItemClickL(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Builds the pages and indicators from the source and starts auto scrolling.
     */
    public void startScroll() {
        // A null or empty source leaves the previous adapter and any running scroll as they are.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        if (currentIndex > dataList.size() - 1) {
            currentIndex = 0;
        }
        // Each call makes a fresh adapter, so pages are rebuilt from the current list.
        viewPager.setAdapter(new BannerItem(this));
        viewPager.setCurrentItem(currentIndex);
        // These run before onCreateIndicators. On the first call, no views from that method are in
        // the container yet.
        setCurrentIndicator(currentIndex);
        onTitleSlect(titles, currentIndex);

        View indicators = onCreateIndicators();
        // Cleared first so repeated startScroll calls do not stack indicator sets.
        indicatorContainer.removeAllViews();
        if (indicators != null) {
            indicatorContainer.addView(indicators);
        }
        // Does nothing when scrolling already runs, so the old timing carries on after a rebuild.
        goOnScroll();
    }

    /** 继续自动翻页 */
    public void goOnScroll() {
        // Skips when a scheduler is already running, when bb_isAutoScrollEnable is off, when
        // startScroll has not yet set an adapter, or when there are fewer than two pages to turn.
        if (autoScrolling || !autoScrollEnable || viewPager.getAdapter() == null || dataList.size() < 2) {
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The task runs on the executor's own thread, not the UI thread. It first runs after delay
        // seconds and then every period seconds.
        scheduler.scheduleAtFixedRate(new BannerTickTask(this), delay, period, TimeUnit.SECONDS);
        autoScrolling = true;
    }

    /** 暂停自动翻页 */
    public void pauseScroll() {
        if (scheduler != null) {
            // shutdown cancels the periodic task by default, and clearing the flag below lets
            // goOnScroll start a new executor.
            scheduler.shutdown();
            scheduler = null;
        }
        autoScrolling = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes after the banner is attached again. Before startScroll, the adapter check in
        // goOnScroll makes this do nothing.
        goOnScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it does not keep turning pages of a detached banner.
        pauseScroll();
    }

    /**
     * Turns to the page after position; after the last page it goes back to the first only when
     * looping.
     */
    static void scrollToPage(BaseBanner banner, int position) {
        // position is the page now shown. With 3 items, page 2 becomes 3, which is past the end,
        // so looping goes to 0 and otherwise auto scroll stops on page 2.
        position++;
        if (position >= banner.dataList.size()) {
            if (!banner.loop) {
                banner.pauseScroll();
                return;
            }
            position = 0;
        }
        banner.viewPager.setCurrentItem(position);
    }

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    private static int dp2px(DisplayMetrics dm, float dp) {
        return (int) (dp * dm.density + 0.5f);
    }

    /**
     * 轮播页面的适配器
     */
    static final class BannerItem extends PagerAdapter {

        final BaseBanner banner;

        BannerItem(BaseBanner banner) {
            this.banner = banner;
        }

        @Override
        public int getCount() {
            // There are no extra virtual pages, so only scrollToPage wraps from last to first, and
            // manual swipes stop at either end.
            return banner.dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Asks the subclass for a new view each time. The pager can ask again for a page that
            // destroyItem has removed.
            View view = banner.onCreateItemView(position);
            // The listener keeps this page's position for the click it later reports.
            view.setOnClickListener(new BannerItemClickListener(this, position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned, and it is not reused.
            container.removeView((View) object);
        }
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
