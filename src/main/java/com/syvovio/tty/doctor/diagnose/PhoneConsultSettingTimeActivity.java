/*
 * Lets the user tick hour slots for phone consultations and returns them as a comma-separated
 * string. onCreate turns the incoming "zx_period" extra into initial check states for the hour
 * list from R.array.time_choose. The save button in the title bar joins the adapter's selected
 * values and hands them back under "phone_time_splite".
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.SelectableAdapter;
import com.syvovio.tty.doctor.view.XListView;

import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 * 该类用来设置电话咨询时间段
 * </pre>
 */
public class PhoneConsultSettingTimeActivity extends BaseActivity implements OnClickListener,
OnItemClickListener {

	private XListView timeChooseList;
	private SelectableAdapter timeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_consult_setting_time);
		setTitle(R.string.consult_with_tel);
		titleBarView.setRightViewText(R.string.save_info);
		titleBarView.setOnRightViewClickListener(this);
		timeChooseList = (XListView) findViewById(R.id.time_choose);
		timeChooseList.setPullLoadEnable(false);
		timeChooseList.setPullRefreshEnable(false);
		List<String> items = Arrays.asList(getResources().getStringArray(
				R.array.time_choose));
		timeAdapter = new SelectableAdapter(this, items, R.layout.time_item);
		timeChooseList.setAdapter(timeAdapter);
		String periodStr = getIntent().getStringExtra("zx_period");
		// One flag per list row, all false until set from the extra.
		boolean states[] = new boolean[items.size()];
		if (!TextUtils.isEmpty(periodStr)) {
			for (String period : periodStr.split(",")) {
				try {
					// 时段从7点开始
					int index = Integer.parseInt(period) - 7;
					if (index >= states.length || index < 0) {
						continue;
					}
					states[index] = true;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		timeAdapter.setInitialState(states);
		timeChooseList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.titlebar_right_layout:
        	// Values come from the adapter in its own order and are joined with commas.
        	List<String> selectedValues = timeAdapter.getValue();
        	StringBuffer sb = new StringBuffer();
        	for (String value : selectedValues) {
        		sb.append(value);
        		sb.append(",");
        	}
        	String resultStr = null;
        	if (sb.length() > 0) {
        		// Drops the trailing comma, so "a,b," becomes "a,b".
        		sb.deleteCharAt(sb.length() - 1);
        		resultStr = sb.toString();
        	} else {
        		// With nothing selected a toast is shown, yet the screen still returns RESULT_OK
        		// with a null extra.
        		showToast(R.string.consult_period_empty);
        	}
        	Intent intent = new Intent();
        	intent.putExtra("phone_time_splite", resultStr);
        	setResult(RESULT_OK, intent);
        	finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String item = (String) parent.getAdapter().getItem(position);
		// Rows with an empty label do not toggle.
		if (TextUtils.isEmpty(item)) {
			return;
		}
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.time_check_box);
		// Tapping anywhere on the row flips that row's check box.
		checkBox.setChecked(!checkBox.isChecked());
	}

}
