/*
 * Flips the assignment state of one doctor row. Each click inverts the Boolean at this listener's
 * position in the activity's assignStates, then sets the row's choice view selected to match.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;

final class DoctorAuthToggleListener implements View.OnClickListener {
	final int position;
	final AuthorizationDoctorActivity.DoctorViewHolder holder;
	final AuthorizationDoctorActivity.AuthorizedDoctorAdapter owner;

	DoctorAuthToggleListener(AuthorizationDoctorActivity.AuthorizedDoctorAdapter owner, int position,
			AuthorizationDoctorActivity.DoctorViewHolder holder) {
		this.owner = owner;
		// The position is fixed when the listener is built, so it must stay a valid index into
		// assignStates.
		this.position = position;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		owner.activity.assignStates.set(position,
				!owner.activity.assignStates.get(position));
		holder.choiceView
				.setSelected(owner.activity.assignStates.get(position));
	}
}
