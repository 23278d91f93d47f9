package com.syvovio.tty.doctor.adapter;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops progress-driven redraws from moving the thumb while the user drags.
        adapter.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final int progress = seekBar.getProgress();
        final int duration = adapter.playController.getDuration();
        final int size = seekBar.getMax();
        // Scales the bar position to the track, so 50 of max 100 on a 60000 ms track seeks to
        // 30000. The product is taken as a long, since the max is the duration in ms.
        adapter.playController.seekTo((int) (((long) progress * duration) / size));
        adapter.seeking = false;
    }


    final VoiceListAdapter adapter;

    SeekBarListener(VoiceListAdapter listAdapter) {
        adapter = listAdapter;
    }
}
