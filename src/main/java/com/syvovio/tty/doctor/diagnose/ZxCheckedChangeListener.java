/*
 * Mirrors a toggle's checked state into the owner's zxFlag, as "1" when checked and "0" when
 * unchecked.
 */
package com.syvovio.tty.doctor.diagnose;

import android.widget.CompoundButton;

final class ZxCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ConsultWithZxActivity owner;

	ZxCheckedChangeListener(ConsultWithZxActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton btn, boolean ck) {
		if (ck) {
			owner.zxFlag = "1";
		} else {
			owner.zxFlag = "0";
		}
	}
}
