/*
 * Shows one fetal-heart record passed in the launching intent under EXTRA_FH_DATA: its average
 * rate, its start time and its voice recording. If the record holds a local path to an existing
 * file, message 0 is sent to handler at once. Otherwise a loading dialog is shown and the
 * recording is downloaded from its URL into the voice directory, under a name built from the start
 * time. The activity finishes at once when no record is passed. The fields are package-private and
 * are reached by the helper handler and listener objects that are given this activity.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.FHDao;
import com.syvovio.tty.doctor.db.domain.FHData;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.view.WaveView;
import com.easemob.util.PathUtil;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FHRecordActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fh_record);
		
		setTitle(R.string.fetal_heart);
		
		fhDao = new FHDao(this);
		
		fhData = (FHData) getIntent().getExtras().getSerializable("EXTRA_FH_DATA");
		if (fhData != null) {
			// The raw heart-rate samples are kept in a field for the helper objects that use this
			// activity.
			heartRate = fhData.getHeartRate();
			
			averageView = (TextView) findViewById(R.id.tv_per_fh);
			averageView.setText(fhData.getHeartRateAverage() + "");
			dateView = (TextView) findViewById(R.id.tv_date);
			dateView.setText(DateUtil.msecToDateTime(fhData.getRetFetusvoiceStartTime()) + "");
			
			dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			// A stored path is used only if that file still exists; otherwise the recording is
			// downloaded again.
			if (fhData.getRetFetusvoicePath() != null && new File(fhData.getRetFetusvoicePath()).exists()) {
				handler.sendEmptyMessage(0);
			} else {
				try {
					showLoadingDialog();
					
					String url = fhData.getRetFetusvoiceUrl();
					String path = PathUtil.getInstance().getVoicePath().getAbsolutePath();
					// The file name is "/heartbeat_" followed by the record's start time in the
					// format above, then ".wav".
					String fileName = "/heartbeat_" + dateFormat.format(new Date(fhData.getRetFetusvoiceStartTime())) + ".wav";
					
					AsyncHttpClient client = new AsyncHttpClient();
					// Only this one content type is given to the download handler.
					String[] allowedTypes = new String[] {"application/octet-stream"};
					client.get(url, new FhVoiceDownloadHandler(this, allowedTypes, path, fileName));
					
				} catch (Exception e) {
					// Any exception while setting up the download is only logged, and the loading
					// dialog shown above is left as it is.
					e.printStackTrace();
				} 
			}
		} else {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The player and wave view may still be null if playback never started, so each is checked
		// before cleanup.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (waveView != null) {
			waveView.setThreadDestroy(false);
		}
		super.onDestroy();
	}
	
	MediaPlayer mediaPlayer;
	Handler handler = new FhVoiceHandler(this);
	SimpleDateFormat dateFormat;
	FHDao fhDao;

	WaveView waveView;
	View.OnClickListener clickListener = new FhPlayToggleListener(this);
	private TextView averageView, dateView;
	
	FHData fhData;
	int[] heartRate;
	long timestamp;
	/**
	 * Both playback flags start false.
	 */
	boolean isPlaying = false, isReleased = false;
	LinearLayout container;
	ImageView imageView;
	TextView titleView, subtitleView, detailView;
	
	WaveView.DataChangeListener waveListener = new FhWaveDataListener(this);
	
}
