/*
 * Pauses playback on the adapter's shared play controller; the clicked view is ignored, so every
 * row's pause button drives the same controller.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

/**
 * 暂停按钮监听器.
 */
final class PauseClickListener implements View.OnClickListener {

    PauseClickListener(PhoneServiceActivity.PhoneServiceAdapter PlaybackAdapter) {
        adapter = PlaybackAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.playController.pause();
    }

    private final PhoneServiceActivity.PhoneServiceAdapter adapter;
}
