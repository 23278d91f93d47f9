package com.syvovio.tty.doctor.view;

import android.os.Handler;
import android.os.Message;

final class WaveHandler extends Handler {

	final WaveView waveView;

	WaveHandler(WaveView waveView) {
		this.waveView = waveView;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Posted by WaveMoveTask after each step; redraws on the UI thread.
		waveView.invalidate();
	}
}
