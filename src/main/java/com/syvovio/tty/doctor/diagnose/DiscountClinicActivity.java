/*
 * Manages a doctor's free clinic. When opened, it fetches any existing clinic and fills the
 * switch, start date and visit count from it, and the title bar save button sends the setting
 * back. A date dialog wrapping a DatePicker and a list dialog of counts 5, 10, 15 and 20 are shown
 * from the two rows. Save reads sliderOn, selectedDate and consultTimes, and hasFreeDiagnose with
 * diagnose, which only the GET_FREE_DIAGNOSE reply sets, decides whether save creates a record or
 * acts on the existing id. A HANDLE_FREE_DIAGNOSE reply with code 0 closes the screen.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.Diagnose;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.HealthAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class DiscountClinicActivity extends UserBaseActivity implements View.OnClickListener {
	private ClinicModel clinicModel; // 数据处理对象
	private CheckBox discountCheckBox;
	private RelativeLayout dateLayout;
	TextView dateText;
	/**
	 * Offered in the count dialog; a new clinic cannot be saved until a non-zero count is chosen.
	 */
	String[] timeOptions = { "5", "10", "15", "20" };
	private RelativeLayout timesLayout;
	TextView timesText;
	HealthAlertDialog timesDialog;
	HealthAlertDialog dateDialog;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 0 means no count chosen, and the create path refuses to save while it is 0.
	 */
	int consultTimes = 0;
	/**
	 * Empty means no date chosen; loading an existing clinic fills it as text from DateUtil.
	 */
	String selectedDate = "";
	DatePicker datePicker;
	boolean sliderOn = false;
	private Diagnose diagnose;
	/**
	 * True only after GET_FREE_DIAGNOSE returns non-empty data; it routes save to the paths that
	 * send the existing id.
	 */
	private boolean hasFreeDiagnose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_doctor_for_free);
		setTitle(R.string.diagnose_for_free);
		titleBarView.setRightViewText(R.string.save_info);
		titleBarView.setOnRightViewClickListener(this);

		discountCheckBox = (CheckBox) findViewById(R.id.open_up_discount_diagnose);
		discountCheckBox.setOnCheckedChangeListener(new DiscountCheckedChangeListener(this));

		dateLayout = (RelativeLayout) findViewById(R.id.re_date);
		dateLayout.setOnClickListener(this);
		timesLayout = (RelativeLayout) findViewById(R.id.re_times);
		timesLayout.setOnClickListener(this);

		dateText = (TextView) findViewById(R.id.tv_date_content);
		timesText = (TextView) findViewById(R.id.tv_times_content);

		datePicker = new DatePicker(this);
		datePicker.setCalendarViewShown(false);
		dateDialog = new HealthAlertDialog.Builder(this).setContentView(datePicker).setNegativeButton(R.string.str_cancel, new DialogDismissListener(this)).setPositiveButton(R.string.str_sure, new DatePickConfirmListener(this)).create();
		hideDatePickerDividers(datePicker);
		// Cancel has no listener; picks go to CountItemClickListener.
		timesDialog = new HealthAlertDialog.Builder(this).setListData(Arrays.asList(timeOptions), new CountItemClickListener(this)).setTitle("请选择义诊次数").setNegativeButton(R.string.str_cancel, null).create();

		// 初始化数据处理对象
		clinicModel = new ClinicModel(this);
		clinicModel.setHttpListener(this);

		// The screen stays busy until the existing clinic is known, since save relies on the
		// hasFreeDiagnose that this reply sets.
		showLoadingDialog();
		clinicModel.getFreeDiagnose(Cache.getInstance().getUserId());
	}

	// 通过反射把日期选择器各列的分割线设为透明
	private void hideDatePickerDividers(DatePicker datePicker) {
		// Assumes the picker's first child holds, as its own first child, the row of NumberPicker
		// columns, and casts each column directly.
		LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
		LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
		for (int i = 0; i < mSpinners.getChildCount(); i++) {
			NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);

			// Scans NumberPicker's declared fields by name and stops at the first match; errors
			// while setting the field are printed and that column keeps its divider.
			Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (Field pf : pickerFields) {
				if (pf.getName().equals("mSelectionDivider")) {
					pf.setAccessible(true);
					try {
						pf.set(picker, new ColorDrawable(getResources().getColor(android.R.color.transparent)));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.titlebar_right_layout:
			// Creating needs the switch on, a date and a count: switch on with a date but count 0
			// gives the second toast. This path passes no id and "1" as the last argument.
			if (hasFreeDiagnose == false) {
				if (sliderOn == false)
					showToast("请先打开滑动按钮");
				else if (selectedDate.equals("") || consultTimes == 0)
					showToast("请选择义诊时间和义诊次数");
				else {
					showLoadingDialog();
					clinicModel.handleFreeDiagnose(Cache.getInstance().getUserId(), null, selectedDate, consultTimes, "1");
				}
			} else {
				// With an existing clinic the id is always sent along with the current date and
				// count; switch off passes "0" and switch on passes "2".
				if (sliderOn == false) {
					if (diagnose != null) {
						showLoadingDialog();
						clinicModel.handleFreeDiagnose(Cache.getInstance().getUserId(), String.valueOf(diagnose.getId()), selectedDate, consultTimes, "0");
					}
				} else {
					if (diagnose != null) {
						showLoadingDialog();
						clinicModel.handleFreeDiagnose(Cache.getInstance().getUserId(), String.valueOf(diagnose.getId()), selectedDate, consultTimes, "2");
					}
				}
			}
			break;
		case R.id.re_date:
			dateDialog.show(); // 显示日期选择对话框
			break;
		case R.id.re_times:
			timesDialog.show(); // 显示义诊次数选择对话框
			break;
		}
	}

	/***
	 * 功能描述:处理获取义诊信息与义诊操作请求的返回结果
	 * 函数名：onSuccess
	 * 参数： [requestType, code, message]
	 * 返回值：void
	 **/
	@Override
	public void onSuccess(RequestType requestType, int code, String message) {

		super.onSuccess(requestType, code, message);
		clinicModel.removeRequest(requestType);
		dismissLoadingDialog();
		// Success is judged by the reply's own code field, where 0 means success, not by the
		// callback code.
		JSONObject resStr = JSON.parseObject(message);
		String errorMsg = resStr.getString("message");
		int result = resStr.getIntValue("code");
		if (result == 0) {
			switch (requestType) {
			case HANDLE_FREE_DIAGNOSE:
				showToast("操作成功");
				finish();
				break;
			case GET_FREE_DIAGNOSE:
				// Missing or empty data means no clinic exists, so the switch is cleared and save
				// will create one.
				if (TextUtils.isEmpty(resStr.getString("data"))) {
					hasFreeDiagnose = false;
					discountCheckBox.setChecked(false);
				} else {
					hasFreeDiagnose = true;
					discountCheckBox.setChecked(true);
					diagnose = JsonUtils.fromJson(message, "data", Diagnose.class);
					// The start date arrives in milliseconds and is shown as text; a count of 10
					// appears as "10次".
					selectedDate = DateUtil.msecToDate(diagnose.getStartDate());
					consultTimes = diagnose.getConsultTotal();
					dateText.setText(selectedDate);
					timesText.setText(consultTimes + "次");
				}
				break;

			}
		} else {
			// A non-zero code with no message shows nothing.
			if (errorMsg != null)
				showToast(errorMsg);
		}
	}

	@Override
	public void onFailure(RequestType requestType, int code, String message, Throwable error) {
		super.onFailure(requestType, code, message, error);
		clinicModel.removeRequest(requestType);
		dismissLoadingDialog();
		switch (requestType) {
		case GET_FREE_DIAGNOSE:
			// With diagnose null, the update paths in onClick send nothing.
			diagnose = null;
			showToast(R.string.acquiring_free_diagnose_failed);
			break;
		case HANDLE_FREE_DIAGNOSE:
			showToast(R.string.free_diagnose_operation_failed);
		}
	}
}
