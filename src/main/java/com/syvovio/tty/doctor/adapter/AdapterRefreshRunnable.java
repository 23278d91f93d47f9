/*
 * Calls notifyDataSetChanged on the held VoiceListAdapter, so a data refresh can be handed around
 * as a Runnable.
 */
package com.syvovio.tty.doctor.adapter;

final class AdapterRefreshRunnable implements Runnable {
	final VoiceListAdapter adapter;

	AdapterRefreshRunnable(VoiceListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
	}
}
