/*
 * Selects a voice row for playback: when the row is not the one playing, it marks the row as
 * playing, redraws the list, and plays that row's recording URL.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

/**
 * 语音项点击监听器.
 */
final class VoiceItemClickListener implements View.OnClickListener {

    VoiceItemClickListener(PhoneServiceActivity.PhoneServiceAdapter adapter, int pos, PhoneServiceBean phoneServiceBean) {
        this.adapter = adapter;
        this.position = pos;
        this.bean = phoneServiceBean;
    }

    @Override
    public void onClick(View v) {
        // Tapping the row that is already playing does nothing, so repeat taps do not restart its
        // audio.
        if (adapter.playingPosition != position) {
            adapter.playingPosition = position;
            // The list is redrawn against the new playingPosition before playback of the new URL
            // begins.
            adapter.notifyDataSetChanged();
            adapter.playController.playUrl(bean.getVoiceUrl());
        }
    }

    private final PhoneServiceActivity.PhoneServiceAdapter adapter;
    private final int position;
    private final PhoneServiceBean bean;
}
