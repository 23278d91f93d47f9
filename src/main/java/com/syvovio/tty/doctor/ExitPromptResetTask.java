/*
 * Runnable that clears MainActivity's exitPending flag, closing the press-back-again-to-exit
 * window.
 */
package com.syvovio.tty.doctor;

 final class ExitPromptResetTask implements Runnable {
	final MainActivity activity;

	ExitPromptResetTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.exitPending = false;
	}
}
