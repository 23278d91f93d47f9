/*
 * Draws one small shape per ViewPager page in a horizontal row and marks the current page. Outside
 * snap mode a single overlay shape slides along the row as the pager scrolls; in snap mode the
 * dots swap drawables and a pair of animations plays when a page is selected. Sizes, colours and
 * the mode come from XML attributes in the constructor and can be changed through chained setters.
 * The row is only built by setViewPager, which also registers this view as the pager's page-change
 * listener, and the current position survives configuration changes through the saved instance
 * state.
 */
package com.syvovio.tty.doctor.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvovio.tty.doctor.R;

import java.util.ArrayList;

/**
 * 仿ios小圆点与弹出效果指示器
 */
public class FlycoPageIndicaor extends LinearLayout implements Indicator {
    private Context context;

    private ViewPager viewPager;
    /**
     * Number of dots to draw, taken from the adapter or given by the caller; zero or less makes
     * buildIndicators skip building.
     */
    private int pageCount;//页面数量

    /**
     * Holds the dot row and, outside snap mode, the slider on top of it; both start at the
     * container's left edge, which lets the slider line up with a dot by translation alone.
     */
    private RelativeLayout dotContainer;
    /**
     * Exists only outside snap mode and only after buildIndicators has run; onPageScrolled moves
     * it.
     */
    private View slider;//滑动效果
    /**
     * Two separate instances of the same animator resource, so the newly selected dot and the
     * previously selected one can animate at the same time.
     */
    private Animator selectAnimator;
    private Animator unselectAnimator;

    /**
     * One ImageView per page, where list index equals page position; rebuilt by buildIndicators.
     */
    private ArrayList<ImageView> dots = new ArrayList<>();

    private Drawable selectedDrawable;//选中的图片
    private Drawable unselectedDrawable;//未选中的图片
    /**
     * These dimensions are in pixels: the XML defaults and the size setters convert from dp with
     * dpToPx, but setStrokeWidth stores its argument as given.
     */
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorGap;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;

    private int currentPosition;
    /**
     * Dot that was last selected in snap mode; it is the target of the unselect animation.
     */
    private int previousPosition;
    private boolean snap;//是否弹出效果

    public FlycoPageIndicaor(Context context) {
        this(context, null);
    }

    public FlycoPageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Children may draw outside their own bounds, so the dots and the slider are not clipped
        // by this view or its padding.
        setClipChildren(false);
        setClipToPadding(false);

        //新建圆点容器
        dotContainer = new RelativeLayout(context);
        dotContainer.setClipChildren(false);
        dotContainer.setClipToPadding(false);
        addView(dotContainer);
        setGravity(Gravity.CENTER);

        //指示器的属性设置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlycoPageIndicaor);
        // Indices into the styleable array; each fallback is in dp and converted to pixels, e.g.
        // 6dp at density 3.0 gives 18px.
        indicatorWidth = typedArray.getDimensionPixelSize(0, dpToPx(6));
        indicatorHeight = typedArray.getDimensionPixelSize(1, dpToPx(6));
        indicatorGap = typedArray.getDimensionPixelSize(2, dpToPx(8));
        cornerRadius = typedArray.getDimensionPixelSize(8, dpToPx(3));
        // Stroke width and colour are read before the drawables below are created, because
        // createDrawable reads these fields.
        strokeWidth = typedArray.getDimensionPixelSize(3, dpToPx(0));
        strokeColor = typedArray.getColor(4, Color.parseColor("#ffffff"));
        snap = typedArray.getBoolean(5, false);
        int selectedColor = typedArray.getColor(6, Color.parseColor("#ffffff"));
        int unselectedColor = typedArray.getColor(7, Color.parseColor("#88ffffff"));
        int selectedDrawableId = typedArray.getResourceId(9, 0);
        int unselectedDrawableId = typedArray.getResourceId(10, 0);
        typedArray.recycle();

        //未指定图片时使用颜色生成圆角圆点
        if (selectedDrawableId != 0) {
            selectedDrawable = getResources().getDrawable(selectedDrawableId);
        } else {
            selectedDrawable = createDrawable(selectedColor, cornerRadius);
        }
        if (unselectedDrawableId != 0) {
            unselectedDrawable = getResources().getDrawable(unselectedDrawableId);
        } else {
            unselectedDrawable = createDrawable(unselectedColor, cornerRadius);
        }

