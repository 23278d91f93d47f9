package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.syvovio.tty.doctor.R;

import java.util.LinkedList;
import java.util.List;

public final class SelectableAdapter extends ViewHolderAdapter<String> {

	List<String> selectedValues = new LinkedList<String>();
	/**
	 * Holds one flag per row, indexed by position. It must be set before rows render and be at
	 * least as long as contents.
	 */
	boolean[] initialState;

	public void setInitialState(boolean[] initialState) {
		this.initialState = initialState;
	}

	public SelectableAdapter(Context context, List<String> contents,
			int layoutId) {
		super(context, contents, layoutId);

	}

	@Override
	public void convert(ViewHolder helper, String item) {
		helper.setText(R.id.time_setting_display, item);
		CheckBox checkBox = (CheckBox) helper.getView(R.id.time_check_box);
		int position = helper.getPosition();
		// The listener is attached before setChecked, so a state change caused by restoring the
		// flag also runs it.
		checkBox.setOnCheckedChangeListener(new PositionCheckListener(this,position));
		if (initialState[position]) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
	}
	
	public List<String> getValue(){
		// Built from the flags: restoring a recycled row runs the listener again, which can add an
		// hour twice to selectedValues, and rows never drawn never add theirs.
		selectedValues.clear();
		for (int i = 0; i < initialState.length; i++) {
			if (initialState[i]) {
				selectedValues.add(String.valueOf(i + 7));
			}
		}
		return selectedValues;
	}

}
