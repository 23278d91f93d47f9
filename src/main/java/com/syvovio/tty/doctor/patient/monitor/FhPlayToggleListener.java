/*
 * Click handler for the heartbeat play button; it flips the activity's isPlaying flag and keeps
 * the button image, the wave animation and the MediaPlayer in step.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.view.View;

import com.syvovio.tty.doctor.R;

final class FhPlayToggleListener implements View.OnClickListener {


    FhPlayToggleListener(FHRecordActivity fhRecordActivity) {
        this.activity = fhRecordActivity;
    }

    private final FHRecordActivity activity;

    /**
     * Toggles playback of the heartbeat recording.
     */
    @Override
    public final void onClick(View view) {
        if (activity.isPlaying) {
            activity.isPlaying = false;
            activity.imageView.setImageResource(R.drawable.fh_wave_open);
            activity.waveView.stopMove();
            // The player stays null until FhVoiceHandler has prepared the downloaded file, so a
            // click before then only changes the icon and the wave.
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.pause();
            }

        } else {
            activity.isPlaying = true;
            activity.imageView.setImageResource(R.drawable.fh_wave_close);
            // isReleased is set by the wave's data listener; once it is set, playback restarts
            // from position 0 and the wave is reinitialised instead of resuming.
            if (!activity.isReleased) {
                activity.waveView.startMove();
                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.start();
                }
            } else {
                activity.mediaPlayer.seekTo(0);
                activity.mediaPlayer.start();
                activity.waveView.reInit();
            }
        }
    }
}
