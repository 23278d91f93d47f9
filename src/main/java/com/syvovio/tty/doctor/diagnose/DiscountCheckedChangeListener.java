/*
 * Copies a switch's checked state into the owner's sliderOn flag, so the flag follows the switch
 * after each change.
 */
package com.syvovio.tty.doctor.diagnose;

import android.widget.CompoundButton;

final class DiscountCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final DiscountClinicActivity owner;

	DiscountCheckedChangeListener(DiscountClinicActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
		if (isChecked) {
			owner.sliderOn = true;
		} else {
			owner.sliderOn = false;
		}
	}
}
