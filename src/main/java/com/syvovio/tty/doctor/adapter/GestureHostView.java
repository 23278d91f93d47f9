package com.syvovio.tty.doctor.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Watches a view's touches and reports a long press to longClickListener. The view is held weakly
 * so this helper does not keep it alive.
 */
final class GestureHostView implements View.OnTouchListener {

	final WeakReference<View> viewReference;
	final View.OnLongClickListener longClickListener;
	private final GestureDetector gestureDetector;

	GestureHostView(View view, View.OnLongClickListener longClickListener) {
		this.viewReference = new WeakReference<View>(view);
		this.longClickListener = longClickListener;
		this.gestureDetector = new GestureDetector(view.getContext(), new GestureLongPressListener(this));
		view.setOnTouchListener(this);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
