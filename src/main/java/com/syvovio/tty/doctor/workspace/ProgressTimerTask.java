package com.syvovio.tty.doctor.workspace;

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
		// paused or stopped playback sends nothing.
		if (controller.state == PlayController.PlayState.STARTED)
			controller.listener.onProgress(controller.player
					.getCurrentPosition());
	}

}
