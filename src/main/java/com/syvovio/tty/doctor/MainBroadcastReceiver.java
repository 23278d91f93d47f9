/*
 * Local broadcast receiver owned by MainActivity: when the message-center or consult data-change
 * action arrives, it has the activity rerun initTitleBar.
 */
package com.syvovio.tty.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

 final class MainBroadcastReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MainBroadcastReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// These are the two actions MainActivity registers this receiver for, so every intent
		// delivered through that registration passes the check.
		if (intent.getAction()
				.equals("action_message_center_data_change")
				|| intent
						.getAction()
						.equals("action_consult_data_change")) {
			activity.initTitleBar();
		}
	}
}
