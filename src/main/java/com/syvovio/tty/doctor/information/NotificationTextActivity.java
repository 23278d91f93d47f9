/*
 * Shows the message extra of a system notification as plain text. A missing extra leaves the
 * TextView with its content from the layout.
 */
package com.syvovio.tty.doctor.information;

import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;

public class NotificationTextActivity extends BaseActivity{
	
	private TextView textView;
	
	private String message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_text);
		
		setTitle("系统通知");
		
		message = getIntent().getStringExtra("message");
		
		textView = (TextView)findViewById(R.id.tv);
		if(message != null){
			textView.setText(message);
		}
		
	}

}
