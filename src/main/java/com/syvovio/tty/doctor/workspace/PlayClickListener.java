/*
 * Calls start on the adapter's shared play controller; the clicked view is ignored, so every row's
 * play button drives the same controller.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

/**
 * 播放按钮监听器.
 */
final class PlayClickListener implements View.OnClickListener {

    PlayClickListener(PhoneServiceActivity.PhoneServiceAdapter playbackAdapter) {
        adapter = playbackAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.playController.start();
    }

    private final PhoneServiceActivity.PhoneServiceAdapter adapter;
}
