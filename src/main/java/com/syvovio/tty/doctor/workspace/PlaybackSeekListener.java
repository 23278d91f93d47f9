package com.syvovio.tty.doctor.workspace;

import android.widget.SeekBar;

/**
 * 语音播放进度条监听器.
 */
final class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {

    PlaybackSeekListener(PhoneServiceActivity.PhoneServiceAdapter playbackAdapter) {
        adapter = playbackAdapter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Position updates pause while the thumb is dragged.
        adapter.suppressUpdates = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        int duration = adapter.playController.getDuration();
        int max = seekBar.getMax();
        // Scales bar position to duration: progress 30 of max 100 with duration 2000 seeks to 600.
        // The product is taken as a long: the bar's max is the duration in ms, so an int would
        // overflow for recordings longer than about 46 seconds.
        adapter.playController.seekTo((int) ((long) progress * duration / max));
        adapter.suppressUpdates = false;
    }

    private final PhoneServiceActivity.PhoneServiceAdapter adapter;
}
