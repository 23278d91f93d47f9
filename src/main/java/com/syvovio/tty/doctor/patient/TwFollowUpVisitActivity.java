/*
 * Lists a patient's type-14 follow-up consultations page by page. The doctor can start a new one,
 * delete selected ones, or open a record's chat. Each network call goes through ConsultRequest and
 * ends in onSuccess or onFailure, which clear the pending mark and hide the loading dialog. page,
 * needRefresh and noMoreData hold the paging state. onRefresh resets them and reloads page 1. Each
 * successful list reply advances page, and a reply with fewer than 10 rows ends load-more.
 * needRefresh makes a reply replace the contents rather than append to them.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.syvovio.tty.doctor.view.XListView;
import com.syvovio.tty.doctor.workspace.IndividualServiceModel;
import com.syvovio.tty.doctor.workspace.ConsultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者随访/复诊界面
 */
public class TwFollowUpVisitActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.XListViewListener, ConsultAdapter.OnEditItemSelectListener {
	/**
	 * Read from the TAG_PATIENT extra; when it is missing the activity finishes before any view or
	 * request is set up, so the rest of the code assumes it is non-null.
	 */
	private Patient patient;
	private XListView listView;
	private ConsultAdapter consultAdapter;
	private Button followUpButton;
	private TextView emptyView;
	/**
	 * Time of the last load, shown as relative text the next time the user pulls to refresh.
	 */
	private long lastRefreshTime;
	/**
	 * Tracks the title-bar edit toggle; initTitleBar sets it back to false together with the
	 * adapter and the button label.
	 */
	private boolean editMode = false;
	private boolean needRefresh = false;
	private boolean noMoreData = false;
	/**
	 * Next page to request, starting at 1. It is advanced only by a successful list reply, so a
	 * failed load asks for the same page again.
	 */
	private int page;

