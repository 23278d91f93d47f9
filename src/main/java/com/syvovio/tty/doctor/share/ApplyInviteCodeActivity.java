/*
 * Screen where a logged-in doctor types an invite code and submits it. The text watcher enables
 * the button, and the click listener sends the code through ApplyInviteCode. This activity,
 * registered as that model's HTTP listener, shows the outcome and clears the pending request type.
 */
package com.syvovio.tty.doctor.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.LoginActivity;

public class ApplyInviteCodeActivity extends BaseActivity{
	
	EditText inviteCodeInput;
	Button applyButton;
	ApplyInviteCode applyModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_invite_code);
		setTitle(R.string.apply_invite_code);
		applyModel=new ApplyInviteCode(this);
		// The activity is its own listener, so responses come back to onSuccess and onFailure
		// below.
		applyModel.setHttpListener(this);
		
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		if(isUserLogin() == false){
			// pageFlag marks that login was already offered once, so coming back still logged out
			// closes the screen instead of reopening login.
			if(pageFlag){
				this.finish();
			}else{
				openActivity(LoginActivity.class);
				pageFlag = true;
			}
		}
	}
	
	@Override
	public void onContentChanged() {
		applyButton = (Button) findViewById(R.id.apply_invite_code);
		inviteCodeInput = (EditText) findViewById(R.id.invite_code_value);
		inviteCodeInput.addTextChangedListener(new ApplyInviteCodeWatcher(this));
		applyButton.setOnClickListener(new ApplyInviteCodeClickListener(ApplyInviteCodeActivity.this));
	}
	
	@Override
	public void onSuccess(RequestType type, int resultCode, String response) {
		super.onSuccess(type, resultCode, response);
		applyModel.removeRequest(type);
		dismissLoadingDialog();
		if(isSuccess(resultCode, response)){
		switch(type){
		case APPLY_INVITE_CODE:
			showOneButtonMessageDialog(getText(R.string.apply_success).toString());
			break;
		default:
			break;
		}
		}else{
			// When the server reports failure, its parsed message is shown only if it is
			// non-empty; otherwise nothing is displayed.
			String message=parseMessage(response);
			if(!TextUtils.isEmpty(message)){
				showOneButtonMessageDialog(message);
			}
		}
	}
	
	@Override
	public void onFailure(RequestType type, int status, String response,
			Throwable throwable) {
		dismissLoadingDialog();
		// A failure only gets a generic toast; the response body is not inspected.
		applyModel.removeRequest(type);
		showToast(getText(R.string.unable_to_apply_code).toString());
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		applyModel.cancel(RequestType.APPLY_INVITE_CODE);
	}
	
}
