/*
 * Builds the heartbeat playback screen once the audio file is on disk. On message 0 it prepares a
 * MediaPlayer from the FHData path and reads its duration. It then looks up the views, inserts a
 * WaveView fed with the heart rate data and that duration, and wires the wave and play-button
 * listeners.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.view.WaveView;

import java.io.IOException;

final class FhVoiceHandler extends Handler {

    FhVoiceHandler(FHRecordActivity fhRecordActivity) {
        this.activity = fhRecordActivity;

    }


    private final FHRecordActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        // Only what == 0 is handled; other messages are ignored.
        switch (msg.what) {
            case 0:
                activity.mediaPlayer = new MediaPlayer();
                boolean prepared = false;
                try {
                    activity.mediaPlayer.setDataSource(activity.fhData.getRetFetusvoicePath());
                    activity.mediaPlayer.prepare();
                    prepared = true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Any of the caught exceptions leaves prepared false, so this handler looks up no
                // views and attaches no listeners.
                if (!prepared) {
                    break;
                }
                // MediaPlayer.getDuration returns milliseconds; the same value sets the total-time
                // label and the wave's length.
                activity.timestamp = activity.mediaPlayer.getDuration();


                activity.container = (LinearLayout) activity.findViewById(R.id.ll_wave_view);
                activity.titleView = (TextView) activity.findViewById(R.id.tv_one_data);
                activity.subtitleView = (TextView) activity.findViewById(R.id.tv_time);
                activity.detailView = (TextView) activity.findViewById(R.id.tv_all_time);
                activity.detailView.setText(DateUtil.secondsToTime(activity.timestamp));
                activity.imageView = (ImageView) activity.findViewById(R.id.open_close);
                activity.waveView = new WaveView(activity);
                // MATCH_PARENT in both directions makes the wave fill the ll_wave_view container.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                activity.waveView.setLayoutParams(layoutParams);
                activity.container.addView(activity.waveView);
                activity.waveView.setData(activity.heartRate, activity.timestamp);
                // The listeners are attached last, after titleView, subtitleView and imageView are
                // assigned, so every field a callback may touch is already set.
                activity.waveView.setOnDataChangeListener(activity.waveListener);
                activity.imageView.setOnClickListener(activity.clickListener);
                break;
        }
    }
}
