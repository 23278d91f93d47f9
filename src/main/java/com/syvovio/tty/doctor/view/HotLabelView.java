/*
 * A flow container of tappable labels. setContainerChildViews replaces all children, tags each one
 * with its index, and records its text. Selection state lives in selectedIndex and checkedStates,
 * which stay index-aligned with childViews.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import org.apmem.tools.layouts.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签容器：标签自动换行排列，点击切换选中状态（mode 0 单选，否则多选）
 */
public class HotLabelView extends FlowLayout {

    /**
     * 0 means single choice; any other value means multiple choice.
     */
    int mode = 0;
    /**
     * -1 means no label is selected; it is reset on every new set of views.
     */
    int selectedIndex = -1;
    /**
     * One flag per view in childViews, in the same order. It is replaced with a fresh array of all
     * false whenever the labels change.
     */
    boolean[] checkedStates;
    TextView[] childViews;
    /**
     * Label texts at the same indexes as childViews, captured when the views are added.
     */
    List<CharSequence> labels = new ArrayList<CharSequence>();
    OnChildViewSelectedListener listener;

    private int bgRes;
    private int checkedBgRes;
    private String textColor;
    private String checkedTextColor;

    public HotLabelView(Context context) {
        super(context);
    }

    public HotLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the backgrounds and text colours ("#aarrggbb") used for unchecked and checked labels.
     */
    public void setChildViewStyle(int bgRes, int checkedBgRes, String textColor, String checkedTextColor) {
        this.bgRes = bgRes;
        this.checkedBgRes = checkedBgRes;
        this.textColor = textColor;
        this.checkedTextColor = checkedTextColor;
    }

    public void setChildViewStyle(TextView view, boolean checked) {
        view.setBackgroundResource(checked ? checkedBgRes : bgRes);
        // Call the four-argument setChildViewStyle first. Color.parseColor throws for a null or
        // malformed string.
        view.setTextColor(Color.parseColor(checked ? checkedTextColor : textColor));
    }

    /**
     * Replaces the labels with the given views; null leaves the container empty. Each view's tag
     * is its index, which HotLabelClickListener reads.
     */
    public void setContainerChildViews(TextView[] views) {
        removeAllViews();
        labels.clear();
        selectedIndex = -1;
        childViews = views;
        // A null array gives a zero-length array, so later index lookups find no labels instead of
        // a null.
        checkedStates = new boolean[views == null ? 0 : views.length];
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            TextView view = views[i];
            // The tag is the index as a String, not an Integer, so readers must parse it.
            view.setTag(String.valueOf(i));
            view.setOnClickListener(new HotLabelClickListener(this));
            labels.add(view.getText());
            addView(view);
        }
    }

    public interface OnChildViewSelectedListener {
        void onChildViewSelected(String label, TextView view, boolean checked, boolean single);
    }
}
