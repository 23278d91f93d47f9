/*
 * Forwards a click on one row's view to the owning ReplyTemplateAdapter's listener as onRightClick
 * with that row's position, and does nothing while no listener is set.
 */
package com.syvovio.tty.doctor.adapter;

import android.view.View;

final class PositionClickListener implements
		View.OnClickListener {
    final int position;
	final ReplyTemplateAdapter owner;

	PositionClickListener(ReplyTemplateAdapter replyTemplateAdapter,
			int positionClickListener) {
		owner = replyTemplateAdapter;
		position = positionClickListener;
	}

	@Override
	public final void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onRightClick(v, position);
		}
	}
}
