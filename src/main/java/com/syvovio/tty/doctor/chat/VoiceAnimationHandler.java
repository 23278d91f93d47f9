/*
 * Handler that shows the record animation frame chosen by message.what, clamped to the frame
 * array; with 5 frames, what -2 shows frame 0 and what 9 shows frame 4.
 */
package com.syvovio.tty.doctor.chat;

import android.os.Handler;
import android.os.Message;

final class VoiceAnimationHandler extends Handler {

	final ChatActivity activity;

	VoiceAnimationHandler( ChatActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		int index = message.what <= 0?0:(message.what >= this.activity.recordAnimFrames.length - 1?this.activity.recordAnimFrames.length - 1:message.what);
		this.activity.micImage.setImageDrawable(this.activity.recordAnimFrames[index]);
	}
}
