package com.syvovio.tty.doctor.adapter;

import android.view.View;

import com.syvovio.tty.doctor.db.domain.WarningDetail;

final class PlayAudioClickListener implements View.OnClickListener {
    final int position;
    final WarningDetail detail;
    final VoiceListAdapter adapter;

    PlayAudioClickListener(VoiceListAdapter listAdapter, int position,
                           WarningDetail warningDetail) {
        adapter = listAdapter;
        this.position = position;
        detail = warningDetail;
    }

    @Override
    public void onClick(View v) {
        // Tapping the playing row again does nothing. Tapping another row moves the player there,
        // redraws, then starts that row's URL.
        if (adapter.playingPosition != position) {
            adapter.playingPosition = position;
            adapter.notifyDataSetChanged();
            adapter.playController.playUrl(detail.getVoiceUrl());
        }
    }
}
