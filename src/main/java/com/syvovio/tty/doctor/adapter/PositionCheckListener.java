/*
 * Mirrors a check box toggle into the owning SelectableAdapter. The row's value string is added to
 * or removed from the owner's selected values, and the owner's flag entry at that position follows
 * the new checked state.
 */
package com.syvovio.tty.doctor.adapter;

import android.widget.CompoundButton;

final class PositionCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final int position;

	final SelectableAdapter owner;

	PositionCheckListener(SelectableAdapter selectableAdapter, int checkChangedListener) {
		owner = selectableAdapter;
		position = checkChangedListener;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Items start at hour 7
		String time = String.valueOf(position + 7);
		if (isChecked) {
			owner.selectedValues.add(time);
			owner.initialState[position] = true;
		} else {
			owner.selectedValues.remove(time);
			owner.initialState[position] = false;
		}
	}
}
