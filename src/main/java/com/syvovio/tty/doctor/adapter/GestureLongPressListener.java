/*
 * Forwards a long press from a gesture detector to the host's long-click listener, with the view
 * from its viewReference. It does nothing when no listener is set.
 */
package com.syvovio.tty.doctor.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureLongPressListener extends
		GestureDetector.SimpleOnGestureListener {
	final GestureHostView hostView;

	GestureLongPressListener(GestureHostView h) {
		hostView = h;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		if (hostView.longClickListener != null)
			hostView.longClickListener.onLongClick(hostView.viewReference.get());
	}
}
