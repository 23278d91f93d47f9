/*
 * Handles the alert dialog's negative button. It calls the builder's negativeListener with the
 * dialog and BUTTON_NEGATIVE if one is set, then always dismisses the dialog, so the listener runs
 * before dismissal.
 */
package com.syvovio.tty.doctor.view;

import android.content.DialogInterface;
import android.view.View;

final class NegativeButtonListener implements View.OnClickListener {

	final HealthAlertDialog.DialogContentBuilder holder;

	NegativeButtonListener(HealthAlertDialog.DialogContentBuilder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		if (holder.builder.negativeListener != null) {
			holder.builder.negativeListener.onClick(holder.builder.dialog,
					DialogInterface.BUTTON_NEGATIVE);
		}
		holder.builder.dialog.dismiss();
	}
}
