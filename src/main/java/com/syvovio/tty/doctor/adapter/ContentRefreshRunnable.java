/*
 * Running it makes the held VoiceListAdapter redraw its rows through notifyDataSetChanged.
 */
package com.syvovio.tty.doctor.adapter;

final class ContentRefreshRunnable implements Runnable {
	final VoiceListAdapter adapter;

	ContentRefreshRunnable(VoiceListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
	}
}
