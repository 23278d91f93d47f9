/*
 * Shows one warning attached to a CustomermConsult received in the "data" extra, and lets the user
 * edit its remark, phone or chat about it, or open the monitor records. onCreate fills the header
 * and measured values from the consult, registers a local broadcast receiver and asks WarningModel
 * for the details. The model reports back through onSuccess or onFailure, and both of them clear
 * the loading dialog and the pending request. A successful detail response fills the voice list,
 * the chat records, the handled badge and the remark text. A consultType id of 8 selects the
 * red-warning endpoint and the unread badge wherever details are loaded.
 */
package com.syvovio.tty.doctor.workspace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.VoiceListAdapter;
import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.db.domain.WaringValues;
import com.syvovio.tty.doctor.db.domain.WarningDetail;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.patient.monitor.MonitorRecordActivity;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.syvovio.tty.doctor.view.WaringShowViewGroup;

import java.util.ArrayList;
import java.util.List;

public class WarningActivity extends BaseActivity implements View.OnClickListener {
	private ImageView timeLine;
	private ListView voiceList;
	private VoiceListAdapter voiceAdapter;
	/** 重大预警处理 */
	private LinearLayout detailLayout;
	private ImageView typeImage;
	private TextView timeText;
	private TextView warningText;
	TextView statusText;
	TextView interveneCountText;
	private WarningModel model;
	private WaringShowViewGroup valuesView;

	private TextView remarkText;
	private TextView callText;
	private RelativeLayout textLayout;
	private TextView lookText;
	CustomermConsult consult;
	private CustomermConsult.Warning warning;
	/**
	 * Built with this activity and registered in onCreate for four local actions. onDestroy
	 * unregisters it, so the broadcast manager stops holding the activity after it is destroyed.
	 */
	BroadcastReceiver receiver = new WarningReceiver(this);

	
	private CustomermConsult.ConsultType consultType;
	private int consultId;
	private LinearLayout voiceLayout;
	/**
	 * The same list is handed to VoiceListAdapter. It is cleared and refilled from phoneItemList
	 * on each successful detail load.
	 */
	private List<WarningDetail> voiceData = new ArrayList<WarningDetail>();

	/** 重大预警处理详情 */
	private List<WaringValues> values = new ArrayList<WaringValues>();

	private LocalBroadcastManager localBroadcastManager;
	/** 重大预警处理详情列表 */
	private List<WarningDetail> warningDetails;
	/**
	 * Null or empty means there are no chat records yet. In that case tapping tv_text_ll first
	 * sends dealRedWarmingTw, and openChat passes TWGY_FIRST_MSG_TAG as true.
	 */
	private List<CustomermConsult.ConsultRecordItem> consultRecords;

	/**
	 * Starts at 0 and is added to once in onCreate, so it holds the detail layout's unconstrained
	 * height used for the timeline.
	 */
	private int detailHeight;

	/** 刷新未读消息条数，最多显示99 */
	void updateUnreadCount() {
		int unReadMsgCount = CacheNewHxMessage.getUnReadMsgCount(consult
				.getSession());
		if (unReadMsgCount > 0) {
			// The badge is capped so it never shows more than two digits: 150 unread becomes "99",
			// 7 stays "7", and 0 hides the badge.
			unReadMsgCount = unReadMsgCount <= 99 ? unReadMsgCount : 99;
			interveneCountText.setText("" + unReadMsgCount);
			interveneCountText.setVisibility(View.VISIBLE);
		} else {
			interveneCountText.setVisibility(View.GONE);
		}
	}

