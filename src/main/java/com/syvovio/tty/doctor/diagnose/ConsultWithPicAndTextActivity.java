/*
 * Lets a doctor switch picture-and-text consultation on or off and pick its price, then saves both
 * through ClinicModel. onCreate seeds the flag and price from intent extras. Clicking the price
 * row opens a list dialog whose item clicks set the price, and the title bar's right button sends
 * the update. The activity is the model's HTTP listener, so onSuccess and onFailure release the
 * request, close the loading dialog and restore the save button.
 */
package com.syvovio.tty.doctor.diagnose;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.PriceAdapter;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;

import java.util.Arrays;
import java.util.List;

public class ConsultWithPicAndTextActivity extends UserBaseActivity {

	private ClinicModel clinicModel;
	AlertDialog priceDialog;
	String picTextFlag = "0";
	/**
	 * -1 marks that there is no valid price yet; only values above zero are displayed.
	 */
	int picTextPrice = -1;
	private String priceUnit;
	TextView picConsultValueView;
	private CheckBox openPicConsultCheckBox;
	PriceAdapter priceAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_in_picture);
		priceUnit = this.getString(R.string.consult_price_unit);
		
		picTextFlag = getIntent().getStringExtra("twzx_flag");		
		try {
			// A missing extra also lands in the catch, since Integer.parseInt throws
			// NumberFormatException for null, leaving the price at -1.
			picTextPrice = Integer.parseInt(getIntent().getStringExtra("twzx_price"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			picTextPrice = -1;
		}
		
		setTitle(R.string.consult_with_pic_text);
		titleBarView.setRightViewText(R.string.save_info);
		titleBarView.setOnRightViewClickListener(this);
		openPicConsultCheckBox = (CheckBox) findViewById(R.id.open_up_pic_consult);
		openPicConsultCheckBox.setOnCheckedChangeListener(new ConsultCheckedChangeListener(this));
		// Checked only for the exact string "1"; a null or any other flag leaves the box
		// unchecked.
		openPicConsultCheckBox.setChecked("1".equals(picTextFlag));
		findViewById(R.id.make_consult_price).setOnClickListener(this);
		picConsultValueView = (TextView) findViewById(R.id.pic_consult_value);
		if (picTextPrice > 0) {
			picConsultValueView.setText(String.format(priceUnit, picTextPrice));
		}
		
		clinicModel = new ClinicModel(this);
		clinicModel.setHttpListener(this);
		
		// The adapter is built here but is attached to the dialog's list only when the dialog is
		// first created.
		List<String> priceList = Arrays.asList(this.getResources().getStringArray(R.array.text_price_list));
		priceAdapter = new PriceAdapter(this, priceList, R.layout.price_item);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.make_consult_price:
			if (priceDialog == null) {
				// The dialog is built once and reused; its custom layout is set after show(), and
				// later clicks only re-show it when it is hidden.
				priceDialog = new AlertDialog.Builder(this, R.style.HealthAlertDialog).create();
				priceDialog.show();
				priceDialog.setContentView(R.layout.name_price_dialog);
				ListView priceChoiceView = (ListView) priceDialog.findViewById(R.id.price_choice);
				priceChoiceView.setAdapter(priceAdapter);
				priceChoiceView.setOnItemClickListener(priceItemClickListener);
			} else {
				if (!priceDialog.isShowing()) {
					priceDialog.show();
				}
			}
			break;
		case R.id.titlebar_right_layout:
			if ("1".equals(picTextFlag)) {
				showLoadingDialog(R.string.open_up_consult_pic_text_loading);
			} else {
				showLoadingDialog(R.string.close_up_consult_pic_text_loading);
			}
			// The user id is passed as text because ClinicModel's update takes a String id; the
			// flag and the current price, possibly -1, are sent in the same request.
			clinicModel.openUpConsultPicText("" + Cache.getInstance().getUserId(), picTextFlag, picTextPrice);
			// The save button stays hidden until a response arrives, so it can't be pressed again
			// while the request is pending.
			titleBarView.setRightViewVisible(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Item clicks in the price list go to the package-level FeeItemClickListener, which is built
	 * with this activity.
	 */
	private AdapterView.OnItemClickListener priceItemClickListener = new com.syvovio.tty.doctor.diagnose.FeeItemClickListener(this);
	
	@Override
	public void onSuccess(RequestType requestType, int statusCode, String response) {
		super.onSuccess(requestType,statusCode,response);
		// Releases the request type that the model recorded with addRequest before sending.
		clinicModel.removeRequest(requestType);
		dismissLoadingDialog();
		JSONObject responseJO = JSON.parseObject(response);
		String message = responseJO.getString("message");
		int code = responseJO.getIntValue("code");
		
		// A code of 0 means success; any other code shows the server's message and keeps the
		// activity open.
		if (code == 0) {
			if (requestType == RequestType.UPDATE_DOCTOR_INFO) {
				if ("1".equals(picTextFlag)) {
					showToast(this.getString(R.string.open_up_consult_pic_text_success));
				} else {
					showToast(this.getString(R.string.close_up_consult_pic_text_success));
				}
				finish();
			}
		} else {
			showToast(message);
		}
		titleBarView.setRightViewVisible(true);
	}
	
	@Override
	public void onFailure(RequestType requestType, int statusCode, String cause,
			Throwable error) {
		super.onFailure(requestType,statusCode,cause,error);
		clinicModel.removeRequest(requestType);
		dismissLoadingDialog();
		titleBarView.setRightViewVisible(true);
		// The failure text follows the flag that was being saved; for example, "1" reports that
		// opening failed.
		if ("1".equals(picTextFlag)) {
			showToast(R.string.open_up_pic_text_consult_failed);
		} else {
			showToast(R.string.close_up_pic_text_consult_failed);
		}
	}
	
	/**
	 * item click listener 
	 **/
	class FeeItemClickListener implements AdapterView.OnItemClickListener{
		Context mContext;
		FeeItemClickListener(Context context){
			mContext = context;
		}
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// Only clicks whose row view is itself price_value_text are handled, and that text is
			// parsed as an integer price, so a non-numeric entry leaves the price and the dialog
			// unchanged.
			if(view.getId() == R.id.price_value_text){
				TextView feeTextView = (TextView)view.findViewById(R.id.price_value_text);
				String priceStr = feeTextView.getText().toString();
				try {
					picTextPrice = Integer.parseInt(priceStr);
					picConsultValueView.setText(String.format((String)mContext.getText(R.string.consult_price_unit), 
							picTextPrice));
					priceDialog.dismiss();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
