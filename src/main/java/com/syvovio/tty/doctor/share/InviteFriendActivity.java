/*
 * Screen that fetches the doctor's invite code and invite text each time it resumes while logged
 * in, shows them, and lets the user share an invite through a share dialog. onResume triggers
 * InviteCodeModel, the reply lands in onSuccess or onFailure, and a parsed Code is kept in
 * codeInfo. The invite button then builds the dialog from codeInfo. The share SDK is started in
 * onCreate and stopped in onDestroy.
 */
package com.syvovio.tty.doctor.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.Code;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.JsonUtils;

public class InviteFriendActivity extends BaseActivity {

	private ShareDialog shareDialog;
	private TextView inviteCodeView;
    private TextView serviceDescView;
    private InviteCodeModel inviteCodeModel;
    private String inviteCode = "";
	/**
	 * Set on every successful reply, including to null when JsonUtils returns null; a later failed
	 * reply leaves it unchanged.
	 */
	private Code codeInfo;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		setTitle(R.string.invite_friend_now);
		ShareSdk.initSDK(InviteFriendActivity.this);
		inviteCodeModel = new InviteCodeModel(this);
		inviteCodeModel.setHttpListener(this);
	}

	@Override
	public void onContentChanged() {
		View v = findViewById(R.id.invite_friend);
		v.setOnClickListener(new InviteFriendClickListener(
				InviteFriendActivity.this));
		inviteCodeView = (TextView) findViewById(R.id.invite_code);
		serviceDescView = (TextView) findViewById(R.id.invite_service_desc);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isUserLogin() == false){
			if(pageFlag){
				this.finish();
			}else{
				openActivity(LoginActivity.class);
				pageFlag = true;
			}
		}else {
			// Runs on every resume, so returning from login or from sharing fetches the code
			// again.
			showLoadingDialog();
			inviteCodeModel.get(Cache.getInstance().getUserId());
		}
	}

	@Override
	protected final void onTitleBarReady() {
		
		// Without a fetched Code there is nothing to share, so a tap before the reply arrives does
		// nothing.
		if (codeInfo != null) {
			// The dialog is created once and reused, so later taps reconfigure the same instance.
			if (shareDialog == null) {
				shareDialog = new ShareDialog();
			}
			shareDialog.disableSSOWhenAuthorize();
			shareDialog.setTitle("");
			shareDialog.setText(codeInfo.getShareMessage());
			shareDialog.setSite(getString(R.string.app_name));
			shareDialog.setInfoShareUrl(codeInfo.getInviteUrl(), "http://service.example/file/medicinfo/c/a/f4170ce0d69c47ba8deb0361d21009f3.png");
			shareDialog.setShareType("share_content");
			shareDialog.show(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		inviteCodeModel.cancel(RequestType.GET_INVITE_CODE);
		ShareSdk.stopSDK(this);
	}

	@Override
	public void onSuccess(RequestType type, int resultCode, String response) {
		super.onSuccess(type, resultCode, response);
		inviteCodeModel.removeRequest(type);
		dismissLoadingDialog();
		switch (type) {
		case GET_INVITE_CODE:
			if (isSuccess(resultCode, response)) {
				codeInfo = JsonUtils.fromJson(response, "data", Code.class);
				if (codeInfo != null) {
					inviteCode = codeInfo.getInviteCode();
					// Empty values leave whatever the views already show.
					if (!TextUtils.isEmpty(inviteCode)) {
						inviteCodeView.setText(inviteCode);
					}
				}

				if (codeInfo != null) {
					String message = codeInfo.getInviteMessage();
					if (!TextUtils.isEmpty(message)) {
						serviceDescView.setText(message);
					}
				}
			} else {
				// A reply that isSuccess rejects shows the same error text as a network failure.
				serviceDescView
						.setText(R.string.unable_to_get_code);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(RequestType type, int status, String response,
			Throwable throwable) {
		inviteCodeModel.removeRequest(type);
		dismissLoadingDialog();
		switch (type) {
		case GET_INVITE_CODE:
			serviceDescView
					.setText(R.string.unable_to_get_code);
			break;
		default:
			break;
		}
	}
}
