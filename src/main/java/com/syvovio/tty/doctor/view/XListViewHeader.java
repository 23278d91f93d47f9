/*
 * Pull-down header for XListView: an inflated container whose height starts at 0 and is set
 * directly as the user drags. The height is read back from the last layout. setState switches
 * between normal (0), ready to release (1) and refreshing (2). It flips an arrow with two
 * 180-degree rotations and swaps the arrow for a progress bar while refreshing. XListView calls
 * setState on every touch move, so repeated states must be cheap.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;

/**
 * XListView下拉刷新状控件
 */
public class XListViewHeader extends LinearLayout {

    private LinearLayout container;
    private ImageView arrow;
    private ProgressBar progressBar;
    private TextView hintView;

    /**
     * 当前状态: 0 正常情况, 1 松开刷新, 2 刷新中
     */
    private int state = 0;
    /**
    * 松开刷新箭头旋转动画
    */
    private Animation rotateUp;
    /**
     * 下拉刷新返加箭头旋转动画
     */
    private Animation rotateDown;

    /**
     * Milliseconds for each arrow flip.
     */
    private final int rotateDuration = 180;

    public XListViewHeader(Context context) {
        super(context);
        init(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * 动态加载下拉刷新布局,并为箭头添加动画
     */
    private void init(Context context) {
        // Height 0 keeps the header collapsed until a pull sets it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container,lp);
        setGravity(Gravity.BOTTOM);
        // findViewById searches the container just added, so these ids must exist in the
        // xlistview_header layout.
        arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        // Both rotations pivot at the arrow's centre. fillAfter keeps the arrow at -180 after
        // rotateUp ends, and rotateDown starts from there.
        rotateUp = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(rotateDuration);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(rotateDuration);
        rotateDown.setFillAfter(true);
    }
    /**
     * 设置下拉刷新状态
     * @param state - 刷新的状态
     */
    public void setState(int state) {
        // Repeated states return at once, so calls on every touch move do not restart the arrow
        // animation.
        if (state == this.state) return ;
        // Refreshing replaces the arrow with the progress bar; every other state shows the arrow
        // again.
        if (state == 2) {
            arrow.clearAnimation();
            arrow.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        switch(state){
            case 0: // 正常情况
                // From ready, the arrow turns back down. From refreshing, its animation is cleared
                // so it shows unrotated.
                if (this.state == 1) {
                    arrow.startAnimation(rotateDown);
                }
                if (this.state == 2) {
                    arrow.clearAnimation();
                }
                hintView.setText(R.string.xlistview_header_hint_normal);
                break;
            case 1: // 松开刷新
                if (this.state != 1) {
                    arrow.clearAnimation();
                    arrow.startAnimation(rotateUp);
                    hintView.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case 2: // 刷新中
                hintView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
        }

        // Stored last, so the switch above can compare the new state with the old one.
        this.state = state;
    }
    /**
     * 设置UI刷新高度
     * @param height - 设置高度
     */
    public void setVisiableHeight(int height) {
        // Negative values clamp to 0; XListView passes a negative sum when the finger moves up
        // past the header's height.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams)container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }
    /**
     * 返回刷新高度
     */
    public int getVisiableHeight() {
        // Returns the laid-out height, which does not reflect setVisiableHeight until the next
        // layout pass.
        return container.getHeight();
    }

}
