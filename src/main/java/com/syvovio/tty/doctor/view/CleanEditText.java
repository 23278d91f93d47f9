/*
 * An EditText that shows a clear icon on its right while it holds text; tapping the icon empties
 * the field. The constructor sets up the icon and registers a text watcher and a focus listener.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除图标，点击图标清空内容
 */
public class CleanEditText extends EditText {

    private Drawable clearDrawable;

    public CleanEditText(Context context) {
        this(context, null);
    }

    public CleanEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CleanEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setCompoundDrawables uses a drawable's bounds as they are, so the bounds are set here to
        // the intrinsic size.
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new CleanEditTextWatcher(this));
        setOnFocusChangeListener(new CleanEditTextFocusListener(this));
    }

    /**
     * Shows the clear icon on the right while there is text, and no icon when empty.
     */
    void setEditTextDrawable() {
        // Index 2 is the right slot. onTouchEvent tests that same slot, so only a visible icon can
        // clear the text.
        setCompoundDrawables(null, null, length() == 0 ? null : clearDrawable, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap released over the clear icon empties the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // The test region is everything right of the total right padding, which covers the
            // icon and its padding. super still runs afterwards, so normal cursor handling stays
            // in place.
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
