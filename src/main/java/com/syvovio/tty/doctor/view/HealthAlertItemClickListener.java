/*
 * Handles a tap on a row of the alert dialog's list. It passes the click unchanged to the
 * builder's item click listener, if one is set, and then always dismisses the dialog.
 */
package com.syvovio.tty.doctor.view;

import android.view.View;
import android.widget.AdapterView;

final class HealthAlertItemClickListener implements AdapterView.OnItemClickListener {

	final HealthAlertDialog.DialogContentBuilder holder;

	HealthAlertItemClickListener(HealthAlertDialog.DialogContentBuilder holder) {
		this.holder = holder;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (holder.builder.itemClickListener != null) {
			holder.builder.itemClickListener.onItemClick(parent, view, position, id);
		}
		holder.builder.dialog.dismiss();
	}
}
