package com.syvovio.tty.doctor.view;

/**
 * @comment 当前页 +1
 */
final class AdvertAdvanceTask implements Runnable {

	final AdvertTimerTask task;

	AdvertAdvanceTask(AdvertTimerTask advertTimerTask) {
		this.task = advertTimerTask;
	}

	@Override
	public final void run() {
		// The page wraps to 0 after the last one; for example, 3 pages and current 2 gives 0. A
		// count of 0 leaves the page as it is.
		int itemCount = task.adapter.getCount();
		if (itemCount == 0) {
			return;
		}
		task.player.setCurrentItem((task.player.getCurrentItem() + 1)
				% itemCount);
	}
}
