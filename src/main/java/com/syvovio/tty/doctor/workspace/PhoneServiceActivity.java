/*
 * Shows the paged list of phone-consult items for one record, plays recorded calls inline, and
 * edits the record's remark through RemarkActivity. PhoneServiceModel sends the requests, and this
 * activity, as its HTTP listener, gets the replies in onSuccess or onFailure. Each reply clears
 * the model's in-flight marker, hands the model's accumulated list to the adapter and settles the
 * list header and footer. The inner adapter owns one PlayController shared by every row and
 * redraws the playing row from the player's callbacks.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;
import com.syvovio.tty.doctor.workspace.PlayController.PlayState;

import java.util.List;

public class PhoneServiceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.XListViewListener {

	/**
	 * Request code passed to RemarkActivity and matched in onActivityResult, so only that screen's
	 * result updates the remark.
	 */
	private final static int GOTO_REMARK = 1980;

	private XListView listView;
	private TextView remarkView;

	private PhoneServiceAdapter adapter;
	PhoneServiceModel model;
	private int recordId;

	/**
	 * Moment of the last pull-to-refresh; onRefresh shows it as relative text such as "5 minutes
	 * ago" before replacing it with the current time.
	 */
	private long lastRefreshTime;

	/**
	 * The extra key must match the one read in onCreate, or recordId falls back to -1.
	 */
	public static void openIt(Context ctx, int recordId) {
		Intent it = new Intent(ctx, PhoneServiceActivity.class);
		it.putExtra("KEY_RECORD_ID", recordId);
		ctx.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_phone_service);

		Intent it = getIntent();
		if (it != null) {
			// -1 is the marker for a missing or absent record id.
			recordId = it.getIntExtra("KEY_RECORD_ID", -1);
		}

		if (recordId == -1) {
			showToast("参数不能为空");
			finish();
		}

		this.setTitle("业务处理");
		titleBarView.setRightViewText(R.string.remark);
		titleBarView.setOnRightViewClickListener(this);

		remarkView = (TextView) findViewById(R.id.tv_remark);

		listView = (XListView) findViewById(R.id.phone_services);
		listView.setEmptyView(findViewById(R.id.empty_view));
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		// Starts with no items; the list is filled after the first successful PHONE_SERVICE reply.
		adapter = new PhoneServiceAdapter(this, null);
		listView.setAdapter(adapter);

		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		model = new PhoneServiceModel(this);
		model.setHttpListener(this);

		lastRefreshTime = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loads only while the model holds no items, so returning from RemarkActivity does not
		// reload the list. The loading dialog is shown only when getService actually sent a
		// request.
		if (model.getData() == null || model.getData().size() == 0) {
			if (model.getService(recordId, false)) {
				showLoadingDialog();
			}
		}

	}

	@Override
	public void onRefresh() {
		// 刷新列表
		listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(
				lastRefreshTime).toString());
		// A refresh restarts at page 1; the model clears its old items when the reply arrives, not
		// here.
		model.getService(recordId, true);
		lastRefreshTime = System.currentTimeMillis();
	}

	@Override
	public void onLoadMore() {

		// With no more pages, no request is sent and initTitleBar only stops the header and shows
		// the no-more footer.
		if (model.hasMoreData()) {
			model.getService(recordId, false);
		} else {
			initTitleBar();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onSuccess(RequestType type, int code, String result) {
		super.onSuccess(type, code, result);

		// The in-flight marker is cleared before the result is checked, so a request of the same
		// type can be sent again whether or not this one succeeded.
		switch (type) {
		case PHONE_SERVICE:
			model.removeRequest(RequestType.PHONE_SERVICE);
			break;
		case HANDLE_CONSULT:
			model.removeRequest(RequestType.HANDLE_CONSULT);
			break;
		}

		if (isSuccess(code, result)) {

			switch (type) {
			case PHONE_SERVICE:
				dismissLoadingDialog();
				// dealResult must run first because it fills the list that setData and
				// initTitleBar read.
				model.dealResult(result);
				adapter.setData(model.getData());
				initTitleBar();
				// Clears the playing row and releases the player, because a reload can shift rows
				// and leave playingPosition pointing at another item.
				adapter.reset();

				String remark = model.getRemark() == null ? getResources()
						.getString(R.string.no_remark) : model.getRemark();
				remarkView.setText(remark);
				break;
			case HANDLE_CONSULT:
				// After an item is ignored or notified, the list is reloaded from page 1 so that
				// the row shows its new status.
				model.getService(recordId, true);
				break;
			}

		} else {
			// The server replied with a failure code, so its message is shown instead of a generic
			// error.
			dismissLoadingDialog();
			showToast(JsonUtils.parseMessageValue(result));
			initTitleBar();
		}
	}

	@Override
	public void onFailure(RequestType type, int code, String errorInfo,
			Throwable arg3) {
		super.onFailure(type, code, errorInfo, arg3);
		dismissLoadingDialog();

		switch (type) {
		case PHONE_SERVICE:
			model.removeRequest(RequestType.PHONE_SERVICE);
			break;
		case HANDLE_CONSULT:
			model.removeRequest(RequestType.HANDLE_CONSULT);
			break;
		}

		showToast(R.string.request_error);

		initTitleBar();
	}

	/**
	 * Ends the pull-to-refresh header and sets the footer from the model: it can load again while
	 * pages remain, otherwise it shows the no-more state.
	 */
	private void initTitleBar() {
		listView.stopRefresh();
		if (model.hasMoreData()) {
			listView.stopLoadMore();
		} else {
			listView.showNoMore();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the shared MediaPlayer and its progress timer when the screen goes away.
		adapter.release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_layout: {
			// Sends the current remark so the editor starts from it; before the first load it is
			// null.
			RemarkActivity.openItForResult(this, GOTO_REMARK, recordId,
					model.getRemark());
		}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An empty remark leaves the text unchanged; model.setRemark does nothing until a reply
		// has been parsed.
		if (requestCode == GOTO_REMARK && resultCode == RESULT_OK) {
			String remark = data.getStringExtra("KEY_REMARK");
			if (!TextUtils.isEmpty(remark)) {
				remarkView.setText(remark);
				model.setRemark(remark);
			}
		}
	}

	/**
	 * Binds one row per item by status and gives connected calls an inline player. playingPosition
	 * is the row that owns the shared PlayController, and -1 means none. progress caches the
	 * latest player position, and suppressUpdates blocks both seek-bar updates and redraws.
	 */
	class PhoneServiceAdapter extends ViewHolderAdapter<PhoneServiceBean>
			implements PlayController.PlaybackListener {

		private final String TAG = PhoneServiceAdapter.class.getSimpleName();
		final PhoneServiceActivity activity = PhoneServiceActivity.this;
		int playingPosition = -1;

		private int progress;

		boolean suppressUpdates = false;

		PlayController playController = new PlayController(this);

		public PhoneServiceAdapter(Context ctx, List<PhoneServiceBean> items) {
			super(ctx, items, R.layout.phone_service_item);

		}

		public void reset() {
			playingPosition = -1;
			progress = 0;
			suppressUpdates = false;
			release();
		}

		public void release() {
			playController.release();
		}

		@Override
		public void convert(final ViewHolder holder, final PhoneServiceBean bean) {
			// Every panel is hidden first because recycled row views may still show the previous
			// item's panel.
			holder.getView(R.id.not_connected).setVisibility(View.GONE);
			holder.getView(R.id.ignore).setVisibility(View.GONE);
			holder.getView(R.id.notified).setVisibility(View.GONE);
			holder.getView(R.id.connected).setVisibility(View.GONE);

			// 状态(-1未接通0接通1忽略2通知患者)
			switch (bean.getStatus()) {
			case -1: {
				holder.getView(R.id.not_connected).setVisibility(View.VISIBLE);
				holder.setText(R.id.not_connected_time,
						DateUtil.msecToDateTime(bean.getCreateTime()));

				holder.getView(R.id.not_connect_ignore).setOnClickListener(
						new IgnoreConsultClickListener(this, bean));

				holder.getView(R.id.not_connect_notify_user)
						.setOnClickListener(
								new NotifyUserClickListener(this, bean));
			}
				break;
			case 0: {
				holder.getView(R.id.connected).setVisibility(View.VISIBLE);
				holder.setText(R.id.connected_item_time,
						DateUtil.msecToDateTime(bean.getCreateTime()));

				// duration

				holder.setText(
						R.id.duration,
						"通话时长："
								+ DateUtil.getTimeDuration(bean
										.getVoiceDuration()));

				holder.setText(R.id.file_size, bean.getVoiceFileSize());

				// Uses indexOf on the adapter's items to find the row position. PhoneServiceBean
				// does not override equals, so this finds the same bean instance.
				int _position = items.indexOf(bean);
				holder.getView(R.id.play_audio)
						.setOnClickListener(
								new VoiceItemClickListener(this, _position, bean));

				ImageView play = (ImageView) holder.getView(R.id.btn_play);
				ImageView pause = (ImageView) holder.getView(R.id.btn_pause);
				SeekBar seekBar = (SeekBar) holder.getView(R.id.seekbar);
				TextView elapse = (TextView) holder.getView(R.id.elapse_time);

				// Listeners are attached again on every bind because a recycled view may belong to
				// another row.
				seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener(
						this));
				play.setOnClickListener(new PlayClickListener(this));
				pause.setOnClickListener(new PauseClickListener(this));

				View controller = holder.getView(R.id.play_view);

				// Only the row that owns the player shows the controls; every other connected row
				// hides them.
				if (playingPosition == _position) {
					controller.setVisibility(View.VISIBLE);

					final PlayState state = playController.getState();

					// The seek bar is moved only while the audio is prepared or playing and
					// updates are not suppressed.
					if ((state == PlayState.STARTED || state == PlayState.PREPARED)
							&& !suppressUpdates) {

						seekBar.setMax(playController.getDuration());
						seekBar.setProgress(progress);

					}

					// The play button shows when the audio is paused or finished, and the pause
					// button shows in every other state, PREPARING included.
					if (state == PlayState.PAUSED
							|| state == PlayState.PLAYBACK_COMPLETED) {
						play.setVisibility(View.VISIBLE);
						pause.setVisibility(View.GONE);
					} else {
						play.setVisibility(View.GONE);
						pause.setVisibility(View.VISIBLE);
					}

					if (state == PlayState.STARTED) {
						// Shows the time left in seconds: for example, a duration of 65000 ms and
						// progress of 20000 gives 45000 / 1000 = 45 s.
						elapse.setText(DateUtil
								.getTimeDuration((playController.getDuration() - progress) / 1000));
					}

					// A finished call resets the display to zero so that playback can start over.
					if (state == PlayState.PLAYBACK_COMPLETED) {
						elapse.setText("00:00");
						seekBar.setProgress(0);
					}

				} else {
					controller.setVisibility(View.GONE);
				}
			}
				break;
			case 1: {
				holder.getView(R.id.ignore).setVisibility(View.VISIBLE);
				holder.setText(R.id.ignore_item_time,
						DateUtil.msecToDateTime(bean.getCreateTime()));
			}
				break;
			case 2: {
				holder.getView(R.id.notified).setVisibility(View.VISIBLE);
				holder.setText(R.id.notified_item_time,
						DateUtil.msecToDateTime(bean.getCreateTime()));
				// Statuses 2 and 3 share the notified panel and differ only in their two labels.
				holder.setText(R.id.docotor_called, "电话咨询");
				holder.setText(R.id.doctor_status, "已通知");
			}
				break;
			case 3: {
				holder.getView(R.id.notified).setVisibility(View.VISIBLE);
				holder.setText(R.id.notified_item_time,
						DateUtil.msecToDateTime(bean.getCreateTime()));
				holder.setText(R.id.docotor_called, "电话随访");
				holder.setText(R.id.doctor_status, "未接通");
			}
				break;
			}

		}

		@Override
		public void onStart() {

			// Redraws only when the playing row is on screen. Being greater than first - 1 means
			// being at or after the first visible row: with rows 3 to 8 visible, position 5
			// redraws and 9 does not.
			if (!suppressUpdates
					&& playingPosition > listView.getFirstVisiblePosition() - 1
					&& playingPosition <= listView.getLastVisiblePosition()) {
				// Posted to the UI thread because the player callbacks may arrive from another
				// thread, and notifyDataSetChanged must run on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						notifyDataSetChanged();
					}
				});
			}

		}

		@Override
		public void onComplete() {
			if (!suppressUpdates
					&& playingPosition > listView.getFirstVisiblePosition() - 1
					&& playingPosition <= listView.getLastVisiblePosition()) {
				runOnUiThread(new Runnable() {
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void onError() {
			if (!suppressUpdates
					&& playingPosition > listView.getFirstVisiblePosition() - 1
					&& playingPosition <= listView.getLastVisiblePosition()) {
				runOnUiThread(new Runnable() {
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void onPause() {
			if (!suppressUpdates
					&& playingPosition > listView.getFirstVisiblePosition() - 1
					&& playingPosition <= listView.getLastVisiblePosition()) {
				runOnUiThread(new Runnable() {
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void onProgress(int progress) {

			if (!suppressUpdates
					&& playingPosition > listView.getFirstVisiblePosition() - 1
					&& playingPosition <= listView.getLastVisiblePosition()) {
				// The position is stored only while the row is visible, so convert draws the seek
				// bar from the last value seen on screen.
				this.progress = progress;
				runOnUiThread(new Runnable() {
					public void run() {
						notifyDataSetChanged();
					}
				});
			}

		}

	}

}
