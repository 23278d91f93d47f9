/*
 * Running it calls notifyDataSetChanged, so the held VoiceListAdapter rebinds its visible rows.
 */
package com.syvovio.tty.doctor.adapter;

final class DataRefreshRunnable implements Runnable {
	final VoiceListAdapter adapter;

	DataRefreshRunnable(VoiceListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
	}
}
