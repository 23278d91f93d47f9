package com.syvovio.tty.doctor.chat;

import android.view.View;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.view.HealthAlertDialog;

/**
 * 描述：重发消息点击事件监听器
 */
final class ResendClickListener implements View.OnClickListener{
	/**
	 * Row index handed to the resend action when the user confirms.
	 */
	final int position;
	final ChatMessageAdapter adapter;

	ResendClickListener(ChatMessageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View view) {
		// The dialog is built on every click and kept on the adapter, so its confirm listener
		// resends this row.
		adapter.alertDialog = (new HealthAlertDialog.Builder(adapter.activity)).setTitle(R.string.resend).setMessage(adapter.activity.getString(R.string.confirm_resend)).setPositiveButton(R.string.str_sure, new ResendConfirmListener(this)).setNegativeButton(R.string.str_cancel, new DismissDialogListener(this)).create();

		adapter.alertDialog.show();
	}
}
