/*
 * Handles the alert dialog's positive button. It calls the builder's positiveListener with the
 * dialog and BUTTON_POSITIVE if one is set, then always dismisses the dialog, so the listener runs
 * before dismissal.
 */
package com.syvovio.tty.doctor.view;

import android.content.DialogInterface;
import android.view.View;

final class PositiveButtonListener implements View.OnClickListener {

	final HealthAlertDialog.DialogContentBuilder holder;

	PositiveButtonListener(HealthAlertDialog.DialogContentBuilder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		if (holder.builder.positiveListener != null) {
			holder.builder.positiveListener.onClick(holder.builder.dialog,
					DialogInterface.BUTTON_POSITIVE);
		}
		holder.builder.dialog.dismiss();
	}
}