        selectAnimator = AnimatorInflater.loadAnimator(context, R.animator.scale_with_alpha);
        unselectAnimator = AnimatorInflater.loadAnimator(context, R.animator.scale_with_alpha);
        // The reversed interpolator makes the unselect animator play the same resource backwards.
        unselectAnimator.setInterpolator(new ReverseInterpolator());
    }

    /**
     * Setters only store values, in pixels after dp conversion. The dots built on the next
     * setViewPager call use them, and setCornerRadius only affects drawables created after it.
     */
    public FlycoPageIndicaor setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = dpToPx(indicatorWidth);
        return this;
    }

    public FlycoPageIndicaor setIndicatorHeight(float indicatorHeight) {
        this.indicatorHeight = dpToPx(indicatorHeight);
        return this;
    }

    public FlycoPageIndicaor setIndicatorGap(float indicatorGap) {
        this.indicatorGap = dpToPx(indicatorGap);
        return this;
    }

    /**
     * Replaces both drawables using the current cornerRadius, strokeWidth and strokeColor, so set
     * those first; existing dots keep their old drawables until they are rebuilt.
     */
    public FlycoPageIndicaor setIndicatorSelectColor(int selectedColor, int unselectedColor) {
        selectedDrawable = createDrawable(selectedColor, cornerRadius);
        unselectedDrawable = createDrawable(unselectedColor, cornerRadius);
        return this;
    }

    public FlycoPageIndicaor setCornerRadius(float cornerRadius) {
        this.cornerRadius = dpToPx(cornerRadius);
        return this;
    }

    /**
     * Unlike the size setters, takes pixels directly.
     */
    public FlycoPageIndicaor setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public FlycoPageIndicaor setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    /**
     * Set this before setViewPager, because buildIndicators uses this flag to choose between the
     * slider and per-dot drawables.
     */
    public FlycoPageIndicaor setIsSnap(boolean isSnap) {
        this.snap = isSnap;
        return this;
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public int getIndicatorGap() {
        return indicatorGap;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public boolean isSnap() {
        return snap;
    }

    @Override
    public void setCurrentItem(int item) {
        // Throws IllegalStateException if no pager or adapter is bound; the indicator's own state
        // only changes through the page-change callbacks.
        checkViewPager();
        viewPager.setCurrentItem(item);
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        checkViewPager();
        // The page count is read from the adapter at binding time; later adapter changes are not
        // followed until setViewPager is called again.
        pageCount = viewPager.getAdapter().getCount();
        // Removing before adding keeps this listener registered once when the same pager is bound
        // repeatedly.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        buildIndicators();
    }

    @Override
    public void setViewPager(ViewPager view, int count) {
        viewPager = view;
        checkViewPager();
        // Uses the caller's count instead of the adapter's, but a non-null adapter is still
        // required.
        pageCount = count;
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        buildIndicators();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the slider follows finger scrolling; in snap mode, selection is handled in
        // onPageSelected. The slider moves one dot width plus one gap per page, e.g. width 12px
        // and gap 16px at position 1 with offset 0.5 give 1.5 × 28 = 42px.
        if (!snap) {
            currentPosition = position;
            float offset = positionOffset + currentPosition;
            float slideOffset = offset * (indicatorWidth + indicatorGap);
            slider.setTranslationX(slideOffset);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // Outside snap mode this callback does nothing.
        if (snap) {
            currentPosition = position;

            for (int i = 0; i < dots.size(); i++) {
                dots.get(i).setImageDrawable(i == position ? selectedDrawable : unselectedDrawable);
            }

            // Runs before previousPosition is updated, so the unselect animation targets the dot
            // that was selected before.
            playAnimation(position);
            previousPosition = position;
        }
    }

    //播放动画效果
    private void playAnimation(final int position) {
        // Ending a running animator jumps it to its end values before it is retargeted, so a quick
        // page change does not leave a dot half-animated.
        if (unselectAnimator.isRunning()) {
            unselectAnimator.end();
        }
        if (selectAnimator.isRunning()) {
            selectAnimator.end();
        }
        unselectAnimator.setTarget(dots.get(previousPosition));
        unselectAnimator.start();
        selectAnimator.setTarget(dots.get(position));
        selectAnimator.start();
    }

    //创建指示器
    private void buildIndicators() {
        if (pageCount > 0) {
            // Old dots and the old slider are discarded, so binding again does not add a second
            // row.
            dots.clear();
            dotContainer.removeAllViews();

            LinearLayout dotLayout = new LinearLayout(context);
            dotContainer.addView(dotLayout);

            //圆点布局
            for (int i = 0; i < pageCount; i++) {
                // The first dot has no left margin, so dot i starts at i × (width + gap), e.g. dot
                // 2 at 2 × 28 = 56px with width 12 and gap 16; the slider translation below uses
                // the same formula.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
                ImageView dot = new ImageView(context);
                // In snap mode the current dot shows the selected drawable; otherwise all dots are
                // unselected and the slider carries the selected look.
                dot.setImageDrawable((snap && currentPosition == i) ? selectedDrawable : unselectedDrawable);
                lp.leftMargin = (i == 0 ? 0 : indicatorGap);
                dotLayout.addView(dot, lp);
                dots.add(dot);
            }

            if (!snap) {
                //动画效果布局
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
                slider = new View(context);
                slider.setTranslationX((indicatorWidth + indicatorGap) * currentPosition);
                slider.setBackgroundDrawable(selectedDrawable);
                dotContainer.addView(slider, lp1);
            }

            playAnimation(currentPosition);
        }
    }

    /**
     * Changes the gravity of this layout and gives the dot container a fixed 10dp right margin;
     * the cast holds because the container was added to this LinearLayout.
     */
    public void setIndicatorGravity(int gravity) {
        if (dotContainer != null) {
            this.setGravity(gravity);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) dotContainer.getLayoutParams();
            layoutParams.rightMargin = dpToPx(10);
            dotContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns true whenever it returns; callers rely only on the exception.
     */
    private boolean checkViewPager() {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager can not be NULL!");
        }

        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager adapter can not be NULL!");
        }

        return true;
    }

    private GradientDrawable createDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);//圆点的边框粗细和颜色
        drawable.setColor(color);
        return drawable;
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 6.3dp at density 2.0
        // gives 12.6 + 0.5 = 13.1, which becomes 13.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state together with the current position; these keys must match the
        // ones read in onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("currentItem", currentPosition);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Unwraps the superclass state before passing it on; a state that is not a Bundle is
            // passed through unchanged.
            currentPosition = bundle.getInt("currentItem");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Maps progress t to |1 − t|, e.g. 0 → 1, 0.25 → 0.75, 1 → 0, so an animator using it runs
     * from its end values back to its start values.
     */
    private final class ReverseInterpolator implements Interpolator {
        ReverseInterpolator() {
        }

        @Override
        public final float getInterpolation(float input) {
            return Math.abs(1.0F - input);
        }
    }
}
