/*
 * Caches one voice row's views: its click target and summary texts, plus the play panel with
 * buttons, seek bar and time texts.
 */
package com.syvovio.tty.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

final class VoiceItemHolder {
	VoiceItemHolder() {
	}

	View playAudio;
	TextView nameText;
	TextView timeText;
	TextView sizeText;

	View playView;
	ImageView playButton;
	ImageView pauseButton;
	SeekBar seekBar;
	TextView elapsedText;
	TextView createTimeText;
	TextView doneText;
}
