package com.syvovio.tty.doctor.workspace;

import android.media.MediaPlayer;

import java.util.TimerTask;

/**
 * 进度定时器任务
 */
final class ProgressTimerTask extends TimerTask {
	final PlayController controller;

	ProgressTimerTask(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		// Runs on the Timer thread. Progress is reported only while the state is STARTED, so
		// paused or stopped playback sends nothing. The player is read once, because release on
		// another thread may set it to null during this tick; a null player sends nothing.
		MediaPlayer player = controller.player;
		if (controller.state == PlayController.PlayState.STARTED && player != null) {
			controller.listener.onProgress(player.getCurrentPosition());
		}
	}

}
