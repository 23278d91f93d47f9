/*
 * Bottom-anchored dialog with up to three NumberPicker columns for choosing options, optionally
 * linked so that each column's list depends on the selection to its left. setPicker stores the
 * nested lists and fills column one, then updateSecond fills column two and chains on to
 * updateThird; with linkage on, scrolling a column re-runs that chain from the next column.
 * Columns with no items are hidden. Confirm reports the three current values, which are indices
 * into the lists, and either button closes the dialog. setPicker has to run before show, because
 * every column starts hidden.
 */
package com.syvovio.tty.doctor.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的条件选择器，最多三级，可联动；点确定后回调选中的三个下标
 */
public class OptionsPickerView<T> implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private final Dialog dialog;
    private final TextView titleView;
    private final Button confirmButton;
    /**
     * Three fixed columns; indexes 0, 1 and 2 correspond to the options1, options2 and options3
     * lists.
     */
    private final NumberPicker[] wheels = new NumberPicker[3];
    /**
     * Wrap-around flag per column, kept so that fill can reapply it each time it refills a wheel.
     */
    private final boolean[] cyclic = new boolean[3];

    private ArrayList<T> options1Items;
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    /** 联动：第二、三列随前一列的选中项变化 */
    private boolean linkage;

    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);

        // 顶部：取消 / 标题 / 确定
        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.str_cancel);
        cancelButton.setOnClickListener(this);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        confirmButton = new Button(context);
        confirmButton.setText(R.string.str_sure);
        confirmButton.setOnClickListener(this);
        topBar.addView(cancelButton);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(confirmButton);
        root.addView(topBar);

        LinearLayout wheelBar = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            // Keeps the picker's inner text field from taking focus, so no keyboard opens and
            // values change only by scrolling.
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setOnValueChangedListener(this);
            // Hidden until fill gives the column some items.
            wheels[i].setVisibility(View.GONE);
            wheelBar.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelBar);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Shown at the bottom of the screen and stretched to full width.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPicker(ArrayList<T> optionsItems) {
        // Single-column use: columns two and three get null and stay hidden.
        setPicker(optionsItems, null, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        // Column one is filled first because updateSecond reads its current value when linkage is
        // on.
        fill(0, options1Items);
        updateSecond();
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        for (int i = 0; i < wheels.length; i++) {
            // Applies to the current ranges right away; fill reapplies the flag whenever it
            // refills a column.
            wheels[i].setWrapSelectorWheel(cyclic[i]);
        }
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.optionsSelectListener = listener;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm share this listener; only confirm reports, and a hidden column
        // reports 0 because fill leaves its range at 0..0.
        if (v == confirmButton && optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
        }
        dialog.dismiss();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Without linkage the lists do not depend on any selection, so scrolling needs no refill.
        if (!linkage) {
            return;
        }
        // Changing column one refills column two, which chains on to three; changing column two
        // refills only column three.
        if (picker == wheels[0]) {
            updateSecond();
        } else if (picker == wheels[1]) {
            updateThird();
        }
    }

    /**
     * Without linkage every first-column item shares the first second-column list.
     */
    private void updateSecond() {
        // With linkage and column one on index 2, column two shows options2Items.get(2); a null
        // list or too few entries hides the column.
        int index = linkage ? wheels[0].getValue() : 0;
        fill(1, options2Items == null || options2Items.size() <= index ? null : options2Items.get(index));
        updateThird();
    }

    private void updateThird() {
        // Without linkage both indices are 0, so column three shows the first list of the first
        // group whatever is selected.
        int index1 = linkage ? wheels[0].getValue() : 0;
        int index2 = linkage ? wheels[1].getValue() : 0;
        List<T> items = null;
        // Checks the size at each level, so too few groups or lists hide column three instead of
        // reading past the end.
        if (options3Items != null && options3Items.size() > index1 && options3Items.get(index1).size() > index2) {
            items = options3Items.get(index1).get(index2);
        }
        fill(2, items);
    }

    /**
     * Shows the items in the given column, starting at the first; a null or empty list hides it.
     */
    private void fill(int column, List<T> items) {
        NumberPicker wheel = wheels[column];
        // displayedValues must be cleared before the range shrinks
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        if (items == null || items.isEmpty()) {
            // An empty column keeps the range 0..0, so its value reads 0.
            wheel.setMaxValue(0);
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            // Labels come from each item's toString; a null item shows "null".
            values[i] = String.valueOf(items.get(i));
        }
        // The range is set before the labels so that it matches their count: 5 items give the
        // range 0..4.
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        // Every refill returns the wheel to its first item, so changing column one also resets
        // columns two and three to their tops.
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(cyclic[column]);
        wheel.setVisibility(View.VISIBLE);
    }

    public interface OnOptionsSelectListener {
        /**
         * Each value is an index into the list shown in that column; with linkage, options2
         * indexes the sublist chosen by options1.
         */
        void onOptionsSelect(int options1, int options2, int options3);
    }
}
