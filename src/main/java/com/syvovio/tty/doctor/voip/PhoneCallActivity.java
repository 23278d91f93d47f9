/*
 * Runs one outgoing phone consultation between the logged-in doctor and a customer, taken either
 * from a consult record in the intent or from a bare customer id for a random call. onCreate may
 * first upload the stored push channel id, then create a consult record for a random call, and
 * then start the call; onSuccess fires each step when the previous response arrives. callState
 * goes to 1 when a start succeeds, to 2 on a cancel or a failed-end push, and to 3 on a
 * successful-end push. The single status button hangs up, redials or closes depending on that
 * state, and a call still in progress is cancelled when the activity is destroyed.
 */
package com.syvovio.tty.doctor.voip;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.syvovio.tty.doctor.view.CircleImageView;

/**
 * 打电话界面
 */
public class PhoneCallActivity extends BaseActivity implements View.OnClickListener, BaiduPushReceiver.BaiduMessageListener {

	/**
	 * Sends every request for this screen and reports back to onSuccess and onFailure, because the
	 * activity is set as its HTTP listener.
	 */
	private PhoneCallModel phoneCallModel;
	
	//通话状态 0:暂未通话 1:正在通话 2:呼叫失败 3:通话结束
	private int callState = 0;
	//随机电话的客户ID，为-1时使用咨询记录
	private int patientId = -1;
	private String patientPortrait = "";
	private String patientName = "";
	//记录ID
	private int recordId = -1;
	private CustomermConsult consult;
	/**
	 * Set once a push reports a successful end; after that, baiduMessage ignores further pushes.
	 */
	private boolean callEnded = false;
	
