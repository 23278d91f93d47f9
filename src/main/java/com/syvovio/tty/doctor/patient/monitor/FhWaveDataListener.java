/*
 * Keeps the screen in step as the wave view reports progress. It shows the current value and time
 * and seeks the player to the same position; on release it pauses playback and resets the icon.
 */
package com.syvovio.tty.doctor.patient.monitor;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.view.WaveView;

final class FhWaveDataListener implements WaveView.DataChangeListener {

    FhWaveDataListener(FHRecordActivity fhRecordActivity) {

        this.activity = fhRecordActivity;
    }

    private final FHRecordActivity activity;

    @Override
    public final void onDataChange(int value, long timestamp, boolean released) {

        activity.titleView.setText(value + "");
        activity.subtitleView.setText(DateUtil.secondsToTime(timestamp));
        if (activity.mediaPlayer != null) {
            // timestamp is cast to int for seekTo, which takes milliseconds.
            activity.mediaPlayer.seekTo((int) timestamp);
        }
        activity.isReleased = released;
        // A released wave leaves isReleased set, so the next play click in FhPlayToggleListener
        // restarts from position 0.
        if (activity.isReleased) {
            activity.isPlaying = false;
            activity.imageView.setImageResource(R.drawable.fh_wave_open);
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                activity.mediaPlayer.pause();
            }
        } else {
            activity.imageView.setClickable(true);
        }
    }
}
