/*
 * Wraps one MediaPlayer, records its state in the state field, and reports start, pause,
 * completion and errors to a PlaybackListener. playUrl builds a fresh player, prepares it
 * asynchronously and starts automatically in onPrepared. A Timer task is scheduled at once and
 * then every second while playback runs, and is cancelled on pause or release. start, pause and
 * seekTo act only in the states the player accepts for them, and the public methods that touch
 * state are synchronized.
 */
package com.syvovio.tty.doctor.workspace;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public final class PlayController implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener {

	MediaPlayer player;
	PlayState state = PlayState.NONE;
	private TimerTask progressTask;
	private Timer progressTimer;

	PlaybackListener listener;

	public PlayController(PlaybackListener listener) {
		this.listener = listener;
		initPlayer();
	}

	/**
	 * Releases any previous player first, so only one MediaPlayer is alive at a time.
	 */
	private synchronized void initPlayer() {
		release();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		state = PlayState.IDLE;
	}

	public final synchronized PlayState getState() {
		return state;
	}

	public final synchronized void playUrl(String url) {

		try {
			purgeUpdateProgress();
			// A new player is made for each URL, so the previous clip's state cannot carry over.
			initPlayer();
			player.reset();
			state = PlayState.IDLE;
			player.setDataSource(url);
			state = PlayState.INIT;
			player.prepareAsync();
			state = PlayState.PREPARING;
			startUpdateProgress();
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
			// listener.onError is called before the state is set, so a listener that reads the
			// state during that call still sees PREPARING or an earlier state.
			state = PlayState.ERROR;
		}

	}

	public final int getDuration() {
		return player.getDuration();
	}

	public final synchronized void start() {

		if (state == PlayState.PAUSED || state == PlayState.STOPPED
				|| state == PlayState.PLAYBACK_COMPLETED) {
			state = PlayState.STARTED;
			player.start();
			listener.onStart();

			startUpdateProgress();
		}

	}

	public final synchronized void pause() {

		if (state == PlayState.STARTED) {
			state = PlayState.PAUSED;
			player.pause();
			listener.onPause();
			purgeUpdateProgress();
		}

	}

	public final synchronized void seekTo(int pos) {

		if (state == PlayState.PREPARED || state == PlayState.STARTED
				|| state == PlayState.PAUSED
				|| state == PlayState.PLAYBACK_COMPLETED) {
			player.seekTo(pos);
		}

	}

	public final void startUpdateProgress() {
		// A cancelled Timer or TimerTask cannot be scheduled again, so both are cleared and
		// created anew on every start.
		purgeUpdateProgress();

		if (progressTimer == null)
			progressTimer = new Timer();
		if (progressTask == null)
			progressTask = new ProgressTimerTask(this);

		// Runs the task at once and then every 1000 ms on the Timer's own thread.
		progressTimer.schedule(progressTask, 0, 1000);
	}

	public final void purgeUpdateProgress() {

		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}

		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;
		}
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		state = PlayState.PREPARED;
		// Playback begins as soon as preparation finishes; there is no separate call to start.
		player.start();
		state = PlayState.STARTED;
		listener.onStart();
	}

	@Override
	public final void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		state = PlayState.ERROR;
		listener.onError();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion. The player is rebuilt, and the state becomes IDLE.
		initPlayer();
		return true;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		state = PlayState.PLAYBACK_COMPLETED;
		listener.onComplete();
	}

	public final void release() {

		if (player != null) {
			player.release();
			player = null;
			purgeUpdateProgress();
		}
	}

	/**
	 * NONE holds only until the constructor's initPlayer sets IDLE.
	 */
	public static enum PlayState {
		IDLE, NONE, INIT,

		PREPARING, PREPARED, STARTED,

		PAUSED, STOPPED, PLAYBACK_COMPLETED, ERROR, END
	}

	public interface PlaybackListener {
		public void onStart();

		public void onComplete();

		public void onError();

		public void onPause();

		public void onProgress(int progress);
	}

}
