/*
 * Walks the doctor through a three-level drug catalogue to pick one medicine. The first two levels
 * arrive together in one request at startup; choosing a first-level group shows its nested
 * second-level list without a request, and choosing a second-level item requests that item's third
 * level. selectionStep records which level the single shared ChooseListAdapter is showing, so both
 * item clicks and the back title view branch on it. Picking a third-level medicine stores it in
 * MedicationChooseHolder and closes the screen; the right title area opens a manual entry dialog
 * and the search button moves to MedicationSearchActivity.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.HealthAlertDialog;

import java.util.List;

public class MedicationChooseActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private TextView leftTitleView;
	private LinearLayout rightTitleLayout;
	private Button searchButton;
	private ListView listView;
	private LayoutInflater inflater;
	private View manualInputView;
	private HealthAlertDialog manualAddDialog;
	private MedicationApi presenter;
	private ChooseListAdapter chooseAdapter;
	private List<DrugGroupItem> oneTwoList;
	private List<MedicationTypeItem> twoList;
	private List<MedicineItem> threeList;
	EditText medicationEditText;
	
	/**
	 * Also controls the back title view, which steps up one level at a time.
	 */
	private int selectionStep=1;// 1、药品所属一级  2、药品所属二级  3、药品所属三级
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_choose);
		leftTitleView=(TextView) findViewById(R.id.titlebar_left_view);
		rightTitleLayout=(LinearLayout) findViewById(R.id.titlebar_right_layout);
		searchButton=(Button) findViewById(R.id.bt_search);
		leftTitleView.setOnClickListener(this);
		rightTitleLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		inflater=LayoutInflater.from(this);
		manualInputView=inflater.inflate(R.layout.medication_edittext_layout, null);
		medicationEditText =(EditText)manualInputView.findViewById(R.id.et_medication_content);
		//手动添加药品弹出框
		manualAddDialog=new HealthAlertDialog.Builder(this).setTitle("手动添加药品")
				.setContentView(manualInputView)
				.setNegativeButton(R.string.str_cancel,null)
				.setPositiveButton("确定",new ConfirmMedicineNameListener(this))
				.create();
		listView=(ListView) findViewById(R.id.lv_choose);
		// oneTwoList is still null here; the adapter is filled when the first reply arrives.
		chooseAdapter=new ChooseListAdapter(this, oneTwoList);
		listView.setAdapter(chooseAdapter);
		listView.setOnItemClickListener(this);
		presenter=new MedicationApi(this, this);
		showLoadingDialog();
		presenter.getMedicationOneTwo(RequestType.GET_MEDICATION_ONE_TWO);
	}

	@Override
	public void onSuccess(RequestType type, int code, String message) {
		super.onSuccess(type, code, message);
		dismissLoadingDialog();
		presenter.removeRequest(type);
		if (isSuccess(code, message)) {
			switch (type) {
			case GET_MEDICATION_ONE_TWO: {
				oneTwoList = JsonUtils.parseDataArrayValue(message, DrugGroupItem.class);
				// A null parse result leaves the adapter as it was.
				if (oneTwoList != null) {
					chooseAdapter.setData(oneTwoList);
				}
			}
				break;
			case GET_MEDICATION_THREE: {
				threeList = JsonUtils.parseDataArrayValue(message, MedicineItem.class);
				if (threeList != null) {
					// The step advances only once the third level has arrived, so a failed request
					// leaves the screen on level 2 with its list intact.
					selectionStep = 3;
					chooseAdapter.setData(threeList);
				}
			}
				break;
			default:
				break;
			}
		} else {
			showToast(JsonUtils.parseMessageValue(message));
		}
	}

	@Override
	public void onFailure(RequestType type, int code, String message, Throwable e) {
		super.onFailure(type, code, message, e);
		dismissLoadingDialog();
		presenter.removeRequest(type);
		showToast(R.string.request_error);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (selectionStep)
		{
			case 1: {
				// The second level is nested in each first-level item, so no request is needed.
				twoList = oneTwoList.get(position).getTwoList();
				chooseAdapter.setData(twoList);
				selectionStep = 2;
			}break;
			case 2: {
				showLoadingDialog();
				// selectionStep stays 2 until the reply sets it to 3; the chosen item's id selects
				// which third level is fetched.
				presenter.getMedicationThree(RequestType.GET_MEDICATION_THREE, twoList.get(position).getId());
			}break;
			case 3: {
				// Stores the chosen medicine in the MedicationChooseHolder singleton before
				// closing.
				MedicationChooseHolder.getInstance().setMedicationChooseThreeData(threeList.get(position));
				finish();
			}break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.titlebar_left_view:{
				// Level 1 closes the screen; levels 2 and 3 restore the list kept from the level
				// above, so going back needs no new request.
				switch(selectionStep)
				{
					case 1:{
						finish();
					}
						break;
					case 2: {
						chooseAdapter.setData(oneTwoList);
						selectionStep=1;
					}
						break;
					case 3: {
						chooseAdapter.setData(twoList);
						selectionStep=2;
					}
					break;
				}
			};
				break;
			case R.id.titlebar_right_layout:{
				manualAddDialog.show();
			}
				break;
			case R.id.bt_search:{
				// Search replaces this screen instead of stacking on top of it.
				startActivity(new Intent(this, MedicationSearchActivity.class));
				finish();
			}
				break;
		}
	}
}
