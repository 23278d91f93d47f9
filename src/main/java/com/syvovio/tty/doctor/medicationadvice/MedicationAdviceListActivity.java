/*
 * Lets a doctor build a medication plan for one patient, write advice text and upload both.
 * onCreate requires a patientId extra, derives two DataCache keys from the class name, a slot
 * number and the consult id or patient id, and restores any unsent plan and text; onStop writes
 * them back until an upload succeeds. Plan entries return from child screens through
 * onActivityResult as added, replaced or deleted DrugDetailEntity items. upAdvice validates and
 * shows a confirmation dialog, onDialogConfirmed calls submitAdvice, which serializes a DrugInfo
 * and sends it, and a successful reply clears the cache and broadcasts uploadAdviceAction.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DataCache;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.ExtendListView;
import com.syvovio.tty.doctor.view.HealthAlertDialog;

import java.util.ArrayList;

public class MedicationAdviceListActivity extends BaseActivity {

	/**
	 * Intent extra keys exchanged with the add and edit screens; uploadAdviceAction is also the
	 * filter MedicationAdviceActivity registers for.
	 */
	public static String addMedicationResultKey="ADD_MEDICATION_RESULT_BACK";
	public static String editPositionKey="EDIT_POSITION";
	public static String editDeleteItemKey="EDIT_DELETE_ITEM";
	public static String uploadAdviceAction = "com.syvovio.tty.doctor.UPLOADMEDICATIONADVICE";
	MedicationApi presenter;
	CustomermConsult consult;
	ArrayList<DrugDetailEntity> drugDetailList;
	private ExtendListView listView;
	private LinearLayout plusLayout;

	private TextView replyTemplateView;

	EditText suggestEditText;
	private HealthAlertDialog submitDialog;
	int patientId;
	private String adviceCacheKey;
	private String replyCacheKey;
	private final int requestCodeAdd=1000;
	private final int requestCodeEdit=1001;
	private DrugDetailAdapter listAdapter;
	private DataCache cache;
	private LinearLayout listLayout;
	/**
	 * Set to false after a successful upload so onStop no longer saves the draft that was just
	 * sent.
	 */
	private boolean cacheEnabled=true;

	// 上传用药建议
	static void submitAdvice(MedicationAdviceListActivity activity) {
		// Builds the upload from the plan list, the advice text, the consult's apply id, the
		// doctor id and the patient id as userId; an empty plan only shows a toast and sends
		// nothing.
		DrugInfo info = new DrugInfo();
		if(activity.drugDetailList!=null&&activity.drugDetailList.size()!=0){
			// Stays -1 when there is no consult, and that value is passed to saveMedicationRecord.
			int applyId = -1;
			info.setAdvice(activity.suggestEditText.getText().toString());
			info.setDetailList(activity.drugDetailList);
			if(activity.consult!=null){
				info.setApplyId(activity.consult.getDrugAdviceApplyId());
				applyId = activity.consult.getDrugAdviceApplyId();
			}
			info.setDoctorId(Cache.getInstance().getUserId());
			info.setUserId(activity.patientId);
			String json = JsonUtils.toJson(info);
			if(Cache.getInstance()!=null){
				activity.presenter.saveMedicationRecord(activity.patientId, Cache.getInstance().getUserId(), json, applyId);
				activity.showLoadingDialog(R.string.data_uploading_dialog);
			}else {
				activity.showToast("医生信息失效，请重新登录");
			}
		}else {
			activity.showToast(R.string.drug_list_cannot_be_empty);
		}
	}
	
	// 确认提交对话框
	void onDialogConfirmed() {
		submitAdvice(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medication_advice_list_activity);

		Intent intent = getIntent();
		if(intent!=null){
			consult = (CustomermConsult) intent.getSerializableExtra("userinfo");
			patientId = intent.getIntExtra("patientId", -1);
			setTitle(R.string.str_medication_guide);
			// Without a patient id the screen closes before any view, cache key or presenter is
			// set up.
			if(patientId==-1){
				finish();
			}else {
				if (consult!=null) {
					// Slot 0 holds the plan and slot 1 the advice text, keyed by the consult id
					// when it is positive and by the patient id otherwise, so separate consults
					// for one patient keep separate drafts.
					adviceCacheKey = DimenUtil.createUniqueKey(getClass().getSimpleName(),0,consult.getId()>0?consult.getId():patientId);
					replyCacheKey = DimenUtil.createUniqueKey(getClass().getSimpleName(),1,consult.getId()>0?consult.getId():patientId);
				}else {
					adviceCacheKey = DimenUtil.createUniqueKey(getClass().getSimpleName(),0,patientId);
					replyCacheKey = DimenUtil.createUniqueKey(getClass().getSimpleName(),1,patientId);	
				}
				cache = DataCache.get(this);
				
				listLayout = (LinearLayout)findViewById(R.id.list_layout);
				suggestEditText =(EditText)findViewById(R.id.suggest_content);
				listView=(ExtendListView)findViewById(R.id.list);
				plusLayout=(LinearLayout)findViewById(R.id.plus_layout);
				plusLayout.setOnClickListener(new AddAdviceClickListener(this));
				replyTemplateView = (TextView)findViewById(R.id.reply_template);
				replyTemplateView.setOnClickListener(new TemplateClickListener(this));
				listView.setOnItemClickListener(new EditAdviceItemClickListener(this));
				findViewById(R.id.up_advice_btn).setOnClickListener(new UpAdviceClickListener(this));
				initData();
				presenter=new MedicationApi(this, this);
			}
		}else {
			finish();
		}

	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// The cached list is used as the live backing list, so later edits in onActivityResult
		// change the same object the adapter and onStop see.
		ArrayList<DrugDetailEntity> cachePlanList = (ArrayList<DrugDetailEntity>)cache.getAsObject(adviceCacheKey);
		if(cachePlanList==null){
			drugDetailList = new ArrayList<DrugDetailEntity>();	
		}else {
			drugDetailList = cachePlanList;
		}
		listAdapter = new DrugDetailAdapter(this, drugDetailList);
		listView.setAdapter(listAdapter);
		
		suggestEditText.setText(cache.getAsString(replyCacheKey));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a non-empty plan and non-empty text are written; when either is empty, whatever was
		// stored earlier under that key is left as it is.
		if(cacheEnabled){
			if(drugDetailList!=null&&drugDetailList.size()>0){
				cache.put(adviceCacheKey, drugDetailList);
			}
			String reply = suggestEditText.getText().toString();
			if(cacheEnabled&&!TextUtils.isEmpty(reply)){
				cache.put(replyCacheKey, reply);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// The edit request code returns chosen text, which replaces the advice field instead
			// of touching the plan.
			if(requestCode==requestCodeEdit){
				String result = data.getStringExtra("TAG_RESULT_SELECT_CONTENT");
				suggestEditText.setText(result);
				return;
			}
			// Past this point only add-screen results that carry a DrugDetailEntity are handled.
			if(requestCode!=requestCodeAdd||data==null){
				return;
			}
			if(data.getSerializableExtra(addMedicationResultKey)==null){
				return;
			}
			// A position marks an edit of an existing row: the delete flag true gives deleteItem
			// 0, so the row is only removed, while false gives 1, so the returned entity is put
			// back at the same index; for example, position 2 with the flag false replaces row 2.
			if(data.getIntExtra(editPositionKey, -1)!=-1){
				int position = data.getIntExtra(editPositionKey, -1);
				boolean b = data.getBooleanExtra(editDeleteItemKey, false);
				int deleteItem = b?0:1;
				// An out-of-range position skips the removal.
				if(position<drugDetailList.size() && position>=0){
					drugDetailList.remove(position);
				}
				switch (deleteItem) {
				case 1:
					DrugDetailEntity drugDetailResult = (DrugDetailEntity)data.getSerializableExtra(addMedicationResultKey);
					drugDetailList.add(position, drugDetailResult);
					break;
				default:
					break;
				}
				listAdapter.setData(drugDetailList);
				listAdapter.notifyDataSetChanged();
			}else {
				// No position means a new entry, appended at the end.
				DrugDetailEntity drugDetailResult = (DrugDetailEntity)data.getSerializableExtra(addMedicationResultKey);
				drugDetailList.add(drugDetailResult);
				listAdapter.setData(drugDetailList);
			}
			listLayout.getLayoutParams();
			// The list section is hidden once the plan becomes empty, for example after deleting
			// its last row.
			if (drugDetailList!=null&&drugDetailList.size()>0) {
				findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.list_layout).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSuccess(RequestType type,int code, String message) {
		super.onSuccess(type, code, message);
		dismissLoadingDialog();
		presenter.removeRequest(type);
		// After an upload with a consult, the inputs are locked and the yellow warning is marked
		// read, and the screen closes only when that second reply arrives; without a consult it
		// closes at once.
		if(isSuccess(code, message)){
			switch(type){
				case UP_MEDICATION_ADVICE:
					showToast(R.string.drug_list_up_succses);
					cache.remove(replyCacheKey);
					cache.remove(adviceCacheKey);
					cacheEnabled = false;
					if(consult!=null){
						suggestEditText.setEnabled(false);
						plusLayout.setEnabled(false);
						replyTemplateView.setEnabled(false);
						findViewById(R.id.up_advice_btn).setClickable(false);
						presenter.setYellowWarmingRead(consult.getId());
					}else {
						finish();
					}
					break;
				case SET_YELLOW_WARNING_READ:
					finish();
					break;
				default:
					break;
			}
			// Sent after every successful reply, including SET_YELLOW_WARNING_READ, so an upload
			// with a consult broadcasts twice.
			Intent intent = new Intent();
			intent.setAction(uploadAdviceAction);
			sendBroadcast(intent,null);
		}else {
			showToast(parseMessage(message));
		}
	}

	@Override
	public void onFailure(RequestType type, int code, String message, Throwable e) {
		// caching stays enabled on failure, so onStop keeps the unsent draft.
		super.onFailure(type, code, message, e);
		dismissLoadingDialog();
		presenter.removeRequest(type);
		showToast(R.string.request_error);
	}

	/**
	 * 点击提交按钮所执行的操作
	 */
	public void upAdvice(){
	 
		//如果treatment列表为null或者size为0，就提示用户列表为空
		if(drugDetailList==null||drugDetailList.size()==0){
			// An empty plan and empty advice text are rejected here before the dialog;
			// submitAdvice checks the plan again.
			showToast(R.string.drug_list_cannot_be_empty);
		}else {
			if(TextUtils.isEmpty(suggestEditText.getText().toString())){
				showToast(R.string.drug_suggest_cannot_be_null);
			}else {
				// The dialog is built on first use and the same instance is shown on later taps.
				if(submitDialog==null){
					submitDialog = new HealthAlertDialog.Builder(this)
					.setMessage(R.string.str_submit_advice_tip)
					.setNegativeButton(R.string.str_cancel, new CancelDialogListener(this))
					.setPositiveButton(R.string.str_sure, new ConfirmDeleteListener(this))
					.setCancelable(true)
					.create();
				}
				submitDialog.show();
			}
			
		} 
	}

}
