/*
 * Title bar that drives child views it finds by id under itself: a left TextView, a title
 * TextView, and a right LinearLayout holding either a default TextView or a custom view. The
 * constructors inflate nothing, so those ids must already be in this view's hierarchy; otherwise
 * every setter quietly does nothing. Once setRightView stores a custom view, the right-side text,
 * color, background and icon setters stop touching the default TextView, while setRightViewVisible
 * switches to the custom view.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;

/**
 * 统一标题栏控件
 */
public class TitleBarView extends RelativeLayout {

    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TitleBarView(Context context) {
        super(context);
    }

    /**
     * 设置左按钮监听器
     *
     * @param onTitleBarClickListener
     */
    public void setOnLeftViewClickListener(OnClickListener onTitleBarClickListener) {
        // The left listener goes on titlebar_left_view itself, while the right listener goes on
        // the whole titlebar_right_layout container.
        View v = findViewById(R.id.titlebar_left_view);
        if (v != null) {
            v.setOnClickListener(onTitleBarClickListener);
        }
    }

    /**
     * 设置右按钮监听器
     *
     * @param onTitleBarClickListener
     */
    public void setOnRightViewClickListener(OnClickListener onTitleBarClickListener) {
        View v = findViewById(R.id.titlebar_right_layout);
        if (v != null) {
            v.setOnClickListener(onTitleBarClickListener);
        }
    }

    /**
     * 设置title内容
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        TextView tv = (TextView) findViewById(R.id.titlebar_title_view);
        if (tv != null) {
            tv.setText(title);
        }
    }

    /**
     * 设置title内容
     *
     * @param resId
     */
    public void setTitle(int resId) {
        // Resolves the id through the context; an unknown id makes getString throw
        // Resources.NotFoundException.
        setTitle(getContext().getString(resId));
    }

    /**
     * 设置左侧按钮图标
     *
     * @param resId
     */
    public void setLeftViewIcon(int resId) {
        TextView tv = (TextView) findViewById(R.id.titlebar_left_view);
        if (tv != null) {
            // The drawable goes on the left of the text at its intrinsic size, and resId 0 removes
            // it; setting it also makes the view visible.
            tv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            setLeftViewVisible(true);
        }
    }

    /**
     * 设置左侧按钮文字
     *
     * @param resId
     */
    public void setLeftViewText(int resId) {
        TextView tv = (TextView) findViewById(R.id.titlebar_left_view);
        if (tv != null) {
            tv.setText(resId);
            setLeftViewVisible(true);
        }
    }


    /**
     * 设置右侧文字
     *
     * @param resId
     */
    public void setRightViewText(int resId) {
        if (rightView == null) {
            TextView tv = (TextView) findViewById(R.id.titlebar_right_view);
            if (tv != null) {
                // setText(int) loads a string resource, so resId must be a string id.
                tv.setText(resId);
                setRightViewVisible(true);
            }
        } else {
            // 自定义的rightView，什么也不做
        }
    }

    public void setRightTextViewBackground(int resId) {
        if (rightView == null) {
            TextView tv = (TextView) findViewById(R.id.titlebar_right_view);
            if (tv != null) {
                // Has the same effect as setRightViewTextBackground: the drawable or color
                // resource becomes the view's background.
                tv.setBackgroundResource(resId);
            }
        } else {
            // 自定义的rightView，什么也不做
        }
    }

    /**
     * 设置右侧文本的背景颜色
     */
    public void setRightViewTextBackground(int Id) {
        if (rightView == null) {
            TextView tv = (TextView) findViewById(R.id.titlebar_right_view);
            if (tv != null) {
                tv.setBackgroundResource(Id);
            }
        } else {
            // 自定义的rightView，什么也不做
        }
    }

    /**
     * 设置右侧文字颜色
     */
    public void setRightViewTextColor(int color) {
        if (rightView == null) {
            TextView tv = (TextView) findViewById(R.id.titlebar_right_view);
            if (tv != null) {
                // color is a packed ARGB value, not a color resource id.
                tv.setTextColor(color);
            }
        } else {
            // 自定义的rightView，什么也不做
        }
    }

    /**
     * 设置右侧按钮图标
     *
     * @param resId
     */
    public void setRightViewIcon(int resId) {
        if (rightView == null) {
            TextView tv = (TextView) findViewById(R.id.titlebar_right_view);
            if (tv != null) {
                // The icon goes after the text, and the background is cleared to transparent,
                // which replaces anything set by the background setters.
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                tv.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                setRightViewVisible(true);
            }
        } else {
            // 自定义的rightView，什么也不做
        }
    }

    /**
     * 设置左侧按钮可见
     *
     * @param visible
     */
    public void setLeftViewVisible(boolean visible) {
        TextView tv = (TextView) findViewById(R.id.titlebar_left_view);
        if (tv != null) {
            // INVISIBLE rather than GONE, so the hidden view keeps its layout space.
            tv.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 设置右侧按钮可见
     *
     * @param visible
     */
    public void setRightViewVisible(boolean visible) {
        if (rightView == null) {
            TextView tv = (TextView) findViewById(R.id.titlebar_right_view);
            if (tv != null) {
                tv.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        } else {
            rightView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Custom right-side view; when non-null, the default right TextView setters are skipped and
     * visibility changes apply to this view instead.
     */
    private View rightView;

    /**
     * 设置右侧自定义View
     */
    public void setRightView(View view) {
        rightView = view;
        LinearLayout ll = (LinearLayout) findViewById(R.id.titlebar_right_layout);
        if (ll != null) {
            // Each call adds another child and repoints rightView to the latest view; adding a
            // view that already has a parent makes addView throw IllegalStateException. rightView
            // is stored even when the layout is missing.
            ll.addView(view);
        }
    }
}
