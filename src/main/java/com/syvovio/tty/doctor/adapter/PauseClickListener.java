/*
 * Pauses the VoiceListAdapter's playController when its view is clicked. The clicked view passed
 * in is not used.
 */
package com.syvovio.tty.doctor.adapter;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {
	final VoiceListAdapter adapter;

	PauseClickListener(VoiceListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		adapter.playController.pause();
	}
}
