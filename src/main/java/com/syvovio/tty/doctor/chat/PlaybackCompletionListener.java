/*
 * When playback ends, frees the player's MediaPlayer and nulls the field before calling
 * stopPlayVoice, which then skips its own stop and release.
 */
package com.syvovio.tty.doctor.chat;

import android.media.MediaPlayer;

/**
 * 描述：播放完成监听类
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final VoicePlayer player;

    PlaybackCompletionListener(VoicePlayer player) {
        this.player = player;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.player.mediaPlayer.release();
        this.player.mediaPlayer = null;
        this.player.stopPlayVoice();
    }
}
