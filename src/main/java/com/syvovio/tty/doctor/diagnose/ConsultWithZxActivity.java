/*
 * Lets a doctor switch a phone or video consultation service on or off, pick its price from a
 * dialog list, set its service hours and save all of it to the server. The intent supplies the
 * current state, and the type extra picks the phone or video branch throughout; the screen closes
 * at once when that extra is empty. Phone hours are kept as a string and video hours as a map, and
 * each is edited in its own screen started for a result with request code 18 or 24. Saving hides
 * the title bar save button until onSuccess or onFailure restores it, and both callbacks pick
 * their message from the checkbox state and the type.
 */
package com.syvovio.tty.doctor.diagnose;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.PriceAdapter;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ConsultWithZxActivity extends UserBaseActivity {

	public static final String ZX_FLAG = "zx_flag";// 开启与关闭在线远程会诊
	public static final String ZX_TYPE_FLAG = "zx_type_flag";// 类型：电话、视频
	public static final String ZX_PRICE = "zx_price";// 定价
	public static final String ZX_PERIOD = "zx_period";// 提供服务的时间段

	private static final String TYPE_DH = "TYPE_DH";// 电话类型
	private static final String TYPE_SP = "TYPE_SP";// 视频类型

	private ClinicModel clinicModel; // 数据处理对象

	private CheckBox openCheckBox;

	/**
	 * Service switch taken from the intent; only the exact value "1" counts as on, both for the
	 * checkbox and for initTitleBar.
	 */
	String zxFlag = "0";
	/**
	 * Chosen price, or -1 when it is unset or cannot be parsed; the video save path refuses any
	 * value at or below 0.
	 */
	int price = -1;
	/**
	 * Phone service hours as a raw string; the phone save path rejects an empty value while the
	 * service is on.
	 */
	private String period = "";
	/**
	 * Video service hours, filled only for the video type, first from the period JSON and later
	 * from the video time screen.
	 */
	@SuppressWarnings("rawtypes")
	private Map<String, List<String>> timeMap;
	/**
	 * Picks between the TYPE_DH and TYPE_SP branches everywhere below; an empty value closes the
	 * screen in onCreate.
	 */
	private String typeFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_in_phone);

		zxFlag = getIntent().getStringExtra(ZX_FLAG);
		period = getIntent().getStringExtra(ZX_PERIOD);
		typeFlag = getIntent().getStringExtra(ZX_TYPE_FLAG);
		if (TextUtils.isEmpty(typeFlag)) {
			finish();
			return;
		}
		// A missing price extra makes parseInt throw NumberFormatException just as non-numeric
		// text does, so both end at -1; "30" gives 30 and is shown as the formatted price below.
		try {
			price = Integer.parseInt(getIntent().getStringExtra(ZX_PRICE));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			price = -1;
		}
		List<String> priceArray = null;
		// Only the video type parses the period into a map; the phone type keeps the raw string.
		if (typeFlag.equals(TYPE_SP)) {
			timeMap = JsonUtils.fromJson(period, Map.class);
			priceArray = Arrays.asList(getResources().getStringArray(R.array.sp_price_list));
		} else if (typeFlag.equals(TYPE_DH)) {
			priceArray = Arrays.asList(getResources().getStringArray(R.array.dh_price_list));
		}
		TextView zxInforTip = (TextView) findViewById(R.id.zx_infor_tip);
		TextView shceduleTimeTip = (TextView) findViewById(R.id.shcedule_time_tip);
		if (TYPE_DH.equals(typeFlag)) {
			setTitle(R.string.consult_with_tel);
			zxInforTip.setText(R.string.consult_in_phone_desc);
			shceduleTimeTip.setText(R.string.consulting_time_setting);
		} else if (TYPE_SP.equals(typeFlag)) {
			setTitle(R.string.consult_online);
			zxInforTip.setText(R.string.consult_in_video_desc);
			shceduleTimeTip.setText(R.string.consulting_video_time_setting);
		}
		titleBarView.setRightViewText(R.string.save_info);
		titleBarView.setOnRightViewClickListener(this);
		openCheckBox = (CheckBox) findViewById(R.id.open_up_phone_consult);
		openCheckBox.setOnCheckedChangeListener(new ZxCheckedChangeListener(this));
		// A null or any other flag leaves the box unchecked.
		openCheckBox.setChecked("1".equals(zxFlag));

		findViewById(R.id.make_phone_consult_price).setOnClickListener(this);
		findViewById(R.id.setting_phone_time).setOnClickListener(this);

		priceView = (TextView) findViewById(R.id.phone_consult_value);
		// A price of 0 or -1 leaves the label as the layout has it.
		if (price > 0) {
			priceView.setText(String.format(getString(R.string.consult_price_unit), price));
		}
		// 初始化数据处理对象
		clinicModel = new ClinicModel(this);
		clinicModel.setHttpListener(this);

		// This adapter backs the price dialog, which onClick builds on first use;
		// priceItemListener handles the picks.
		priceAdapter = new PriceAdapter(this, priceArray, R.layout.price_item);
	}

	// 返回服务是否处于开通状态
	private boolean initTitleBar() {
		return "1".equals(zxFlag);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_right_layout:

			// For the phone type, saving is allowed when the service is off or hours are set:
			// zxFlag "1" with an empty period gives false and the toast, while zxFlag "0" passes
			// even with no hours. The video type always leaves flag false and is handled in the
			// else branch.
			boolean flag = false;
			if (TYPE_DH.equals(typeFlag)) {
				flag = !initTitleBar() ? true : !TextUtils.isEmpty(period) ? true : false;
				if (!flag) {
					showToast(R.string.service_time_cannot_be_null);
				}
			}
			if (flag) {
				showLoadingDialog(initTitleBar() ? R.string.open_up_phone_consult_loading : R.string.close_up_consult_phone_loading);
				// The phone request sends the field zxFlag as a string together with the raw
				// period; hiding the button blocks a second save until a callback shows it again.
				clinicModel.openUpConsultPhone(Cache.getInstance().getUserId() + "", zxFlag, price, period);
				titleBarView.setRightViewVisible(false);
			} else {
				// Reached for video, and also for phone when validation failed, in which case this
				// check does not match and nothing more happens.
				if (TYPE_SP.equals(typeFlag)) {
					if (price <= 0) {
						showToast(R.string.please_set_price);
					} else {
						if (null != timeMap && timeMap.size() > 0) {
							// This local shadows the field, so the video request sends the
							// checkbox state as 1 or 0 rather than the intent flag, along with the
							// hour map turned back into JSON.
							Integer zxFlag = openCheckBox.isChecked() ? 1 : 0;
							showLoadingDialog(openCheckBox.isChecked() ? R.string.open_up_sp_consult_loading : R.string.close_up_sp_consult_loading);
							String videoPeriod = JsonUtils.toJson(timeMap);
							clinicModel.openVideoConsult(Cache.getInstance().getUserId() + "", zxFlag, price, videoPeriod);
							titleBarView.setRightViewVisible(false);
						} else {
							showToast(R.string.service_time_cannot_be_null);
						}
					}
				}
			}
			break;
		case R.id.make_phone_consult_price:
			// The dialog is built once, on the first click; setContentView runs after show(), and
			// the ListView is looked up only after that layout is set. Later clicks just show the
			// same dialog again.
			if (null == priceDialog) {
				priceDialog = new AlertDialog.Builder(this).create();
				priceDialog.show();
				priceDialog.setContentView(R.layout.name_price_dialog);
				ListView list = (ListView) priceDialog.findViewById(R.id.price_choice);
				list.setAdapter(priceAdapter);
				list.setOnItemClickListener(priceItemListener);
			} else {
				if (!priceDialog.isShowing()) {
					priceDialog.show();
				}
			}
			break;
		case R.id.setting_phone_time:
			// Each type opens its own hours screen with the current value; request codes 18 and 24
			// must match the cases in onActivityResult.
			if (TYPE_DH.equals(typeFlag)) {
				Intent intent = new Intent(ConsultWithZxActivity.this, PhoneConsultSettingTimeActivity.class);
				intent.putExtra(ZX_PERIOD, period);
				startActivityForResult(intent, 18);
			} else if (TYPE_SP.equals(typeFlag)) {
				Intent intent = new Intent(ConsultWithZxActivity.this, VideoConsultSettingTimeActivity.class);
				intent.putExtra(ZX_PERIOD, (Serializable) timeMap);
				startActivityForResult(intent, 24);
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, and results with a null data intent, keep the previous hours.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 18:
				if (null != data) {
					period = data.getStringExtra("phone_time_splite");
				}
				break;
			case 24:
				if (null != data) {
					// The cast is unchecked; the returned map replaces timeMap and goes out on the
					// next video save.
					timeMap = (Map<String, List<String>>) data.getSerializableExtra("video_time_splite");
				}
				break;
			}
		}
	}

	/**
	 * RequestType 网络请求的类型 int 网络请求的code值 返回的message值
	 **/
	@Override
	public void onSuccess(RequestType requestType, int code, String message) {
		super.onSuccess(requestType, code, message);
		// Removing the request type lets the model send a later save; only a successful
		// UPDATE_DOCTOR_INFO closes the screen.
		clinicModel.removeRequest(requestType);
		dismissLoadingDialog();
		if (isSuccess(code, message)) {
			if (requestType == RequestType.UPDATE_DOCTOR_INFO) {
				if (openCheckBox.isChecked()) {
					if (typeFlag.equals(TYPE_SP)) {
						showToast(getString(R.string.open_up_sp_consult_success));
					} else if (typeFlag.equals(TYPE_DH)) {
						showToast(getString(R.string.open_up_consult_phone_success));
					}
				} else {
					if (typeFlag.equals(TYPE_SP)) {
						showToast(getString(R.string.close_up_sp_consult_success));
					} else if (typeFlag.equals(TYPE_DH)) {
						showToast(getString(R.string.close_up_consult_phone_success));
					}
				}
				finish();
			}
		} else {
			// A server-reported error shows the parsed message and keeps the screen open for
			// another try.
			showToast(JsonUtils.parseMessageValue(message));
		}
		// Runs for every outcome, so the user can save again.
		titleBarView.setRightViewVisible(true);
	}

	/**
	 * RequestType 网络请求的类型 int 网络请求的code值 返回的message值 返回的错误对象
	 **/
	@Override
	public void onFailure(RequestType requestType, int code, String message, Throwable error) {
		super.onFailure(requestType, code, message, error);

		clinicModel.removeRequest(requestType);
		dismissLoadingDialog();
		titleBarView.setRightViewVisible(true);
		// The message depends on the checkbox state and the service type.
		if (openCheckBox.isChecked()) {
			if (typeFlag.equals(TYPE_SP)) {
				showToast(getString(R.string.open_up_sp_consult_failed));
			} else if (typeFlag.equals(TYPE_DH)) {
				showToast(getString(R.string.open_up_phone_consult_failed));
			}
		} else {
			if (typeFlag.equals(TYPE_SP)) {
				showToast(getString(R.string.close_up_sp_consult_failed));
			} else if (typeFlag.equals(TYPE_DH)) {
				showToast(getString(R.string.close_up_phone_consult_failed));
			}
		}
	}

	TextView priceView;

	PriceAdapter priceAdapter;
	AlertDialog priceDialog;
	// 价格列表的点击监听
	private AdapterView.OnItemClickListener priceItemListener = new ZxFeeItemClickListener(this);
}