	private IndividualServiceModel serviceModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_up);
		patient = (Patient)getIntent().getSerializableExtra("TAG_PATIENT");
		if(patient == null){
			finish();
			return;
		}

		setTitle(R.string.str_text_random_record);
		titleBarView.setRightViewText(R.string.edit_info);
		titleBarView.setOnRightViewClickListener(this);
		// The edit button stays hidden until a list reply leaves at least one row in the adapter.
		titleBarView.setRightViewVisible(false);

		emptyView = (TextView) findViewById(R.id.empty_view);
		emptyView.setText(R.string.str_text_random_empty);
		followUpButton = (Button) findViewById(R.id.follow_up_btn);
		followUpButton.setOnClickListener(this);
		((Button) findViewById(R.id.follow_up_btn)).setText(R.string.str_launching_text_random);
		emptyView.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setEmptyView(emptyView);
		consultAdapter = new ConsultAdapter(this, null);
		listView.setAdapter(consultAdapter);

		// Must exist before loadFollowUpList runs just below, since that call sends through it.
		consultRequest = new ConsultRequest(this, this);
		serviceModel = new IndividualServiceModel(this);
		page = 1;
		loadFollowUpList();
		// The start button stays disabled until the first page shows whether a new follow-up may
		// be started.
		setFollowUpButtonEnabled(false);
	}

	private void setFollowUpButtonEnabled(boolean enabled) {
		followUpButton.setEnabled(enabled);
	}

	/**
	 * 初始化头部title栏
	 */
	final void initTitleBar() {
		// Leaves edit mode. It is called after a delete succeeds, before starting a follow-up, and
		// when edit mode ends with nothing selected.
		editMode = false;
		titleBarView.setRightViewText(R.string.edit_info);
		consultAdapter.turnEditMode(false);
	}

	ConsultRequest consultRequest;

	@Override
	protected void onResume() {
		super.onResume();

		// needRefresh is set before a chat is opened, so coming back from it reloads page 1.
		if (needRefresh) {
			onRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.empty_view:
				onRefresh();
				break;

			case R.id.titlebar_right_layout:
				//管理界面报告的编辑与取消编辑
				editMode = !editMode;
				// On entering edit mode the right button reads Delete if the adapter already has
				// default selections, otherwise Cancel. OnEditItemSelectChange updates the label
				// as the selection changes.
				if (editMode) {
					List<CustomermConsult> tempList = consultAdapter.getDefaultEditList();
					if (tempList != null && tempList.size() > 0) {
						titleBarView.setRightViewText(R.string.delete_info);
					} else {
						titleBarView.setRightViewText(R.string.str_cancel);
					}
					consultAdapter.turnEditMode(true, this);
				} else {
					List<CustomermConsult> tList = consultAdapter.getDefaultEditList();
					if (tList != null && tList.size() > 0) {
						// Leaving edit mode with a selection needs confirmation: the joined ids go
						// to TwDeleteRecordListener for the positive button. A successful delete
						// reply later resets the title bar and refreshes the list.
						String ids = joinConsultIds(tList);
						if (!TextUtils.isEmpty(ids)) {
							new HealthAlertDialog.Builder(this).setMessage(R.string.str_sure_delete_record)
									.setNegativeButton(R.string.str_cancel, new TwHideDialogListener(this))
									.setPositiveButton(R.string.str_sure, new TwDeleteRecordListener(this, ids))
									.setCancelable(false).create().show();
						}
					} else {
						initTitleBar();
					}
				}
				break;

			case R.id.follow_up_btn:
				// Starting a follow-up needs a logged-in user, whose cached id is sent as the
				// doctor id. The "twsf_" prefix and type 14 are fixed for this screen.
				if (isUserLogin()) {
					if (editMode) {
						initTitleBar();
					}
					showLoadingDialog();
					consultRequest.createFollowUpVisit(patient.getId(), Cache.getInstance().getUser().getId(),
							"twsf_", 14);
				} else {
					openActivity(LoginActivity.class);
				}
				break;
		}
	}

	/**
	 * 加载随访/复诊的数据
	 */
	private void loadFollowUpList() {
		// Updated on every load, load-more included, so the refresh text measures from the most
		// recent request.
		lastRefreshTime = System.currentTimeMillis();
		showLoadingDialog();
		consultRequest.getPatientsFollowUpList(patient.getId(), 14, page);
	}

	/**
	 * 处理提交的咨询id,需要逗号隔开
	 */
	private static String joinConsultIds(List<CustomermConsult> consult) {
		// Joins the record ids with commas for the delete call. Ids 5, 7 and 9 build "5,7,9,", and
		// cutting the last comma gives "5,7,9". One id gives "5"; null or empty input gives an
		// empty string.
		String ids = "";
		if (consult == null || consult.size() == 0) {
			return ids;
		} else if (consult.size() == 1) {
			ids = String.valueOf(consult.get(0).getId());
		} else {
			for (int i = 0; i < consult.size(); i++) {
				ids += consult.get(i).getId() + ",";
			}
			try {
				ids = ids.substring(0, ids.length() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ids;
	}

	/**
	 * 打开聊天界面
	 */
	private void openChat(CustomermConsult consult) {
		if (consult == null) {
			showToast(R.string.data_error);
		} else {
			// Set before leaving so that onResume reloads the list when the chat screen closes.
			needRefresh = true;
			Intent intent = new Intent(this, ChatActivity.class);
			consult.setChatGetDataType(0);
			intent.putExtra("data", consult);
			startActivity(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1001:
					onRefresh();
					break;
			}
		}
	}
	@Override
	public void onSuccess(RequestType requestType, int statusCode, String responseBody) {
		super.onSuccess(requestType, statusCode, responseBody);
		consultRequest.removeRequest(requestType);
		dismissLoadingDialog();
		if (isSuccess(statusCode, responseBody)) {
			switch (requestType) {
				case GET_FOLLOWUP_LIST:
					List<CustomermConsult> consult = JsonUtils.parseDataArrayValue(responseBody, CustomermConsult.class);
					if (page == 1) {
						//第一页：没有记录，或第一条记录状态为2时，允许发起随访
						if (consult != null && consult.size() > 0) {
							//检查第一条的状态
							CustomermConsult firstConsult = consult.get(0);
							if (firstConsult.getConsultState() == 2) {
								setFollowUpButtonEnabled(true);
							} else {
								setFollowUpButtonEnabled(false);
							}
						} else {
							setFollowUpButtonEnabled(true);
						}
					}
					// The parsed page is passed through serviceModel, and the rows shown are the
					// model's data afterwards, not the raw parse result.
					serviceModel.dealResult(consult);
					List<CustomermConsult> resultList = serviceModel.getData();
					if (needRefresh && (resultList == null || resultList.size() == 0)) {
						// An empty first page after a refresh clears the old contents.
						needRefresh = false;
						consultAdapter.setData(new ArrayList<CustomermConsult>());
					}
					if (resultList != null && resultList.size() > 0) {
						// 10 matches the "size" sent in ConsultRequest, so a shorter page means
						// the last one. An empty page does not set noMoreData.
						if (resultList.size() < 10) { //条数/10
							noMoreData = true;
						}
						// After a refresh, the first non-empty page replaces the adapter contents;
						// later pages are appended.
						if (needRefresh) {
							needRefresh = false;
							consultAdapter.setData(resultList);
						} else {
							consultAdapter.addData(resultList);
						}
					}

					if (consultAdapter.getCount() > 0) {
						titleBarView.setRightViewVisible(true);
					} else {
						titleBarView.setRightViewVisible(false);
					}
					// page advances even when the reply was empty, so the next load-more asks for
					// the following page.
					page++;
					finishListLoading();
					break;

				case CREATE_FOLLOW_UP_VISIT:
					CustomermConsult resultConsult = JsonUtils.parseDataObjectValue(
							responseBody, CustomermConsult.class);
					// A successful create opens the chat for the new record at once; a reply that
					// cannot be parsed shows a data error toast through openChat.
					openChat(resultConsult);
					break;

				case DELETE_ONE_FOLLOWUP_RECORD:
					initTitleBar();
					onRefresh();
					break;
			}
		}else{
			// A reply that is not a success shows the server's message; only list loads need the
			// pull indicators stopped.
			showToast(parseMessage(responseBody));
			if (requestType == RequestType.GET_FOLLOWUP_LIST) {
				finishListLoading();
			}
		}
	}

	@Override
	public void onFailure(RequestType requestType, int statusCode, String responseBody, Throwable error) {
		super.onFailure(requestType, statusCode, responseBody, error);
		consultRequest.removeRequest(requestType);
		dismissLoadingDialog();
		// Each request type shows its own error toast; only the list load has pull indicators to
		// close.
		switch (requestType) {
			case GET_FOLLOWUP_LIST:
				showToast(R.string.request_error);
				finishListLoading();
				break;

			case CREATE_FOLLOW_UP_VISIT:
				showToast(R.string.str_create_follow_up_visit_error);
				break;

			case DELETE_ONE_FOLLOWUP_RECORD:
				showToast(R.string.str_create_follow_up_visit_delete);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CustomermConsult consult = (CustomermConsult) parent.getAdapter().getItem(position);
		if (consult != null) {
			openChat(consult);
		}
	}

	@Override
	public void onRefresh() {
		//刷新时间的显示
		listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(lastRefreshTime).toString());
		//重置状态，加载第一页数据
		needRefresh = true;
		page = 1;
		noMoreData = false;
		loadFollowUpList();
		// Set again after the request is sent, overwriting the value loadFollowUpList just stored.
		lastRefreshTime = System.currentTimeMillis();
	}

	@Override
	public void onLoadMore() {
		// Once a short page has been seen, load-more only shows a toast and closes the footer,
		// without sending a request.
		if (noMoreData) {
			showToast(R.string.xlistview_header_hint_no_more_data);
			finishListLoading();
		} else {
			loadFollowUpList();
		}
	}

	private void finishListLoading() {
		listView.stopRefresh();
		// noMoreData chooses the argument passed to stopLoadMore; the header refresh is always
		// stopped.
		if (noMoreData) {
			listView.stopLoadMore(3);
		} else {
			listView.stopLoadMore(0);
		}
	}

	@Override
	public void OnEditItemSelectChange(CustomermConsult consultation, int selectedListCount) {
		// The right button reads Delete only while edit mode is on and at least one record is
		// selected; otherwise it reads Cancel.
		if (selectedListCount > 0 && editMode) {
			titleBarView.setRightViewText(R.string.delete_info);
		}else {
			titleBarView.setRightViewText(R.string.str_cancel);
		}
	}
}
