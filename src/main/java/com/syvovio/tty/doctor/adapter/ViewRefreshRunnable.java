/*
 * Running it makes the held VoiceListAdapter refresh its list views through notifyDataSetChanged.
 */
package com.syvovio.tty.doctor.adapter;

final class ViewRefreshRunnable implements Runnable {
	final VoiceListAdapter adapter;

	ViewRefreshRunnable(VoiceListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
	}
}
