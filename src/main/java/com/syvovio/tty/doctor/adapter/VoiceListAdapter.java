/*
 * Shows warning details as list rows, each either a call recording with a duration or a chat
 * message. It plays one recording at a time through a PlayController, which calls back into this
 * adapter as its playback listener. The adapter keeps the playing row index, the last reported
 * progress and a seeking flag, and getView reads them to draw that row's play panel. Each callback
 * posts a Runnable through runOnUiThread only when the playing row is on screen and no drag is in
 * progress. The rows' seek bar listeners set and clear the seeking flag.
 */
package com.syvovio.tty.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.ChatTimeUtils;
import com.syvovio.tty.doctor.db.domain.WarningDetail;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.workspace.PlayController;

import java.util.Date;
import java.util.List;

public final class VoiceListAdapter extends BaseAdapter implements
		PlayController.PlaybackListener {

	/**
	 * Index of the row whose play panel is shown; -1 means none, and no position in getView
	 * matches it.
	 */
	int playingPosition = -1;
	PlayController playController;

	private LayoutInflater inflater;
	private List<WarningDetail> warnings;
	private Activity activity;
	private ListView listView;
	/**
	 * Last value passed to onProgress; getView shows it on the playing row's seek bar and
	 * subtracts it from the duration for the time left.
	 */
	private int progress;
	/**
	 * True from the start to the end of a seek bar drag; while set, callbacks are skipped and
	 * getView leaves the bar untouched, so the drag position is not overwritten.
	 */
	boolean seeking = false;

	public VoiceListAdapter(Activity context, List<WarningDetail> warnings,
			ListView listView) {
		inflater = LayoutInflater.from(context);
		this.activity = context;
		this.warnings = warnings;
		this.listView = listView;
		// The controller gets this adapter as its listener, so its playback events arrive in the
		// onStart through onProgress methods below.
		playController = new PlayController(this);
	}

	/**
	 * Clears the playing row, progress and drag flag before the player is released, so the next
	 * getView hides every play panel.
	 */
	public void reset() {
		playingPosition = -1;
		progress = 0;
		seeking = false;
		release();
	}
	
	public void release() {
	    playController.release();
	}

	@Override
	public int getCount() {
		return warnings == null ? 0 : warnings.size();
	}

	@Override
	public Object getItem(int positon) {
		// Returns no item; getView reads warnings directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<WarningDetail> data) {
		this.warnings = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VoiceItemHolder holder = null;
		// A new row inflates the layout and looks up its views once, storing the holder as the
		// tag; a recycled row takes the holder back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.voice_listitem, null);
			holder = new VoiceItemHolder();
			holder.playAudio = convertView.findViewById(R.id.play_audio);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.sizeText = (TextView) convertView.findViewById(R.id.size);
			holder.playView = convertView.findViewById(R.id.play_view);
			holder.playButton = (ImageView) convertView
					.findViewById(R.id.btn_play);
			holder.pauseButton = (ImageView) convertView
					.findViewById(R.id.btn_pause);
			holder.seekBar = (SeekBar) convertView.findViewById(R.id.seekbar);
			holder.elapsedText = (TextView) convertView
					.findViewById(R.id.elapse_time);
			holder.createTimeText = (TextView) convertView
					.findViewById(R.id.create_tm);
			holder.doneText = (TextView) convertView
					.findViewById(R.id.voice_done);
			convertView.setTag(holder);
		} else {
			holder = (VoiceItemHolder) convertView.getTag();
		}

		final WarningDetail warning = warnings.get(position);
		// Hidden first and shown again only for recordings, because a recycled row can carry the
		// previous row's visibility.
		holder.sizeText.setVisibility(View.GONE);
		// A positive voice duration marks a recording: the row becomes clickable and shows the
		// duration in seconds; otherwise it shows the chat message or nothing and cannot be
		// clicked.
		if (warning.getVoiceDuration() > 0) {
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.doneText.setVisibility(View.VISIBLE);
			holder.nameText.setText("录音");
			holder.timeText
					.setText("通话时长：" + warning.getVoiceDuration() + "秒");
			holder.playAudio.setEnabled(true);
		} else {
			holder.playAudio.setEnabled(false);
			holder.doneText.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(warning.getChatMsg())) {
				holder.nameText.setText(warning.getChatMsg());
			} else {
				holder.nameText.setText("");
			}
			holder.timeText.setText("");
		}
		holder.sizeText.setText(warning.getVoiceFileSize());
		long createTime = warning.getCreateTime();
		// With no create time, the row shows no timestamp.
		if (createTime > 0) {
			String createTimeStr = ChatTimeUtils.getTimestampString(new Date(
					createTime),activity);
			holder.createTimeText.setText(createTimeStr);
		} else {
			holder.createTimeText.setText("");
		}
		// Listeners are created again on every bind so they carry this position and warning, not
		// those of the item the recycled row showed before.
		holder.playAudio
				.setOnClickListener(new PlayAudioClickListener(this, position, warning));
		holder.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		holder.playButton.setOnClickListener(new PlayClickListener(this));
		holder.pauseButton.setOnClickListener(new PauseClickListener(this));

		// Only the playing row shows the play panel; every other row hides it, so a recycled view
		// never keeps another row's controls.
		if (playingPosition == position) {
			holder.playView.setVisibility(View.VISIBLE);
			PlayController.PlayState playState = playController.getState();
			// Only while started or prepared, and not during a drag, are the bar's max set to the
			// duration and its value set to the last progress.
			if (playState == PlayController.PlayState.STARTED || playState == PlayController.PlayState.PREPARED) {
			    if (!seeking) {
			        holder.seekBar.setMax(playController.getDuration());
			        holder.seekBar.setProgress(progress);
			    }
			}
			// Paused or finished shows the play button; any other state shows pause.
			if (playState == PlayController.PlayState.PAUSED || playState == PlayController.PlayState.PLAYBACK_COMPLETED) {
				holder.playButton.setVisibility(View.VISIBLE);
				holder.pauseButton.setVisibility(View.GONE);
			} else {
				holder.playButton.setVisibility(View.GONE);
				holder.pauseButton.setVisibility(View.VISIBLE);
			}
			if (playState == PlayController.PlayState.STARTED) {
				// Time left is duration minus progress, divided by 1000 for display: a duration of
				// 60000 and progress of 45000 give 15.
				int timeLeft = playController.getDuration() - progress;
				holder.elapsedText.setText(DateUtil
						.getTimeDuration(timeLeft / 1000));
			}
			if (playState == PlayController.PlayState.PLAYBACK_COMPLETED) {
				holder.elapsedText.setText("00:00");
				holder.seekBar.setProgress(0);
			}
		} else {
			holder.playView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onStart() {
		// The row counts as visible when it is at or after the first visible row and at or before
		// the last; with playingPosition -1 and the first visible row 0 the check is -1 > -1, so
		// it fails. The other callbacks below use the same guard.
		if (!seeking && playingPosition > listView.getFirstVisiblePosition() - 1
				&& playingPosition <= listView.getLastVisiblePosition()) {
			activity.runOnUiThread(new DataRefreshRunnable(this));
		}
	}

	@Override
	public void onComplete() {
		if (!seeking && playingPosition > listView.getFirstVisiblePosition() - 1
				&& playingPosition <= listView.getLastVisiblePosition()) {
			activity.runOnUiThread(new ListRefreshRunnable(this));
		}
	}

	@Override
	public void onError() {
		if (!seeking && playingPosition > listView.getFirstVisiblePosition() - 1
				&& playingPosition <= listView.getLastVisiblePosition()) {
			activity.runOnUiThread(new AdapterRefreshRunnable(this));
		}
	}

	@Override
	public void onPause() {
		if (!seeking && playingPosition > listView.getFirstVisiblePosition() - 1
				&& playingPosition <= listView.getLastVisiblePosition()) {
			activity.runOnUiThread(new ViewRefreshRunnable(this));
		}
	}

	@Override
	public void onProgress(int progress) {
		if (!seeking && playingPosition > listView.getFirstVisiblePosition() - 1
				&& playingPosition <= listView.getLastVisiblePosition()) {
			// Progress is stored only when the guard passes, so updates during a drag or while the
			// row is scrolled off are dropped and getView keeps the older value.
			this.progress = progress;
			activity.runOnUiThread(new ContentRefreshRunnable(this));
		}
	}
}