	/** 消息或咨询数据变化时重新加载预警详情，红色预警同时刷新未读条数 */
	void refreshData() {
		// Unlike onActivityResult, no loading dialog is shown here, so the reload happens
		// silently.
		if (consultType.getId() == 8) {
			updateUnreadCount();
			model.loadRedWarningDetail(consultId);
		} else {
			model.loadWarning(consultId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waring);
		Intent intent = getIntent();
		if (intent != null) {
			consult = (CustomermConsult) intent.getSerializableExtra("data");
		} else {
			finish();
		}
		titleBarView.setRightViewText(R.string.remark);
		titleBarView.setOnRightViewClickListener(this);
		remarkText = (TextView) findViewById(R.id.tv_remark);
		model = new WarningModel(this);
		model.setHttpListener(this);
		// consultId must be set before any load below, because every WarningModel call uses it.
		consultId = consult.getId();
		// The loading dialog is dismissed in onSuccess or onFailure of the detail load issued
		// further down.
		showLoadingDialog();
		warning = consult.getWarningInfo();
		setTitle("业务处理");
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// All four actions lead the receiver to the same activity; refreshData is the reload path
		// for message or consult changes.
		IntentFilter intentFilter = new IntentFilter(
				"com.syvovio.tty.doctor.work_space_question_data_change");
		intentFilter.addAction("action_consult_data_change");
		intentFilter.addAction("action_message_center_data_change");
		intentFilter.addAction("notifyConsultDataUpdate");
		localBroadcastManager.registerReceiver(receiver, intentFilter);
		callText = (TextView) findViewById(R.id.tv_call);
		timeLine = (ImageView) findViewById(R.id.time_verline);
		detailLayout = (LinearLayout) findViewById(R.id.detail);
		callText.setOnClickListener(this);
		textLayout = (RelativeLayout) findViewById(R.id.tv_text_ll);
		textLayout.setOnClickListener(this);
		lookText = (TextView) findViewById(R.id.tv_look);
		lookText.setOnClickListener(this);

		voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
		voiceList = (ListView) findViewById(R.id.lv_voice);
		voiceAdapter = new VoiceListAdapter(this, voiceData, voiceList);
		voiceList.setAdapter(voiceAdapter);

		timeText = (TextView) findViewById(R.id.tv_waring_time);
		timeText.setText(DateUtil.msecToDateTime(consult.getConsultRecordItem()
				.getCreateTime()));
		typeImage = (ImageView) findViewById(R.id.type);
		warningText = (TextView) findViewById(R.id.warning_txt);
		interveneCountText = (TextView) findViewById(R.id.intervene_msg_count);

		consultType = consult.getConsultType();
		// Red warnings load through a separate endpoint and show the unread badge, using the same
		// 99 cap as updateUnreadCount.
		if (consultType.getId() == 8) {
			model.loadRedWarningDetail(consultId);
			typeImage.setImageResource(R.drawable.warning_red);
			warningText.setText("红色预警");
			int unReadMsgCount = CacheNewHxMessage.getUnReadMsgCount(consult
					.getSession());
			if (unReadMsgCount > 0) {
				unReadMsgCount = unReadMsgCount > 99 ? 99 : unReadMsgCount;
				interveneCountText.setText(unReadMsgCount + "");
				interveneCountText.setVisibility(View.VISIBLE);
			} else {
				interveneCountText.setVisibility(View.GONE);
			}
		} else {
			model.loadWarning(consultId);
			typeImage.setImageResource(R.drawable.warning_yellow);
			warningText.setText("黄色预警");
		}
		statusText = (TextView) findViewById(R.id.status);
		// The initial badge comes from the consult's dealing status ("02" means handled).
		// onSuccess may later switch it to handled when chat or phone records exist.
		if (warning.getDealingStatus().equals("02")) {
			statusText.setBackgroundResource(R.drawable.green_round_rec_bg);
			statusText.setText("已处理");
		} else {
			statusText.setText("未处理");
			statusText.setBackgroundResource(R.drawable.red_round_rec_bg);
		}

		valuesView = (WaringShowViewGroup) findViewById(R.id.waring_show);
		values.clear();

		// Builds the value tiles from detectType. 0 gives three tiles: systolic, diastolic and
		// pulse. 1 gives one blood-glucose tile whose name gets a suffix from status 0, 1 or 2;
		// for example, status 2 with value 7.8 gives "血糖-饭后" and "7.8mmol/L". 2 gives uric acid
		// and 3 gives blood fat. Any other type leaves the list empty.
		switch (warning.getDetectType()) {
		case 0:
			WaringValues warningValue = new WaringValues();
			warningValue.setName("收缩压");
			warningValue.setValue(warning.getRetSystolic() + "mmHg");
			values.add(warningValue);
			warningValue = new WaringValues();
			warningValue.setName("舒张压");
			warningValue.setValue(warning.getRetDiastolic() + "mmHg");
			values.add(warningValue);
			warningValue = new WaringValues();
			warningValue.setName("心率");
			warningValue.setValue(warning.getRetPulse() + "bpm");
			values.add(warningValue);
			break;
		case 1:
			String name = "血糖";
			switch (warning.getRetBloodglucoseStatus()) {
				case 0:
					name += "-空腹";
					break;
				case 1:
					name += "-饭前";
					break;
				case 2:
					name += "-饭后";
					break;
				default:
					break;
			}
			WaringValues warningValue1 = new WaringValues();
			warningValue1.setName(name);
			warningValue1.setValue(warning.getRetBloodglucose() + "mmol/L");
			values.add(warningValue1);
			break;
		case 2:
			WaringValues warningValue2 = new WaringValues();
			warningValue2.setName("血尿酸");
			warningValue2.setValue(warning.getRetBlooduricacid() + "mmol/L");
			values.add(warningValue2);
			break;
		case 3:
			WaringValues warningValue3 = new WaringValues();
			warningValue3.setName("血脂");
			warningValue3.setValue(warning.getRetBloodFat() + "mmol/L");
			values.add(warningValue3);
			break;
		default:
			break;
		}

		valuesView.setValues(values);
		// Consult type 9 has no phone or chat handling, so the call and text actions, their
		// separators and the voice list are hidden.
		if (consultType.getId() == 9) {
			callText.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			findViewById(R.id.view_line).setVisibility(View.GONE);
			findViewById(R.id.view_line1).setVisibility(View.GONE);
			voiceLayout.setVisibility(View.GONE);
		}
		// Measuring with UNSPECIFIED in both directions yields the layout's natural height at
		// creation time, before any detail response arrives. The 2-pixel-wide timeline is then
		// stretched to that height.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		detailLayout.measure(w, h);
		detailHeight += detailLayout.getMeasuredHeight();
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(2,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.height = detailHeight;
		layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
		timeLine.setLayoutParams(layoutParam);
		timeLine.requestLayout();

	}

	/**
	 * Only shows a confirm dialog. The positive button hands control to CallClickListener and the
	 * negative button to DialogDismissListener, both built with this activity.
	 */
	private void initTitleBar() {
		new HealthAlertDialog.Builder(WarningActivity.this)
				.setMessage(R.string.str_sure_phone)
				.setNegativeButton(R.string.str_cancel,
						new DialogDismissListener(this))
				.setPositiveButton(R.string.str_sure,
						new CallClickListener(this)).create().show();
	}

	private void openChat() {
		Intent intent = new Intent(this, ChatActivity.class);
		// The consult object itself is changed before it is sent, so the chat type 0 stays on it
		// for later calls too.
		consult.setChatGetDataType(0);
		intent.putExtra("data", consult);
		if (consultRecords == null || consultRecords.size() == 0) {
			intent.putExtra("TWGY_FIRST_MSG_TAG", true);
		} else {
			intent.putExtra("TWGY_FIRST_MSG_TAG", false);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_layout:
			// When the label still shows the no_remark placeholder, null is passed, so
			// RemarkActivity does not receive the placeholder as an existing remark. Request code
			// 1980 is matched in onActivityResult.
			String remark = remarkText.getText().toString();
			if (remark != null
					&& remark.equals(getResources()
							.getString(R.string.no_remark))) {
				remark = null;
			}
			RemarkActivity.openItForResult(this, 1980, consultId, remark);
			break;
		case R.id.tv_call:
			initTitleBar();
			break;
		case R.id.tv_text_ll:
			// Without chat records, the server is told first and the chat opens from onSuccess.
			// With records, the chat opens directly.
			if (consultRecords == null || consultRecords.size() == 0) {
				showLoadingDialog();
				model.dealRedWarmingTw(consultId, 2);
			} else {
				openChat();
			}
			break;
		case R.id.tv_look:
			// Opens the monitor history for this patient, filtered to the same detect type as the
			// warning.
			Intent intent = new Intent(this, MonitorRecordActivity.class);
			intent.putExtra("PATIENT_ID", consult.getUserId());
			intent.putExtra("MONITOR_TYPE", warning.getDetectType());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2002 for request 2001 triggers a reload with a visible loading dialog, choosing
		// the endpoint by consult type as in refreshData.
		if (requestCode == 2001 && resultCode == 2002) {
			showLoadingDialog();
			if (consultType.getId() == 8) {
				model.loadRedWarningDetail(consultId);
			} else {
				model.loadWarning(consultId);
			}
		} else if (requestCode == 1980 && resultCode == Activity.RESULT_OK) {
			final String remark = data.getStringExtra("KEY_REMARK");
			// An empty remark leaves the current label unchanged rather than blanking it.
			if (!TextUtils.isEmpty(remark)) {
				remarkText.setText(remark);
			}
		}
	}

	@Override
	public void onSuccess(RequestType requestName, int statusCode, String result) {
		// Both clean-up steps run before the outcome is checked, so every response, good or bad,
		// clears the dialog and removes the request type from the model.
		super.onSuccess(requestName, statusCode, result);
		dismissLoadingDialog();
		model.removeRequest(requestName);
		if (isSuccess(statusCode, result)) {
			switch (requestName) {
			case DEAL_RED_WARNMING_PHONE:
				initTitleBar();
				break;
			case DEAL_RED_WARNMING_TW:
				openChat();
				break;
			case GET_RED_WARNING:
			case GET_WARNING:
				JSONObject object = JSON.parseObject(result);
				JSONObject data = object.getJSONObject("data");
				// Clearing first keeps repeated loads from duplicating entries in the voice list.
				voiceData.clear();
				warningDetails = JSONObject.parseArray(
						data.getString("phoneItemList"), WarningDetail.class);

				consultRecords = JSONObject.parseArray(
						data.getString("twItemList"),
						CustomermConsult.ConsultRecordItem.class);
				// Any chat record, or any phone record below, marks the warning as handled,
				// overriding the status set in onCreate.
				if (consultRecords != null && consultRecords.size() > 0) {
					statusText.setText("已处理");
					statusText
							.setBackgroundResource(R.drawable.green_round_rec_bg);
				}
				if (warningDetails != null && warningDetails.size() > 0) {
					for (int i = 0; i < warningDetails.size(); i++) {
						WarningDetail warningDetail = warningDetails.get(i);
						warningDetail.getVoiceDuration();
						voiceData.add(warningDetails.get(i));
					}
					if (voiceData.size() != 0) {
						voiceLayout.setVisibility(View.VISIBLE);
						statusText.setText("已处理");
						statusText
								.setBackgroundResource(R.drawable.green_round_rec_bg);
					}
					voiceAdapter.setData(voiceData);
					voiceAdapter.reset();
				}
				// A missing remark shows the no_remark placeholder, which onClick recognises and
				// turns back into null.
				String remark = data.getString("remark");
				if (remark == null) {
					remark = getResources().getString(R.string.no_remark);
				}
				remarkText.setText(remark);
				break;
			default:
				break;
			}
		} else {
			int code = JsonUtils.parseCodeValue(result);
			// Code 3327 counts as a go-ahead for the two deal requests, which show the call dialog
			// or open the chat as on success. Every other request or code just shows the server's
			// message.
			if (code == 3327) {
				switch (requestName) {
				case DEAL_RED_WARNMING_PHONE:
					initTitleBar();
					break;
				case DEAL_RED_WARNMING_TW:
					openChat();
					break;
				default:
					showToast(JsonUtils.parseMessageValue(result));
					break;
				}
			} else {
				showToast(JsonUtils.parseMessageValue(result));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the voice adapter and unregisters the receiver so that no further broadcasts
		// reach this destroyed activity.
		voiceAdapter.release();
		localBroadcastManager.unregisterReceiver(receiver);
	}

	@Override
	public void onFailure(RequestType requestName, int statusCode, String result,
			Throwable t) {
		// Failures only clear the dialog and the pending request; no message is shown to the user.
		super.onFailure(requestName, statusCode, result, t);
		dismissLoadingDialog();
		model.removeRequest(requestName);
	}

}
