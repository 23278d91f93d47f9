package com.syvovio.tty.doctor.view;

final class WaveMoveTask implements Runnable {

	final WaveView waveView;

	WaveMoveTask(WaveView waveView) {
		this.waveView = waveView;
	}

	@Override
	public final void run() {
		// destroyed starts true; setThreadDestroy(false) ends the loop.
		while (waveView.destroyed) {
			if (waveView.moving) {
				// Stops at the last value, the same end point the touch handling clamps to.
				if (-waveView.scrollIndex + waveView.baseIndex >= waveView.values.length - 1) {
					waveView.stopMove();
					continue;
				}
				try {
					Thread.sleep(waveView.duration / (waveView.values.length - 1));
				} catch (InterruptedException e) {
					return;
				}
				waveView.scrollIndex--;
				waveView.handler.sendEmptyMessage(0);
			} else {
				synchronized (waveView.lock) {
					try {
						if (!waveView.moving) {
							waveView.lock.wait();
						}
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}
}
