/*
 * Shows one patient's list of consultations and routes each tapped entry to the screen for its
 * consult type. onCreate reads the patient from the launch intent, wires the XListView to a
 * ConsultAdapter, and creates an IndividualServiceModel whose HTTP results come back to onSuccess
 * and onFailure here. onResume, onRefresh, the empty-view tap and onLoadMore all call
 * model.getService, and each response runs through dealResult and getData before reaching the
 * adapter. The empty view holds the loading, no-data or error text, and is tappable to retry only
 * after a failure. A local broadcast receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.medicationadvice.MedicationAdviceActivity;
import com.syvovio.tty.doctor.medicationadvice.MedicationProcessdInfoActivity;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.patient.PatientApi;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.video.VideoDetailActivity;
import com.syvovio.tty.doctor.view.XListView;

import java.util.List;

/**
 * 个人服务
 */
public class IndividualServiceActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.XListViewListener{
	//=========================================变量definition==========================================//
	private int userId = Cache.getInstance().getUserId();
	private int patientId;
	private String patientName;
	private XListView listView;
	private TextView emptyView;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Time of the previous pull-to-refresh, shown relative to now in the list header on the next
	 * refresh.
	 */
	private long lastRefreshTime;
	/**
	 * Yellow-warning item waiting for the server's mark-as-read reply; onSuccess opens it in
	 * WarningActivity once SET_YELLOW_WARNING_READ succeeds.
	 */
	private CustomermConsult pendingWarning;
	/**
	 * Patient and intent built for the health-evaluation screen when a type 16 item is tapped.
	 */
	private Patient evaluatePatient;
	private Intent evaluateIntent;
	
	/**
	 * The extra keys set here are the ones onCreate reads back, so both must change together.
	 */
	public static void openIt(Context context, int id, String name , Patient patient){
		Intent intent = new Intent(context, IndividualServiceActivity.class);
		intent.putExtra("KEY_PATIENT_ID", id);
		intent.putExtra("KEY_PATIENT_NAME", name);
		intent.putExtra("EXTRA_PATIENT", patient);
		context.startActivity(intent);
	}
	
	//===========================================data处理模块==========================================//
	Handler				  handler				= new AdapterRefreshHandler(IndividualServiceActivity.this);
	ConsultAdapter		adapter;
	IndividualServiceModel model;
	Patient patient;
	private PatientApi patientHelper;
	//=========================================生命周期方法==========================================//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual_service);
		Intent intent = getIntent();
		if (intent != null) {
			// -1 is the missing-id marker checked just below.
			patientId = intent.getIntExtra("KEY_PATIENT_ID", -1);
			patientName = intent.getStringExtra("KEY_PATIENT_NAME");
			patient = (Patient) intent.getSerializableExtra("EXTRA_PATIENT");
		}
		if(patientId==-1 || TextUtils.isEmpty(patientName)){
			showToast("用户参数不能为空");
			finish();
		}
		
		// The title is the patient's name.
		setTitle(patientName);

		titleBarView.setRightViewText(R.string.patient_info);
		titleBarView.setRightViewTextColor(Color.parseColor("#666666"));
		titleBarView.setRightTextViewBackground(R.color.color_transparent);
		titleBarView.setOnRightViewClickListener(new PatientInfoClickListener(this));

