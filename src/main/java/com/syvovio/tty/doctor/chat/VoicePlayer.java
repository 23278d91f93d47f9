/*
 * Plays a voice message when its row is clicked. The one clip playing is tracked in the static
 * playing and currentPlayer fields, and its message id in the ChatActivity's pendingHandle.
 * onClick stops any clip already playing, then plays sent messages or downloaded received ones. A
 * received message still in progress shows a hint; a failed one shows the hint and starts a
 * FetchMessageTask. playVoice starts the animated icon, and stopPlayVoice restores a still frame
 * and redraws the adapter.
 */
package com.syvovio.tty.doctor.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

/**
 * 描述：语音播放器
 */
public final class VoicePlayer implements android.view.View.OnClickListener {

    EMMessage message;
    VoiceMessageBody body;
    ImageView voiceIcon;
    BaseAdapter adapter;
    ImageView iconView;
    /**
     * Shared by all rows: true while any VoicePlayer is playing, so a click on any row stops that
     * clip first.
     */
    public static boolean playing = false;
    /**
     * The player that last started playback; onClick stops this player, which need not be the one
     * clicked.
     */
    public static VoicePlayer currentPlayer = null;
    private AnimationDrawable animation = null;
    MediaPlayer mediaPlayer = null;
    private EMMessage.ChatType chatType;
    Activity activity;

    public VoicePlayer( EMMessage message, ImageView iconView, ImageView voiceIcon, BaseAdapter adapter, Activity activity, String name ) {
        this.message = message;
        this.body = (VoiceMessageBody)this.message.getBody();
        this.voiceIcon = voiceIcon;
        this.adapter = adapter;
        this.iconView = iconView;
        this.activity = activity;
        this.chatType = this.message.getChatType();
    }

    /**
     * Resets the row and the shared state: stops the icon animation, shows the still icon for the
     * message direction, stops and releases any MediaPlayer, clears playing and pendingHandle,
     * then redraws the list.
     */
    public final void stopPlayVoice() {
        this.animation.stop();
        if( this.message.direct == EMMessage.Direct.RECEIVE ) {
            this.iconView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
        } else {
            this.iconView.setImageResource(R.drawable.chatto_voice_playing_f3);
        }

        if( this.mediaPlayer != null ) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
        }

        playing = false;
        ((ChatActivity)this.activity).pendingHandle = null;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing if filePath names no existing file. Otherwise it routes audio by the speaker
     * setting, starts playback, swaps in the animated icon and, for received messages, acks them
     * and marks them listened. A failure while preparing or starting releases the player and
     * clears the shared state.
     */
    public final void playVoice(String filePath) {
        if( (new File(filePath)).exists() ) {
            ((ChatActivity)this.activity).pendingHandle = this.message.getMsgId();
            AudioManager audioManager = (AudioManager)this.activity.getSystemService(Context.AUDIO_SERVICE);
            this.mediaPlayer = new MediaPlayer();
            // Speaker setting on uses normal mode with the ring stream; off uses in-call mode with
            // the voice-call stream.
            if( HXSDKHelper.getInstance().getModel().getSettingMsgSpeaker() ) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }

            try {
                this.mediaPlayer.setDataSource(filePath);
                this.mediaPlayer.prepare();
                // The completion listener is attached before start, so a clip that ends is
                // released and its row reset through stopPlayVoice.
                this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                // Shared state is set before start, so a click on any row sees this player as the
                // current one.
                playing = true;
                currentPlayer = this;
                this.mediaPlayer.start();
                if( this.message.direct == EMMessage.Direct.RECEIVE ) {
                    this.iconView.setImageResource(R.drawable.voice_from_icon);
                } else {
                    this.iconView.setImageResource(R.drawable.voice_to_icon);
                }

                // The cast needs the icon set just above to be an AnimationDrawable; a
                // ClassCastException falls to the outer catch, which releases the player.
                this.animation = (AnimationDrawable)this.iconView.getDrawable();
                this.animation.start();
                if( this.message.direct == EMMessage.Direct.RECEIVE ) {
                    try {
                        // isAcked is set before the read ack is sent, so the ack goes out at most
                        // once; group and chat-room messages are only flagged locally.
                        if( !this.message.isAcked ) {
                            this.message.isAcked = true;
                            if( this.chatType != EMMessage.ChatType.GroupChat && this.chatType != EMMessage.ChatType.ChatRoom ) {
                                EMChatManager.getInstance().ackMessageRead(this.message.getFrom(), this.message.getMsgId());
                            }
                        }
                    } catch( Exception e ) {
                        // A failed ack clears the flag, so a later play tries the ack again.
                        this.message.isAcked = false;
                    }

                    // The unread dot is hidden and the message marked listened only on a play
                    // while the dot is still visible.
                    if( !this.message.isListened() && this.voiceIcon != null && this.voiceIcon.getVisibility() == View.VISIBLE ) {
                        this.voiceIcon.setVisibility(View.INVISIBLE);
                        EMChatManager.getInstance().setMessageListened(this.message);
                    }
                }
            } catch( Exception e ) {
                // After a failure no player is kept, and playing and pendingHandle are cleared, so
                // the next click starts fresh.
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                playing = false;
                ((ChatActivity)this.activity).pendingHandle = null;
            }


        }
    }

    public final void onClick( View view ) {

        String hint = this.activity.getResources().getString(R.string.Is_download_voice_click_later);
        if( playing ) {

            // Clicking the row whose message is playing stops it and returns, so a second click
            // acts as stop.
            if( ((ChatActivity)this.activity).pendingHandle != null && ((ChatActivity)this.activity).pendingHandle.equals(this.message.getMsgId()) ) {
                currentPlayer.stopPlayVoice();
                return;
            }

            // A different clip is stopped first, so only one plays at a time.
            currentPlayer.stopPlayVoice();
        }

        // Sent messages play from their local file with no status check.
        if( this.message.direct == EMMessage.Direct.SEND ) {
            this.playVoice(this.body.getLocalUrl());
        } else if( this.message.status == EMMessage.Status.SUCCESS ) {
            File file = new File(this.body.getLocalUrl());
            // A received message that succeeded plays only if its local path is an existing
            // regular file; otherwise the click does nothing.
            if( file.exists() && file.isFile() ) {
                this.playVoice(this.body.getLocalUrl());
            }
        } else if( this.message.status == EMMessage.Status.INPROGRESS ) {
            new String();
            // Still downloading, so only the try-later hint is shown.
            Toast.makeText(this.activity, hint, Toast.LENGTH_SHORT).show();
        } else if( this.message.status == EMMessage.Status.FAIL ) {
            // Failed download: show the hint, then refetch in the background and redraw the list
            // when done.
            Toast.makeText(this.activity, hint, Toast.LENGTH_SHORT).show();
            (new FetchMessageTask(this)).execute();
        }

    }

}
