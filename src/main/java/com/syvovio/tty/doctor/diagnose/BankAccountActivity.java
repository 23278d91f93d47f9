/*
 * Edits the bank and card number of the cached user. The bank list is fetched on the first tap of
 * the bank field and kept in bankNames, so later taps reuse it in the dialog built in onCreate.
 * The save button checks both fields and sends the card number with bankId through
 * BankAccountModel. On a successful reply it copies the values into the cached user and closes the
 * screen.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.BankName;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.HealthAlertDialog;

import java.util.List;

public class BankAccountActivity extends UserBaseActivity {
	private TextView userNameView;
	TextView bankNameView;
	private EditText cardNumberView;
	private BankAccountModel bankAccountModel;
	/**
	 * Null until the first successful list request.
	 */
	private List<BankName> bankNames;

	/**
	 * Starts as the cached user's bank and is sent with the card number on save.
	 */
	int bankId;
	HealthAlertDialog bankDialog;
	BankNameAdapter bankNameAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_account);
		setTitle(R.string.str_my_bank);
		titleBarView.setRightViewText(R.string.save_info);
		titleBarView.setOnRightViewClickListener(this);
		bankAccountModel = new BankAccountModel(this);
		bankAccountModel.setHttpListener(this);
		userNameView = (TextView) findViewById(R.id.tv_peison_name);
		// Each field is prefilled from the cached user only when that value is not null.
		if (Cache.getInstance().getUser().getName() != null) {
			userNameView.setText(Cache.getInstance().getUser().getName());
		}
		bankNameView = (TextView) findViewById(R.id.tv_bank_name);
		if (Cache.getInstance().getUser().getBankName() != null) {
			bankNameView.setText(Cache.getInstance().getUser().getBankName());
		}
		bankNameView.setOnClickListener(this);
		cardNumberView = (EditText) findViewById(R.id.et_bank_number);
		if (Cache.getInstance().getUser().getBankCardNo() != null) {
			cardNumberView.setText(Cache.getInstance().getUser().getBankCardNo());
		}
		bankId = Cache.getInstance().getUser().getBank();
		// Created with a null list; the real data is supplied through setData before the dialog
		// opens.
		bankNameAdapter = new BankNameAdapter(this, bankNames);
		bankDialog = new HealthAlertDialog.Builder(this).setListData(bankNameAdapter, new BankNameItemClickListener(this))
				.setTitle("请选择银行")
				.setNegativeButton(R.string.str_cancel, null).create();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_bank_name:
			// Null means the list was never loaded; the dialog then opens from onSuccess once the
			// data arrives.
			if (bankNames == null) {
				showLoadingDialog();
				bankAccountModel.getBankNameList();
			} else {
				bankNameAdapter.setData(bankNames);
				bankDialog.show();
			}
			break;
		case R.id.titlebar_right_layout:

			// Both checks stop the save before any request and show a message naming what is
			// missing.
			if (bankNameView.getText().toString().equals("")) {
				showToast("请选择银行");
				return;
			}
			if (cardNumberView.getText().toString().equals("")) {
				showToast("请输入您本人对应银行的卡号");
				return;
			}
			showLoadingDialog();
			bankAccountModel.setBankNameInfo(cardNumberView.getText().toString(), bankId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(RequestType type, int tag, String message) {
		super.onSuccess(type, tag, message);

		// The dialog is dismissed and the request type released before the reply is checked, so
		// this happens even for error replies.
		dismissLoadingDialog();
		bankAccountModel.removeRequest(type);
		// Only a tag of 200 goes on to read the code; any other tag shows the message from the
		// body.
		if (tag == 200) {
			int code = JsonUtils.parseCodeValue(message);

			if (code == 0) {
				switch (type) {
				case GET_BANK_NAME_LIST:
					bankNames = JsonUtils.toList(message, "data", BankName.class);
					// A null or empty list leaves the dialog closed.
					if (bankNames != null && bankNames.size() != 0) {
						bankNameAdapter.setData(bankNames);
						bankDialog.show();
					}
					break;
				case SET_BANK_NAME_INFO:
					showToast("操作成功");
					// The cache is updated only after the server reports success, using what the
					// fields hold at that moment.
					Cache.getInstance().getUser().setBankName(bankNameView.getText().toString());
					Cache.getInstance().getUser().setBankCardNo(cardNumberView.getText().toString());
					Cache.getInstance().getUser().setBank(bankId);
					finish();
					break;
				default:
					break;
				}
			} else {
				String msg = JsonUtils.parseMessageValue(message);
				showToast(msg);
			}
		} else {
			showToast(JsonUtils.parseMessageValue(message));
		}
	}

	@Override
	public void onFailure(RequestType type, int tag, String message, Throwable error) {
		super.onFailure(type, tag, message, error);
		dismissLoadingDialog();
		bankAccountModel.removeRequest(type);
		showToast(R.string.str_request_error);
	}

	final class BankNameAdapter extends ViewHolderAdapter<BankName> {

		public BankNameAdapter(Context context, List<BankName> data) {
			super(context, data, R.layout.one_line_list_item);
		}

		@Override
		public final void convert(ViewHolder holder, BankName item) {
			holder.setText(R.id.text, item.getName());
		}
	}

}
