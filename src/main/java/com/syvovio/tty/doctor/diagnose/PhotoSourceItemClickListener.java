/*
 * Maps the photo-source list: position 0 calls the owner's camera(), position 1 calls gallery(),
 * and any other position does nothing.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

final class PhotoSourceItemClickListener implements
		AdapterView.OnItemClickListener {
	final EditDoctorInfoActivity owner;

	PhotoSourceItemClickListener(EditDoctorInfoActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> p, View itemView, int position,
			long id) {
		switch (position) {
		case 0:
			owner.camera();
			break;

		case 1:
			owner.gallery();
			break;

		default:
			break;
		}
	}
}
