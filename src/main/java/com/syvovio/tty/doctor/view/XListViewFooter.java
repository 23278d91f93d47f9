/*
 * Footer row for XListView: an inflated layout whose content view is shown or collapsed through
 * its height and stretched through its bottom margin. A state number sets its label. XListView
 * reads and writes the margin while the user pulls up and animates it back to 0. It calls setState
 * as a load is armed, started and finished.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;

/**
 * 上拉加载控件
 *
 */
public class XListViewFooter extends LinearLayout {
    private Context context;

    private View contentView;
    private View progressBar;
    private TextView hintView;

    public XListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * 设置文字,进度条显示隐藏
     * @param state 0 正常情况, 1 准备加载, 2 加载中, 3 没有数据
     */
    public void setState(int state) {
        // Each call first hides both the hint and the progress bar, so exactly one of them is
        // visible afterwards.
        hintView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        // States 1 and 2 expand the content. State 3 and any other value, 0 included, collapse it
        // to height 0 after setting the hint text.
        if (state == 1) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_ready);
            show();
        } else if (state == 2) {
            progressBar.setVisibility(View.VISIBLE);
            show();
        } else if (state == 3) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_header_hint_no_more_data);
            hide();
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_normal);
            hide();
        }
    }
    /**
     * 设置边距
     */
    public void setBottomMargin(int height) {
        // Negative margins are dropped and the current margin is kept, so XListView can pass raw
        // drag sums without clamping.
        if (height < 0) return ;
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }
    /**
     * 获取边距
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        // Returns the margin last set on the params, not a measured value, so it is current even
        // before the next layout pass.
        return lp.bottomMargin;
    }

    /**
     * 正常情况
     */
    public void normal() {
        // Uses GONE, unlike setState's INVISIBLE, so the hidden view also gives up its space.
        hintView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 加载中
     */
    public void loading() {
        hintView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏footer
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        // Height 0 keeps the footer in the list while its content takes no space.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }
    /**
     * 显示footer
     */
    public void show() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    /**
     * 加载上拉布局
     */
    private void init(Context context) {
        this.context = context;
        // Inflated with a null parent, so the root's layout attributes from XML are dropped; they
        // are set explicitly just below.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context)
                .inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        contentView = moreView
                .findViewById(R.id.xlistview_footer_content);
        progressBar = moreView
                .findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) moreView
                .findViewById(R.id.xlistview_footer_hint_textview);
    }

}