	//通话结束后控件的布局
	private LinearLayout callOverLayout, callAboutLayout;
	//发起通话的提示文字
	private TextView useHelpText;
	//通话进行中的提示文字
	private TextView callingText;
	//显示通话状态
	private TextView statusOneText, statusTwoText; 
	//显示通话结束后的日期和时间
	private TextView dateText, timeText;
	/** 客户、医生头像 姓名*/
	private CircleImageView userAvatar, doctorAvatar;
	private TextView userNameText, doctorNameText;
	private Button statusButton;//挂断电话 重新电话
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_call);
		setTitle(R.string.str_phone_ask);
		
		patientId = getIntent().getIntExtra("Phone_Random_Patient_Id", -1);
		patientPortrait = getIntent().getStringExtra("Phone_Random_Patient_Portrait");
		patientName = getIntent().getStringExtra("Phone_Random_Patient_Name");
		
		consult = (CustomermConsult) getIntent().getSerializableExtra("data_phone_call");
		if (consult != null) {
			recordId = consult.getId();
		}
		
		// One of the two sources is needed, because later code reads consult whenever patientId is
		// -1.
		if (patientId == -1 && consult == null) {
			showToast("存在为空的参数");//不应该发生
			finish();
			return;
		}
		

		callOverLayout = (LinearLayout) findViewById(R.id.ll_call_over);
		callAboutLayout = (LinearLayout) findViewById(R.id.ll_call_about);
		useHelpText = (TextView) findViewById(R.id.tv_use_help);
		callingText = (TextView) findViewById(R.id.tv_str_calling);
		
		statusOneText = (TextView) findViewById(R.id.tv_phone_call_statu_one);
		statusTwoText = (TextView) findViewById(R.id.tv_phone_call_statu_two);
		dateText = (TextView) findViewById(R.id.tv_call_date);
		timeText = (TextView) findViewById(R.id.tv_call_time);
		
		/** 医生头像 姓名*/
		doctorAvatar = (CircleImageView) findViewById(R.id.tv_img_doctor);
		ImageLoaderHelper.displayImage(doctorAvatar, Cache.getInstance().getUser().getPortrait(), R.drawable.default_avatar);
		userAvatar = (CircleImageView) findViewById(R.id.tv_img_user);
		// A patientId of -1 means consult mode, so the customer's portrait and name come from the
		// consult instead of the intent extras.
		ImageLoaderHelper.displayImage(userAvatar, patientId == -1 ? consult.getUser().getPortrait() : patientPortrait, R.drawable.default_avatar);
		doctorNameText = (TextView) findViewById(R.id.tv_name_doctor);
		doctorNameText.setText(Cache.getInstance().getUser().getName());
		userNameText = (TextView) findViewById(R.id.tv_name_user);
		userNameText.setText(patientId == -1 ? consult.getPerson().getName() : patientName);
		
		
		statusButton = (Button) findViewById(R.id.statu_phone);
		statusButton.setOnClickListener(this);
		statusButton.setClickable(true);
		
		phoneCallModel = new PhoneCallModel(this);
		phoneCallModel.setHttpListener(this);
		BaiduPushReceiver.setOnBaiduMessageListener(this);
		
		String channelId = PreferenceUtils.getString("sharedpreferences_channel_id_doctor", "");
		// A channel id that is empty or at most 8 characters skips the upload. Otherwise the call
		// starts only after the upload's response, whether it succeeded or not.
		if (channelId.equals("") || channelId.length() <= 8) {
			if (patientId != -1) {
				phoneCallModel.startPhoneCallRandom(patientId);
			} else {
				phoneCallModel.startPhoneCall(consult.getUser().getId(), recordId, 2, consult.getConsultType().getId());
			}
		} else {
			showLoadingDialog();
			phoneCallModel.updateBaiduChannelId(channelId);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//左上角按钮
		case R.id.titlebar_left_view:
			finish();
			break;
		
		//打电话 重新打电话 挂电话
		case R.id.statu_phone:
			if (callState == 1) {//正在通话 挂断电话
				showLoadingDialog();
				statusButton.setClickable(false);
				phoneCallModel.cancelCallPhone(recordId);
			} else if (callState == 2) {//呼叫失败，重新呼叫电话
				useHelpText.setVisibility(View.VISIBLE);
				callingText.setVisibility(View.VISIBLE);
				
				callOverLayout.setVisibility(View.GONE);
				callAboutLayout.setVisibility(View.GONE);
				
				// The state is set to 1 before the request so that restoreRetryState can turn it
				// back to 2 if the start fails.
				callState = 1;
				statusButton.setText(getString(R.string.str_phone_over));
				
				showLoadingDialog();
				statusButton.setClickable(false);
				
				if (patientId != -1) {
					// A recordId other than -1 here means an earlier attempt already created the
					// random record, so it is reused instead of creating another one.
					if (recordId != -1) {
						phoneCallModel.startPhoneCall(patientId, recordId, 2, 7);
					} else {
						phoneCallModel.startPhoneCallRandom(patientId);
					}
				} else {
					phoneCallModel.startPhoneCall(consult.getUser().getId(), recordId, 2, consult.getConsultType().getId());
				}
				
			} else {//未通话或通话结束，返回
				finish();
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(RequestType type, int statusCode, String content) {
		phoneCallModel.removeRequest(type);
		// Only an HTTP 200 whose body has code 0 counts as success; anything else goes to the
		// error branch with the same request type.
		if (statusCode == 200 && JsonUtils.parseCodeValue(content) == 0) {
			JSONObject json;
			switch (type) {
			case START_PHONE_CALL_RANDOM:
				json = JSONObject.parseObject(content);
				// The new record's id is kept so that later hang-up and redial requests refer to
				// it. The call is then started with the fixed direction 2 and type 7.
				recordId = json.getJSONObject("data").getIntValue("id");
				phoneCallModel.startPhoneCall(patientId, recordId, 2, 7);//发起电话
				break;

			case UPDATE_USER_CHANNEL_ID:
				if (patientId != -1) {
					phoneCallModel.startPhoneCallRandom(patientId);
				} else {
					phoneCallModel.startPhoneCall(consult.getUser().getId(), recordId, 2, consult.getConsultType().getId());
				}
				
				break;
				
			case START_PHONE_CALL:
				dismissLoadingDialog();
				statusButton.setClickable(true);
				
				callState = 1;
				statusButton.setText(getString(R.string.str_phone_over));
				// Result code 2002 is returned to the caller when this screen finishes, once a
				// call has started.
				setResult(2002);
				break;
				
			case CANCEL_CALL_PHONE:
				dismissLoadingDialog();
				statusButton.setClickable(true);
				
				callState = 2;
				statusButton.setText(getString(R.string.str_re_phone_call));
				break;
				
			default:
				break;
			}
		} else {		
			switch (type) {
			case START_PHONE_CALL_RANDOM:
				showToast(JsonUtils.parseMessageValue(content));
				restoreRetryState();
				// A failed start closes the screen unless isSessionInvalid is true for this
				// response; in that case the screen stays open with the button enabled.
				if (!isSessionInvalid(statusCode, content)) {
					finish();
					break;
				}
				
				dismissLoadingDialog();
				statusButton.setClickable(true);
				break;
				
			case UPDATE_USER_CHANNEL_ID:
				// A failed upload still goes on to start the call, by the same path as on success.
				if (patientId != -1) {
					phoneCallModel.startPhoneCallRandom(patientId);
				} else {
					phoneCallModel.startPhoneCall(consult.getUser().getId(), recordId, 2, consult.getConsultType().getId());
				}
				break;
				
			case START_PHONE_CALL:
				showToast(JsonUtils.parseMessageValue(content));
				JsonUtils.parseMessageValue(content);
				restoreRetryState();
				if (!isSessionInvalid(statusCode, content)) {
					finish();
					break;
				}
				
				dismissLoadingDialog();
				statusButton.setClickable(true);
				break;
				
			case CANCEL_CALL_PHONE:
				dismissLoadingDialog();
				statusButton.setClickable(true);
				
				showToast(JsonUtils.parseMessageValue(content));
				break;
				
			default:
				break;
			}
		}
		super.onSuccess(type, statusCode, content);
	}
	
	@Override
	public void onFailure(RequestType type, int statusCode, String content,
			Throwable t) {
		super.onFailure(type, statusCode, content, t);
		dismissLoadingDialog();
		statusButton.setClickable(true);
		phoneCallModel.removeRequest(type);
		showToast(R.string.str_request_error);
		// Only start failures touch the call state; a failed hang-up leaves callState at 1, so the
		// button still hangs up.
		if (type == RequestType.START_PHONE_CALL || type == RequestType.START_PHONE_CALL_RANDOM) {
			restoreRetryState();
		}
	}

	//重新呼叫未成功时恢复为呼叫失败状态
	private void restoreRetryState() {
		// Example: a redial sets 1 and the start fails, so this sets 2 and the button offers a
		// redial again. In state 0 nothing changes.
		if (callState == 1) {
			callState = 2;
			statusButton.setText(getString(R.string.str_re_phone_call));
		}
	}

	//百度推送 拿到的 通话已结束
	@Override
	public void baiduMessage(String message, String customContentString) {
		if (!callEnded) {
			JSONObject json, customContent;
			json = JSONObject.parseObject(message);
			customContent = json.getJSONObject("custom_content");
			
			if (customContent != null) {
				String type = customContent.getString("type");
				// Only pushes whose custom_content type is callend are handled. The result panel
				// is shown for any state value, while states 0 and 1 also set the texts and the
				// button.
				if (type.equals("callend")) {//通话结束的处理
					useHelpText.setVisibility(View.GONE);
					callingText.setVisibility(View.GONE);
					
					callOverLayout.setVisibility(View.VISIBLE);
					callAboutLayout.setVisibility(View.VISIBLE);
					
					int state = customContent.getIntValue("state");
					long createTime = customContent.getLong("createTime");
					String duration = customContent.getString("duration");
					
					// State 0 ends the call for good with callState 3, so the button closes the
					// screen; state 1 returns to callState 2, so the button redials.
					if (state == 0) {
						callEnded = true;
						statusOneText.setText(getString(R.string.str_phone_call_success_over));
						statusTwoText.setText(getString(R.string.str_phone_call_to_petient_success_over_long));
						callState = 3;
						statusButton.setText(getString(R.string.str_phone_back));
					} else if (state == 1) {
						statusOneText.setText(getString(R.string.str_phone_call_failed_over));
						statusTwoText.setText(getString(R.string.str_phone_call_to_petient_failed_over_long));
						callState = 2;
						statusButton.setText(getString(R.string.str_re_phone_call));
					}
					
					dateText.setText(String.format(getString(R.string.str_phone_call_date), DateUtil.msecToFullDateTime(createTime)));
					timeText.setText(String.format(getString(R.string.str_phone_call_time), duration));
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static listener stops the receiver from calling into this destroyed
		// activity.
		BaiduPushReceiver.setOnBaiduMessageListener(null);
		// A call still marked as in progress is cancelled on the server when the screen closes.
		if (callState == 1) {
			phoneCallModel.cancelCallPhone(recordId);
		}
	}

}