		emptyView = (TextView) findViewById(R.id.empty_view);
		listView = (XListView) findViewById(R.id.lv_services);
		listView.setEmptyView(emptyView);
		emptyView.setOnClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new ConsultAdapter(IndividualServiceActivity.this,null);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// The model sends its HTTP results to this activity's onSuccess and onFailure.
		model = new IndividualServiceModel(this);
		model.setHttpListener(this);
		patientHelper = new PatientApi(this, this);
		//最后刷新时间
		lastRefreshTime = System.currentTimeMillis();
		//注册数据变化的廣播
		broadcastManager = LocalBroadcastManager.getInstance(this);
		// Both actions go to the same receiver; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("com.syvovio.tty.doctor.work_space_question_data_change");
		filter.addAction("action_message_center_data_change");
		broadcastManager.registerReceiver(dataChangeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		broadcastManager.unregisterReceiver(dataChangeReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Reloads page 1 on every resume; the loading dialog is shown only if the model actually
		// submitted a request.
		if(model.getService(userId , patientId, true)){
			showLoadingDialog();
		}
	}

	//===========================================网络请求==========================================//
	@Override
	public void onSuccess(RequestType requestType, int statusCode, String content) {
		super.onSuccess(requestType, statusCode, content);
		// Clears the in-flight mark first so the next getService or setYellowWarningRead for this
		// type is not rejected.
		model.removeRequest(requestType);
		dismissLoadingDialog();
		if (isSuccess(statusCode, content)) {
			switch (requestType) {
				case GET_INDIVIDUAL_SERVICE:
					model.dealResult(content);
					List<CustomermConsult> consults = model.getData();
					adapter.setData(consults);
					stopListLoading();
					// With no data, the empty view shows "no data" and its click listener is
					// removed, so tapping it does not reload.
					if(consults==null||consults.size()==0){
						emptyView.setText(R.string.no_data);
						emptyView.setOnClickListener(null);
					}
					break;
				case SET_YELLOW_WARNING_READ:
					// Null if the reply arrives without a type 9 tap having stored an item first.
					if (pendingWarning != null) {
						Intent intent = new Intent(this, WarningActivity.class);
						intent.putExtra("data", pendingWarning);
						startActivity(intent);
					}
					break;
				default:
					break;
			}
		} else {
			String errorMsg = JsonUtils.parseMessageValue(content);
			showToast(errorMsg);
			stopListLoading();
			// After a server error the empty view is made tappable again so the user can retry
			// through onClick.
			emptyView.setText(R.string.loading_error);
			emptyView.setOnClickListener(this);
		}
	}

	@Override
	public void onFailure(RequestType requestType, int statusCode, String content, Throwable error) {
		super.onFailure(requestType, statusCode, content, error);
		model.removeRequest(requestType);
		dismissLoadingDialog();
		showToast(R.string.request_error);
		stopListLoading();
		emptyView.setText(R.string.loading_error);
		emptyView.setOnClickListener(this);
	}

	//===========================================event响應==========================================//
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		CustomermConsult item =(CustomermConsult) parent.getAdapter().getItem(position);
		if(item!=null){
			// A missing consult type maps to -1, which falls to the default branch and does
			// nothing.
			switch(item.getConsultType() != null ? item.getConsultType().getId() : -1){
			case 1:
			case 2:
			case 3:
			case 5:
			case 14:
				Intent intent = new Intent(IndividualServiceActivity.this, ChatActivity.class);
				intent.putExtra("data", item);
				startActivity(intent);
				break;
			case 4:
			case 6:
			case 7:
				//进入电话详情页面
				PhoneServiceActivity.openIt(this , item.getId());
				break;
			case 8:
				Intent intentWarn = new Intent(this, WarningActivity.class);
				intentWarn.putExtra("data", item);
				startActivity(intentWarn);
				break;
			case 9:
				// Dealing status "02" opens the warning screen at once; any other status first
				// sends a mark-as-read request, and onSuccess opens the screen using
				// pendingWarning.
				if (item.getWarningInfo().getDealingStatus().equals("02")) {
					Intent intentYellow = new Intent(this, WarningActivity.class);
					intentYellow.putExtra("data", item);
					startActivity(intentYellow);
				}
				else{
					pendingWarning=item;
					model.setYellowWarningRead(item.getId());
				}
				break;
			case 12:
			case 13:
				//打开视频詳情
				Intent intentVideo = new Intent(this, VideoDetailActivity.class);
				intentVideo.putExtra("video_detail_record_id", item.getId());
				startActivity(intentVideo);
				break;
			case 16: // 健康测评
				// The patient handed over is rebuilt from the consult item; name and portrait stay
				// unset when person or user is null.
				evaluateIntent = new Intent(this, HeathEvaluate.class);
				evaluatePatient = new Patient();
				evaluatePatient.setId(item.getUserId());
				if(item.getPerson()!=null){
					evaluatePatient.setName(item.getPerson().getName());
				}
				if(item.getUser()!=null){
					evaluatePatient.setPortrait(item.getUser().getPortrait());
				}
				evaluatePatient.setActiveTime(item.getCreateTime());
				evaluateIntent.putExtra("TAG_PATIENT", evaluatePatient);
				evaluateIntent.putExtra("EXTRA_TEST_RESULT_TOPIC_ID", item.getUserTestTopicId());
				evaluateIntent.putExtra("TAG_EVALUATE_MODE", 11003);
				startActivity(evaluateIntent);
				break;
			case 17:
				showToast("建设中。。。");
				break;
			case 18:
				// A missing record item counts as status -1; -1 opens MedicationAdviceActivity, 0
				// opens the processed-info screen, and any other status does nothing.
				int status = item.getConsultRecordItem() != null ? item.getConsultRecordItem().getStatus() : -1;
				if (status == -1) {
					Intent medicationIntent = new Intent(this, MedicationAdviceActivity.class);
					medicationIntent.putExtra("data", item);
					medicationIntent.putExtra("patientId", patientId);
					startActivity(medicationIntent);
				} else if (status == 0) {
					Intent i = new Intent(this, MedicationProcessdInfoActivity.class);
					i.putExtra("data", item);
					startActivity(i);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_view:
			// Retry after an error; the empty text switches to "loading" whether or not the model
			// submitted a request.
			model.getService(userId , patientId, true);
			emptyView.setText(R.string.loading);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The header shows when the previous refresh happened, then the stored time moves to now.
		listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(lastRefreshTime).toString());
		model.getService(userId , patientId, true);
		lastRefreshTime = System.currentTimeMillis();
	}

	@Override
	public void onLoadMore() {
		// When no more pages exist the footer is stopped straight away, so no request is sent.
		if (model.hasMoreData()) {
			model.getService(userId , patientId, false);
		} else {
			stopListLoading();
		}
	}

	private void stopListLoading() {
		listView.stopRefresh();
		// The footer either ends its load-more animation or switches to the no-more-data state,
		// depending on the model's hasMore flag.
		if (model.hasMoreData()) {
			listView.stopLoadMore();
		} else {
			listView.showNoMore();
		}
	}
	/**
	 * 数据变化的廣播接收器
	 */
	BroadcastReceiver dataChangeReceiver = new DataChangeReceiver(this);
}
